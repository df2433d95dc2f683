/*
 * Shows a teaser of curated lists on the discovery page. onCreate reads the title, tracking,
 * locale and detail-view flags from the arguments, and onCreateView wires the views and adapter
 * before starting load(). load() sends a request through the activity's SpiceManager, optionally
 * filtered by the app locale. On success it shows the first three lists and shows the footer when
 * the server total exceeds three. It then sets the state to HIDDEN for an empty result or WAITING
 * otherwise, and each of these notifies the activity. A footer click appends the rest of the
 * stored response, and an item click opens a list screen for that curated list.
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

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.renbezo.mea.R;
import com.renbezo.mea.common.listeners.ItemClickListener;
import com.renbezo.mea.common.listeners.LastItemListener;
import com.renbezo.mea.common.viewholders.ClickableViewHolder;
import com.renbezo.mea.modules.discovery.activities.EventsListActivity;
import com.renbezo.mea.modules.discovery.adapters.CuratedListsAdapter;
import com.renbezo.mea.modules.discovery.models.CuratedListsItem;
import com.renbezo.mea.modules.discovery.models.CuratedListsResponse;
import com.renbezo.mea.modules.discovery.requests.CuratedListsRequest;
import com.renbezo.mea.modules.discovery.ui.DiscoverTeaserList;

import java.util.List;
import java.util.Locale;

/**
 * Fragment for the curated lists on the discovery start page.
 * Shows the first three lists and expands to all lists on a footer click.
 */
public class CuratedListsFragment extends AbstractDiscoveryFragment
        implements View.OnClickListener, ItemClickListener, LastItemListener {

    private static final String LOG_TAG = CuratedListsFragment.class.getSimpleName();

    /**
     * Passed on to the list screen opened by an item click; read from the full_list_detail_view
     * argument, defaulting to true.
     */
    private boolean fullListDetail = true;

    /**
     * Loads the data based on Locale filtering instead of location filtering.
     */
    private boolean localeDependent = false;

    /**
     * -1 means no string resource; onCreateView then shows the literal title.
     */
    private int resIdTitle = -1;

    private String title = "";

    /**
     * Controls whether to send the response tracking parameter.
     */
    private boolean responseTracking = true;

    /**
     * Controls whether to send the show tracking parameter.
     */
    private boolean showTracking = true;

    private DiscoverTeaserList teaserList;

    TextView footerView;

    private TextView titleView;

    CuratedListsAdapter adapter;

    /**
     * Keeps the last successful response so that a footer click can append the remaining lists
     * without another request.
     */
    CuratedListsResponse response;

    /**
     * The number of items, as returned by the REST service
     */
    int total;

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

    /**
     * Click listener for the footer, which shows the remaining lists.
     */
    @Override
    public void onClick(final View v) {
        // Only footer clicks are handled; any other view id falls through and does nothing.
        switch (v.getId()) {
            case R.id.footer:
                // onRequestSuccess displayed indices 0 to 2, so this takes index 3 to the end; for
                // a collection of 8 it appends 5 lists.
                final List<CuratedListsItem> items = response.getCollection().subList(3, response.getCollection().size());
                adapter.addItems(items);
                // Hiding the footer after expanding keeps the same items from being appended a
                // second time.
                footerView.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments the field defaults stay in effect: literal empty title, tracking on,
        // no locale filter.
        if (getArguments() != null) {
            // whether to show the title by specifying the string resource-id or by passing the string literal
            if (getArguments().getInt("com.renbezo.mea.EventsListFragment.resIdTitle", -1) != -1) {
                resIdTitle = getArguments().getInt("com.renbezo.mea.EventsListFragment.resIdTitle", -1);
                title = null;
            } else {
                // A missing title key yields an empty string, not null.
                title = getArguments().getString("com.renbezo.mea.EventsListFragment.title", "");
                resIdTitle = -1;
            }
            responseTracking = getArguments().getBoolean("com.renbezo.mea.EventsListFragment.responseTracking", true);
            showTracking = getArguments().getBoolean("com.renbezo.mea.EventsListFragment.showTracking", true);
            localeDependent = getArguments().getBoolean("com.renbezo.mea.EventsListFragment.localeDependent", false);
            fullListDetail = getArguments().getBoolean(
                    "com.renbezo.mea.modules.discovery.fragments.AbstractDiscoveryFragment.full_list_detail_view", true);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        final View view = inflater.inflate(R.layout.curatedlist_main, container, false);

        titleView = (TextView) view.findViewById(R.id.title);
        footerView = (TextView) view.findViewById(R.id.footer);
        footerView.setOnClickListener(this);

        teaserList = (DiscoverTeaserList) view.findViewById(R.id.list);

        // The fragment is passed for both trailing arguments; it implements the item-click and
        // last-item listener interfaces.
        adapter = new CuratedListsAdapter(getActivity(), this, this);
        teaserList.setAdapter(adapter);

        // The title rule is resolved once in onCreate, so exactly one of resIdTitle and title is
        // in use here.
        if (resIdTitle != -1) {
            titleView.setText(resIdTitle);
        } else {
            titleView.setText(title);
        }

        // load() has to run after adapter and footerView are assigned, because the request
        // callbacks write to both.
        load();
        return view;
    }

    @Override
    public String toString() {
        return "CuratedList [" + super.toString() + "]";
    }

    @Override
    public void onItemClick(ClickableViewHolder holder, View v, int itemId) {
        // itemId is used as the adapter position of the clicked list.
        final CuratedListsItem item = (CuratedListsItem) adapter.getItem(itemId);

        // The list screen is opened for the path "curated_lists/" plus the item id; an id of 42
        // gives "curated_lists/42", titled with the item's short name.
        final EventsListActivity.StartActivityIntent it = new EventsListActivity.StartActivityIntent(getActivity(), "curated_lists/" + item.getId())
                .setTitle(item.getShort_name());
        it.putExtra("com.renbezo.mea.EventsListFragment.actionBarTitle", true);
        final EventsListActivity.StartActivityIntent detailIntent = it.setLocaleDependent(localeDependent)
                .setResponseTracking(responseTracking)
                .setShowTracking(showTracking)
                .setFullListDetail(fullListDetail);
        detailIntent.putExtra("com.renbezo.mea.EventsListFragment.paging", false);
        // CLEAR_TOP with SINGLE_TOP reuses an EventsListActivity that is already in the task and
        // clears the activities above it, instead of stacking a new one.
        detailIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(detailIntent);
    }

    @Override
    public void onLastItemReached(int position) {

    }

    @Override
    public final void load() {
        // Resetting to LOADING makes the coordinator treat this fragment as unloaded until one of
        // the callbacks below changes the state.
        super.load();
        final CuratedListsRequest request = new CuratedListsRequest();

        // Without the locale flag the request is sent with no locale set.
        if (localeDependent) {
            Configuration configuration = getResources().getConfiguration();
            Locale appLocale = configuration.locale;

            request.setCurrentLocale(appLocale);
        }

        String url = request.getExpandedUrl();

        final RequestListener<CuratedListsResponse> reqListener =
                new RequestListener<CuratedListsResponse>() {
                    @Override
                    public void onRequestFailure(final SpiceException ex) {
                        // handleError sets ERROR, reports onHidden, and reports onError unless the
                        // request was cancelled.
                        handleError(ex);
                    }

                    @Override
                    public void onRequestSuccess(final CuratedListsResponse o) {
                        // Stored for the footer click, which reads the items beyond the first
                        // three from it.
                        response = o;
                        total = response.getTotal();


                        // The min guards short collections: with 2 lists this shows subList(0, 2),
                        // and with 12 it shows subList(0, 3).
                        int showItems = Math.min(3, response.getCollection().size());
                        adapter.replaceItems(response.getCollection().subList(0, showItems));
                        // The footer decision uses the server total, not the size of the returned
                        // collection.
                        footerView.setVisibility(o.getTotal() > 3 ? View.VISIBLE : View.GONE);
                        // A total of zero sets HIDDEN and calls onHidden. Any other total sets
                        // WAITING and calls onWaiting, so the coordinator can reveal the fragments
                        // in order.
                        if (total == 0) {
                            hide();
                        } else {
                            setWaiting();
                        }
                    }
                };
        getSpiceManager().execute(request, reqListener);
    }
}
