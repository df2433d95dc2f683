/*
 * Builds the GET request for one page of an event's guest list and deserializes the result into a
 * GuestListResponse. The GuestListType chooses both the endpoint and the query parameters.
 * PEOPLE_2_MEET calls people_i_should_know and sends only the device locale. Any other type calls
 * participants and asks for the caller included, contacts first and only "yes" statuses. Every
 * request also carries the event id placeholder, a fixed page size and the caller's offset.
 */
package com.renbezo.mea.modules.guestlist.requests;

import com.renbezo.mea.common.XingRequest;
import com.renbezo.mea.modules.guestlist.activities.GuestListType;
import com.renbezo.mea.modules.guestlist.models.GuestListResponse;

import org.springframework.web.client.RestOperations;

import java.util.Locale;

public class GuestListRequest extends XingRequest<GuestListResponse, Object> {
    private static final String URI_PARTICIPANTS = "https://api.network.example/vendor/events/mea/events/{event_id}/participants";
    private static final String URI_P2M = "https://api.network.example/vendor/events/mea/events/{event_id}/people_i_should_know";


    private static final String VAR_EVENT_ID = "event_id";

    private static final String TAG = GuestListRequest.class.getSimpleName();

    /**
     * Page size for each call. An offset of 20 therefore asks for guests 20 to 29.
     */
    private static final int LIMIT = 10;
    private static final String PARAM_LIMIT = "limit";
    private static final String PARAM_OFFSET = "offset";
    private static final String PARAM_LOCALE = "locale";
    private static final String PARAM_INLUDE_MYSELF = "include_myself";
    private static final String PARAM_CONTACTS_FIRST = "contacts_first";
    private static final String PARAM_STATUSES = "statuses";

    private static final boolean INCLUDE_MYSELF = true;
    private static final boolean CONTACTS_FIRST = true;
    private static final String STATUSES = "yes";

    public GuestListRequest(String eventId, int offset, GuestListType guestListType) {
        // The same type check as below is repeated here because super must be called first, so the
        // endpoint has to be chosen inline.
        super(GuestListResponse.class, guestListType.equals(GuestListType.PEOPLE_2_MEET) ? URI_P2M : URI_PARTICIPANTS);

        if (guestListType.equals(GuestListType.PEOPLE_2_MEET)) {
            // Locale.toString gives the language_COUNTRY form of the default locale, for example
            // "de_DE".
            addParameter(PARAM_LOCALE, Locale.getDefault().toString());
        } else {
            // These three filters apply only to the plain participants list. People-to-meet
            // requests never send them.
            addParameter(PARAM_INLUDE_MYSELF, Boolean.toString(INCLUDE_MYSELF));
            addParameter(PARAM_CONTACTS_FIRST, Boolean.toString(CONTACTS_FIRST));
            addParameter(PARAM_STATUSES, STATUSES);
        }

        // The key matches the {event_id} placeholder shared by both endpoint templates.
        addVariable(VAR_EVENT_ID, eventId);
        addParameter(PARAM_LIMIT, String.valueOf(LIMIT));
        addParameter(PARAM_OFFSET, String.valueOf(offset));
    }

    @Override
    public GuestListResponse loadDataFromNetwork() {
        RestOperations mRestOperations = restOperations();
        GuestListResponse mGuestListResponse = mRestOperations.getForObject(getRequestUri(), GuestListResponse.class);
        return mGuestListResponse;
    }

}
