package com.renbezo.mea.modules.premium.fragments;

import android.os.Bundle;

import com.renbezo.mea.common.CommonUtils;

import org.apache.commons.lang3.StringUtils;

final class PremiumExhibitorListFragment$1$1$1 implements Runnable {
    final PremiumExhibitorListFragment$1$1 timerTask;

    PremiumExhibitorListFragment$1$1$1(PremiumExhibitorListFragment$1$1 task) {
        timerTask = task;
    }

    @Override
    public final void run() {
        // Runs 250 ms after typing stopped. By then the fragment may be detached, and searchBar or
        // the loader manager must not be used.
        PremiumExhibitorListFragment fragment = timerTask.watcher.fragment;
        if (!fragment.isAdded()) {
            return;
        }
        String s = StringUtils.trim(fragment.searchBar.getText().toString());
        CommonUtils.isNotEmptyString(s);
        Bundle bundle = new Bundle();
        bundle.putString("filter", s);
        bundle.putString("event_id", fragment.eventId);
        fragment.getLoaderManager().restartLoader(fragment.loaderId, bundle, fragment);
    }
}
