package com.renbezo.mea.modules.premium.activities;

import android.view.View;

/**
 * Interface to be implemented by all hosts for paged premium fragments.
 */
public interface PremiumPagerHost {
    /**
     * Every callback passes a translation together with the fragment that reports it.
     */
    void animateHeaderTranslation(int translationY, PagerItemCallbacks fragment);
    void setHeaderTranslation(int translationY, PagerItemCallbacks fragment);
    void setFooterTranslation(int translationY, PagerItemCallbacks fragment);
    void animateFooterTranslation(int translationY, PagerItemCallbacks fragment);
    int getFooterHeight();
    int getHeaderHeight();
    View getHeaderView();
    View getFooterView();
}
