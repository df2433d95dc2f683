/*
 * Copies the RecyclerView scroll state into the swipe listener's scrolling flag and pauses
 * Universal Image Loader while the list is dragged or settling, resuming it once idle.
 * SwipeDismissTouchListener refuses to start or continue a swipe while that flag is true.
 */
package com.renbezo.mea.common.ui;

import android.support.v7.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;

public final class ScrollStateListener extends RecyclerView.OnScrollListener {
    final SwipeDismissTouchListener outer;

    public ScrollStateListener(SwipeDismissTouchListener swipeDismissTouchListener) {
        outer = swipeDismissTouchListener;
    }

    @Override
    public final void onScrollStateChanged(final RecyclerView recyclerView, int newState) {
        // Any other state value leaves both the image loader and the flag as they are.
        switch (newState) {
            case RecyclerView.SCROLL_STATE_IDLE:
                ImageLoader.getInstance().resume();
                outer.scrolling = false;
                break;
            case RecyclerView.SCROLL_STATE_DRAGGING:
                ImageLoader.getInstance().pause();
                outer.scrolling = true;
                break;
            case RecyclerView.SCROLL_STATE_SETTLING:
                ImageLoader.getInstance().pause();
                outer.scrolling = true;
                break;
        }
    }
}
