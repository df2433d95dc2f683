/*
 * View holder that wraps the header view for the adapter's first position.
 */
package com.renbezo.mea.modules.search.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public final class HeaderViewHolder extends RecyclerView.ViewHolder {

    public HeaderViewHolder(final View headerView) {
        super(headerView);
    }

}
