package com.renbezo.mea.common.ui;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.bo;

import com.b.a.b.f_2;

/**
 * Dragging and settling both mark the list as scrolling, so the swipe listener ignores touches
 * until the list is idle again.
 */
public final class ScrollStateListener extends bo {
    final SwipeDismissTouchListener outer;

    public ScrollStateListener(SwipeDismissTouchListener swipeDismissTouchListener) {
        outer = swipeDismissTouchListener;
    }

    @Override
    public final void a(final RecyclerView recyclerView, int newState) {
        switch (newState) {
            case RecyclerView.SCROLL_STATE_IDLE:
                f_2.a().c();
                outer.scrolling = false;
                break;
            case RecyclerView.SCROLL_STATE_DRAGGING:
                f_2.a().b();
                outer.scrolling = true;
                break;
            case RecyclerView.SCROLL_STATE_SETTLING:
                f_2.a().b();
                outer.scrolling = true;
                break;
        }
    }
}
