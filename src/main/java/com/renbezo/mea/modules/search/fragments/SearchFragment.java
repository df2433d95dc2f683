/*
 * Event search screen: a header with date and location filters above a paged list of results, fed
 * by SearchEventsRequest calls run through the spice manager. Tapping a filter opens a dialog
 * whose listener writes the choice into this fragment's fields and rebinds the header text.
 * search() takes a snapshot of those fields and the latest location into mLastRequestData; every
 * later page or refresh request is built from that snapshot. A broadcast receiver, registered
 * between onStart and onStop, keeps mLocationInfo current. On error or empty results the list is
 * hidden and an error view with its own copy of the filter controls is shown.
 */
package com.renbezo.mea.modules.search.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.littlefluffytoys.littlefluffylocationlibrary.LocationInfo;
import com.littlefluffytoys.littlefluffylocationlibrary.LocationLibraryConstants;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.renbezo.mea.R;
import com.renbezo.mea.common.CommonUtils;
import com.renbezo.mea.common.MeaBaseFragment;
import com.renbezo.mea.common.listeners.ItemClickListener;
import com.renbezo.mea.common.listeners.LastItemListener;
import com.renbezo.mea.modules.discovery.adapters.EventDetailsViewHolder;
import com.renbezo.mea.modules.discovery.models.EventDiscoveryListItem;
import com.renbezo.mea.modules.discovery.models.EventDiscoveryResponse;
import com.renbezo.mea.modules.eventdetail.activities.EventDetailActivity;
import com.renbezo.mea.modules.search.adapters.HeaderWrapperAdapter;
import com.renbezo.mea.modules.search.dialogs.DateListener;
import com.renbezo.mea.modules.search.dialogs.DateMode;
import com.renbezo.mea.modules.search.dialogs.DatePickerDialogFragment;
import com.renbezo.mea.modules.search.dialogs.LocationDialogFragment;
import com.renbezo.mea.modules.search.dialogs.LocationListener;
import com.renbezo.mea.modules.search.dialogs.LocationSelection;
import com.renbezo.mea.modules.search.requests.SearchEventsRequest;
import com.renbezo.mea.tracking.dstracking.DsTrackingSender;
import com.renbezo.mea.tracking.dstracking.models.DsTracking;
import com.renbezo.mea.tracking.omniture.OmnitureTracker;

import java.text.DateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Locale;

import org.joda.time.DateTime;

public class SearchFragment extends MeaBaseFragment implements View.OnClickListener, ItemClickListener<EventDetailsViewHolder>,
		LastItemListener {
	static final String TAG = SearchFragment.class.getSimpleName();
	/**
	 * Wraps the result adapter with the header view at position 0, so inner item i sits at adapter
	 * position i + 1.
	 */
	HeaderWrapperAdapter mAdapter;
	private View mContentView;
	private View mDateButton;
	TextView mDateText;
	private View mErrorView;
	private View mLocationButton;
	LocationInfo mLocationInfo;
	private TextView mLocationText;
	private RecyclerView mRecyclerView;
	/**
	 * Whichever filter panel is showing: the list header or the copy inside the error view;
	 * setupSearchProperties binds the text views and clicks to it.
	 */
	private View mSearchProperties;
	/**
	 * Total result count from the latest successful response, used to stop paging.
	 */
	int mTotal;
	/**
	 * Formatter built once with the default locale when the fragment is created.
	 */
	private final DateFormat mDateInstance = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault());
	private final IntentFilter mLocationFilter = new IntentFilter(LocationLibraryConstants.getLocationChangedPeriodicBroadcastAction());
	/**
	 * Filters captured by the last search() call; paging and refresh reuse it, so a new date or
	 * location in the header changes nothing until search() runs again.
	 */
	private SearchFilter mLastRequestData = new SearchFilter();
	LocationSelection mLocationSelection = LocationSelection.GLOBAL;
	int mDateSelection = DateMode.ANY;
	DateTime mDateTime = null;

	private final BroadcastReceiver mLocationReceiver = new LocationReceiver(this);

	private float getCurrentLatitude() {
		// With no location info yet, Float.MAX_VALUE is returned, which lies outside any real
		// latitude or longitude.
		return mLocationInfo != null ? mLocationInfo.lastLat : Float.MAX_VALUE;
	}

	private float getCurrentLongitude() {
		return mLocationInfo != null ? mLocationInfo.lastLong : Float.MAX_VALUE;
	}

	/**
	 * Shows the list again and rebinds the filter controls to the list header, undoing the switch
	 * to the error view's copy made by showErrorLayout.
	 */
	final void hideErrorLayout() {
		mErrorView.setVisibility(View.INVISIBLE);
		enableSwipeRefreshLayout();
		getSwipeRefreshLayout().setVisibility(View.VISIBLE);
		setupSearchProperties(mAdapter.headerView);
	}

	public static SearchFragment newInstance() {
		return new SearchFragment();
	}

	/**
	 * Sends the item's tracking object marked as a view; a null item or one without tracking data
	 * sends nothing.
	 */
	private void performDsTrackingView(EventDiscoveryListItem eventDiscoveryListItem) {
		DsTracking dsTracking;
		if (eventDiscoveryListItem != null && eventDiscoveryListItem.getTracking() != null) {
			dsTracking = eventDiscoveryListItem.getTracking();
			dsTracking.setInteractionType("view");
			DsTrackingSender.track(dsTracking);
		}
	}

	/**
	 * Refreshes the date and location labels from the current fields and reattaches the click
	 * handlers, so it must run again after any filter change or panel switch; it does nothing
	 * before a panel has been set.
	 */
	final void setupSearchProperties() {
		if (mSearchProperties != null) {
			mDateText = (TextView) mSearchProperties.findViewById(R.id.search_date_button);
			if (mDateSelection == DateMode.SPECIFIC && mDateTime != null) {
				// A date is shown only when the mode is SPECIFIC and a date exists; every other
				// combination shows the any-date text.
				mDateText.setText(mDateInstance.format(new Date(mDateTime.getMillis())));
			} else {
				mDateText.setText(R.string.search_date_selection_any);
			}
			mDateButton = mSearchProperties.findViewById(R.id.date_wrapper);
			mDateButton.setOnClickListener(this);
			mLocationText = (TextView) mSearchProperties.findViewById(R.id.search_location_button);
			mLocationText.setText(mLocationSelection.getStringResourceId());
			mLocationButton = mSearchProperties.findViewById(R.id.location_address_wrapper);
			mLocationButton.setOnClickListener(this);
		}
	}

	private void setupSearchProperties(View searchProperties) {
		mSearchProperties = searchProperties;
		setupSearchProperties();
	}

	private void showErrorLayout() {
		disableSwipeRefreshLayout();
		getSwipeRefreshLayout().setVisibility(View.INVISIBLE);
		setupSearchProperties(mErrorView.findViewById(R.id.additional_search_properties));
		mErrorView.setVisibility(View.VISIBLE);
	}

	private void update(int page) {
		showSwipeRefreshAnimation();
		// Page 0 is requested as 0 and any other value n as n + 1, so update(5) asks for page 6;
		// the listener still receives the unshifted value, which keeps its page == 0 check
		// working.
		SearchEventsRequest searchEventsRequest = new SearchEventsRequest(page == 0 ? page : page + 1, mLastRequestData.keywords);
		// All filters come from the snapshot, not the live fields, so they match what the last
		// search used.
		if (mLastRequestData.dateMode == DateMode.SPECIFIC && mLastRequestData.date != null) {
			searchEventsRequest.addDate(mLastRequestData.date);
			OmnitureTracker.trackSearchDate();
		}

		// A local search with coordinates that fail the check shows a message and still sends the
		// request, without a location filter.
		if (mLastRequestData.scope == LocationSelection.LOCAL && CommonUtils.isValidCoordinate(mLastRequestData.latitude, mLastRequestData.longitude)) {
			searchEventsRequest.addLocation(mLastRequestData.latitude, mLastRequestData.longitude);
			OmnitureTracker.trackSearchLocation();
		} else if (mLastRequestData.scope == LocationSelection.LOCAL && !CommonUtils.isValidCoordinate(mLastRequestData.latitude, mLastRequestData.longitude)) {
			// A local search needs a valid location, so notify the user.
			showMessage(R.string.search_location_not_available, this);
		}
		// The listener gets the original page so that page 0 replaces the list and later pages
		// append to it.
		SearchResultListener requestListener = new SearchResultListener(this, page);
		getSpiceManager().execute(searchEventsRequest, requestListener);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Created here so mLocationInfo exists before the views are built and before onResume
		// refreshes it.
		mLocationInfo = new LocationInfo(activity);
	}

	@Override
	public void onClick(View view) {
		if (view != null) {
			switch (view.getId()) {
				case R.id.date_wrapper:
					// Seeds the picker with the current filter date, or today when none is set.
					DatePickerDialogFragment datePickerDialogFragment =
							DatePickerDialogFragment.newInstance(mDateTime == null ? DateTime.now() : mDateTime);
					// The listener is set on the instance because the dialog reads it from its
					// public field, not from its arguments.
					datePickerDialogFragment.listener = new DateSelectionListener(this, datePickerDialogFragment);
					mCallback.addFragment(datePickerDialogFragment);
					return;
				case R.id.location_address_wrapper:
					if (mLocationInfo != null) {
						// Asks for a fresh location before the dialog opens; the result arrives
						// later through LocationReceiver.
						mLocationInfo.refresh(getActivity());
					}

					LocationDialogFragment dialogFragment = LocationDialogFragment.newInstance(mLocationSelection);
					dialogFragment.listener = new LocationSelectionListener(this, dialogFragment);
					mCallback.addFragment(dialogFragment);
					return;
			}

		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContentView = inflater.inflate(R.layout.search_events_fragment, container, false);
		mErrorView = mContentView.findViewById(R.id.error_view);
		// The header is inflated without a parent because the adapter, not this layout, places it
		// in the list.
		View searchEventsHeader = inflater.inflate(R.layout.search_events_header, null, false);
		setupSearchProperties(searchEventsHeader);
		setSwipeRefreshLayout(mContentView, R.id.swipe_refresh_layout);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
		mAdapter = new HeaderWrapperAdapter(getActivity(), this, this, searchEventsHeader);
		mRecyclerView = (RecyclerView) mContentView.findViewById(R.id.recycler_view);
		mRecyclerView.setLayoutManager(linearLayoutManager);
		mRecyclerView.setAdapter(mAdapter);
		mRecyclerView.setHasFixedSize(true);
		// Adds a top gap to every row except adapter position 0, the header.
		mRecyclerView.addItemDecoration(new SpaceItemDecoration(getActivity()));
		return mContentView;
	}

	@Override
	public void onItemClick(EventDetailsViewHolder eventDetailsViewHolder, View rootView, int position) {
		HeaderWrapperAdapter headerWrapperAdapter = mAdapter;
		EventDiscoveryListItem eventDiscoveryListItem = null;
		// Position 0 is the header and positions past the end have no item; in those cases the
		// item stays null, tracking sends nothing and the detail activity gets a null extra.
		if (position > 0 && position < headerWrapperAdapter.getItemCount()) {
			eventDiscoveryListItem = (EventDiscoveryListItem) headerWrapperAdapter.adapter.getItem(position - 1);
		}
		performDsTrackingView(eventDiscoveryListItem);
		startActivity(new Intent(getActivity(), EventDetailActivity.class).putExtra("event_list_item",
				eventDiscoveryListItem));
	}

	@Override
	public void onLastItemReached(int position) {
		// Loads more only while the position is below the last index of the total; with mTotal 50,
		// position 49 stops paging.
		if (position < mTotal - 1) {
			update(position);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Pairs with the registration in onStart; unregistering a receiver that is not registered
		// throws IllegalArgumentException, so these two calls must stay balanced.
		getActivity().unregisterReceiver(mLocationReceiver);
	}

	@Override
	public void onRefresh() {
		update(0);
	}

	@Override
	public void onResume() {
		super.onResume();
		// mLocationInfo is non-null here because onAttach creates it before onResume.
		mLocationInfo.refresh(getActivity());
	}

	@Override
	public void onStart() {
		super.onStart();
		getActivity().registerReceiver(mLocationReceiver, mLocationFilter);
	}

	public void search(String keywords) {
		// Hides any earlier error first so the results and the header controls show before the
		// request starts.
		hideErrorLayout();
		// Coordinates are read before the refresh below, so a location that comes from that
		// refresh is used by the next search, not this one.
		mLastRequestData = new SearchFilter(mLocationSelection, getCurrentLatitude(), getCurrentLongitude(), mDateSelection, mDateTime, keywords);
		if (mLocationInfo != null) {
			mLocationInfo.refresh(getActivity());
		}
		update(0);
	}

	@Override
	public void showMessage(int message, SwipeRefreshLayout.OnRefreshListener onRefreshListener) {
		// Switches to the error view first so the message and retry icon belong to the visible
		// panel.
		showErrorLayout();
		View icRefresh = mErrorView.findViewById(R.id.ic_refresh);
		((TextView) mErrorView.findViewById(R.id.info_text)).setText(message);
		// Retry calls back to the given listener; update passes this fragment, whose onRefresh
		// reloads page 0 from the snapshot.
		icRefresh.setOnClickListener(new RetryClickListener(this, onRefreshListener));
	}

	static final class LocationReceiver extends BroadcastReceiver {
		final SearchFragment fragment;

		LocationReceiver(SearchFragment searchFragment) {
			this.fragment = searchFragment;
		}

		@Override
		public final void onReceive(Context context, Intent intent) {
			// Reads the LocationInfo extra by its library key; a broadcast without it is ignored
			// and the last location stays in use.
			LocationInfo newLocation = (LocationInfo) intent.getSerializableExtra("com.littlefluffytoys.littlefluffylocationlibrary.LocationInfo");
			if (newLocation != null) {
				fragment.mLocationInfo = newLocation;
			}
		}
	}

	static final class SearchResultListener implements RequestListener {
		final SearchFragment fragment;
		final int page;

		SearchResultListener(SearchFragment searchFragment, int i) {
			this.fragment = searchFragment;
			this.page = i;
		}

		@Override
		public final void onRequestFailure(SpiceException spiceException) {
			// The first argument tells handleFailure whether any result rows are present, since a
			// count of 1 is only the header.
			fragment.handleFailure(fragment.mAdapter.getItemCount() > 1, spiceException, fragment);
			fragment.hideSwipeRefreshAnimation();
		}

		@Override
		public final void onRequestSuccess(Object eventDiscoveryResponse) {
			EventDiscoveryResponse response = (EventDiscoveryResponse) eventDiscoveryResponse;
			// mTotal is overwritten on every page, so onLastItemReached always checks against the
			// newest total.
			fragment.mTotal = response.getTotal();
			// Page 0 is a new search or refresh, so old results are cleared and the view told
			// before new rows are added.
			if (page == 0) {
				HeaderWrapperAdapter headerWrapperAdapter = fragment.mAdapter;
				headerWrapperAdapter.adapter.clear();
				headerWrapperAdapter.notifyDataSetChanged();
			}
			HeaderWrapperAdapter headerWrapperAdapter2 = fragment.mAdapter;
			Collection list = response.getCollection();
			// The count is taken before adding, so it is the outer index of the first new row;
			// with the header plus 10 rows, 10 new rows go in at 11 to 20.
			int positionStart = headerWrapperAdapter2.getItemCount();
			int size = list.size();
			headerWrapperAdapter2.adapter.addItems(list);
			headerWrapperAdapter2.notifyItemRangeInserted(positionStart, size);
			// A count of 1 after adding means only the header is left, so no results came back and
			// the empty message is shown.
			if (fragment.mAdapter.getItemCount() == 1) {
				fragment.showMessage(R.string.info_no_data_available, fragment);
			}
			fragment.hideSwipeRefreshAnimation();
		}
	}

	static final class LocationSelectionListener implements LocationListener {
		final SearchFragment fragment;
		final LocationDialogFragment dialog;

		LocationSelectionListener(SearchFragment searchFragment, LocationDialogFragment locationDialogFragment) {
			this.fragment = searchFragment;
			this.dialog = locationDialogFragment;
		}

		@Override
		public final void onLocationSelected(LocationSelection locationSelection) {
			// Only the live selection changes; no search runs until search() is called again.
			fragment.mLocationSelection = locationSelection;
			fragment.setupSearchProperties();
			dialog.dismiss();
		}
	}

	static final class DateSelectionListener implements DateListener {
		final SearchFragment fragment;
		final DatePickerDialogFragment dialog;

		DateSelectionListener(SearchFragment searchFragment, DatePickerDialogFragment datePickerDialogFragment) {
			this.fragment = searchFragment;
			this.dialog = datePickerDialogFragment;
		}

		@Override
		public final void onDateCleared() {
			// Resets to no date restriction; both the text update and the rebind below write the
			// any-date label.
			fragment.mDateTime = null;
			fragment.mDateSelection = DateMode.ANY;
			fragment.mDateText.setText(fragment.getString(R.string.search_date_selection_any));
			fragment.setupSearchProperties();
			dialog.dismiss();
		}

		@Override
		public final void onDateSelected(DateTime dateTime) {
			// Stores the picked midnight DateTime and switches the mode so setupSearchProperties
			// shows the formatted date.
			fragment.mDateTime = dateTime;
			fragment.mDateSelection = DateMode.SPECIFIC;
			fragment.setupSearchProperties();
			dialog.dismiss();
		}
	}

	static final class RetryClickListener implements View.OnClickListener {
		final SearchFragment fragment;
		final SwipeRefreshLayout.OnRefreshListener listener;

		RetryClickListener(SearchFragment searchFragment, SwipeRefreshLayout.OnRefreshListener onRefreshListener) {
			this.fragment = searchFragment;
			this.listener = onRefreshListener;
		}

		@Override
		public final void onClick(View view) {
			// Brings back the list and header controls before the refresh starts its request.
			fragment.hideErrorLayout();
			listener.onRefresh();
		}
	}
}
