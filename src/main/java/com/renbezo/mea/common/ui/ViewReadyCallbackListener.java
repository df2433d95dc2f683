/*
 * Global layout listener used by setupWithCallback. On the first layout pass of the view it marks
 * the manager's view as ready, unregisters itself so later layouts are ignored, hands the extra
 * callback to CommonUtils.runOnMainThread, and then asks the manager whether the task may run.
 */
package com.renbezo.mea.common.ui;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;

import com.renbezo.mea.common.CommonUtils;

final class ViewReadyCallbackListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final ViewIsReadyManager outer;
    final Runnable callback;
    final View view;
    final String fragmentTag;

    ViewReadyCallbackListener(ViewIsReadyManager viewIsReadyManager, String fragmentTag, View view, Runnable callback) {
        outer = viewIsReadyManager;
        this.fragmentTag = fragmentTag;
        this.view = view;
        this.callback = callback;
    }

    @SuppressLint("NewApi")
    @Override
    public final void onGlobalLayout() {
        new StringBuilder("setViewTreeObserver: addOnGlobalLayoutListener for fragment=").append(fragmentTag);
        outer.viewReady.set(true);
        // removeOnGlobalLayoutListener exists only from API 16 on, so older releases use the
        // deprecated method with the same effect.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            //noinspection deprecation
            view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        } else {
            view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
        // The callback is handed over before the condition check, so it is queued ahead of the
        // task when both conditions already hold.
        CommonUtils.runOnMainThread(callback);
        outer.checkConditionsAndPerform();
    }
}
