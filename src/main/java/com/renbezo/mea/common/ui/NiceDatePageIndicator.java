/*
 * Builds a row of equal-width text tabs, one per adapter page, inside a horizontal scroller and
 * keeps the bold, selected tab in step with a ViewPager. setViewPager registers the indicator as
 * the pager's page change listener and rebuilds the tabs. Pager events first mark the selected tab
 * and are then passed on to the listener set through setOnPageChangeListener. Tapping a tab reads
 * its page index from the view tag and calls setCurrentItem, which moves the pager and marks the
 * tab.
 */
package com.renbezo.mea.common.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renbezo.mea.common.adapter.AgendaPagerAdapter;
import com.renbezo.mea.db.models.PremiumEventSession.AgendaSessionDate;
import com.viewpagerindicator.PageIndicator;

/**
 * Date header of the agenda pager: one tab per page showing the weekday and the date of the
 * page's session day. It follows the pager and a tapped tab selects its page.
 */
public class NiceDatePageIndicator extends HorizontalScrollView implements PageIndicator {

    private final LinearLayout tabLayout;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    /**
     * Kept so notifyDataSetChanged can mark the selection again after it recreates all tabs.
     */
    private int selectedIndex;

    private final OnClickListener tabClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            setCurrentItem((Integer) view.getTag());
        }
    };

    public NiceDatePageIndicator(Context context) {
        this(context, null);
    }

    public NiceDatePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Fill viewport lets the weighted tabs stretch across the full width when they fit.
        setFillViewport(true);
        tabLayout = new LinearLayout(context);
        tabLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Weekday above day and month, e.g. "Mo" and "6.6.".
     */
    private static CharSequence getTitle(PagerAdapter adapter, int position) {
        if (adapter instanceof AgendaPagerAdapter) {
            final AgendaSessionDate date = ((AgendaPagerAdapter) adapter).getSessionDate(position);
            if (date != null) {
                return date.weekday + "\n" + date.dayOfMonth + "." + date.monthOfYear + ".";
            }
        }
        final CharSequence title = adapter.getPageTitle(position);
        // A missing title becomes an empty string, so the tab still gets text.
        return title == null ? "" : title;
    }

    @Override
    public void setViewPager(ViewPager view) {
        if (viewPager == view) {
            return;
        }
        if (viewPager != null) {
            // Detaches the old pager so it stops sending its page events here.
            viewPager.setOnPageChangeListener(null);
        }
        // An adapter is needed because notifyDataSetChanged reads the page count and titles from
        // it.
        if (view.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        viewPager = view;
        view.setOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        // setCurrentItem throws without a bound pager, so it must come after setViewPager.
        setCurrentItem(initialPosition);
    }

    @Override
    public void notifyDataSetChanged() {
        if (viewPager == null) {
            return;
        }
        // Every tab is rebuilt from scratch, so each tab's tag stays equal to its page index.
        tabLayout.removeAllViews();
        final PagerAdapter adapter = viewPager.getAdapter();
        final int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            final TextView tab = new TextView(getContext());
            tab.setTag(i);
            tab.setGravity(Gravity.CENTER);
            tab.setText(getTitle(adapter, i));
            tab.setOnClickListener(tabClickListener);
            // 8 dp converted to pixels, e.g. 16 px at density 2.0.
            final int padding = Math.round(8 * getResources().getDisplayMetrics().density);
            tab.setPadding(padding, padding, padding, padding);
            // Width 0 with weight 1 splits the row equally among the tabs.
            tabLayout.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        // Clamps a selection past the new end: index 5 with 3 pages becomes 2, and with no pages
        // it becomes 0.
        if (selectedIndex >= count) {
            selectedIndex = Math.max(0, count - 1);
        }
        markSelected(selectedIndex);
        requestLayout();
    }

    @Override
    public void setCurrentItem(int item) {
        if (viewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        viewPager.setCurrentItem(item);
        // Also marked here because the pager may report no selection when the item is already the
        // current one.
        markSelected(item);
    }

    private void markSelected(int item) {
        selectedIndex = item;
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            final TextView tab = (TextView) tabLayout.getChildAt(i);
            final boolean selected = i == item;
            tab.setSelected(selected);
            tab.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
            if (selected) {
                final View selectedTab = tab;
                // Posted so the tab has its laid-out position and width when the scroll is
                // computed.
                post(new Runnable() {
                    @Override
                    public void run() {
                        // Centres the tab: a 100 px tab at left 400 in a 300 px view scrolls to
                        // 400 - (300 - 100) / 2 = 300.
                        smoothScrollTo(selectedTab.getLeft() - (getWidth() - selectedTab.getWidth()) / 2, 0);
                    }
                });
            }
        }
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener pageChangeListener) {
        listener = pageChangeListener;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // The tab is marked before the event is forwarded, so the outer listener sees the
        // selection already updated.
        markSelected(position);
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }
}
