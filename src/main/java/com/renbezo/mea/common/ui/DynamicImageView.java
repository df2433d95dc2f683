/*
 * Measures an ImageView so that the one side its parent leaves open follows the drawable's aspect
 * ratio, within the view's maximum size and any AT_MOST limit, and leaves every other case to
 * ImageView's own measuring.
 */
package com.renbezo.mea.common.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView whose free side follows the image: with a fixed height and a wrap_content width the
 * width keeps the image's aspect ratio (up to the maximum width), and the other way round.
 */
public class DynamicImageView extends ImageView {

    public DynamicImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final Drawable drawable = getDrawable();
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // Without a drawable, or with an intrinsic size that is unknown (reported as -1), no ratio
        // can be formed, so the default measuring runs.
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            final float aspectRatio = (float) drawable.getIntrinsicWidth() / drawable.getIntrinsicHeight();
            if (heightMode == MeasureSpec.EXACTLY && widthMode != MeasureSpec.EXACTLY) {
                final int height = MeasureSpec.getSize(heightMeasureSpec);
                // Example: height 100 with a 400x200 drawable gives ratio 2.0 and width 200, which
                // is then capped by getMaxWidth and, under AT_MOST, by the parent's limit.
                int width = Math.min(Math.round(height * aspectRatio), getMaxWidth());
                if (widthMode == MeasureSpec.AT_MOST) {
                    width = Math.min(width, MeasureSpec.getSize(widthMeasureSpec));
                }
                setMeasuredDimension(width, height);
                return;
            }
            if (widthMode == MeasureSpec.EXACTLY && heightMode != MeasureSpec.EXACTLY) {
                final int width = MeasureSpec.getSize(widthMeasureSpec);
                // Mirror case: width 300 with ratio 1.5 gives height 200 before the same two caps.
                int height = Math.min(Math.round(width / aspectRatio), getMaxHeight());
                if (heightMode == MeasureSpec.AT_MOST) {
                    height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
                }
                setMeasuredDimension(width, height);
                return;
            }
        }
        // Reached when both sides are exact or neither is, as well as without a usable drawable.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
