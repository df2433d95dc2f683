package com.renbezo.mea.modules.eventdetail.helpers;

import com.renbezo.mea.modules.eventdetail.models.EventDetailResponse;
import com.renbezo.mea.modules.eventdetail.models.premium.EventDetailPremiumSummeryResponse;

/**
 * The data handed to every event detail fragment after a load: the event detail and, for an
 * event with an event guide, its premium summary (null otherwise).
 */
public class EventDetailUpdate {

    public final EventDetailResponse eventDetailResponse;
    public final EventDetailPremiumSummeryResponse premiumSummaryResponse;

    public EventDetailUpdate(EventDetailResponse eventDetailResponse,
                             EventDetailPremiumSummeryResponse premiumSummaryResponse) {
        this.eventDetailResponse = eventDetailResponse;
        this.premiumSummaryResponse = premiumSummaryResponse;
    }
}
