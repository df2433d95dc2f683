/*
 * Global layout listener used by setup. On the first layout pass it sets the manager's viewReady
 * flag, removes itself from the view's tree observer so it fires once, and calls
 * checkConditionsAndPerform so the task runs if the content was already reported ready.
 */
package com.renbezo.mea.common.ui;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;

final class ViewReadyListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final ViewIsReadyManager outer;
    final View view;
    final String fragmentTag;

    ViewReadyListener(ViewIsReadyManager viewIsReadyManager, String fragmentTag, View view) {
        outer = viewIsReadyManager;
        this.fragmentTag = fragmentTag;
        this.view = view;
    }

    @SuppressLint("NewApi")
    @Override
    public final void onGlobalLayout() {
        new StringBuilder("setViewTreeObserver: addOnGlobalLayoutListener for fragment=").append(fragmentTag);
        outer.viewReady.set(true);
        // Chooses the removal method by platform level because the current name was introduced in
        // Jelly Bean; both detach this same listener instance.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            //noinspection deprecation
            view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        } else {
            view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
        outer.checkConditionsAndPerform();
    }
}
