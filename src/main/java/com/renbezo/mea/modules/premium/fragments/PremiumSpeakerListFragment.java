/*
 * Shows speakers in one of two modes, chosen by the type of the host activity: a searchable,
 * scrolling list of one event's speakers, or a non-scrolling block of one session's speakers.
 * onCreate picks the mode, reads ids from the host's intent and opens the database helper.
 * onCreateView sets up the list and starts a cursor loader whose query comes from
 * buildSpeakerQuery. Search edits reach the loader through a debounce chain: the text watcher
 * schedules a timer task, which moves to the UI thread and restarts the loader with the trimmed
 * filter.
 */
package com.renbezo.mea.modules.premium.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.Where;
import com.renbezo.mea.R;
import com.renbezo.mea.common.CommonUtils;
import com.renbezo.mea.common.MeaBaseFragment;
import com.renbezo.mea.common.ViewUtils;
import com.renbezo.mea.common.ui.ExpandableHeightListView;
import com.renbezo.mea.common.ui.OrmLiteCursorLoader;
import com.renbezo.mea.db.PremiumEventDatabaseHelper;
import com.renbezo.mea.db.dao.SessionSpeakerMappingDao;
import com.renbezo.mea.db.dao.SpeakerDao;
import com.renbezo.mea.db.models.PremiumEventMappingSessionSpeaker;
import com.renbezo.mea.db.models.PremiumEventSpeaker;
import com.renbezo.mea.modules.premium.activities.PremiumEventSessionDetailActivity;
import com.renbezo.mea.modules.premium.activities.PremiumEventSpeakerActivity;
import com.renbezo.mea.modules.premium.activities.PremiumEventSpeakerDetailsActivity;
import com.renbezo.mea.modules.premium.adapters.SpeakerAdapter;
import com.renbezo.mea.modules.premium.adapters.SpeakerViewHolder;
import com.renbezo.mea.tracking.omniture.OmnitureTracker;

import java.sql.SQLException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Lists the speakers of an event or of a single session.
 * 
 */
public class PremiumSpeakerListFragment extends MeaBaseFragment implements LoaderManager.LoaderCallbacks<Cursor>, AdapterView.OnItemClickListener {

	private static final String logTag = PremiumSpeakerListFragment.class.getSimpleName();
	/**
	 * One id shared by initLoader, restartLoader and destroyLoader, so all three act on the same
	 * loader.
	 */
	int loaderId = 666;

	private View contentView;

	private ExpandableHeightListView listView;

	/**
	 * Stays AS_LIST_VIEW when the host is neither known activity, because setupRunMode then only
	 * logs.
	 */
	private ViewMode runMode = ViewMode.AS_LIST_VIEW;

	private PremiumEventDatabaseHelper databaseHelper;

	private SpeakerDao speakerDao;

	private SessionSpeakerMappingDao sessionMappingDao;

	/**
	 * Set only in FULL_EXPANDED mode, where it selects the session's mapping rows.
	 */
	private String sessionId;

	/**
	 * Set only in AS_LIST_VIEW mode; package-private so the nested restart runnable can pass it on
	 * to the loader.
	 */
	String eventId;

	private String eventTitle;

	private SpeakerAdapter speakerAdapter;

	/**
	 * Assigned only in onCreateOptionsMenu, which runs only in list mode because the options menu
	 * is enabled only there.
	 */
	EditText searchBar;

	/**
	 * The pending debounce timer; each text change cancels it and replaces it with a new one.
	 */
	Timer searchTimer;

	/**
	 * {@inheritDoc}.
	 */
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Order matters: setupDataFromIntent and the menu flag both branch on runMode, so the mode
		// must be decided first.
		setupRunMode();
		setupDataFromIntent();
		setHasOptionsMenu(ViewMode.AS_LIST_VIEW.equals(runMode));
		// acquire database helper
		databaseHelper = OpenHelperManager.getHelper(getActivity(), PremiumEventDatabaseHelper.class);
		speakerDao = databaseHelper.getSpeakerDao();
		sessionMappingDao = databaseHelper.getMappingSessionSpeakerDao();
	}

	/**
	 * Wires the search action view: text changes trigger debounced reloads, the editor action
	 * hides the keyboard, and expanding or collapsing the item manages focus and text.
	 */
	@Override
	public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
		inflater.inflate(R.menu.premium_speaker_list_menu, menu);
		MenuItem searchItem = menu.findItem(R.id.action_search);
		View view = searchItem.getActionView();
		searchBar = (EditText) view.findViewById(R.id.search_bar_edit_text);
		searchBar.addTextChangedListener(new SearchTextWatcher(this));

		searchBar.setOnEditorActionListener(new HideKeyboardOnDoneListener(this));

		searchItem.setOnActionExpandListener(new SearchExpandListener(this));
	}

	/**
	 * Expanded mode lets the list take its full height inside the session screen and shows the
	 * label and separator lines; list mode keeps a normal scrolling list with them hidden.
	 */
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		contentView = inflater.inflate(R.layout.premium_speaker_list, container, false);
		listView = (ExpandableHeightListView) contentView.findViewById(R.id.listView);
		View sessionsLabel = contentView.findViewById(R.id.sessions_label);
		View line1 = contentView.findViewById(R.id.line1);
		View line2 = contentView.findViewById(R.id.line2);
		if (ViewMode.FULL_EXPANDED.equals(runMode)) {
			listView.setCacheColorHint(getResources().getColor(R.color.transparent));
			listView.setFocusable(false);
			listView.setExpanded(true);
			listView.setVerticalScrollBarEnabled(false);
			listView.setHorizontalScrollBarEnabled(false);
			line1.setVisibility(View.VISIBLE);
			line2.setVisibility(View.VISIBLE);
			sessionsLabel.setVisibility(View.VISIBLE);
		} else {
			listView.setCacheColorHint(getResources().getColor(R.color.transparent));
			listView.setFocusable(true);
			listView.setExpanded(false);
			listView.setVerticalScrollBarEnabled(true);
			listView.setHorizontalScrollBarEnabled(false);
			line1.setVisibility(View.GONE);
			line2.setVisibility(View.GONE);
			sessionsLabel.setVisibility(View.GONE);
		}
		// The first query has no filter; in FULL_EXPANDED mode the event id argument is ignored
		// and sessionId is used instead.
		PreparedQuery<PremiumEventSpeaker> query = buildSpeakerQuery(eventId, null);
		// The adapter survives view recreation, so on a later onCreateView only its query is
		// replaced.
		if (speakerAdapter == null) {
			speakerAdapter = new SpeakerAdapter(getActivity(), query);
		} else {
			speakerAdapter.setPreparedQuery(query);
		}
		if (listView.getAdapter() == null) {
			listView.setAdapter(speakerAdapter);
		}
		if (listView.getOnItemClickListener() == null) {
			listView.setOnItemClickListener(this);
		}
		// This key must match the one read in onCreateLoader. No "filter" key is set, so the first load
		// is unfiltered.
		Bundle params = new Bundle();
		params.putString("event_id", eventId);
		getLoaderManager().initLoader(loaderId, params, this);
		return contentView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The loader is destroyed before the helper is released, since the loader's query runs
		// through speakerDao from that helper.
		getLoaderManager().destroyLoader(loaderId);
		if (databaseHelper != null) {
			OpenHelperManager.releaseHelper();
			databaseHelper = null;
		}
	}

	@Override
	public void onItemClick(final AdapterView<?> listView, final View itemView, final int position, final long itemId) {
		// Only rows tagged with a SpeakerViewHolder open the detail screen; other clicks
		// are ignored.
		if ((itemView != null) && (itemView.getTag() != null)) {
			OmnitureTracker.trackSpeakerDetail();
			SpeakerViewHolder holder = (SpeakerViewHolder) itemView.getTag();
			new StringBuilder().append("onItemClick: speaker id=").append(holder.speakerId).toString();
			// The detail screen gets the speaker id and event title; in FULL_EXPANDED mode the
			// title came from the session intent.
			startActivity(new Intent(getActivity(), PremiumEventSpeakerDetailsActivity.class).putExtra("speaker_id", holder.speakerId).putExtra("event_title",
					eventTitle));
		}
	}

	/**
	 * {@inheritDoc}.
	 */
	@Override
	public final android.support.v4.content.Loader<Cursor> onCreateLoader(final int id, final Bundle params) {
		android.support.v4.content.Loader<Cursor> loader = null;
		// A missing "filter" key yields null, so the initial load from onCreateView builds the
		// unfiltered query; restarts carry the trimmed search text.
		String filterText = params.getString("filter", null);
		String paramEventId = params.getString("event_id", null);
		PreparedQuery<PremiumEventSpeaker> query = buildSpeakerQuery(paramEventId, filterText);
		loader = new OrmLiteCursorLoader<PremiumEventSpeaker>(getActivity(), speakerDao, query, SpeakerDao.uri);
		return loader;
	}

	/**
	 * {@inheritDoc}.
	 */
	@Override
	public final void onLoaderReset(final android.support.v4.content.Loader<Cursor> loader) {
		// Drops the adapter's cursor so no closed cursor is shown after a reset.
		speakerAdapter.swapCursor(null);
	}

	/**
	 * {@inheritDoc}.
	 */
	@Override
	public final void onLoadFinished(final android.support.v4.content.Loader<Cursor> loader, final Cursor data) {
		Cursor cursor = (Cursor) data;
		speakerAdapter.swapCursor(cursor);
		// In session mode a session without speakers hides the whole fragment; in list mode an
		// empty result still leaves the view visible.
		if ((cursor.getCount() == 0) && ViewMode.FULL_EXPANDED.equals(runMode)) {
			contentView.setVisibility(View.GONE);
		} else {
			contentView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Returns null if preparing the query throws SQLException, or if runMode matches neither mode.
	 */
	private PreparedQuery<PremiumEventSpeaker> buildSpeakerQuery(final String eventIdArg, final String filterText) {
		PreparedQuery<PremiumEventSpeaker> query = null;
		try {
			if (ViewMode.AS_LIST_VIEW.equals(runMode)) {
				if (CommonUtils.isNotEmptyString(filterText)) {
					// Only this event's speakers, matching the text in first name, last name or company.
					Where<PremiumEventSpeaker, String> where = speakerDao.queryBuilder().orderByRaw(" last_name  COLLATE LOCALIZED ASC , first_name COLLATE LOCALIZED ASC ").where();
					// Each field is matched with a bound SelectArg wrapped in percent signs; for
					// the text "ann" the pattern is "%ann%", matching any first name, last name or
					// company containing it, and only within this event.
					query = where.and(where.eq("xing_event_id", eventIdArg), where.or(where.like("first_name", new SelectArg("%" + filterText + "%")),
							where.like("last_name", new SelectArg("%" + filterText + "%")), where.like("company", new SelectArg("%" + filterText + "%")))).prepare();
				} else {
					query = speakerDao.queryBuilder().orderByRaw(" last_name  COLLATE LOCALIZED ASC , first_name COLLATE LOCALIZED ASC ").where()
							.eq("xing_event_id", eventIdArg).prepare();
				}
			} else if (ViewMode.FULL_EXPANDED.equals(runMode)) {
				QueryBuilder<PremiumEventMappingSessionSpeaker, Integer> mappingBuilder = sessionMappingDao.queryBuilder();
				// The mapping builder selects only the speaker column of rows whose session equals
				// sessionId, ordered by index, and is then left-joined to the speaker query.
				mappingBuilder.orderBy("index", true).selectColumns("speaker").where().eq("session", sessionId);
				query = speakerDao.queryBuilder().leftJoin(mappingBuilder).prepare();
			}
		} catch (SQLException sqle) {
			Log.e(logTag, "buildPreparedQueryForSpeakers: error=" + sqle.getMessage());
		}
		return query;
	}

	private void setupRunMode() {
		// The mode depends only on the host activity's class.
		if (getActivity() instanceof PremiumEventSessionDetailActivity) {
			runMode = ViewMode.FULL_EXPANDED;
		} else if (getActivity() instanceof PremiumEventSpeakerActivity) {
			runMode = ViewMode.AS_LIST_VIEW;
		} else {
			Log.e(logTag, "setupRunMode: hosting activity not supported for detecting run mode !");
		}
	}

	private void setupDataFromIntent() {
		// Both modes read the event title; the session id is used only in the expanded mode and
		// the event id only in the list mode.
		if (ViewMode.FULL_EXPANDED.equals(runMode)) {
			eventTitle = getActivity().getIntent().getStringExtra("event_title");
			sessionId = getActivity().getIntent().getStringExtra("session_id");
		} else if (ViewMode.AS_LIST_VIEW.equals(runMode)) {
			eventTitle = getActivity().getIntent().getStringExtra("event_title");
			eventId = getActivity().getIntent().getStringExtra("event_id");
		} else {
			Log.e(logTag, "setupDataFromIntent: hosting activity not supported for detecting run mode !");
		}
		new StringBuilder().append("onCreate: currentSessionId=").append(sessionId).toString();
	}

	/**
	 * Text-watcher for the search.
	 * 
	 */
	static final class SearchTextWatcher implements TextWatcher {

		final PremiumSpeakerListFragment fragment;

		SearchTextWatcher(final PremiumSpeakerListFragment speakerListFragment) {
			fragment = speakerListFragment;
		}

		public final void afterTextChanged(final Editable s) {
		}

		public final void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
		}

		public final void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
			// Debounce: typing "a", "b", "c" within 250 ms cancels the first two timers, so only
			// one reload runs, 250 ms after the last change.
			if (fragment.searchTimer != null) {
				fragment.searchTimer.cancel();
			}
			fragment.searchTimer = new Timer();
			fragment.searchTimer.schedule(new SearchReloadTask(this), 250);
		}

		/**
		 * Task for performing the loader reload after the search-text has changed. It's running with a plain timer on a background-thread and
		 * afterwards triggers the loader reload on the UI thread.
		 * 
		 */
		static final class SearchReloadTask extends TimerTask {

			final SearchTextWatcher watcher;

			SearchReloadTask(final SearchTextWatcher textWatcher) {
				watcher = textWatcher;
			}

			/**
			 * Runs on the timer's background thread, where the LoaderManager must not be used, so
			 * the restart is posted to the UI thread.
			 */
			public final void run() {
				Activity activity = watcher.fragment.getActivity();
				// the fragment may have been detached before the timer fired
				if (activity != null) {
					activity.runOnUiThread(new RestartLoaderRunnable(this));
				}
			}

			/**
			 * Runnable for restarting the speaker loader with the current search text on the UI-thread.
			 * 
			 */
			static final class RestartLoaderRunnable implements Runnable {

				final SearchReloadTask task;

				RestartLoaderRunnable(final SearchReloadTask timerTask) {
					task = timerTask;
				}

				public final void run() {
					// The fragment may have been removed between posting and running, so the
					// restart is skipped in that case.
					if (task.watcher.fragment.isAdded()) {
						PremiumSpeakerListFragment fragment = task.watcher.fragment;
						// Leading and trailing spaces are trimmed before filtering; the event id
						// is passed again because the new bundle replaces the old one.
						String filterText = org.apache.commons.lang3.StringUtils.trim(fragment.searchBar.getText().toString());
						if (CommonUtils.isNotEmptyString(filterText)) {
						}
						Bundle params = new Bundle();
						params.putString("filter", filterText);
						params.putString("event_id", fragment.eventId);
						fragment.getLoaderManager().restartLoader(fragment.loaderId, params, fragment);
					}
				}
			}
		}
	}

	/**
	 * Closes the keyboard on the done action.
	 * 
	 */
	static final class HideKeyboardOnDoneListener implements TextView.OnEditorActionListener {

		final PremiumSpeakerListFragment fragment;

		HideKeyboardOnDoneListener(final PremiumSpeakerListFragment speakerListFragment) {
			fragment = speakerListFragment;
		}

		public final boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
			boolean handled = false;
			// Returning true consumes the action; any other action returns false and falls through
			// to default handling.
			if (actionId == 6) {
				ViewUtils.hideKeyboard(fragment.getActivity(), fragment.searchBar);
				handled = true;
			}
			return handled;
		}
	}

	static final class SearchExpandListener implements MenuItem.OnActionExpandListener {

		final PremiumSpeakerListFragment fragment;

		SearchExpandListener(final PremiumSpeakerListFragment speakerListFragment) {
			fragment = speakerListFragment;
		}

		@Override
		public final boolean onMenuItemActionCollapse(final MenuItem item) {
			// Clearing the text goes through SearchTextWatcher, which reloads the unfiltered list
			// 250 ms later.
			fragment.searchBar.setText("");
			ViewUtils.hideKeyboard(fragment.getActivity(), fragment.searchBar);
			return true;
		}

		@Override
		public final boolean onMenuItemActionExpand(final MenuItem item) {
			// Posting delays focus and the keyboard until the expanded action view has been
			// processed; returning true lets the expansion happen.
			fragment.searchBar.post(new ShowKeyboardRunnable(this));
			return true;
		}

		static final class ShowKeyboardRunnable implements Runnable {

			final SearchExpandListener listener;

			ShowKeyboardRunnable(final SearchExpandListener expandListener) {
				listener = expandListener;
			}

			public final void run() {
				// Skipped if the fragment was removed before the posted runnable ran, since
				// getActivity would then return null.
				if (listener.fragment.isAdded()) {
					listener.fragment.searchBar.requestFocus();
					InputMethodManager imm = (InputMethodManager) listener.fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(listener.fragment.searchBar, 1);
				}
			}
		}
	}
}
