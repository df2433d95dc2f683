package com.renbezo.mea.modules.premium.activities;

/**
 * Interface to be implemented by all fragments within a paged view.
 */
public interface PagerItemCallbacks {
    /**
     * Called when a touch gesture on the host ends (ACTION_UP)
     */
    void onTouchUp();

    /**
     * Called when the footer animation of the host has ended or was cancelled.
     */
    void onFooterAnimationFinished();

    /**
     * Called when the header animation of the host has ended or was cancelled.
     */
    void onHeaderAnimationFinished();
}
