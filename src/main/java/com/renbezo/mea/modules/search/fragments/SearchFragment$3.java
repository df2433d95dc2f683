package com.renbezo.mea.modules.search.fragments;

import com.renbezo.mea.modules.search.dialogs.LocationDialogFragment;
import com.renbezo.mea.modules.search.dialogs.LocationListener;
import com.renbezo.mea.modules.search.dialogs.LocationSelection;

final class SearchFragment$3 implements LocationListener {
    final SearchFragment fragment;
    final LocationDialogFragment dialog;

    SearchFragment$3(SearchFragment searchFragment, LocationDialogFragment locationDialogFragment) {
        this.fragment = searchFragment;
        this.dialog = locationDialogFragment;
    }

    /**
     * Updates the scope and its label. The current results stay until the next search().
     */
    @Override
    public final void onLocationSelected(LocationSelection locationSelection) {
        fragment.mLocationSelection = locationSelection;
        fragment.setupSearchProperties();
        dialog.dismiss();
    }
}
