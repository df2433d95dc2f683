package com.renbezo.mea.modules.premium.activities;

/**
 * Interface to be implemented by all fragments within a paged view.
 */
public interface PagerItemCallbacks {
    /**
     * Called to signal fragments, that their visibility changed
     */
    void onShow();

    /**
     * Counterpart of onShow, called when the fragment stops being visible.
     */
    void onHide();

    void onRefresh();
}
