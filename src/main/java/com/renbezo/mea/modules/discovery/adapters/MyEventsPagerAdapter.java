/*
 * Supplies one EventsListFragment per tab of a MyEventsSection to a ViewPager. getItem builds a
 * tab's fragment on first request from the tab's url and flags, attaches the tab indicator and its
 * height as the header offset, schedules the tab's onSelected task, and caches the fragment by
 * position. The page change listener set on the indicator walks the cached fragments, marks which
 * one is selected and refreshes its list adapter.
 */
package com.renbezo.mea.modules.discovery.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.viewpagerindicator.TabPageIndicator;
import com.renbezo.mea.common.CommonUtils;
import com.renbezo.mea.modules.discovery.eventslist.EventsListFragment;
import com.renbezo.mea.modules.discovery.eventslist.EventsListFragmentBuilder;

import java.util.ArrayList;
import java.util.List;

public final class MyEventsPagerAdapter extends FragmentPagerAdapter {

    /**
     * Fragment cache indexed by tab position, filled lazily by getItem and read by the page change
     * listener.
     */
    final List<EventsListFragment> fragments = new ArrayList<>();

    final List<MyEventsTab> tabs = new ArrayList<>();

    private final Object lock = new Object();

    private final Context context;

    private final TabPageIndicator tabIndicator;

    public MyEventsPagerAdapter(final Context context, final FragmentManager fragmentManager, final MyEventsSection section, TabPageIndicator tabPageIndicator) {
        super(fragmentManager);
        this.context = context;

        tabs.addAll(section.tabs);
        this.tabIndicator = tabPageIndicator;
        this.tabIndicator.setOnPageChangeListener(pageChangeListener);
    }

    @Override
    public Fragment getItem(int position) {
        EventsListFragment fragment;
        // A position at or beyond the cache size is treated as not yet built. Pages must be
        // requested in increasing order from 0, because add at a position past the current size
        // throws.
        if (position >= fragments.size()) {
            final MyEventsTab tab = tabs.get(position);
            fragment = new EventsListFragmentBuilder(tab.url)
                    .setTitleResId(tab.titleRes)
                    .setDetailView(tab.showHeader)
                    .setActionBarTitle(false)
                    .setResponseTracking(tab.showCount)
                    .setShowTracking(tab.showTabIcon)
                    .setLocationDependent(tab.showDivider)
                    .setLocaleDependent(tab.showFooter)
                    .build();

            if (this.tabIndicator != null) {
                fragment.tabIndicator = this.tabIndicator;
                // Measuring first lets the indicator's height be read before layout, and that
                // height becomes the fragment's header offset.
                EventsListFragment.measureView(fragment.tabIndicator);
                fragment.headerOffset = fragment.tabIndicator.getMeasuredHeight();
            }

            if (tab.onSelected != null) {
                // The tab's task runs on the main thread 100 ms later. It runs once per fragment
                // creation, not on each page selection.
                CommonUtils.runOnMainThreadDelayed(tab.onSelected, 100l);
            }

            fragments.add(position, fragment);
        } else {
            fragment = fragments.get(position);
        }
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        synchronized (lock) {
            return context.getString(tabs.get(position).titleRes);
        }
    }

    @Override
    public int getCount() {
        synchronized (lock) {
            return tabs.size();
        }
    }
    
    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageSelected(final int position) {
            // Each cached fragment that has both an indicator and an adapter gets selectedPage
            // set, true only for the new position, and its adapter is notified so rows can redraw.
            // Fragments without an adapter yet are skipped.
            for (int i = 0; i < fragments.size(); i++) {
                EventsListFragment fragment = fragments.get(i);
                boolean selected = position == i;
                if (fragment.tabIndicator != null && fragment.adapter != null) {
                    fragment.selectedPage = selected;
                    fragment.adapter.notifyDataSetChanged();
                }
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }
    };
}
