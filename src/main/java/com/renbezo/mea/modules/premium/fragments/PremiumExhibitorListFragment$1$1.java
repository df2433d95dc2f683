package com.renbezo.mea.modules.premium.fragments;

import java.util.TimerTask;

final class PremiumExhibitorListFragment$1$1 extends TimerTask {
    final PremiumExhibitorListFragment$1 watcher;

    PremiumExhibitorListFragment$1$1(PremiumExhibitorListFragment$1 textWatcher) {
        watcher = textWatcher;
    }

    @Override
    public final void run() {
        // TimerTask runs on the Timer's background thread, while views and loaders need the UI
        // thread.
        watcher.fragment.getActivity().runOnUiThread(new PremiumExhibitorListFragment$1$1$1(this));
    }
}
