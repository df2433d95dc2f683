/*
 * Shows one fixed header view above a list of events by wrapping an EventDetailsAdapter that it
 * builds itself. The header adds one to the item count and has its own view type. Other calls are
 * passed to the inner adapter, with positions shifted down by one when binding. The inner adapter
 * is a public field, so its data is changed there, since this class offers no data methods.
 */
package com.renbezo.mea.modules.search.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.renbezo.mea.common.listeners.ItemClickListener;
import com.renbezo.mea.common.listeners.LastItemListener;
import com.renbezo.mea.modules.discovery.adapters.EventDetailsAdapter;
import com.renbezo.mea.modules.discovery.adapters.EventDetailsViewHolder;

public final class HeaderWrapperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    public final EventDetailsAdapter adapter;
    public final View headerView;

    public HeaderWrapperAdapter(final Context context,
                                final LastItemListener lastItemListener,
                                ItemClickListener<EventDetailsViewHolder> onEventClickListener,
                                final View headerView) {
        this.context = context;
        adapter = new EventDetailsAdapter(context, lastItemListener, onEventClickListener);
        this.headerView = headerView;
    }

    // Position 0 holds the header view; the wrapped adapter's items follow it.
    @Override
    public final int getItemCount() {
        return this.adapter.getItemCount() + 1;
    }

    @Override
    public final int getItemViewType(int position) {
        if (0 == position) {
            // Integer.MIN_VALUE marks the header. Any view type the inner adapter returns must
            // differ from it, or onCreateViewHolder would hand out the header for an item.
            return Integer.MIN_VALUE;
        }

        return adapter.getItemViewType(position);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, int viewType) {
        if (viewType == Integer.MIN_VALUE) {
            return new HeaderViewHolder(headerView);
        } else {
            return this.adapter.createViewHolder(viewGroup);
        }
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        // The header needs no binding. For example, adapter position 3 binds inner item 2.
        if (0 != position) {
            this.adapter.onBindViewHolder((EventDetailsViewHolder) viewHolder, position -1);
        }
    }
}
