package com.renbezo.mea.common.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * One row of event image previews, with a counter of the hidden ones in the last cell. It works
 * like {@link ParticipantsImagePreviewGridView} and takes the same attributes.
 */
public class EventsImagePreviewGridView extends ParticipantsImagePreviewGridView {

    public EventsImagePreviewGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EventsImagePreviewGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
