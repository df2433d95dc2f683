package com.renbezo.mea.modules.search.dialogs;

import android.annotation.SuppressLint;
import android.graphics.Point;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

final class LocationDialogFragment$1 implements ViewTreeObserver.OnGlobalLayoutListener {
    final LocationDialogFragment dialog;
    final Point screenSize;
    final View rootView;

    LocationDialogFragment$1(final LocationDialogFragment locationDialogFragment, Point point, View rootView) {
        this.dialog = locationDialogFragment;
        this.screenSize = point;
        this.rootView = rootView;
    }

    @SuppressLint("NewApi")
    @Override
    public final void onGlobalLayout() {
        // 80% of the width and 55% of the height: 1080x1920 gives 864 by 1056 pixels, with the
        // fraction cut off by the cast.
        final int width = (int) (screenSize.x * 0.8);
        final int height = (int) (screenSize.y * 0.55);

        final ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        rootView.setLayoutParams(layoutParams);

        // Removing itself after the first pass keeps the size from being reapplied on every later
        // layout. Below Jelly Bean only the older removal method exists.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        } else {
            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }
}
