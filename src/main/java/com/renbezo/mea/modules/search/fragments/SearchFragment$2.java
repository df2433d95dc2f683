package com.renbezo.mea.modules.search.fragments;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.renbezo.mea.R;
import com.renbezo.mea.modules.discovery.models.EventDiscoveryResponse;
import com.renbezo.mea.modules.search.adapters.HeaderWrapperAdapter;

import java.util.Collection;

/**
 * Handles one page of results. Page 0 clears the list first; other pages append.
 */
final class SearchFragment$2 implements RequestListener {
    final SearchFragment fragment;
    final int page;

    SearchFragment$2(SearchFragment searchFragment, int i) {
        this.fragment = searchFragment;
        this.page = i;
    }

    @Override
    public final void onRequestFailure(SpiceException spiceException) {
        fragment.handleFailure(fragment.mAdapter.getItemCount() > 1, spiceException, fragment);
        fragment.hideSwipeRefreshAnimation();
    }

    @Override
    public final void onRequestSuccess(Object eventDiscoveryResponse) {
        EventDiscoveryResponse response = (EventDiscoveryResponse) eventDiscoveryResponse;
        // Bounds further paging in onLastItemReached.
        fragment.mTotal = response.getTotal();
        // A first-page result replaces earlier rows, so a new search or refresh starts from an
        // empty list.
        if (page == 0) {
            HeaderWrapperAdapter headerWrapperAdapter = fragment.mAdapter;
            headerWrapperAdapter.adapter.clear();
            headerWrapperAdapter.notifyDataSetChanged();
        }
        HeaderWrapperAdapter headerWrapperAdapter2 = fragment.mAdapter;
        Collection list = response.getCollection();
        int positionStart = headerWrapperAdapter2.getItemCount();
        int size = list.size();
        headerWrapperAdapter2.adapter.addItems(list);
        headerWrapperAdapter2.notifyItemRangeInserted(positionStart, size);
        if (fragment.mAdapter.getItemCount() == 1) {
            fragment.showMessage(R.string.info_no_data_available, fragment);
        }
        fragment.hideSwipeRefreshAnimation();
    }
}
