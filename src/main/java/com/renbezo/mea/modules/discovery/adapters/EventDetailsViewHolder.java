/*
 * Holds the views of one event-detail row, found once by id in the constructor, plus a participant
 * gallery adapter. The base EventViewHolder supplies the image loader and the day-month and year
 * formats that EventDetailsAdapter uses when binding. The fields are package-private so the
 * adapter in the same package reads and writes them directly.
 */
package com.renbezo.mea.modules.discovery.adapters;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renbezo.mea.R;
import com.renbezo.mea.common.adapter.ImageGalleryAdapter;
import com.renbezo.mea.common.listeners.ItemClickListener;
import com.renbezo.mea.common.ui.IdentifiableItem;
import com.renbezo.mea.common.ui.NoClickGridView;
import com.renbezo.mea.modules.discovery.models.EventDiscoveryListItem;
import com.renbezo.mea.modules.discovery.models.EventDiscoveryParticipantsPreview;

/**
 * EventDetailsViewHolder for event details page.
 */
public class EventDetailsViewHolder extends EventViewHolder<EventDiscoveryListItem> {

    private static final String TAG4 = EventDetailsViewHolder.class.getSimpleName();

    TextView titleView;

    TextView locationView;

    ImageView logoView;

    ImageView bannerView;

    TextView seatsBadgeView;

    TextView ambassadorBadgeView;

    TextView dayMonthView;

    TextView yearView;

    NoClickGridView galleryView;

    final Context context;

    ImageGalleryAdapter<EventDiscoveryParticipantsPreview> participantsAdapter;

    public EventDetailsViewHolder(final View itemView, final ItemClickListener listener, final Context context) {
        super(itemView, listener, context);

        this.titleView = (TextView) itemView.findViewById(R.id.event_eventtitle);
        this.locationView = (TextView) itemView.findViewById(R.id.event_eventlocation);
        this.logoView = (ImageView) itemView.findViewById(R.id.event_eventlogo);
        this.bannerView = (ImageView) itemView.findViewById(R.id.pictureLeft);
        this.seatsBadgeView = (TextView) itemView.findViewById(R.id.badge_seatsleft);
        this.ambassadorBadgeView = (TextView) itemView.findViewById(R.id.badge_official);
        this.dayMonthView = (TextView) itemView.findViewById(R.id.dateLeft_day_month);
        this.yearView = (TextView) itemView.findViewById(R.id.dateLeft_year);
        this.galleryView = (NoClickGridView) itemView.findViewById(R.id.gallery);
        // The anonymous subclass tells the gallery adapter where an item's image is: each item is
        // cast to EventDiscoveryParticipantsPreview and its photo URL returned. The adapter must
        // therefore only receive participant previews.
        this.participantsAdapter = new ImageGalleryAdapter(context) {

            @Override
            public String getImageUrl(final IdentifiableItem item) {
                return ((EventDiscoveryParticipantsPreview) item).getPhoto_url();
            }
        };

        // Kept for the string, style and text lookups EventDetailsAdapter makes through the holder
        // while binding.
        this.context = context;
    }

}
