package com.renbezo.mea.modules.premium.fragments;

import android.view.MenuItem;

import com.renbezo.mea.common.ViewUtils;

final class PremiumExhibitorListFragment$3 implements MenuItem.OnActionExpandListener {
    final PremiumExhibitorListFragment fragment;

    PremiumExhibitorListFragment$3(PremiumExhibitorListFragment outerFragment) {
        fragment = outerFragment;
    }

    @Override
    public final boolean onMenuItemActionCollapse(MenuItem menuItem) {
        // Clearing the text fires the text watcher, which reloads the unfiltered list after its
        // delay.
        fragment.searchBar.setText("");
        ViewUtils.hideKeyboard(fragment.getActivity(), fragment.searchBar);
        return true;
    }

    @Override
    public final boolean onMenuItemActionExpand(MenuItem menuItem) {
        // Deferred through the view's queue, so focus and the keyboard are requested after the
        // expand callback returns.
        fragment.searchBar.post(new PremiumExhibitorListFragment$3$1(this));
        return true;
    }
}
