package com.renbezo.mea;

/**
 * The styleable attribute arrays of the app's custom views and fragments, as aapt generates them
 * in R.styleable.
 */
public final class StyleableResources {

    /**
     * Attributes of ParticipantsImagePreviewGridView, in the order of its indices: preview size,
     * count text, text style, text color, background color, horizontal spacing, vertical spacing,
     * maximum overflow count, overflow text.
     */
    public static final int[] ParticipantsImagePreviewGridView = R.styleable.ParticipantsImagePreviewGridView;

    /**
     * Attributes of a list fragment declared in a layout; index 0 is the boolean "embedded".
     */
    public static final int[] ListViewFragment = R.styleable.ListViewFragment;

    private StyleableResources() {
    }
}
