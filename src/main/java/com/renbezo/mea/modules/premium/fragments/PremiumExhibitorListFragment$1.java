package com.renbezo.mea.modules.premium.fragments;

import android.text.Editable;
import android.text.TextWatcher;

import java.util.Timer;

final class PremiumExhibitorListFragment$1 implements TextWatcher {
    final PremiumExhibitorListFragment fragment;

    PremiumExhibitorListFragment$1(PremiumExhibitorListFragment outerFragment) {
        fragment = outerFragment;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i, int j, int k) {
    }

    /**
     * Debounces typing: each change cancels the pending search and schedules a new one, so the
     * query runs 250 ms after the last keystroke.
     */
    @Override
    public final void onTextChanged(CharSequence charSequence, int i, int j, int k) {
        if (fragment.searchTimer != null) {
            fragment.searchTimer.cancel();
        }
        // A cancelled Timer cannot schedule again, so a fresh one is needed each time.
        fragment.searchTimer = new Timer();
        fragment.searchTimer.schedule(new PremiumExhibitorListFragment$1$1(this), 250L);
    }
}
