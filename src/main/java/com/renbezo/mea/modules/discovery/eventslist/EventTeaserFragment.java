/*
 * Shows a teaser of events for one URL path on the discovery page, in three stages: three items,
 * then up to ten in place, then a full list screen. onCreate requires the urlPath argument and
 * reads the title, tracking, location and locale flags. onCreateView binds the views and calls
 * load(), which requests events through the SpiceManager, optionally with the last stored
 * coordinates and the app locale. On success it shows the first three items, updates the header
 * and footer, and sets HIDDEN for a zero total or WAITING otherwise. The footer first expands in
 * place, then opens EventsListActivity; an item click opens the event detail.
 */
package com.renbezo.mea.modules.discovery.eventslist;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.littlefluffytoys.littlefluffylocationlibrary.LocationInfo;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.renbezo.mea.R;
import com.renbezo.mea.common.listeners.ItemClickListener;
import com.renbezo.mea.common.listeners.LastItemListener;
import com.renbezo.mea.common.viewholders.ClickableViewHolder;
import com.renbezo.mea.modules.discovery.activities.EventsListActivity;
import com.renbezo.mea.modules.discovery.adapters.EventTeaserAdapter;
import com.renbezo.mea.modules.discovery.models.EventDiscoveryListItem;
import com.renbezo.mea.modules.discovery.models.EventDiscoveryResponse;
import com.renbezo.mea.modules.discovery.requests.EventsListRequest;
import com.renbezo.mea.modules.discovery.ui.DiscoverTeaserList;
import com.renbezo.mea.modules.eventdetail.activities.EventDetailActivity;

import java.util.List;
import java.util.Locale;

public class EventTeaserFragment extends AbstractDiscoveryFragment implements View.OnClickListener, ItemClickListener, LastItemListener {

    private static final String LOG_TAG = EventTeaserFragment.class.getSimpleName();

    /**
     * The title to be shown at the header, as retrieved from a string resources.
     * Takes precedence over {@link #title}
     */
    private int resIdTitle = -1;

    /**
     * updateHeader always hides this view.
     */
    private TextView subHeaderView;

    /**
     * The title to be shown at the header
     */
    private String title = null;

    /**
     * If set to true, all requests will include location parameters.
     */
    private boolean locationDependent = false;

    /**
     * The request url path. Must be set.
     */
    private String urlPath;

    /**
     * Controls whether to send the show tracking parameter.
     */
    private boolean showTracking = true;

    /**
     * Controls whether to send the response tracking parameter.
     */
    boolean responseTracking = true;

    /**
     * Indicates whether the fragment shows expanded list content.
     */
    boolean expanded = false;

    EventTeaserAdapter adapter;

    /**
     * Keeps the last successful response so the first footer click can append items without a new
     * request.
     */
    EventDiscoveryResponse response;

    /**
     * The number of items, as returned by the REST service
     */
    int total = 0;

    /**
     * Loads the data based on Locale filtering instead of location filtering.
     */
    private boolean localeDependent = false;

    private TextView footerView;

    private TextView headerView;

    private DiscoverTeaserList teaserList;

    /**
     * Passed on to the full list screen opened by the second footer click.
     */
    private boolean fullListDetail = true;

    /**
     * Ensures that the Fragment was created with a url path argument.
     */
    private void ensureInitialization() {
        // The empty-string default makes a missing key and an empty path fail the same way. The
        // exception is thrown from onCreate before urlPath is read.
        if (getArguments() == null || getArguments().getString("com.renbezo.mea.EventsListFragment.urlPath", "").isEmpty()) {
            throw new IllegalArgumentException("Fragment " + LOG_TAG + " was created with an illegal argument. Minimal required: url path");
        }
    }

    /**
     * Updates header state for the currently held fragment data.
     */
    final void updateHeader() {
        // A resource id takes precedence. When it is -1, title comes from the arguments and is
        // never null after onCreate.
        if (resIdTitle != -1) {
            headerView.setText(resIdTitle);
        } else {
            headerView.setText(title);
        }
        // The footer copies the header text as its content description, so accessibility services
        // can tell which section its "show more" belongs to.
        footerView.setContentDescription(headerView.getText());
        subHeaderView.setVisibility(View.GONE);
    }

    /**
     * Updates footer state for the currently held fragment data.
     */
    final void updateFooter() {
        // A total of 3 or less, or an expanded list with a total of 10 or less, hides the footer
        // because every fetched item is visible. A collapsed list shows "show more", and an
        // expanded list with a total above 10 shows "show all". For a total of 25: "show more",
        // then "show all". For 7: "show more", then hidden.
        if (total <= 3 || (total <= 10 && expanded)) {
            footerView.setVisibility(View.GONE);
        } else if (!expanded) {
            footerView.setVisibility(View.VISIBLE);
            footerView.setText(R.string.discovery_show_more);
        } else {
            footerView.setVisibility(View.VISIBLE);
            footerView.setText(R.string.discovery_show_all);
        }
    }

    @Override
    protected final void load() {
        // Resetting to LOADING makes the coordinator treat this fragment as unloaded until a
        // callback sets the state again.
        super.load();
        // The 10 matches the cap of ten items that the first footer click shows in place.
        final EventsListRequest request = new EventsListRequest(urlPath, 0, 10);
        if (locationDependent) {
            // The coordinates come from the location library's last stored latitude and longitude.
            final LocationInfo locationInfo = new LocationInfo(getActivity());
            request.setCurrentLocation(locationInfo.lastLat, locationInfo.lastLong);
        }

        // The locale filter can be combined with the location filter; each flag adds its parameter
        // on its own.
        if (localeDependent) {
            Configuration configuration = getResources().getConfiguration();
            Locale appLocale = configuration.locale;

            request.setCurrentLocale(appLocale);
        }


        String url = request.getExpandedUrl();

        final RequestListener<EventDiscoveryResponse> reqListener =
                new RequestListener<EventDiscoveryResponse>() {
                    @Override
                    public void onRequestFailure(final SpiceException ex) {
                        // handleError sets ERROR and calls onHidden; a cancelled request is not
                        // reported through onError.
                        handleError(ex);
                    }

                    @Override
                    public void onRequestSuccess(final EventDiscoveryResponse o) {
                        response = o;
                        total = response.getTotal();
                        // Resetting expanded makes a reload collapse back to three items, with the
                        // footer back at "show more".
                        expanded = false;

                        // The min guards short collections: a response with 2 items shows
                        // subList(0, 2).
                        final int showItems = Math.min(response.getCollection().size(), 3);
                        adapter.replaceItems(response.getCollection().subList(0, showItems));

                        // Both refreshes come after total and expanded are updated, because
                        // updateFooter decides from those two fields.
                        updateHeader();
                        updateFooter();

                        // A total of zero sets HIDDEN and calls onHidden. Otherwise WAITING and
                        // onWaiting let the coordinator reveal the fragment in order.
                        if (total == 0) {
                            hide();
                        } else {
                            setWaiting();
                        }

                        // The shown-tracking call is made only when the responseTracking argument
                        // was true, and only after a successful response.
                        if (responseTracking) {
                            EventDiscoveryResponse.performDsTrackingShown(o);
                        }
                    }
                };
        getSpiceManager().execute(request, reqListener);
    }

    /**
     * Override the method to ensure an compatible activity!
     *
     * @param activity the parent activity
     * @throws ClassCastException if the parent activity is not compatible.
     */
    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onClick(final View v) {
        // Only footer clicks are handled, but updateFooter below runs for any click.
        switch (v.getId()) {
            case R.id.footer:
                // A second footer click, when the list is already expanded, leaves the teaser and
                // opens the full list screen with the same flags.
                if (expanded) {
                    final EventsListActivity.StartActivityIntent intent = new EventsListActivity.StartActivityIntent(
                            getActivity(), urlPath).setResponseTracking(responseTracking).setShowTracking(showTracking).setLocaleDependent(localeDependent);

                    // The location flag is passed as a raw extra under the same key the arguments
                    // use.
                    intent.putExtra("com.renbezo.mea.EventsListFragment.locationDependent", locationDependent);

                    final EventsListActivity.StartActivityIntent listIntent = intent.setFullListDetail(fullListDetail);

                    // A title resource is forwarded as its id, and the title extra is removed so
                    // the receiver cannot use a literal title instead. Otherwise a non-null
                    // literal title is passed.
                    if (resIdTitle != -1) {
                        final int patchedResId = resIdTitle;
                        listIntent.removeExtra("com.renbezo.mea.EventsListFragment.title");
                        listIntent.putExtra("com.renbezo.mea.EventsListFragment.resIdTitle", patchedResId);
                    } else if (title != null) {
                        listIntent.setTitle(title);
                    }
                    // CLEAR_TOP with SINGLE_TOP reuses an EventsListActivity that is already in
                    // the task instead of stacking a new one.
                    listIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                    startActivity(listIntent);
                } else {
                    // The first click expands in place, appending items from index 3 up to
                    // min(total, 10). A total of 25 appends indices 3 to 9, so ten items show; a
                    // total of 6 appends indices 3 to 5.
                    expanded = true;
                    final int showItems = Math.min(total, 10);
                    final List<EventDiscoveryListItem> items = response.getCollection().subList(3, showItems);
                    adapter.addItems(items);
                }
                break;
        }
        // After expanding, a total of 6 hides the footer and a total of 25 switches it to "show
        // all".
        updateFooter();
    }


    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before urlPath is read. A missing or empty path throws IllegalArgumentException
        // here.
        ensureInitialization();
        urlPath = getArguments().getString("com.renbezo.mea.EventsListFragment.urlPath");

        // whether to show the title by specifying the string resource-id or by passing the string literal
        if (getArguments().getInt("com.renbezo.mea.EventsListFragment.resIdTitle", -1) != -1) {
            // A resource id other than -1 wins and title is nulled; updateHeader and onClick both
            // check resIdTitle first.
            resIdTitle = getArguments().getInt("com.renbezo.mea.EventsListFragment.resIdTitle", -1);
            title = null;
        } else {
            // A missing title key yields an empty string, so title is non-null on this branch.
            title = getArguments().getString("com.renbezo.mea.EventsListFragment.title", "");
            resIdTitle = -1;
        }
        responseTracking = getArguments().getBoolean("com.renbezo.mea.EventsListFragment.responseTracking", true);
        showTracking = getArguments().getBoolean("com.renbezo.mea.EventsListFragment.showTracking", true);
        locationDependent = getArguments().getBoolean("com.renbezo.mea.EventsListFragment.locationDependent", false);
        localeDependent = getArguments().getBoolean("com.renbezo.mea.EventsListFragment.localeDependent", false);
        fullListDetail = getArguments().getBoolean(
                "com.renbezo.mea.modules.discovery.fragments.AbstractDiscoveryFragment.full_list_detail_view", true);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        final View view = inflater.inflate(R.layout.eventteaser_main, container, false);
        teaserList = (DiscoverTeaserList) view.findViewById(R.id.recycler_view);

        adapter = new EventTeaserAdapter(getActivity(), this, this);
        teaserList.setAdapter(adapter);

        footerView = (TextView) view.findViewById(R.id.footer);
        headerView = (TextView) view.findViewById(R.id.header);
        subHeaderView = (TextView) view.findViewById(R.id.sub_header);
        footerView.setOnClickListener(this);

        // These run before any data arrives: total is 0, so the footer starts hidden and the
        // header already shows the title. They need the views looked up above.
        updateHeader();
        updateFooter();

        // load() has to run after the adapter and views are assigned, because the success callback
        // writes to all of them.
        load();
        return view;
    }

    @Override
    public void onItemClick(ClickableViewHolder holder, View v, int itemId) {
        // itemId is used as the adapter position of the clicked event.
        final EventDiscoveryListItem item = (EventDiscoveryListItem) adapter.getItem(itemId);
        Intent showDetailsIntent = new Intent(getActivity(), EventDetailActivity.class);
        showDetailsIntent.putExtra("event_list_item", item);

        startActivity(showDetailsIntent);


        // View tracking happens only when the showTracking argument was true.
        if (showTracking) {
            EventDiscoveryListItem.performDsTrackingView(item);
        }
    }

    @Override
    public void onLastItemReached(int position) {
        //do nothing
    }
}
