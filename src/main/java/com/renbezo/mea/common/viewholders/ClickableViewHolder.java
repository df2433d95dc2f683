package com.renbezo.mea.common.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.renbezo.mea.common.listeners.ItemClickListener;

/**
 * Makes the whole row clickable and passes each click, with this holder, the view and getLayoutPosition(), to the
 * listener given at construction.
 */
abstract public class ClickableViewHolder<I> extends RecyclerView.ViewHolder implements View.OnClickListener {
    private ItemClickListener listener;

    public ClickableViewHolder(View rootview,ItemClickListener listener) {
        super(rootview);
        this.listener=listener;
        rootview.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        listener.onItemClick(this,v,getLayoutPosition());
    }
}
