/*
 * Draws the theme's android:listDivider drawable after each visible RecyclerView child and
 * reserves the same space in getItemOffsets, so dividers sit in gaps rather than over items. The
 * orientation is set to vertical in the constructor and nothing here changes it, so the vertical
 * drawing and bottom-inset paths are the ones that run. The item count arrives through
 * ItemCountListener and is stored.
 */
package com.renbezo.mea.common.decorations;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.renbezo.mea.modules.discovery.eventslist.ItemCountListener;

public final class DividerItemDecoration extends RecyclerView.ItemDecoration implements ItemCountListener {

    /**
     * A one-element attribute array; index 0 in the constructor reads the listDivider drawable
     * from the context's theme.
     */
    private static final int[] ATTRS = new int[] { android.R.attr.listDivider };
    private int mItemCount = 0;
    private Drawable mDivider;
    private int mOrientation;

    public DividerItemDecoration(Context context) {
        final TypedArray styledAttributes = context.obtainStyledAttributes(ATTRS);
        mDivider = styledAttributes.getDrawable(0);
        // The TypedArray is recycled right after the drawable is read, as the platform requires.
        styledAttributes.recycle();
        // 1 is the vertical orientation
        mOrientation = 1;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent) {
        if (mOrientation == 1) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }

    /**
     * The divider spans the parent's width minus its left and right padding and starts just below
     * each child's bottom margin. Example: a child bottom of 200, a margin of 8 and an intrinsic
     * height of 2 give bounds from top 208 to bottom 210.
     */
    private void drawVertical(Canvas c, RecyclerView parent) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + mDivider.getIntrinsicHeight();
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }

    /**
     * Draws a vertical strip from the parent's top padding down to its height minus the bottom
     * padding, starting at each child's right edge plus its right margin.
     */
    private void drawHorizontal(Canvas c, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int left = child.getRight() + params.rightMargin;
            final int right = left + mDivider.getIntrinsicHeight();
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }

    /**
     * The vertical path adds a bottom inset equal to the divider's intrinsic height, which matches
     * the band drawVertical paints; otherwise it adds a right inset of the intrinsic width.
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int parentHeight = parent.getMeasuredHeight();
        int childHeight = view.getMeasuredHeight();
        int divSize = mDivider.getIntrinsicHeight();

        if (mOrientation == 1) {
            outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, mDivider.getIntrinsicWidth(), 0);
        }
    }

    @Override
    public void onItemCountChanged(int count) {
        mItemCount = count;
    }
}
