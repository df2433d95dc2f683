/*
 * Brackets the slide-back animation of a swiped view that was not dismissed. The view is put on a
 * hardware layer when the animation starts and switched to a software layer when it ends; no
 * callback is involved.
 */
package com.renbezo.mea.common.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class ResetAnimatorListener extends AnimatorListenerAdapter {
    final View view;
    final SwipeDismissTouchListener outer;

    ResetAnimatorListener(SwipeDismissTouchListener swipeDismissTouchListener, View view) {
        this.outer = swipeDismissTouchListener;
        this.view = view;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }
}
