/*
 * Shows a single row of square previews in a grid with an extra slot that reports how many
 * previews did not fit. initView reads sizes, colours and texts from styled attributes before
 * inflating the layout, and onFinishInflate applies them to the inflated children. A hierarchy
 * listener on the grid then recomputes how many previews fit in the row each time a child is added
 * or removed, showing or hiding the extra slot. The count it works from is the adapter's count
 * unless setTotalPreviewCount has given a larger total.
 */
package com.renbezo.mea.common.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renbezo.mea.R;
import com.renbezo.mea.StyleableResources;
import com.renbezo.mea.common.CommonUtils;

public class ParticipantsImagePreviewGridView extends RelativeLayout {

    private static final String TAG = ParticipantsImagePreviewGridView.class.getSimpleName();
    
    /**
     * Resolved in onFinishInflate, so these view fields are null until inflation has finished.
     */
    RelativeLayout previewGridWrapper;
    NoClickGridView imagePreviews;

    RelativeLayout additionalWrapper;
    TextView additionalPreviews;
    
    
    float horizontalSpacing = 0;
    private float verticalSpacing = 0;
    int countTextResId = R.string.not_shown_count;
    float previewSize = 0;
    private int backgroundColor = R.color.white;
    private int textColor = R.color.black;
    private int textStyle = R.style.AppBaseTheme_ActionBar_TitleTextStyle;
    /**
     * Negative means "use the adapter's count"; see getTotalPreviewCount.
     */
    private int totalPreviewCount = -1;
    /**
     * -1 means no limit: the counter text is always used and the overflow text never is.
     */
    int maxOverflowCount;
    int overflowTextResId;

    public ParticipantsImagePreviewGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public ParticipantsImagePreviewGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    @SuppressLint("NewApi")
    public ParticipantsImagePreviewGridView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        // Attribute values are read by index within the styleable set, so each index below must
        // match its position in that set.
        TypedArray array = context.getTheme().obtainStyledAttributes(attrs,
                StyleableResources.ParticipantsImagePreviewGridView,
                0, 0);
        try {
            // Defaults are converted from dp to pixels, so every size field holds pixels: 0 dp
            // horizontal spacing, 4 dp vertical spacing and 40 dp preview size.
            float defaultSpacing = CommonUtils.dpToPx(getContext(), 0);
            float defaultVerticalSpacing = CommonUtils.dpToPx(getContext(), 4);
            float defaultImageSize = CommonUtils.dpToPx(getContext(), 40);

            countTextResId = array.getResourceId(1, R.string.not_shown_count);
            horizontalSpacing = array.getDimension(5, defaultSpacing);
            verticalSpacing = array.getDimension(6, defaultVerticalSpacing);
            previewSize = array.getDimension(0, defaultImageSize);
            backgroundColor = array.getColor(4, getResources().getColor(R.color.white));
            textColor = array.getColor(3, getResources().getColor(R.color.black));
            textStyle = array.getResourceId(2, R.style.AppBaseTheme_ActionBar_TitleTextStyle);
            // Any negative value is clamped to -1, so all negative settings mean the same "no
            // limit".
            maxOverflowCount = Math.max(-1, array.getInt(7, -1));
            overflowTextResId = array.getResourceId(8, R.string.image_preview_overflow);
        } finally {
            // for reuse
            array.recycle();
        }

        // Inflation happens only after the attributes are stored, because onFinishInflate reads
        // previewSize, the spacings and the colours.
        inflate(context, R.layout.participants_image_preview_gridview, this);
    }

    /**
     * Uses the explicit total once one has been set, otherwise the grid adapter's current count;
     * with no adapter set, the fallback path would call getCount on null.
     */
    final int getTotalPreviewCount() {
        return this.totalPreviewCount < 0 ? imagePreviews.getAdapter().getCount() : this.totalPreviewCount;
    }

    public ListAdapter getAdapter() {
        return this.imagePreviews.getAdapter();
    }

    @Override
    protected void onFinishInflate() {
        
        this.previewGridWrapper = (RelativeLayout) findViewById(R.id.image_preview_gridview);
        // Wrapper and grid are both fixed to one preview height, so only a single row is ever
        // visible.
        previewGridWrapper.getLayoutParams().height = Math.round(previewSize);

        this.imagePreviews = (NoClickGridView) findViewById(R.id.image_previews);
        imagePreviews.getLayoutParams().height = Math.round(previewSize);
        
        // A spacing of 0 leaves the grid's own spacing from the layout unchanged.
        if(verticalSpacing!=0)imagePreviews.setVerticalSpacing(Math.round(verticalSpacing));
        if(horizontalSpacing!=0)imagePreviews.setHorizontalSpacing(Math.round(horizontalSpacing));
        imagePreviews.setColumnWidth(Math.round(previewSize));

        // additionalWrapper and additionalPreviews are looked up further down in this method; the
        // listener reads them only when the grid gains or loses a child, which happens after they
        // are assigned.
        imagePreviews.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View view, View child) {
                // Adding one spacing to the width makes each preview count as size plus spacing.
                // Example: width 300, spacing 10, size 40 gives 310 / 50 = 6.2, floored to 6
                // previews per row. A width of 0 only yields 0 here when the spacing is also 0,
                // and then every positive total takes the overflow branch.
                float viewWidth = getWidth() + horizontalSpacing;
                float margins = previewSize + horizontalSpacing;
                long previewsPerRow = viewWidth == 0 ? 0 : Math.round(Math.floor(viewWidth / margins));

                if (getTotalPreviewCount() <= previewsPerRow) {
                    additionalWrapper.setVisibility(RelativeLayout.GONE);
                    imagePreviews.requestLayout();
                    additionalWrapper.requestLayout();
                    additionalPreviews.requestLayout();
                    previewGridWrapper.requestLayout();
                } else {
                    // One row slot is given up to the counter, so previewsPerRow - 1 previews stay
                    // visible. Example: total 9 and 6 per row leaves 5 visible and notVisible = 4.
                    long notVisible = getTotalPreviewCount() - (previewsPerRow - 1);
                    // Visibility, height and margin are set only on the transition into the
                    // visible state; later calls only update the text.
                    if (!(additionalWrapper.getVisibility() == RelativeLayout.VISIBLE)) {
                        additionalWrapper.setVisibility(RelativeLayout.VISIBLE);
                        additionalPreviews.setHeight(Math.round(previewSize));

                        // Derselbe Abstand wie zwischen den sichtbaren Elementen
                        int leftMargin;
                        // API 16 added getHorizontalSpacing. On older versions the gap is derived
                        // instead: with 6 per row, size 40 and grid width 300, (300 - 5 * 40) / 5
                        // = 20.
                        if (Build.VERSION.SDK_INT >= 16) {
                            leftMargin = imagePreviews.getHorizontalSpacing();
                        } else {
                            float spaceUsedByImages = (previewsPerRow - 1) * previewSize;
                            int diff = Math.round(imagePreviews.getWidth() - spaceUsedByImages);
                            // diff divided by a long is integer division, so the result is
                            // truncated before Math.round sees it.
                            leftMargin = Math.round(diff / Math.max(previewsPerRow - 1, 1));

                        }
                        ((LayoutParams) additionalWrapper.getLayoutParams()).leftMargin = leftMargin;
                        additionalPreviews.requestLayout();
                        additionalWrapper.requestLayout();
                        imagePreviews.requestLayout();
                        previewGridWrapper.requestLayout();
                    }

                    // With a limit set, exceeding it shows the fixed overflow text. Example: limit
                    // 3 and notVisible 4 gives the overflow text, while notVisible 3 gives the
                    // counter formatted with 3.
                    if(ParticipantsImagePreviewGridView.this.maxOverflowCount >= 0) {
                        if (notVisible > ParticipantsImagePreviewGridView.this.maxOverflowCount) {
                            additionalPreviews.setText(ParticipantsImagePreviewGridView.this.overflowTextResId);
                        } else {
                            additionalPreviews.setText(getResources().getString(ParticipantsImagePreviewGridView.this.countTextResId, notVisible));
                        }
                    } else {
                        additionalPreviews.setText(getResources().getString(ParticipantsImagePreviewGridView.this.countTextResId, notVisible));
                    }
                }
            }

            // Same computation as onChildViewAdded, so the slot also hides again when enough
            // children are removed for all previews to fit.
            @Override
            public void onChildViewRemoved(View view, View child) {
                float viewWidth = getWidth() + horizontalSpacing;
                float margins = previewSize + horizontalSpacing;
                long previewsPerRow = viewWidth == 0 ? 0 : Math.round(Math.floor(viewWidth / margins));

                if (getTotalPreviewCount() <= previewsPerRow) {
                    additionalWrapper.setVisibility(RelativeLayout.GONE);
                    imagePreviews.requestLayout();
                    additionalWrapper.requestLayout();
                    additionalPreviews.requestLayout();
                    previewGridWrapper.requestLayout();
                } else {
                    long notVisible = getTotalPreviewCount() -(previewsPerRow - 1);
                    if (!(additionalWrapper.getVisibility() == RelativeLayout.VISIBLE)) {
                        additionalWrapper.setVisibility(RelativeLayout.VISIBLE);
                        additionalPreviews.setHeight(Math.round(previewSize));

                        // Derselbe Abstand wie zwischen den sichtbaren Elementen
                        int leftMargin;
                        if (Build.VERSION.SDK_INT >= 16) {
                            leftMargin = imagePreviews.getHorizontalSpacing();
                        } else {
                            float spaceUsedByImages = (previewsPerRow - 1) * previewSize;
                            int diff = Math.round(imagePreviews.getWidth() - spaceUsedByImages);
                            leftMargin = Math.round(diff / Math.max(previewsPerRow - 1, 1));
                        }
                        ((LayoutParams) additionalWrapper.getLayoutParams()).leftMargin = leftMargin;
                        additionalPreviews.requestLayout();
                        additionalWrapper.requestLayout();
                        imagePreviews.requestLayout();
                        previewGridWrapper.requestLayout();
                    }
                    if(ParticipantsImagePreviewGridView.this.maxOverflowCount >= 0) {
                        if (notVisible > ParticipantsImagePreviewGridView.this.maxOverflowCount) {
                            additionalPreviews.setText(ParticipantsImagePreviewGridView.this.overflowTextResId);
                        } else {
                            additionalPreviews.setText(getResources().getString(ParticipantsImagePreviewGridView.this.countTextResId, notVisible));
                        }
                    } else {
                        additionalPreviews.setText(getResources().getString(ParticipantsImagePreviewGridView.this.countTextResId, notVisible));
                    }
                }
            }
        });

        this.additionalWrapper = (RelativeLayout) findViewById(R.id.additional_wrapper);
        // The extra slot is sized as one more square preview.
        additionalWrapper.getLayoutParams().width = Math.round(previewSize);
        additionalWrapper.getLayoutParams().height = Math.round(previewSize);

        this.additionalPreviews = (TextView) findViewById(R.id.additional_previews);
        additionalPreviews.setBackgroundColor(backgroundColor);
        // setTextColor is applied after the appearance, so textColor overrides any colour the
        // style sets.
        additionalPreviews.setTextAppearance(getContext(), textStyle);
        additionalPreviews.setTextColor(textColor);
    }

    /**
     * Must not be called before inflation has finished, since imagePreviews is resolved in
     * onFinishInflate.
     */
    public void setAdapter(ListAdapter adapter) {
        this.imagePreviews.setAdapter(adapter);
    }

    /**
     * Negative counts are ignored, so once a total is set it cannot revert to following the
     * adapter's count.
     */
    public void setTotalPreviewCount(int count) {
        if(count >= 0) {
            this.totalPreviewCount = count;
        }
    }
}
