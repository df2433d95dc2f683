/*
 * Lists event teasers, giving position 0 a larger layout. getItemViewType marks that position with
 * its own type. onCreateViewHolder inflates the prominent layout into a
 * ProminentEventTeaserViewHolder for it and the regular layout for all other rows. bindItem hands
 * each item to the holder's bind method.
 */
package com.renbezo.mea.modules.discovery.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.renbezo.mea.R;
import com.renbezo.mea.common.adapter.ListAdapterBase;
import com.renbezo.mea.common.listeners.ItemClickListener;
import com.renbezo.mea.common.listeners.LastItemListener;
import com.renbezo.mea.common.viewholders.ClickableViewHolder;
import com.renbezo.mea.modules.discovery.models.EventDiscoveryListItem;

/**
 * Adapter for EventTeaser. Most is clear, except for the first item is displayed in a different way than the rest of
 * the items.
 */
public class EventTeaserAdapter extends ListAdapterBase {

    public static final String TAG = EventTeaserAdapter.class.getSimpleName();

    public EventTeaserAdapter(final Context context, final LastItemListener lastItemListener, final ItemClickListener itemClickListener) {
        super(context, lastItemListener, itemClickListener);
    }

    @Override
    public final int getItemViewType(int position) {
        // Integer.MIN_VALUE marks the first row and 0 marks every other row, so RecyclerView does
        // not reuse a prominent holder for a regular row or the reverse.
        return position == 0 ? Integer.MIN_VALUE : 0;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int viewType) {
        if (viewType == Integer.MIN_VALUE) {
            return new ProminentEventTeaserViewHolder(LayoutInflater.from(context).inflate(R.layout.eventteaser_prominent_item, viewGroup, false), itemSource, context);
        } else {
            return new EventTeaserViewHolder(LayoutInflater.from(context).inflate(R.layout.eventteaser_item, viewGroup, false), itemSource, context);
        }
    }

    @Override
    public final void bindItem(final ClickableViewHolder holder, final int position, Object item) {
        final EventTeaserViewHolder teaserHolder = (EventTeaserViewHolder) holder;
        final EventDiscoveryListItem listItem = (EventDiscoveryListItem) item;
        // Position 0 always receives the prominent holder through the view type. Because bind is
        // overridden there, the plain call would dispatch the same way; the cast only makes the
        // choice explicit.
        if (position == 0) {
            ((ProminentEventTeaserViewHolder)teaserHolder).bind(listItem);
        } else {
            teaserHolder.bind(listItem);
        }
    }
}
