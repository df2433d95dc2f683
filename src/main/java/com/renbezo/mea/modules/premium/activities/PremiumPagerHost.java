package com.renbezo.mea.modules.premium.activities;

import android.view.View;

/**
 * Interface to be implemented by all hosts for paged premium fragments.
 */
public interface PremiumPagerHost {
    /**
     * Every callback passes the page position together with the fragment at that position.
     */
    void onPageRemoved(int position, PagerItemCallbacks fragment);
    void onPageAdded(int position, PagerItemCallbacks fragment);
    void onPageSelected(int position, PagerItemCallbacks fragment);
    void onPageScrolled(int position, PagerItemCallbacks fragment);
    int getPageCount();
    int getCurrentPosition();
    View getLeftView();
    View getRightView();
}
