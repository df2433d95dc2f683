/*
 * Extends ListView with scroll-position helpers and an optional expanded mode that sizes the list
 * to all of its items. setAdapter requires an adapter that also implements EndOfDataSetCheckable,
 * and the list switches that check off around every pass that builds or reads item views outside
 * normal layout. computeItemOffsets precomputes each item's top offset, which getComputedScrollY
 * then uses. getScrollAlternative instead estimates scroll from heights it caches as items pass
 * through the first visible position.
 */
package com.renbezo.mea.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.HashMap;
import java.util.Map;

public class QuickReturnListView extends ListView {

    private static final String TAG = QuickReturnListView.class.getSimpleName();

    private EndOfDataSetCheckable endOfDataSetDelegate;
    private ListAdapter wrappedAdapter;
    private boolean expanded;
    /**
     * Maps adapter position to that item's top offset in pixels from the start of the content.
     */
    private SparseArray<Integer> itemOffsets = new SparseArray<Integer>();
    public int contentHeight;
    public boolean offsetsComputed = false;
    private ViewMarker scrollAdapter = null;
    private Map<Integer,Integer> heightCache = new HashMap<Integer, Integer>();

    public QuickReturnListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QuickReturnListView(Context context) {
        super(context);
    }

    /**
     * Builds a fresh view for each position with unspecified measure specs and records running
     * offsets. Example: heights 100, 50 and 80 give offsets 0, 100 and 150 and add 230 to
     * contentHeight. Offsets continue from the current contentHeight, which is not reset here.
     */
    public final void computeItemOffsets(int count) {
        endOfDataSetDelegate.setCheckEndOfDataSetEnabled(false);

        for (int i = 0; i < count; i++) {
            View childView = getAdapter().getView(i, null, this);

            if (childView.getLayoutParams() == null) {
                childView.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }

            int widthSpec = MeasureSpec.makeMeasureSpec(0,
                    MeasureSpec.UNSPECIFIED);
            int heightSpec = MeasureSpec.makeMeasureSpec(0,
                    MeasureSpec.UNSPECIFIED);

            childView.measure(widthSpec, heightSpec);
            childView.layout(0, 0, childView.getMeasuredWidth(), childView.getMeasuredHeight());
            itemOffsets.put(i, contentHeight);
            contentHeight += childView.getMeasuredHeight();
        }

        endOfDataSetDelegate.setCheckEndOfDataSetEnabled(true);
        offsetsComputed = true;
    }

    /**
     * Scroll is the first visible item's precomputed offset minus its current top. Example: offset
     * 150 with top -30 gives 180. A position without an offset counts as 0.
     */
    public int getComputedScrollY() {

        int nPos = getFirstVisiblePosition();
        View item = getChildAt(0);
        if(item == null || itemOffsets.size() == 0) {
            return 0;
        }
        int nItemY = item.getTop();
        Integer value = itemOffsets.get(nPos);
        if(value == null) {
            value = 0;
        }
        int nScrollY = value - nItemY;
        return nScrollY;
    }

    public int getListHeight() {
        return contentHeight;
    }

    /**
     * Only heights seen while their item was first visible are cached, so positions never cached
     * add nothing and the sum is an estimate.
     */
    public int getScrollAlternative() {
        if(getCount()==0 || getChildAt(0)==null){
            return 0;
        }

        endOfDataSetDelegate.setCheckEndOfDataSetEnabled(false);
        final View c = getChildAt(0);
        int sum = -c.getTop();

        heightCache.put(getFirstVisiblePosition(), c.getHeight());

        for (int i = 0; i < getFirstVisiblePosition(); i++) {
            if(heightCache.get(i)!=null)
                sum += heightCache.get(i);
        }
        endOfDataSetDelegate.setCheckEndOfDataSetEnabled(true);
        return sum;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (expanded) {
            // Measure with the largest possible height so all items are shown
            int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
            super.onMeasure(widthMeasureSpec, expandSpec);
            ViewGroup.LayoutParams params = getLayoutParams();
            params.height = getMeasuredHeight();
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The adapter must implement EndOfDataSetCheckable because the offset and scroll helpers
        // call into it directly; implementing ViewMarker is optional.
        if (!(adapter instanceof EndOfDataSetCheckable)) {
            throw new IllegalArgumentException("Given Adapter not implementing OnEndOfDataSetRequestedEnableDelegate");
        }
        this.wrappedAdapter = adapter;
        this.endOfDataSetDelegate = (EndOfDataSetCheckable) adapter;
        if(adapter instanceof ViewMarker){
            this.scrollAdapter = (ViewMarker) adapter;
        }
        super.setAdapter(adapter);
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
