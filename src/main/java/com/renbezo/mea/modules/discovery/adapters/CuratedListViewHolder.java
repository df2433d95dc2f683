/*
 * Holds the views of one curated-list row, looked up once from the inflated layout. It also owns
 * an EventLogoAdapter that CuratedListsAdapter refills for each item bound to the row.
 */
package com.renbezo.mea.modules.discovery.adapters;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.renbezo.mea.R;
import com.renbezo.mea.common.listeners.ItemClickListener;
import com.renbezo.mea.common.viewholders.ClickableViewHolder;
import com.renbezo.mea.common.ui.EventsImagePreviewGridView;
import com.renbezo.mea.modules.discovery.models.CuratedListsItem;

/**
 * ViewHolder for curated lists in the eventlist.
 */
public final class CuratedListViewHolder extends ClickableViewHolder<CuratedListsItem> {

    public final TextView subtitleView;

    public final TextView titleView;

    public final EventsImagePreviewGridView previewGridView;

    public final EventLogoAdapter previewAdapter;

    public final Context context;

    public CuratedListViewHolder(final View view, final ItemClickListener listener, final Context context) {
        super(view, listener);

        this.titleView = (TextView) view.findViewById(R.id.title);
        this.subtitleView = (TextView) view.findViewById(R.id.subtitle);
        this.previewGridView = (EventsImagePreviewGridView) view.findViewById(R.id.events_preview);
        this.context = context;
        // Each holder gets its own adapter, so recycled rows keep separate logo data and rebinding
        // one row leaves the other rows' grids untouched.
        this.previewAdapter = new EventLogoAdapter(this.context);

    }
}
