package com.renbezo.mea.common;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.renbezo.mea.R;
import com.renbezo.mea.modules.discovery.eventslist.ItemCountListener;

/**
 * Responsible for providing spacing between RecyclerView items.
 */
public final class SpacingItemDecoration extends RecyclerView.ItemDecoration implements ItemCountListener {
    /**
     * Stays 0 until onItemCountChanged is called; while it is 0, no item gets bottom spacing.
     */
    private int itemCount = 0;
    private Context context;

    public SpacingItemDecoration(Context context) {
        this.context = context;
    }

    @Override
    public void onItemCountChanged(int count) {
        itemCount = count;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every item gets the space_medium dimension as top spacing, rounded to whole pixels.
        outRect.top = Math.round(context.getResources().getDimension(R.dimen.space_medium));
        if (itemCount != 0) {
            int itemPosition = parent.getChildAdapterPosition(view);
            // Example: with a count of 10, the item at position 9 also gets bottom spacing.
            if (itemCount - 1 == itemPosition) {
                // Only the last item gets spacing at the bottom.
                outRect.bottom = Math.round(context.getResources().getDimension(R.dimen.space_medium));
            }
        }
    }
}
