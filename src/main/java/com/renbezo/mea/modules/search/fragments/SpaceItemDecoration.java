/*
 * Adds a fixed vertical gap, the space_medium dimension rounded to whole pixels, above every list
 * row except the first, so the header at position 0 has no gap above it.
 */
package com.renbezo.mea.modules.search.fragments;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.renbezo.mea.R;

public final class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private Context context;

    public SpaceItemDecoration(Context context) {
        this.context = context;
    }

    @Override
    public final void getItemOffsets(Rect rect, View view, RecyclerView parent, RecyclerView.State state) {
        int childPosition = parent.getChildLayoutPosition(view);
        parent.getAdapter().getItemCount();
        if (childPosition != 0) {
            rect.top = Math.round(this.context.getResources().getDimension(R.dimen.space_medium));
        }
    }
}
