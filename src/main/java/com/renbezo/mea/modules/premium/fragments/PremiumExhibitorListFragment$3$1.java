package com.renbezo.mea.modules.premium.fragments;

import android.view.inputmethod.InputMethodManager;

final class PremiumExhibitorListFragment$3$1 implements Runnable {
    final PremiumExhibitorListFragment$3 menuItemListener;

    PremiumExhibitorListFragment$3$1(PremiumExhibitorListFragment$3 expandListener) {
        menuItemListener = expandListener;
    }

    @Override
    public final void run() {
        // The post may run after the fragment was removed, when getActivity() would give null.
        if (!menuItemListener.fragment.isAdded()) {
            return;
        } else {
            menuItemListener.fragment.searchBar.requestFocus();
            InputMethodManager inputMethodManager = (InputMethodManager) menuItemListener.fragment.getActivity().getSystemService("input_method");
            // 1 is InputMethodManager.SHOW_IMPLICIT.
            inputMethodManager.showSoftInput(menuItemListener.fragment.searchBar, 1);
            return;
        }
    }
}
