/*
 * Callbacks a host activity provides to its fragments: dialog display, error reporting, title
 * setting, the shared `SpiceManager` and menu updates. `MeaBaseFragment.onAttach` enforces that
 * the host implements it.
 */
package com.renbezo.mea.common;

import android.support.v4.app.DialogFragment;
import android.support.v4.widget.SwipeRefreshLayout;

import com.octo.android.robospice.SpiceManager;

public interface OnActivityListener {

    void addFragment(DialogFragment fragment);

    @Deprecated
    void handleError(boolean showToast, Exception failure, SwipeRefreshLayout.OnRefreshListener onRefreshListener, int errorTextResourceDef);

    void setActionBarTitle(int titleId);

    @Deprecated
    void showError(Exception failure, int errorTextResourceDef);

    SpiceManager getSpiceManager();

    public void updateMenu();

}
