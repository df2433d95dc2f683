/*
 * Show callback for the loading controller; it starts a data setup round, and the first render of
 * that round fades the content in.
 */
package com.renbezo.mea.modules.userprofile.callbacks;

final class ShowContentRunnable implements Runnable {
    final CommonalitiesFragment fragment;

    ShowContentRunnable(CommonalitiesFragment commonalitiesFragment) {
        this.fragment = commonalitiesFragment;
    }

    public final void run() {
        this.fragment.scheduleSetupDataAndView();
    }
}
