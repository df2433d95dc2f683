/*
 * Binds EventDiscoveryListItem data into EventDetailsViewHolder rows for the event detail screen.
 * onCreateViewHolder delegates to createViewHolder, which inflates detail_events_list_item and
 * hands the base adapter's itemSource and context to the holder. bindItem casts the holder and
 * item, then sets the title, place, one badge, the start date texts, a seats badge, logo and
 * banner images, and the participant gallery. Each branch sets a view's content as well as its
 * visibility, because holders are reused and would otherwise keep the previous event's state.
 */
package com.renbezo.mea.modules.discovery.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renbezo.mea.R;
import com.renbezo.mea.common.CommonUtils;
import com.renbezo.mea.common.listeners.ItemClickListener;
import com.renbezo.mea.common.listeners.LastItemListener;
import com.renbezo.mea.common.viewholders.ClickableViewHolder;
import com.renbezo.mea.modules.discovery.models.EventDiscoveryListItem;
import com.renbezo.mea.modules.discovery.models.EventDiscoveryParticipantsPreview;

import java.util.Date;
import java.util.List;

/**
 * Event adapter for event detail screen.
 */
@SuppressWarnings("unused")
public class EventDetailsAdapter extends EventDiscoveryBaseAdapter {

    private static final String TAG = EventDetailsAdapter.class.getSimpleName();

    public EventDetailsAdapter(final Context context, final LastItemListener lastItemListener, final ItemClickListener itemClickListener) {
        super(context, lastItemListener, itemClickListener);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, int viewType) {
        return createViewHolder(viewGroup);
    }

    /**
     * Ignores the view type, since this adapter has a single row layout.
     */
    public final EventDetailsViewHolder createViewHolder(final ViewGroup viewGroup) {
        return new EventDetailsViewHolder(LayoutInflater.from(context).inflate(R.layout.detail_events_list_item, viewGroup, false), itemSource, context);
    }

    @Override
    public final void bindItem(final ClickableViewHolder holder, final int position, final Object item) {
        final EventDetailsViewHolder eventHolder = (EventDetailsViewHolder) holder;
        final EventDiscoveryListItem listItem = (EventDiscoveryListItem) item;

        eventHolder.titleView.setText(listItem.getTitle());

        eventHolder.locationView.setText(listItem.getPlace());

        // getAmbassador and getExpert return Booleans that may be null, so each is null-checked
        // before unboxing. Ambassador wins when both flags are true. The single badge view is
        // restyled with text, background and text appearance for whichever case applies.
        if (listItem.getAmbassador() != null && listItem.getAmbassador()) {
            eventHolder.ambassadorBadgeView.setVisibility(View.VISIBLE);
            eventHolder.ambassadorBadgeView.setText(eventHolder.context.getText(R.string.event_badge_ambassador));
            eventHolder.ambassadorBadgeView.setBackgroundResource(R.drawable.badge_ambassador);
            eventHolder.ambassadorBadgeView.setTextAppearance(eventHolder.context, R.style.badge_ambassador);
        } else if (listItem.getExpert() != null && listItem.getExpert()) {
            eventHolder.ambassadorBadgeView.setVisibility(View.VISIBLE);
            eventHolder.ambassadorBadgeView.setText(eventHolder.context.getText(R.string.event_badge_xpert));
            eventHolder.ambassadorBadgeView.setTextAppearance(eventHolder.context, R.style.badge_xpert);
            eventHolder.ambassadorBadgeView.setBackgroundResource(R.drawable.badge_xpert);
        } else {
            eventHolder.ambassadorBadgeView.setText("");
            eventHolder.ambassadorBadgeView.setVisibility(View.GONE);
        }

        // The day-month and year texts are filled only when a start date exists, else cleared.
        if (listItem.getStarts_at() != null) {
            Date fromDate = listItem.getStarts_at().getDate();
            eventHolder.dayMonthView.setText(eventHolder.dayMonthFormat.format(fromDate));
            eventHolder.yearView.setText(eventHolder.yearFormat.format(fromDate));
        } else {
            eventHolder.dayMonthView.setText("");
            eventHolder.yearView.setText("");
        }


        // A null, zero or negative count hides the seats badge. Exactly one seat uses the
        // dedicated singular string; any other positive count, for example 5, is passed as the
        // format argument of the multi-seat string.
        if (listItem.getSeats_available() == null || listItem.getSeats_available() <= 0) {
            eventHolder.seatsBadgeView.setVisibility(View.GONE);
        } else {
            String seatsText;
            if (listItem.getSeats_available() == 1) {
                seatsText = eventHolder.context.getString(R.string.eventdetail_header_seats_one);
            } else {
                seatsText = eventHolder.context.getString(R.string.eventdetail_header_seats_multi, listItem.getSeats_available());
            }
            eventHolder.seatsBadgeView.setText(seatsText);
            eventHolder.seatsBadgeView.setVisibility(View.VISIBLE);
        }

        // Both URLs go through CommonUtils.identity before loading. The logo uses the logo display
        // options, and the wide picture goes into the banner with the key-visual options.
        eventHolder.imageLoader.displayImage(CommonUtils.identity(listItem.getPhoto_url()), eventHolder.logoView, CommonUtils.eventLogoOptions);
        eventHolder.imageLoader.displayImage(CommonUtils.identity(listItem.getWide_photo_url()), eventHolder.bannerView, CommonUtils.eventKeyVisualOptions);

        final List<EventDiscoveryParticipantsPreview> participantsPreview = listItem.getParticipants_preview();

        // The participants adapter is refilled in place and reattached on each bind, so the
        // gallery shows this item's participant preview rather than the row's previous one.
        eventHolder.participantsAdapter.removeAllAndAddAllAndNotifyDataSetChanged(participantsPreview);
        eventHolder.galleryView.setAdapter(eventHolder.participantsAdapter);
    }
}
