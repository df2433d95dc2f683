/*
 * Hide callback given to the loading controller in onCreateView; it takes the whole root view out
 * of the layout.
 */
package com.renbezo.mea.modules.userprofile.callbacks;

import android.view.View;

final class HideContentRunnable implements Runnable {
    final CommonalitiesFragment fragment;

    HideContentRunnable(CommonalitiesFragment commonalitiesFragment) {
        this.fragment = commonalitiesFragment;
    }

    public final void run() {
        this.fragment.rootView.setVisibility(View.GONE);
    }
}
