/*
 * Lists a premium event's exhibitors from the local ORMLite database, sorted by name, with a
 * delayed free-text search over name, short name, categories and products. The event id comes from
 * the host activity's intent. onCreateView starts a cursor loader with an unfiltered query. Each
 * search change restarts the same loader id with a "filter" argument, so onCreateLoader rebuilds
 * the query and onLoadFinished swaps the new cursor into the adapter. The embedded flag, read from
 * layout attributes in onInflate, decides whether the list scrolls itself, whether the menu search
 * is offered and whether an empty result hides the whole view.
 */
package com.renbezo.mea.modules.premium.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.Where;
import com.renbezo.mea.R;
import com.renbezo.mea.StyleableResources;
import com.renbezo.mea.common.CommonUtils;
import com.renbezo.mea.common.MeaBaseFragment;
import com.renbezo.mea.common.ViewUtils;
import com.renbezo.mea.common.ui.ExpandableHeightListView;
import com.renbezo.mea.common.ui.OrmLiteCursorLoader;
import com.renbezo.mea.db.PremiumEventDatabaseHelper;
import com.renbezo.mea.db.dao.ExhibitorDao;
import com.renbezo.mea.db.models.PremiumEventExhibitor;
import com.renbezo.mea.modules.premium.activities.PremiumEventExhibitorDetailsActivity;
import com.renbezo.mea.modules.premium.adapters.ExhibitorViewHolder;
import com.renbezo.mea.modules.premium.adapters.PremiumExhibitorAdapter;

import java.sql.SQLException;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.lang3.StringUtils;

public class PremiumExhibitorListFragment extends MeaBaseFragment implements
        LoaderManager.LoaderCallbacks<Cursor>, AdapterView.OnItemClickListener {

    private static final String TAG = PremiumExhibitorListFragment.class
            .getSimpleName();

    /**
     * Read from the inflating layout's attribute and false when the fragment is not inflated from
     * XML or the attribute is absent. In embedded mode the label and separator lines are shown,
     * the list expands to full height without its own scrolling, no search menu is created and the
     * fragment hides itself when nothing matches.
     */
    private boolean embedded;

    private PremiumExhibitorAdapter adapter;
    private PremiumEventDatabaseHelper dbHelper;
    private ExhibitorDao exhibitorDao;

    EditText searchBar;
    private ExpandableHeightListView listView;
    String eventId;
    private String eventTitle;
    private View rootView;

    /**
     * Pending search delay, replaced on every keystroke so that only the latest text leads to a
     * reload.
     */
    Timer searchTimer;

    /**
     * The single loader id used by both initLoader and restartLoader, so a search replaces the
     * running list loader instead of adding a second one; onDestroy destroys it by the same id.
     */
    int loaderId = 444444;

    /**
     * Selects one event's exhibitors in ascending name order; a null or empty filter returns every
     * exhibitor of that event. For the filter "tec" the pattern becomes "%tec%", which matches
     * that text anywhere in any of the four columns. Returns null if ORMLite throws a SQLException
     * while building the query.
     */
    private PreparedQuery<PremiumEventExhibitor> buildExhibitorQuery(String eventId, String filterString) {

        try {
            Where<PremiumEventExhibitor, String> w = exhibitorDao.queryBuilder()
                    .orderBy("name", true)
                    .where()
                    .eq("xing_event_id", eventId);

            if (CommonUtils.isNotEmptyString(filterString)) {
                String pattern = "%" + filterString + "%";
                // The search text is bound as an argument; each column needs its own holder. The
                // event condition is joined by AND with the OR of the four columns.
                w.or(w.like("name", new SelectArg(pattern)),
                        w.like("short_name", new SelectArg(pattern)),
                        w.like("categories", new SelectArg(pattern)),
                        w.like("products", new SelectArg(pattern)));
                // and(2) takes the last two clauses built on this Where, the event equality and
                // the OR group, and replaces them with their conjunction.
                w.and(2);
            }

            return w.prepare();

        } catch (SQLException e) {
            Log.e(TAG, "buildPreparedQueryForExhibitor: error=" + e.getMessage());
            return null;
        }

    }

    @Override
    public final android.support.v4.content.Loader<Cursor> onCreateLoader(int id, Bundle bundle) {

        // Either key may be absent: the first load from onCreateView passes only "event_id", so
        // the filter is null there and the query is unfiltered.
        String filterString = bundle.getString("filter", null);
        String eventId = bundle.getString("event_id", null);

        return new OrmLiteCursorLoader<>(getActivity(), exhibitorDao, buildExhibitorQuery(eventId, filterString), ExhibitorDao.uri);
    }

    @Override
    public final void onLoaderReset(android.support.v4.content.Loader<Cursor> loader) {
        // Drops the adapter's hold on the cursor that the loader is about to close.
        adapter.swapCursor(null);
    }

    @Override
    public final void onLoadFinished(android.support.v4.content.Loader<Cursor> loader, Cursor arg) {
        Cursor data = (Cursor) arg;
        adapter.swapCursor(data);
        // Only embedded instances hide on an empty result, so the host screen shows no empty
        // section; the standalone list stays visible with zero rows.
        if (data.getCount() == 0 && embedded) {
            rootView.setVisibility(View.GONE);
        } else {
            rootView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both values come from the hosting activity's intent, not from fragment arguments; a
        // missing "event_id" extra leaves eventId null.
        this.eventTitle = getActivity().getIntent().getStringExtra("event_title");
        this.eventId = getActivity().getIntent().getStringExtra("event_id");

        // For a fragment declared in a layout, onInflate runs before onCreate, so embedded is
        // already set here; only the standalone list gets the search menu.
        setHasOptionsMenu(!embedded);

        // Paired with releaseHelper in onDestroy, which keeps ORMLite's helper reference count
        // balanced.
        dbHelper = OpenHelperManager.getHelper(getActivity(), PremiumEventDatabaseHelper.class);

        exhibitorDao = dbHelper.getExhibitorDao();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.premium_exhibitor_list_menu, menu);

        // Get the search view.
        final MenuItem searchAction = menu.findItem(R.id.action_search);
        // The search field lives inside the menu item's action view; the three listeners give the
        // delayed reload, closing the keyboard on Done, and clearing on collapse.
        searchBar = (EditText) searchAction.getActionView().findViewById(R.id.search_bar_edit_text);
        searchBar.addTextChangedListener(new SearchTextWatcher(this));
        searchBar.setOnEditorActionListener(new HideKeyboardOnDoneListener(this));
        searchAction.setOnActionExpandListener(new SearchExpandListener(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.premium_exhibitor_list, container, false);
        listView = (ExpandableHeightListView) rootView.findViewById(R.id.listView);

        View label = rootView.findViewById(R.id.label);
        View line1 = rootView.findViewById(R.id.line1);
        View line2 = rootView.findViewById(R.id.line2);

        if (embedded) {
            listView.setCacheColorHint(getResources().getColor(R.color.transparent));
            listView.setFocusable(false);
            listView.setExpanded(true);
            listView.setVerticalScrollBarEnabled(false);
            listView.setHorizontalScrollBarEnabled(false);
            line1.setVisibility(View.VISIBLE);
            line2.setVisibility(View.VISIBLE);
            label.setVisibility(View.VISIBLE);

        } else {
            listView.setCacheColorHint(getResources().getColor(R.color.transparent));
            listView.setFocusable(true);
            listView.setExpanded(false);
            listView.setVerticalScrollBarEnabled(true);
            listView.setHorizontalScrollBarEnabled(false);
            line1.setVisibility(View.GONE);
            line2.setVisibility(View.GONE);
            label.setVisibility(View.GONE);
        }

        // The adapter field can outlive a re-created view, so a later onCreateView reuses the
        // adapter and only gives it a fresh unfiltered query.
        PreparedQuery<PremiumEventExhibitor> exhibitorQuery = buildExhibitorQuery(eventId, null);
        if (adapter == null) {
            adapter = new PremiumExhibitorAdapter(getActivity(), exhibitorQuery);
        } else {
            adapter.setPreparedQuery(exhibitorQuery);
        }

        if (listView.getAdapter() == null) {
            listView.setAdapter(adapter);
        }
        if (listView.getOnItemClickListener() == null) {
            listView.setOnItemClickListener(this);
        }

        // Fill list.
        Bundle loaderArgs = new Bundle();
        loaderArgs.putString("event_id", eventId);
        // initLoader reuses an existing loader with this id and its last result, ignoring these
        // arguments in that case; only restartLoader from the search forces a new query.
        getLoaderManager().initLoader(loaderId, loaderArgs, this);

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The loader is destroyed before the helper is released, so no load is still using the DAO
        // once its helper is let go.
        getLoaderManager().destroyLoader(loaderId);
        if (dbHelper != null) {
            OpenHelperManager.releaseHelper();
            dbHelper = null;
        }
    }

    @Override
    public void onInflate(Activity activity, AttributeSet attrs, Bundle b) {
        super.onInflate(activity, attrs, b);
        // Index 0 is the first attribute of the ListViewFragment styleable set, read as a boolean
        // with false as the default; recycle hands the TypedArray back for reuse.
        TypedArray attributes = activity.obtainStyledAttributes(attrs, StyleableResources.ListViewFragment);
        embedded = attributes.getBoolean(0, false);
        attributes.recycle();

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Rows whose view has no tag are ignored instead of being cast.
        if (view == null || view.getTag() == null) {
            return;
        }
        ExhibitorViewHolder vh = (ExhibitorViewHolder) view.getTag();
        // The exhibitor id held in the row's view holder goes to the detail screen as the
        // "exhibitor_id" extra.
        startActivity(new Intent(getActivity(), PremiumEventExhibitorDetailsActivity.class).putExtra("exhibitor_id", vh.exhibitorId));
    }

    static final class SearchTextWatcher implements TextWatcher {
        final PremiumExhibitorListFragment fragment;

        SearchTextWatcher(PremiumExhibitorListFragment outerFragment) {
            fragment = outerFragment;
        }

        @Override
        public final void afterTextChanged(Editable editable) {
        }

        @Override
        public final void beforeTextChanged(CharSequence charSequence, int i, int j, int k) {
        }

        @Override
        public final void onTextChanged(CharSequence charSequence, int i, int j, int k) {
            // Each keystroke cancels the pending timer and schedules a fresh one 250 ms ahead.
            // Typing "abc" with gaps under 250 ms therefore yields one reload, for "abc", 250 ms
            // after the last key.
            if (fragment.searchTimer != null) {
                fragment.searchTimer.cancel();
            }
            fragment.searchTimer = new Timer();
            fragment.searchTimer.schedule(new SearchReloadTask(this), 250L);
        }

        static final class SearchReloadTask extends TimerTask {
            final SearchTextWatcher watcher;

            SearchReloadTask(SearchTextWatcher textWatcher) {
                watcher = textWatcher;
            }

            @Override
            public final void run() {
                // A TimerTask runs on the Timer's own background thread, while loaders and views
                // must be handled on the main thread, hence the hand-off.
                watcher.fragment.getActivity().runOnUiThread(new RestartLoaderRunnable(this));
            }

            static final class RestartLoaderRunnable implements Runnable {
                final SearchReloadTask timerTask;

                RestartLoaderRunnable(SearchReloadTask task) {
                    timerTask = task;
                }

                @Override
                public final void run() {
                    PremiumExhibitorListFragment fragment = timerTask.watcher.fragment;
                    // The fragment may have been removed during the delay; in that case its loader
                    // is not restarted.
                    if (!fragment.isAdded()) {
                        return;
                    }
                    // Trimming keeps surrounding spaces out of the LIKE pattern, so " abc "
                    // searches for "%abc%".
                    String s = StringUtils.trim(fragment.searchBar.getText().toString());
                    CommonUtils.isNotEmptyString(s);
                    Bundle bundle = new Bundle();
                    bundle.putString("filter", s);
                    bundle.putString("event_id", fragment.eventId);
                    // Restarting with the same id discards the current load, calls onCreateLoader
                    // with these arguments and delivers the filtered cursor to onLoadFinished.
                    fragment.getLoaderManager().restartLoader(fragment.loaderId, bundle, fragment);
                }
            }
        }
    }

    static final class HideKeyboardOnDoneListener implements TextView.OnEditorActionListener {
        final PremiumExhibitorListFragment fragment;

        HideKeyboardOnDoneListener(PremiumExhibitorListFragment outerFragment) {
            fragment = outerFragment;
        }

        @Override
        public final boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
            // 6 is EditorInfo.IME_ACTION_DONE. Returning true marks that action as handled, and
            // any other action is left to default handling.
            if (i == 6) {
                ViewUtils.hideKeyboard(fragment.getActivity(), fragment.searchBar);
                return true;
            } else {
                return false;
            }
        }
    }

    static final class SearchExpandListener implements MenuItem.OnActionExpandListener {
        final PremiumExhibitorListFragment fragment;

        SearchExpandListener(PremiumExhibitorListFragment outerFragment) {
            fragment = outerFragment;
        }

        @Override
        public final boolean onMenuItemActionCollapse(MenuItem menuItem) {
            // Clearing the text fires the text watcher, so collapsing the search reloads the
            // unfiltered list after the usual 250 ms delay.
            fragment.searchBar.setText("");
            ViewUtils.hideKeyboard(fragment.getActivity(), fragment.searchBar);
            return true;
        }

        @Override
        public final boolean onMenuItemActionExpand(MenuItem menuItem) {
            // Posting runs the focus request later on the main thread, after this expand callback
            // has returned.
            fragment.searchBar.post(new ShowKeyboardRunnable(this));
            return true;
        }

        static final class ShowKeyboardRunnable implements Runnable {
            final SearchExpandListener menuItemListener;

            ShowKeyboardRunnable(SearchExpandListener expandListener) {
                menuItemListener = expandListener;
            }

            @Override
            public final void run() {
                // The post can run after the fragment is detached, in which case focus and
                // keyboard are skipped.
                if (!menuItemListener.fragment.isAdded()) {
                    return;
                } else {
                    menuItemListener.fragment.searchBar.requestFocus();
                    InputMethodManager inputMethodManager = (InputMethodManager) menuItemListener.fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Flag 1 is InputMethodManager.SHOW_IMPLICIT.
                    inputMethodManager.showSoftInput(menuItemListener.fragment.searchBar, 1);
                    return;
                }
            }
        }
    }
}
