/*
 * Filters the adapter's items by a case-insensitive prefix that may match the start of the whole
 * text or of any space-separated word. On first use it snapshots the adapter's list as the
 * original values, and every later run reads a copy of that snapshot taken under the adapter's
 * lock. publishResults then swaps the filtered list into the adapter and notifies its observers.
 */
package com.renbezo.mea.common.ui;

import android.widget.Filter;

import java.util.ArrayList;

/**
 * <p>
 * Implementation of the filter used for the {@link PagingArrayAdapter}.
 * </p>
 */
final class ArrayAdapterFilter extends Filter {

    /**
     * Must be set before filtering runs, since both callbacks read it without a null check.
     */
    PagingArrayAdapter adapter;

    @Override
    protected final FilterResults performFiltering(final CharSequence prefix) {
        final FilterResults results = new FilterResults();

        // After this snapshot, the adapter's add and remove methods write to mOriginalValues
        // instead of mObjects.
        if (adapter.mOriginalValues == null) {
            synchronized (adapter.mLock) {
                adapter.mOriginalValues = new ArrayList(adapter.mObjects);
            }
        }

        // A null or empty prefix returns a copy of every original value.
        if (prefix == null || prefix.length() == 0) {
            ArrayList list;
            synchronized (adapter.mLock) {
                list = new ArrayList(adapter.mOriginalValues);
            }
            results.values = list;
            results.count = list.size();
        } else {
            final String prefixString = prefix.toString().toLowerCase();

            final ArrayList values;
            synchronized (adapter.mLock) {
                values = new ArrayList(adapter.mOriginalValues);
            }

            final int count = values.size();
            final ArrayList<IdentifiableItem> newValues = new ArrayList<>();

            for (int i = 0; i < count; i++) {
                final IdentifiableItem value = (IdentifiableItem) values.get(i);
                final String valueText = value.toString().toLowerCase();

                // First match against the whole, non-splitted value
                if (valueText.startsWith(prefixString)) {
                    newValues.add(value);
                } else {
                    // For example, "anna maria lee" with prefix "ma" fails the whole-text check,
                    // splits into "anna", "maria" and "lee", and matches on "maria".
                    final String[] words = valueText.split(" ");
                    final int wordCount = words.length;

                    // Start at index 0, in case valueText starts with space(s)
                    for (int k = 0; k < wordCount; k++) {
                        if (words[k].startsWith(prefixString)) {
                            newValues.add(value);
                            // Stops after the first matching word, so an item is added at most
                            // once.
                            break;
                        }
                    }
                }
            }

            results.values = newValues;
            results.count = newValues.size();
        }

        return results;
    }

    @Override
    protected final void publishResults(CharSequence constraint, FilterResults results) {
        //noinspection unchecked
        adapter.mObjects = (ArrayList) results.values;
        // An empty result invalidates the adapter instead of reporting a change.
        if (results.count > 0) {
            adapter.notifyDataSetChanged();
        } else {
            adapter.notifyDataSetInvalidated();
        }
    }
}
