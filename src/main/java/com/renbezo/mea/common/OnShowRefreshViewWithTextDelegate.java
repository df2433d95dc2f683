/*
 * Lets fragments ask the host to show a retryable error view or hide it.
 */
package com.renbezo.mea.common;

import android.support.v4.widget.SwipeRefreshLayout;

@Deprecated
public interface OnShowRefreshViewWithTextDelegate {

    void showErrorWithRetry(int errorTextResource, SwipeRefreshLayout.OnRefreshListener onRefreshListener);

    /**
     * Hide the error view.
     */
    void hideErrorView();
}
