/*
 * Shows a list of events loaded page by page from a url path through a spice request, with
 * pull-to-refresh and hide-on-scroll for a tab indicator. onCreate reads the builder arguments.
 * onCreateView picks the adapter, decoration and click listener, and wires ScrollListener and
 * ChildViewChangeListener, which read and write this fragment's package fields. loadEvents builds
 * the request, and PageRequestCallback fills the adapter, sets totalCount and clears
 * paddingApplied. onResume loads page 0 when the list is empty, onRefresh reloads it, and
 * onLastItemReached asks for a further page.
 */
package com.renbezo.mea.modules.discovery.eventslist;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.littlefluffytoys.littlefluffylocationlibrary.LocationInfo;
import com.viewpagerindicator.TabPageIndicator;
import com.renbezo.mea.R;
import com.renbezo.mea.common.CommonUtils;
import com.renbezo.mea.common.RecyclerViewFragment;
import com.renbezo.mea.common.SpacingItemDecoration;
import com.renbezo.mea.common.decorations.DividerItemDecoration;
import com.renbezo.mea.common.scroll.HideOnScrollListener;
import com.renbezo.mea.modules.discovery.adapters.EventDetailsAdapter;
import com.renbezo.mea.modules.discovery.adapters.EventDiscoveryBaseAdapter;
import com.renbezo.mea.modules.discovery.adapters.EventDiscoveryListAdapter;
import com.renbezo.mea.modules.discovery.adapters.EventViewHolder;
import com.renbezo.mea.modules.discovery.requests.EventsListRequest;

public class EventsListFragment extends RecyclerViewFragment<EventDiscoveryBaseAdapter> {

	private static final String logTag = EventsListFragment.class.getSimpleName();

	/**
	 * Set by PageRequestCallback to the server's total when paging, or else to the size of the
	 * returned collection; it is reset to 0 after a failed request.
	 */
	int totalCount;

	public EventDiscoveryBaseAdapter<? extends EventViewHolder> adapter;

	private View rootView;

	private String title;

	private String urlPath;

	public TabPageIndicator tabIndicator;

	boolean responseTracking = true;

	boolean showTracking = true;

	/**
	 * Nothing in this class assigns it beyond its 0 default. ScrollListener uses it as the header
	 * height and as the hide translation.
	 */
	public int headerOffset = 0;

	ItemCountListener itemCountListener;

	public HideOnScrollListener scrollListener;

	private ViewGroup.OnHierarchyChangeListener hierarchyListener;

	private boolean detailView = true;

	private boolean actionBarTitle = true;

	private boolean locationDependent = false;

	private boolean localeDependent = false;

	/**
	 * These start at Float.MIN_VALUE until onCreate or a page-0 load copies in a fix from the
	 * location library.
	 */
	private float currentLatitude = Float.MIN_VALUE, currentLongitude = Float.MIN_VALUE;

	private String subHeader = "";

	private LocationInfo locationHelper = null;

	boolean paging = true;

	/**
	 * Set by ChildViewChangeListener once the bottom padding is applied, and cleared by
	 * PageRequestCallback after each response so that the fit check runs again.
	 */
	boolean paddingApplied = false;

	public boolean hideOnScroll = true;

	/**
	 * Set by MyEventsPagerAdapter when the tabs change: only the page in front moves the shared tab
	 * indicator.
	 */
	public boolean selectedPage = true;

	public EventsListFragment() {
	}

	/**
	 * Measures the view with its layout params; the height is unbounded unless a fixed height is set.
	 */
	public static void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			// With no layout params, the view is measured as match-parent width and wrap-content
			// height.
			p = new ViewGroup.LayoutParams(-1, -2);
		}
		// A parent spec of 0 means an unspecified parent with size 0, so the child's own width
		// param decides the result.
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		if (lpHeight > 0) {
			childHeightSpec = View.MeasureSpec.makeMeasureSpec(lpHeight, View.MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The url path is the only required argument; a missing bundle or an empty path fails at
		// once with IllegalArgumentException.
		if (getArguments() == null || getArguments().getString(EventsListFragmentBuilder.URL_PATH, "").isEmpty()) {
			throw new IllegalArgumentException("Fragment " + logTag + " was created with an illegal argument. Minimal required: url path");
		}
		// A title resource id other than -1 wins over the plain title string; the builder stores
		// -1 by default.
		if (getArguments().getInt(EventsListFragmentBuilder.TITLE_RES_ID, -1) != -1) {
			title = getResources().getString(getArguments().getInt(EventsListFragmentBuilder.TITLE_RES_ID));
		} else {
			title = getArguments().getString(EventsListFragmentBuilder.TITLE, "");
		}
		urlPath = getArguments().getString(EventsListFragmentBuilder.URL_PATH);
		detailView = getArguments().getBoolean(EventsListFragmentBuilder.DETAIL_VIEW, true);
		actionBarTitle = getArguments().getBoolean(EventsListFragmentBuilder.ACTIONBAR_TITLE, true);
		responseTracking = getArguments().getBoolean(EventsListFragmentBuilder.TRACK_RESPONSE, true);
		showTracking = getArguments().getBoolean(EventsListFragmentBuilder.TRACK_SHOW, true);
		locationDependent = getArguments().getBoolean(EventsListFragmentBuilder.LOCATION_DEPENDENT, false);
		localeDependent = getArguments().getBoolean(EventsListFragmentBuilder.LOCALE_DEPENDENT, false);
		subHeader = getArguments().getString(EventsListFragmentBuilder.SUBHEADER, "");

		// The last known fix is taken here so that pages loaded before any refresh can still send
		// coordinates.
		if (locationDependent) {
			locationHelper = new LocationInfo(getActivity());
			currentLatitude = locationHelper.lastLat;
			currentLongitude = locationHelper.lastLong;
		}

		paging = getArguments().getBoolean(EventsListFragmentBuilder.PAGING, true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.events_list_fragment, container, false);

		setSwipeRefreshLayout(rootView, R.id.swipe_refresh_layout);

		LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
		// Both branches must set itemCountListener, because PageRequestCallback calls it without a
		// null check. The item decoration doubles as that listener.
		if (detailView) {
			DetailItemClickListener itemClickListener = new DetailItemClickListener(this);
			adapter = new EventDetailsAdapter(getActivity(), this, itemClickListener);
			setRecyclerViewLayout(rootView, R.id.recycler_view, layoutManager, adapter);
			SpacingItemDecoration spacingDecoration = new SpacingItemDecoration(getActivity());
			getRecyclerView().addItemDecoration(spacingDecoration);
			itemCountListener = spacingDecoration;
		} else {
			PlainItemClickListener plainClickListener = new PlainItemClickListener(this);
			adapter = new EventDiscoveryListAdapter(getActivity(), this, plainClickListener);
			setRecyclerViewLayout(rootView, R.id.recycler_view, layoutManager, adapter);
			DividerItemDecoration dividerDecoration = new DividerItemDecoration(getActivity());
			getRecyclerView().addItemDecoration(dividerDecoration);
			itemCountListener = dividerDecoration;
		}

		if (actionBarTitle) {
			getActivity().getActionBar().setDisplayShowTitleEnabled(true);
			getActivity().getActionBar().setTitle(title);
		}

		// Kept in a field so that ChildViewChangeListener can call reset on it.
		scrollListener = new ScrollListener(this);
		getRecyclerView().addOnScrollListener(scrollListener);

		hierarchyListener = new ChildViewChangeListener(this);
		getRecyclerView().setOnHierarchyChangeListener(hierarchyListener);

		return rootView;
	}

	@Override
	public void onLastItemReached(int currentPageNumber) {
		// Loads more only while currentPageNumber is below totalCount - 1. After a failure
		// totalCount is 0, so no further page is requested.
		if (currentPageNumber < totalCount - 1) {
			loadEvents(currentPageNumber);
		}
	}

	@Override
	public void onRefresh() {
		// A refresh restarts at page 0, whose response clears the adapter before adding items.
		loadEvents(0);
	}

	private void loadEvents(int page) {
		showSwipeRefreshAnimation();
		EventsListRequest eventRequest;
		if(paging) {
			// Page 0 is requested as 0, while any later page n is requested as n + 1; for example,
			// page 2 asks for 3.
			eventRequest = new EventsListRequest(urlPath, page == 0 ? page : page + 1);
		} else {
			eventRequest = new EventsListRequest(urlPath);
		}

		// Only page 0 refreshes the location. A valid new fix replaces the stored coordinates, and
		// the stored values are then sent without a validity check.
		if (locationDependent && locationHelper != null && page == 0) {
			locationHelper.refresh(getActivity());
			if (CommonUtils.isValidCoordinate(locationHelper.lastLat, locationHelper.lastLong)) {
				currentLatitude = locationHelper.lastLat;
				currentLongitude = locationHelper.lastLong;
			}
			eventRequest.setCurrentLocation(currentLatitude, currentLongitude);
		} else if (locationDependent && locationHelper != null && CommonUtils.isValidCoordinate(currentLatitude, currentLongitude)) {
			eventRequest.setCurrentLocation(currentLatitude, currentLongitude);
		}
		if (localeDependent) {
			eventRequest.setCurrentLocale(getResources().getConfiguration().locale);
		}

		PageRequestCallback requestCallback = new PageRequestCallback(this, page);
		getSpiceManager().execute(eventRequest, requestCallback);
	}

	@Override
	public void onResume() {
		super.onResume();

		// Loads only when the adapter is empty, so returning to a filled list does not reload it.
		if (getRecyclerViewAdapter().isEmpty()) {
			loadEvents(0);
		}
	}

}
