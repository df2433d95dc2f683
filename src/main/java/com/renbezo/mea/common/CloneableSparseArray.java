/*
 * Copies a sparse array as this same subclass: on API 14 and later it uses the platform clone, and
 * on older levels it copies each entry by hand.
 */
package com.renbezo.mea.common;

import android.os.Build;
import android.util.SparseArray;

/**
 * A {@link SparseArray} that can be cloned on all API levels.
 */
public final class CloneableSparseArray<E> extends SparseArray<E> implements Cloneable {

    @SuppressWarnings("unchecked")
    @Override
    public final CloneableSparseArray<E> clone() {
        final CloneableSparseArray<E> clone;
        if (Build.VERSION.SDK_INT >= 14) {
            clone = (CloneableSparseArray<E>) super.clone();
        } else {
            // Below API 14, each key and value pair is put into a fresh array in index order, so
            // the values are shared, not copied.
            clone = new CloneableSparseArray<E>();
            final int size = size();
            for (int i = 0; i < size; i++) {
                clone.put(keyAt(i), valueAt(i));
            }
        }
        return clone;
    }

}
