package com.renbezo.mea.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
* <p>
* TouchEventsConsumingView is a view that consumes all touch events by returning true.
* This is useful to cancel all operations of view that lay under this view
*/
public class TouchEventsConsumingView extends View {

    public TouchEventsConsumingView(Context context) {
        super(context);
    }

    public TouchEventsConsumingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchEventsConsumingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returning true also claims the rest of the gesture, so views underneath receive neither the
     * down event nor the following move and up events.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes all touch events on this view
        return true;
    }

}
