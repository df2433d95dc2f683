/*
 * Callback given the clicked row's holder, the clicked view and the row position.
 */
package com.renbezo.mea.common.listeners;

import android.view.View;

import com.renbezo.mea.common.viewholders.ClickableViewHolder;

public interface ItemClickListener<V extends ClickableViewHolder> {

    public void onItemClick(V viewHolder, View view, int position);

}
