/*
 * Fades in the fragment's root view through CommonUtils.fadeIn; PopulateViewRunnable posts it only
 * after the first render.
 */
package com.renbezo.mea.modules.userprofile.callbacks;

import com.renbezo.mea.common.CommonUtils;

final class FadeInRunnable implements Runnable {
    final CommonalitiesFragment fragment;

    FadeInRunnable(CommonalitiesFragment commonalitiesFragment) {
        this.fragment = commonalitiesFragment;
    }

    public final void run() {
        CommonUtils.fadeIn(this.fragment.rootView, 200, 0L, null);
    }
}
