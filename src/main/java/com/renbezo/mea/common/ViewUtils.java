/*
 * Static view helpers that keep no state and act directly on the views passed in. They cover
 * decoding bitmaps from resources, reading the display size, fading a view in with a one-shot
 * completion callback, and hiding the keyboard. They also hide the trailing separator inside
 * nested groups and space out the visible children of a row.
 */
package com.renbezo.mea.common;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.inputmethod.InputMethodManager;

import com.renbezo.mea.R;

public class ViewUtils {

    private static final String tag = ViewUtils.class.getSimpleName();

    public static Bitmap decodeBitmap(Resources res, int resId) {

        final BitmapFactory.Options options = new BitmapFactory.Options();
        // A full decode into RGB_565, two bytes per pixel with no alpha, with dithering to soften
        // the reduced colour depth.
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inDither = true;

        return BitmapFactory.decodeResource(res, resId, options);
    }

    public static Point getDisplaySize(Activity activity) {
        final Point point = new Point();
        // Fills the Point with the default display's width in x and its height in y.
        activity.getWindowManager().getDefaultDisplay().getSize(point);
        return point;
    }

    public static void fadeIn(final Activity activity, final View layout, final Runnable onEnd) {
        CommonUtils.remeasureToScreen(activity, layout);
        int layoutHeight = Math.max(layout.getMeasuredHeight(), layout.getHeight());
        layout.setVisibility(View.VISIBLE);

        int fadeInDuration = 700;  // Configure time values here

        // Starts fully transparent and animates alpha to 1 over 700 ms.
        layout.setAlpha(0);
        ViewPropertyAnimator animate = layout.animate()
                .alpha(1)
                .setDuration(fadeInDuration)
                .setListener(new Animator.AnimatorListener() {
                    // A cancelled animation reports both cancel and end, so this flag keeps onEnd
                    // from running twice.
                    private boolean ended;

                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (onEnd != null && !ended) {
                            ended = true;
                            CommonUtils.runOnMainThread(onEnd);
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        if (onEnd != null && !ended) {
                            ended = true;
                            CommonUtils.runOnMainThread(onEnd);
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // withLayer draws through a hardware layer for the animation's duration and needs API
            // 16.
            animate.withLayer();
        }
        animate.start();
    }

    public static void hideKeyboard(Context context, View view) {
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
            // Focus is cleared before the keyboard is hidden; a null view does nothing.
            view.clearFocus();
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public static void hideSeparators(ViewGroup vg) {
        if (vg == null) {
            return;
        }
        int childCount = vg.getChildCount();
        if (childCount == 0) {
            return;
        }
        // Scans children from last to first and stops at the first one that is either a visible
        // group or a separator.
        for (int i = childCount - 1; i >= 0; i--) {
            View view = vg.getChildAt(i);
            if (view == null) {
                continue;
            }
            if ((view instanceof ViewGroup) && (view.getVisibility() == View.VISIBLE)) {
                ViewGroup viewGroup = (ViewGroup) view;
                View separator = null;
                if (viewGroup != null) {
                    // Hides the last separator among the group's direct children, then recurses,
                    // so a trailing separator deeper inside is hidden too.
                    for (int j = viewGroup.getChildCount() - 1; j >= 0; j--) {
                        View child = viewGroup.getChildAt(j);
                        if (child != null && child.getId() == R.id.separator) {
                            separator = child;
                            break;
                        }
                    }
                }
                CommonUtils.hide(separator);
                hideSeparators((ViewGroup) view);
                break;       // the last visible group ends the search
            } else if (view.getId() == R.id.separator) {
                // A separator met before any visible group is set gone and ends the scan, so only
                // the trailing one is affected.
                CommonUtils.setVisibleOrGone(view, false);
                break;
            }
        }
    }

    /**
     * Gives every visible child after the first child a left margin and hides
     * the group when no child is visible.
     */
    public static void setChildMargins(ViewGroup vg, float margin) {
        // The first pass resets every child's margins to zero and counts the visible children;
        // each child needs MarginLayoutParams or the cast fails.
        int visibleViews = 0;
        for (int i = 0; i < vg.getChildCount(); i++) {
            View view = vg.getChildAt(i);
            if (view.getVisibility() == View.VISIBLE) {
                visibleViews++;
            }
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            lp.setMargins(0, 0, 0, 0);
            view.setLayoutParams(lp);
        }
        if (visibleViews == 0) {
            vg.setVisibility(View.GONE);
        } else {
            vg.setVisibility(View.VISIBLE);
        }
        // Margins are only added when at least two children show. With children A, a gone B, C and
        // a margin of 8.4, A keeps 0 and C gets a left margin of 8.
        if (visibleViews >= 2) {
            for (int i = 0; i < vg.getChildCount(); i++) {
                // Index 0 is skipped even when it is hidden, so if the first child is gone the
                // first visible child still gets a margin.
                if (i > 0) {
                    View view = vg.getChildAt(i);
                    if (view.getVisibility() == View.VISIBLE) {
                        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                        lp.setMargins(Math.round(margin), 0, 0, 0);
                        view.setLayoutParams(lp);
                    }
                }
            }
        }
    }
}
