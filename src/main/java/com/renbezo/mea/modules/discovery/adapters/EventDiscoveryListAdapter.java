/*
 * Turns event items into list rows. onCreateViewHolder inflates the row layout and builds a holder
 * that looks up its five views once. bindItem then writes an item's texts, date parts and logo
 * into those views each time a row is shown or reused. The date formats and the image loader it
 * uses are not declared in EventListViewHolder, so they come from EventViewHolder.
 */
package com.renbezo.mea.modules.discovery.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renbezo.mea.R;
import com.renbezo.mea.common.CommonUtils;
import com.renbezo.mea.common.listeners.ItemClickListener;
import com.renbezo.mea.common.listeners.LastItemListener;
import com.renbezo.mea.modules.discovery.models.EventDiscoveryListItem;

import java.util.Date;

/**
 * Plain event list adapter: one row per event with logo, title, place and the start date split
 * into day-month and year. Used by the lists without the detail view, e.g. the my-events tabs.
 */
public class EventDiscoveryListAdapter extends EventDiscoveryBaseAdapter<EventDiscoveryListAdapter.EventListViewHolder> {

    private static final String TAG = EventDiscoveryListAdapter.class.getSimpleName();

    public EventDiscoveryListAdapter(final Context context, final LastItemListener lastItemListener, final ItemClickListener itemClickListener) {
        super(context, lastItemListener, itemClickListener);
    }

    @Override
    public final EventListViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int viewType) {
        // itemSource is handed to the holder as its ItemClickListener. With attachToRoot false,
        // the parent only supplies layout parameters and the list adds the row itself.
        return new EventListViewHolder(LayoutInflater.from(context).inflate(R.layout.eventdiscovery_list_item, viewGroup, false), itemSource, context);
    }

    /**
     * Title and place are written on every bind, so a reused row never keeps the previous event's
     * texts.
     */
    @Override
    public final void bindItem(final EventListViewHolder holder, final int position, final EventDiscoveryListItem item) {
        holder.titleView.setText(item.getTitle());
        holder.placeView.setText(item.getPlace());

        // Rows are recycled, so a row without a start date gets its date texts emptied.
        if (item.getStarts_at() != null && item.getStarts_at().getDate() != null) {
            final Date fromDate = item.getStarts_at().getDate();
            holder.dayMonthView.setText(holder.dayMonthFormat.format(fromDate));
            holder.yearView.setText(holder.yearFormat.format(fromDate));
        } else {
            holder.dayMonthView.setText("");
            holder.yearView.setText("");
        }

        // The photo URL passes through CommonUtils.identity and is loaded into the logo view with
        // the shared eventLogoOptions on every bind.
        holder.imageLoader.displayImage(CommonUtils.identity(item.getPhoto_url()), holder.logoView, CommonUtils.eventLogoOptions);
    }

    /**
     * Holder of one plain event row.
     */
    public static final class EventListViewHolder extends EventViewHolder<EventDiscoveryListItem> {

        final TextView titleView;

        final TextView placeView;

        final ImageView logoView;

        final TextView dayMonthView;

        final TextView yearView;

        /**
         * Looks up the views once per inflated row, so binding only sets their contents. Each cast
         * assumes the id in the row layout has that view type.
         */
        public EventListViewHolder(final View itemView, final ItemClickListener listener, final Context context) {
            super(itemView, listener, context);
            this.titleView = (TextView) itemView.findViewById(R.id.event_eventtitle);
            this.placeView = (TextView) itemView.findViewById(R.id.event_eventlocation);
            this.logoView = (ImageView) itemView.findViewById(R.id.event_eventlogo);
            this.dayMonthView = (TextView) itemView.findViewById(R.id.dateLeft_day_month);
            this.yearView = (TextView) itemView.findViewById(R.id.dateLeft_year);
        }
    }
}
