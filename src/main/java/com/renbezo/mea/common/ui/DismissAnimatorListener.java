/*
 * Finishes a dismiss animation started by SwipeDismissTouchListener. The swiped view is drawn on a
 * hardware layer while it slides and fades, and when the animation ends the layer is dropped and
 * the listener's callback, if set, receives the stored position.
 */
package com.renbezo.mea.common.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class DismissAnimatorListener extends AnimatorListenerAdapter {
    final View view;
    /**
     * Adapter position captured at touch-down, reported unchanged when the animation ends.
     */
    final int position;
    final SwipeDismissTouchListener outer;

    DismissAnimatorListener(SwipeDismissTouchListener swipeDismissTouchListener, View view, int position) {
        outer = swipeDismissTouchListener;
        this.view = view;
        this.position = position;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        view.setLayerType(View.LAYER_TYPE_NONE, null);
        if (outer.callback != null) {
            // Dismiss item in RecyclerView
            outer.callback.onDismiss(position);
        }
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }
}
