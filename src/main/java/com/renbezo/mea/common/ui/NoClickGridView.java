package com.renbezo.mea.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * Grid of previews that takes no touches itself: a tap on it falls through to its parent, so the
 * surrounding card or row handles the click.
 */
public class NoClickGridView extends GridView {

    public NoClickGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Not consuming the gesture leaves it, from the down event on, to the parent.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }
}
