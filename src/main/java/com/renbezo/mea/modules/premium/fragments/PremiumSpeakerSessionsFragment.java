/*
 * Lists one speaker's sessions. The speaker id and event title come from the host activity's
 * intent, a joined query over the session-speaker mapping feeds an OrmLiteCursorLoader, and the
 * finished cursor fills a SessionAdapter. The root view starts hidden and fades in when rows
 * arrive, or fades out and is hidden when none do. The host activity type picks the RunMode, which
 * only changes how the list view is set up; tapping a row opens the session detail.
 */
package com.renbezo.mea.modules.premium.fragments;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.renbezo.mea.R;
import com.renbezo.mea.common.CommonUtils;
import com.renbezo.mea.common.MeaBaseFragment;
import com.renbezo.mea.common.ui.ExpandableHeightListView;
import com.renbezo.mea.common.ui.OrmLiteCursorLoader;
import com.renbezo.mea.db.PremiumEventDatabaseHelper;
import com.renbezo.mea.db.dao.SessionDao;
import com.renbezo.mea.db.dao.SessionSpeakerMappingDao;
import com.renbezo.mea.db.models.PremiumEventMappingSessionSpeaker;
import com.renbezo.mea.db.models.PremiumEventSession;
import com.renbezo.mea.modules.premium.adapters.SessionAdapter;
import com.renbezo.mea.modules.premium.adapters.SessionViewHolder;
import com.renbezo.mea.modules.premium.activities.PremiumEventSessionDetailActivity;
import com.renbezo.mea.modules.premium.activities.PremiumEventSpeakerActivity;
import com.renbezo.mea.modules.premium.activities.PremiumEventSpeakerDetailsActivity;
import com.renbezo.mea.tracking.omniture.OmnitureTracker;

import java.sql.SQLException;

/*
 * Lists the sessions of the given speaker.
 */
public class PremiumSpeakerSessionsFragment extends MeaBaseFragment implements LoaderManager.LoaderCallbacks<Cursor>, AdapterView.OnItemClickListener {
	public static final String TAG = PremiumSpeakerSessionsFragment.class.getSimpleName();
	/**
	 * Fixed loader id shared by initLoader in setupAdapter and destroyLoader in onDestroy.
	 */
	private int cursorLoaderId = 999;
	private ExpandableHeightListView listView;
	private SessionAdapter sessionAdapter;
	private PremiumEventDatabaseHelper dbHelper;
	private SessionDao sessionDao;
	private SessionSpeakerMappingDao speakerMappingDao;
	private String speakerId;
	private String eventTitle;
	/**
	 * Kept at AS_LIST_VIEW when the host is neither speaker activity.
	 */
	private RunMode runMode = RunMode.AS_LIST_VIEW;
	View rootView;

	/**
	 * Selects the session column of the mapping rows for speakerId, left-joins that into the
	 * session query and sorts by start_date ascending. On a SQLException the error is logged and
	 * null is returned.
	 */
	private PreparedQuery<PremiumEventSession> buildSpeakerSessionsQuery() {
		PreparedQuery<PremiumEventSession> preparedQuerySession = null;
		try {

			QueryBuilder<PremiumEventMappingSessionSpeaker, Integer> qbMappingSessionSpeaker = speakerMappingDao
					.queryBuilder();
			qbMappingSessionSpeaker.selectColumns("session").where().eq("speaker", speakerId);

			QueryBuilder<PremiumEventSession, String> qbSession = sessionDao.queryBuilder();
			qbSession.leftJoin(qbMappingSessionSpeaker);
			qbSession.orderBy("start_date", true);
			preparedQuerySession = qbSession.prepare();

		} catch (SQLException e) {
			Log.e(TAG, "buildPreparedQueryForSpeakers: error=" + e.getMessage());
		}
		return preparedQuerySession;
	}

	// creates the cursor loader for the speaker's sessions
	@Override
	public android.support.v4.content.Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
		// The query is rebuilt each time a loader is created, using the speakerId read in
		// onCreate.
		PreparedQuery<PremiumEventSession> query = buildSpeakerSessionsQuery();
		return new OrmLiteCursorLoader<PremiumEventSession>(getActivity(), sessionDao, query, SessionDao.uri);
	}

	// loader reset
	@Override
	public void onLoaderReset(android.support.v4.content.Loader<Cursor> loader) {
		sessionAdapter.swapCursor(null);
	}

	// loader finished
	@Override
	public void onLoadFinished(android.support.v4.content.Loader<Cursor> loader, final Cursor cursor) {
		sessionAdapter.swapCursor(cursor);

		// After a 50 ms delay on the main thread, the root either fades out over 200 ms and is
		// then set GONE when no row came back, or fades in otherwise.
		if (cursor.getCount() == 0) {
			// fade out on the main thread after a short delay, then hide
			CommonUtils.runOnMainThreadDelayed(new Runnable() {
				@Override
				public void run() {
					CommonUtils.fadeOut(rootView, 200L, 0L, new Runnable() {
						@Override
						public void run() {
							rootView.setVisibility(View.GONE);
						}
					});
				}
			}, 50L);
		} else {
			CommonUtils.runOnMainThreadDelayed(new Runnable() {
				@Override
				public void run() {
					CommonUtils.fadeIn(rootView, 200, 0L, null);
				}
			}, 50L);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// detect run mode
		if (getActivity() instanceof PremiumEventSpeakerDetailsActivity) {
			this.runMode = RunMode.FULL_EXPANDED;
		} else if (getActivity() instanceof PremiumEventSpeakerActivity) {
			this.runMode = RunMode.AS_LIST_VIEW;
		} else {
			Log.e(TAG, "setupRunMode: hosting activity not supported for detecting run mode !");
		}
		// setup data from intent
		if (RunMode.FULL_EXPANDED.equals(this.runMode)) {
			this.eventTitle = getActivity().getIntent().getStringExtra("event_title");
			this.speakerId = getActivity().getIntent().getStringExtra("speaker_id");
		} else if (RunMode.AS_LIST_VIEW.equals(this.runMode)) {
			this.eventTitle = getActivity().getIntent().getStringExtra("event_title");
			this.speakerId = getActivity().getIntent().getStringExtra("speaker_id");
		} else {
			Log.e(TAG, "setupDataFromIntent: hosting activity not supported for detecting run mode !");
		}
		log("onCreate: currentSpeakerId=" + speakerId);

		// Matched by releaseHelper in onDestroy.
		dbHelper = OpenHelperManager.getHelper(getActivity(), PremiumEventDatabaseHelper.class);

		this.sessionDao = dbHelper.getSessionDao();
		this.speakerMappingDao = dbHelper.getMappingSessionSpeakerDao();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// inflate and find root view
		rootView = inflater.inflate(R.layout.premium_session_list, container, false);
		// init list view
		listView = (ExpandableHeightListView) rootView.findViewById(R.id.listView);
		// FULL_EXPANDED makes the list non-focusable and expanded, with no vertical scrollbar;
		// list mode keeps it focusable and not expanded, with a vertical scrollbar.
		if (RunMode.FULL_EXPANDED.equals(runMode)) {
			listView.setCacheColorHint(getResources().getColor(R.color.transparent));
			listView.setFocusable(false);
			listView.setExpanded(true);
			listView.setVerticalScrollBarEnabled(false);
			listView.setHorizontalScrollBarEnabled(false);
		} else {
			listView.setCacheColorHint(getResources().getColor(R.color.transparent));
			listView.setFocusable(true);
			listView.setExpanded(false);
			listView.setVerticalScrollBarEnabled(true);
			listView.setHorizontalScrollBarEnabled(false);
		}
		// Hidden until onLoadFinished fades it in, so an empty result never shows.
		rootView.setVisibility(View.GONE);
		PreparedQuery<PremiumEventSession> query = buildSpeakerSessionsQuery();
		// reuses an existing adapter and only assigns the query to it
		setupAdapter(query, cursorLoaderId, false);

		return rootView;
	}

	/**
	 * Creates the adapter on first use and otherwise gives it the new query, attaches the adapter
	 * and click listener only where none is set, and uses initLoader, which reuses a loader
	 * already registered under this id rather than starting over.
	 */
	private void setupAdapter(final PreparedQuery<PremiumEventSession> query, final int loaderId,
			final boolean createNewAdapter) {
		log("setupAdapter: cursorLoaderId=" + loaderId + ", createNewAdapter=" + createNewAdapter);
		if (sessionAdapter == null) {
			sessionAdapter = new SessionAdapter(getActivity(), query);
		} else {
			sessionAdapter.setPreparedQuery(query);
		}
		if (listView.getAdapter() == null) {
			listView.setAdapter(sessionAdapter);
		}
		if (listView.getOnItemClickListener() == null) {
			listView.setOnItemClickListener(this);
		}
		getLoaderManager().initLoader(loaderId, new Bundle(), this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The loader is dropped before the database helper is released.
		getLoaderManager().destroyLoader(cursorLoaderId);
		if (dbHelper != null) {
			OpenHelperManager.releaseHelper();
			dbHelper = null;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
		// Rows without a SessionViewHolder tag are ignored; the session id and the event_title
		// extra go to the detail activity.
		if (view != null && view.getTag() != null) {
			SessionViewHolder tag = (SessionViewHolder) view.getTag();

			// tracking
			OmnitureTracker.trackSessionDetail();

			log("onItemClick: session id=" + tag.sessionId);
			Intent intent = new Intent(getActivity(), PremiumEventSessionDetailActivity.class).putExtra("session_id",
					tag.sessionId).putExtra("event_title", getActivity().getIntent().getStringExtra("event_title"));
			startActivity(intent);
		}
	}

	void log(String message) {
		Log.d(TAG, message);
	}

}
