package com.renbezo.mea.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The app's text view, used in layouts by its full class name. It behaves like a plain TextView.
 */
public class MeaTextView extends TextView {

    public MeaTextView(Context context) {
        super(context);
    }

    public MeaTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MeaTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
