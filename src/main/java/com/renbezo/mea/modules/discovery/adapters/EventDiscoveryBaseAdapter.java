/*
 * Abstract base for adapters that list EventDiscoveryListItem entries: it fixes the item type of
 * ListAdapterBase, leaves the EventViewHolder subtype to subclasses, and only forwards the context
 * and both listeners to ListAdapterBase.
 */
package com.renbezo.mea.modules.discovery.adapters;

import android.content.Context;

import com.renbezo.mea.common.adapter.ListAdapterBase;
import com.renbezo.mea.common.listeners.ItemClickListener;
import com.renbezo.mea.common.listeners.LastItemListener;
import com.renbezo.mea.modules.discovery.models.EventDiscoveryListItem;

/**
 * Base class for event discovery list adapters.
 * 
 * @param <VH> view holder type
 */
public abstract class EventDiscoveryBaseAdapter<VH extends EventViewHolder> extends ListAdapterBase<EventDiscoveryListItem, VH> {

    private static final String TAG = EventDiscoveryBaseAdapter.class.getSimpleName();

    public EventDiscoveryBaseAdapter(final Context context, final LastItemListener lastItemListener, final ItemClickListener<VH> itemClickListener) {
        super(context, lastItemListener, itemClickListener);
    }
}
