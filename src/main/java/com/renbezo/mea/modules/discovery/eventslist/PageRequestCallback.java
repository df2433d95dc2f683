/*
 * Handles the result of one EventsListRequest for a given page. It updates the fragment's
 * totalCount and notifies the item-count listener, fills the adapter, stops the refresh animation
 * and clears paddingApplied so that ChildViewChangeListener measures the list again.
 */
package com.renbezo.mea.modules.discovery.eventslist;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.renbezo.mea.R;
import com.renbezo.mea.modules.discovery.adapters.EventDiscoveryBaseAdapter;
import com.renbezo.mea.modules.discovery.models.EventDiscoveryResponse;

final class PageRequestCallback implements RequestListener {

	final int page;

	final EventsListFragment fragment;

	@Override
	public final void onRequestFailure(SpiceException exception) {
		// Resetting the count to 0 also stops onLastItemReached from requesting more pages.
		fragment.totalCount = 0;
		fragment.itemCountListener.onItemCountChanged(fragment.totalCount);
		fragment.handleFailure(fragment.getRecyclerViewAdapter().isNotEmpty(), exception, fragment);
		fragment.hideSwipeRefreshAnimation();
		fragment.paddingApplied = false;
	}

	@Override
	public final void onRequestSuccess(Object result) {
		EventDiscoveryResponse eventResponse = (EventDiscoveryResponse) result;
		if (fragment.paging) {
			fragment.totalCount = eventResponse.getTotal();
		} else {
			fragment.totalCount = eventResponse.getCollection().size();
		}
		fragment.itemCountListener.onItemCountChanged(fragment.totalCount);
		// Page 0 replaces the list, while later pages append; for example, page 2's items follow
		// those already shown.
		if (page == 0) {
			fragment.getRecyclerViewAdapter().clear();
		}
		((EventDiscoveryBaseAdapter) fragment.getRecyclerViewAdapter()).addItems(eventResponse.getCollection());
		// The empty-list message appears only when the adapter is still empty after the new items
		// are added.
		if (fragment.getRecyclerViewAdapter().isEmpty()) {
			fragment.showMessage(R.string.info_no_data_available, fragment);
		}
		fragment.hideSwipeRefreshAnimation();
		fragment.paddingApplied = false;
		if (fragment.responseTracking) {
			EventDiscoveryResponse.performDsTrackingShown(eventResponse);
		}
	}

	PageRequestCallback(EventsListFragment eventslistfragment, int pageIndex) {
		fragment = eventslistfragment;
		page = pageIndex;
	}
}
