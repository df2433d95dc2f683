/*
 * Lists the sponsors of one premium event, taken from the "event_id" extra, through a cursor
 * loader whose cursor is handed straight to a SponsorAdapter. The prepared query filters by event
 * and sorts by the premium column, then by name, and setupViews attaches the adapter and item
 * listener to the list view once. Tapping a row opens PremiumEventSponsorDetailActivity with that
 * row's sponsor id, and onStart asks the last-published DAO whether to request fresh sponsor data.
 */
package com.renbezo.mea.modules.premium.activities;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.support.v4.app.LoaderManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.j256.ormlite.stmt.PreparedQuery;
import com.renbezo.mea.R;
import com.renbezo.mea.common.CommonUtils;
import com.renbezo.mea.common.ui.OrmLiteCursorLoader;
import com.renbezo.mea.db.dao.SponsorDao;
import com.renbezo.mea.db.models.PremiumEventSponsor;
import com.renbezo.mea.modules.premium.adapters.SponsorAdapter;
import com.renbezo.mea.modules.premium.adapters.SponsorViewHolder;
import com.renbezo.mea.modules.premium.requests.PremiumSponsorsRequest;
import com.renbezo.mea.modules.userprofile.callbacks.UserIdDelegate;
import com.renbezo.mea.tracking.omniture.OmnitureTracker;

import java.sql.SQLException;
import java.util.Collections;
import java.util.Date;

public class PremiumEventSponsorListActivity extends PremiumBaseActivity implements LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener, AdapterView.OnItemClickListener, UserIdDelegate {
    private static final String TAG = PremiumEventSponsorListActivity.class.getSimpleName();
    private OrmLiteCursorLoader<PremiumEventSponsor> cursorLoader;
    private SponsorAdapter adapter;
    private String eventId;
    private ListView listView;
    /**
     * Top offset of the first visible row, written only in onSaveInstanceState.
     */
    private int listScrollTop;
    private SponsorDao sponsorDao;
    private PreparedQuery<PremiumEventSponsor> sponsorQuery = null;

    @Override
    public final Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
        this.cursorLoader = new OrmLiteCursorLoader<>(this, this.sponsorDao, this.sponsorQuery, SponsorDao.uri);
        return this.cursorLoader;
    }

    @Override
    public final void onLoaderReset(Loader<Cursor> loader) {
        // Drops the adapter's reference to the cursor the loader is about to release.
        this.adapter.swapCursor(null);
    }

    @Override
    public final void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // The adapter takes the whole cursor; no row is mapped here.
        this.adapter.swapCursor(cursor);
    }

    @Override
    protected final void setupViews() {
        // The adapter is built once and later only receives the new prepared query; the list
        // adapter and click listener are set only when missing, so repeated calls do not attach
        // them twice.
        if (this.adapter == null) {
            this.adapter = new SponsorAdapter(this, this.sponsorQuery);
        } else {
            this.adapter.setPreparedQuery(this.sponsorQuery);
        }
        if (this.listView.getAdapter() == null) {
            this.listView.setAdapter(this.adapter);
        }
        if (this.listView.getOnItemClickListener() == null) {
            this.listView.setOnItemClickListener(this);
        }
    }

    @Override
    protected final void setupListeners() {
        this.viewFinder.registerIds(Collections.singletonList(Integer.valueOf(R.id.listView)));
        this.viewFinder.bindView(getWindow().getDecorView());
        this.listView = (ListView) this.viewFinder.getView(R.id.listView);
        this.views = Collections.emptyList();
    }

    @Override
    protected final void bindContent() {
    }

    @Override
    protected final int getScreenId() {
        return 3333;
    }

    @Override
    protected final void setupPreparedQuery() {
        try {
            // Keeps this event's sponsors, ordered by premium descending and then by name
            // ascending; e.g. two sponsors with the same premium value named "Beta" and "Alpha"
            // are listed Alpha, Beta.
            this.sponsorQuery = this.sponsorDao.queryBuilder().orderBy("premium", false).orderBy("name", true).where().eq("xing_event_id", this.eventId).prepare();
        } catch (SQLException e) {
            Log.e(TAG, "setupPreparedQuery: error=" + e.getMessage());
        }
    }

    @Override
    public final String getProfileUserId() {
        // Always null on this screen.
        return null;
    }

    @Override
    public void onClick(View view) {
        if (view != null) {
            new StringBuilder("onClick: before ").append(CommonUtils.describeView(view));
            // Disabling the view is the only effect of a click; no id is dispatched.
            CommonUtils.setEnabledAndClickable(view, false);
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.premium_sponsor_list_main);
        getActionBar().setTitle(R.string.premium_sponsors_title);
        getActionBar().setDisplayShowTitleEnabled(true);
        this.eventId = getIntent().getExtras().getString("event_id");
        setupListeners();
        initializeScreen();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        // Rows without a tag are ignored; the tag must be a SponsorViewHolder, whose sponsorId
        // becomes the "sponsor_id" extra the detail screen reads.
        if (view != null && view.getTag() != null) {
            OmnitureTracker.trackSponsorDetail();
            SponsorViewHolder sponsorViewHolder = (SponsorViewHolder) view.getTag();
            startActivity(new Intent(this, PremiumEventSponsorDetailActivity.class).putExtra("sponsor_id", sponsorViewHolder.sponsorId));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putInt("listViewFirstVisiblePosition", this.listView.getFirstVisiblePosition());
        View childAt = this.listView.getChildAt(0);
        // Saves the first visible position plus the first child's top offset, e.g. position 4
        // scrolled up by 30 px saves 4 and -30; an empty list saves 0 as offset.
        this.listScrollTop = childAt == null ? 0 : childAt.getTop();
        bundle.putInt("listViewFromTop", this.listScrollTop);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A missing extra gives 0L, the epoch date.
        Date date = new Date(getIntent().getLongExtra("last_published_sponsors", 0L));
        // The event id is read again from the intent rather than from eventId, and this check runs
        // on every onStart.
        final String stringExtra = getIntent().getStringExtra("event_id");
        // Reload the sponsors when a newer version has been published; the callback stores them.
        if (this.databaseHelper.getLastPublishedDao().needsUpdateType2(stringExtra, date)) {
            this.spiceManager.execute(new PremiumSponsorsRequest(stringExtra), new SponsorsRequestCallback(this, stringExtra));
        }
    }

    @Override
    protected final void refreshData() {
        // The loader with id 3333, the same value getScreenId returns, is created only once.
        if (getSupportLoaderManager().getLoader(3333) == null) {
            getSupportLoaderManager().initLoader(3333, null, this);
        }
    }

    @Override
    protected final void loadData() {
        this.sponsorDao = this.databaseHelper.getSponsoringPartnerDao();
    }
}
