package com.renbezo.mea.modules.search.fragments;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

final class SearchFragment$5 implements View.OnClickListener {
    final SearchFragment fragment;
    final SwipeRefreshLayout.OnRefreshListener listener;

    SearchFragment$5(SearchFragment searchFragment, SwipeRefreshLayout.OnRefreshListener onRefreshListener) {
        this.fragment = searchFragment;
        this.listener = onRefreshListener;
    }

    /**
     * Hides the error view before retrying, so the list is visible while the refresh runs.
     */
    @Override
    public final void onClick(View view) {
        fragment.hideErrorLayout();
        listener.onRefresh();
    }
}
