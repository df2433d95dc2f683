package com.renbezo.mea.modules.premium.fragments;

import android.view.KeyEvent;
import android.widget.TextView;

import com.renbezo.mea.common.ViewUtils;

final class PremiumExhibitorListFragment$2 implements TextView.OnEditorActionListener {
    final PremiumExhibitorListFragment fragment;

    PremiumExhibitorListFragment$2(PremiumExhibitorListFragment outerFragment) {
        fragment = outerFragment;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        // 6 is EditorInfo.IME_ACTION_DONE. It hides the keyboard and consumes the event; other
        // actions go to default handling.
        if (i == 6) {
            ViewUtils.hideKeyboard(fragment.getActivity(), fragment.searchBar);
            return true;
        } else {
            return false;
        }
    }
}
