package com.renbezo.mea.modules.search.dialogs;

import android.annotation.SuppressLint;
import android.graphics.Point;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

final class DatePickerDialogFragment$1 implements ViewTreeObserver.OnGlobalLayoutListener {
    final DatePickerDialogFragment dialog;
    final Point screenSize;
    final View rootView;

    DatePickerDialogFragment$1(final DatePickerDialogFragment datePickerDialogFragment, Point point, View rootView) {
        this.dialog = datePickerDialogFragment;
        this.screenSize = point;
        this.rootView = rootView;
    }

    @SuppressLint("NewApi")
    @Override
    public final void onGlobalLayout() {
        // Sizes the dialog to 89% of the screen width and 65% of its height. On a 1080x1920 screen
        // that is 961 by 1248 pixels; the int cast drops the fraction.
        final int width = (int) (screenSize.x * 0.89);
        final int height = (int) (screenSize.y * 0.65);

        final ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        rootView.setLayoutParams(layoutParams);

        // The listener removes itself after the first pass, so later layouts do not reapply the
        // size. Releases below Jelly Bean only have removeGlobalOnLayoutListener.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        } else {
            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }
}
