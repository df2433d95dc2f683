package com.renbezo.mea.common.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.renbezo.mea.common.listeners.ItemClickListener;
import com.renbezo.mea.common.listeners.LastItemListener;
import com.renbezo.mea.common.viewholders.ClickableViewHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Every access to items inside this class holds lock; items is public, so outside code must hold
 * lock too.
 */
public abstract class ListAdapterBase<I, VH extends ClickableViewHolder> extends RecyclerView.Adapter<VH> {

    /**
     * The tag for debugging the app.
     */
    @SuppressWarnings("unused")
    private static final String TAG = ListAdapterBase.class.getSimpleName();

    /**
     * Items will be added to this list.
     */
    public final List<I> items = new ArrayList<>();
    /**
     * Context used by sub-classes.
     */
    public final Context context;

    /**
     * Used to synchronize adapter operations.
     */
    public final Object lock = new Object();

    /**
     * Used to notify when last item is at binding.
     */
    private final LastItemListener lastItemListener;

    /**
     * Binds the item to the listener on binding.
     */
    public final ItemClickListener<VH> itemSource;

    /*
     * Initialization.
     */

    /**
     * Constructor.
     * 
     * @param context the context used by sub-classes.
     * @param lastItemListener notified when the last item is bound.
     * @param itemSource the item click listener used by sub-classes.
     */
    public ListAdapterBase(final Context context, final LastItemListener lastItemListener,
            final ItemClickListener<VH> itemSource) {
        this.context = context;
        this.lastItemListener = lastItemListener;
        this.itemSource = itemSource;
    }

    @Override
    public final int getItemCount() {
        synchronized (lock) {
            return items.size();
        }
    }

    @Override
    public final void onBindViewHolder(final VH holder, final int position) {
        // This runs on every bind of the last position, for example position 9 of 10 items;
        // lastItemListener must not be null.
        if (position == (getItemCount() - 1)) {
            lastItemListener.onLastItemReached(position);
        }
        // getItem takes the lock separately, so the list may change between the size check and
        // this read.
        bindItem(holder, position, getItem(position));
    }

    public abstract void bindItem(final VH holder, final int position, final I item);

    /**
     * Removes the given item, if present.
     * 
     * @param item the item to be removed.
     */
    public final void removeItem(final I item) {
        synchronized (lock) {
            final int index = items.indexOf(item);
            // indexOf gives -1 for an absent item, so nothing is removed; only the first match is
            // removed.
            if (index >= 0 && index < items.size()) {
                items.remove(index);
                notifyItemRemoved(index);
            }
        }
    }

    /**
     * Adds items to the internal list and notifies the inserted range.
     * 
     * @param items the items to add.
     */
    public final void addItems(final Collection<I> items) {
        synchronized (lock) {
            // The start is taken before addAll, so the added range begins there; for example, 5
            // items plus 3 gives notifyItemRangeInserted(5, 3).
            final int start = this.items.size();
            final int diff = items.size();
            this.items.addAll(items);
            notifyItemRangeInserted(start, diff);
        }
    }

    /**
     * Return an item at the given position.
     * 
     * @param index the index to be checked
     * @return the item at the given index
     */
    public final I getItem(final int index) {
        synchronized (lock) {
            return items.get(index);
        }
    }

    /**
     * Replaces the content of the list with the given collection of items.
     * 
     * @param items the items that will be replacing the current content of the
     *            list.
     */
    public final void replaceItems(final Collection<I> items) {
        synchronized (lock) {
            // Clearing and refilling under one lock means readers never see the empty state in
            // between.
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    /**
     * @return whether the adapter has no items.
     */
    public final boolean isEmpty() {
        synchronized (lock) {
            return items.isEmpty();
        }
    }

    /**
     * @return whether there are items in the adapter.
     */
    public final boolean isNotEmpty() {
        synchronized (lock) {
            return !items.isEmpty();
        }
    }

    /**
     * Removes all items.
     */
    public final void clear() {
        synchronized (lock) {
            items.clear();
            notifyDataSetChanged();
        }
    }

}
