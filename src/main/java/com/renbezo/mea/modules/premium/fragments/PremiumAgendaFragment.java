package com.renbezo.mea.modules.premium.fragments;

import android.app.Activity;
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
import com.renbezo.mea.R;
import com.renbezo.mea.common.BackgroundExecutor;
import com.renbezo.mea.common.CommonUtils;
import com.renbezo.mea.common.MeaBaseFragment;
import com.renbezo.mea.common.ui.OrmLiteCursorLoader;
import com.renbezo.mea.common.ui.QuickReturnListView;
import com.renbezo.mea.db.PremiumEventDatabaseHelper;
import com.renbezo.mea.db.dao.SessionDao;
import com.renbezo.mea.db.models.PremiumEventSession;
import com.renbezo.mea.modules.premium.activities.PagerItemCallbacks;
import com.renbezo.mea.modules.premium.activities.PremiumEventSessionDetailActivity;
import com.renbezo.mea.modules.premium.activities.PremiumPagerHost;
import com.renbezo.mea.modules.premium.adapters.AgendaSessionAdapter;
import com.renbezo.mea.modules.premium.adapters.AgendaSessionViewHolder;
import com.renbezo.mea.tracking.omniture.OmnitureTracker;

import java.sql.SQLException;

/**
 * prepared query has to be set with {@link #setPreparedQuery(com.j256.ormlite.stmt.PreparedQuery)} before the
 * loader is started.<br/>
 */

public class PremiumAgendaFragment extends MeaBaseFragment implements LoaderManager.LoaderCallbacks<Cursor>, AdapterView.OnItemClickListener,
		PagerItemCallbacks {
	final static String TAG = PremiumAgendaFragment.class.getSimpleName();

	FooterQuickReturnController footerController;
	HeaderQuickReturnController headerController;

	QuickReturnListView listView;
	AgendaSessionAdapter adapter;
	/**
	 * -1 means no loader id was passed in the arguments; setupCursorLoader still uses it and only
	 * logs an error.
	 */
	int cursorLoaderId = -1;
	/**
	 * Set to true only from SessionPreselector's main-thread callback, so a preselected session is
	 * scrolled to at most once per fragment instance.
	 */
	boolean preselectedSessionAlreadyShown;
	/**
	 * Volatile because SessionPreselector reads it on a background thread.
	 */
	public volatile String preselectedSessionId;

	// list view members
	int footerHeight;
	int listHeight;
	int scrollY;
	PremiumPagerHost quickReturnDelegate;
	Runnable pendingScrollRunnable;
	// quick return
	boolean footerAnimating;
	int cachedVerticalScrollRange;
	boolean headerAnimating = false;
	boolean scrollStateIdle = false;
	private View emptyView;
	private SessionPreselector sessionPreselector;
	// DB
	private PremiumEventDatabaseHelper dbHelper;
	private PreparedQuery<PremiumEventSession> preparedQuery;
	private String eventId;
	private SessionDao eventSessionDao;

	/**
	 * True only between onCreateView and onDestroyView. While false, setPreparedQuery only stores
	 * the query and onCreateView sets up the adapter later.
	 */
	private boolean viewIsReady = false;

	/**
	 * The argument keys must match the ones read back in onCreate.
	 */
	public static PremiumAgendaFragment newInstance(final String eventId, final int cursorLoaderId,
			final String preselectedSessionId) {
		final PremiumAgendaFragment agendaFragment = new PremiumAgendaFragment();
		Bundle args = new Bundle();
		args.putString("event_id", eventId);
		args.putInt("cursor_laoder_id", cursorLoaderId);
		args.putString("preselected_session_id", preselectedSessionId);
		agendaFragment.setArguments(args);
		return agendaFragment;
	}

	/**
	 * Each animating flag is set before the translation goes to the host. It stays set until
	 * onFooterAnimationFinished or onHeaderAnimationFinished clears it. Translations without animate are not forwarded.
	 */
	void applyTranslations(HeaderTranslation headerTranslation, FooterTranslation footerTranslation) {
		if (headerTranslation.animate) {
			headerAnimating = true;
			quickReturnDelegate.onPageRemoved(headerTranslation.translationY, this); // header
		}
		if (footerTranslation.animate) {
			footerAnimating = true;
			quickReturnDelegate.onPageScrolled(footerTranslation.translationY, this); // footer
		}
	}

	/**
	 * Does nothing until a prepared query exists. Adapter, list adapter and click listener are
	 * each assigned once; later calls only swap the query and set up the loader again.
	 * createNewAdapter is only logged.
	 */
	private void setupAdapter(boolean createNewAdapter) {
		log("setupAdapter: cursorLoaderId=" + cursorLoaderId + ", createNewAdapter=" + createNewAdapter);
		if (preparedQuery != null) {
			if (adapter == null) {
				adapter = new AgendaSessionAdapter(getActivity(), preparedQuery);
			} else {
				adapter.setPreparedQuery(preparedQuery);
			}
			if (listView.getAdapter() == null) {
				listView.setAdapter(adapter);
			}
			if (listView.getOnItemClickListener() == null) {
				listView.setOnItemClickListener(this);
			}
			setupCursorLoader();
		}
	}

	/**
	 * Continues even when cursorLoaderId is still -1; that case is only logged.
	 */
	private void setupCursorLoader() {
		if (cursorLoaderId == -1) {
			Log.e(TAG, "setupCursorLoader: cursorLoaderId not set=" + cursorLoaderId);
		} else {
			log("setupCursorLoader: cursorLoaderId=" + cursorLoaderId);
		}
		// A restart while the previous load still runs would leave this support library's loader
		// waiting for good, so the old loader goes first.
		getActivity().getSupportLoaderManager().destroyLoader(cursorLoaderId);
		getActivity().getSupportLoaderManager().restartLoader(cursorLoaderId, new Bundle(), this);
	}

	// creates the cursor loader for the prepared query
	@Override
	public android.support.v4.content.Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
		log("onCreateLoader: cursorLoaderId=" + cursorLoaderId);
		return new OrmLiteCursorLoader<PremiumEventSession>(getActivity(), eventSessionDao, preparedQuery,
				SessionDao.uri);
	}

	// loader reset
	@Override
	public void onLoaderReset(android.support.v4.content.Loader<Cursor> loader) {
		adapter.swapCursor(null);
	}

	/**
	 * Null queries are ignored. A running preselection search is cancelled because it walks an
	 * adapter that still belongs to the previous query.
	 */
	public void setPreparedQuery(final PreparedQuery<PremiumEventSession> preparedQuery) {
		log("setPreparedQuery: viewIsReady=" + viewIsReady + ", cursorLoaderId=" + cursorLoaderId);
		if (preparedQuery != null) {
			final boolean createNewAdapter = this.preparedQuery != null;
			if (sessionPreselector != null) {
				sessionPreselector.cancelled = true;
			}
			this.preparedQuery = preparedQuery;
			try {
				log("setPreparedQuery: cursorLoaderId=" + cursorLoaderId + ", query="
						+ this.preparedQuery.getStatement());
			} catch (SQLException e) {
				Log.e(TAG, "setPreparedQuery: db error=" + e.getMessage());
			}
			// Before the view exists only the query is kept; onCreateView calls setupAdapter
			// itself.
			if (viewIsReady) {
				setupAdapter(createNewAdapter);
			} else {
				log("setPreparedQuery: not added! cursorLoaderId=" + cursorLoaderId);
			}
		}
	}

	// loader finished
	@Override
	public void onLoadFinished(android.support.v4.content.Loader<Cursor> loader, final Cursor data) {
		Cursor cursor = (Cursor) data;
		adapter.swapCursor(cursor);
		if (cursor.getCount() == 0) {
			emptyView.setVisibility(View.VISIBLE);
		} else {
			emptyView.setVisibility(View.GONE);
		}
		// update list scrolling bounds
		listView.computeItemOffsets(cursor.getCount());
		cachedVerticalScrollRange = listView.getListHeight();
		// The adapter gets 90% of the list height, e.g. a 1000 px list gives 900. The height is 0
		// before the first layout, and then the adapter keeps its previous value.
		final int listViewHeight = Math.round(listView.getHeight() * 0.90f);
		if (listViewHeight != 0) {
			adapter.maxHeight = listViewHeight;
		}

		log("onLoadFinished: cursorLoaderId=" + cursorLoaderId + ", cachedVerticalScrollRange="
				+ cachedVerticalScrollRange);

		// show session passed with the arguments
		showPreselectedSession();
	}

	/**
	 * Runs after every load, but only starts a search while the session hasn't been shown and an
	 * id is set. An earlier search is cancelled first, so at most one preselector works on the
	 * adapter.
	 */
	private void showPreselectedSession() {
		log("showPreselectedSession: cursorLoaderId=" + cursorLoaderId + ", preselectedSessionId="
				+ preselectedSessionId + ", preselectedSessionAlreadyShown=" + preselectedSessionAlreadyShown);

		if (!preselectedSessionAlreadyShown && adapter != null && CommonUtils.isNotEmptyString(preselectedSessionId)) {
			if (sessionPreselector != null) {
				sessionPreselector.cancelled = true;
			}
			sessionPreselector = new SessionPreselector(this, preparedQuery);
			BackgroundExecutor.execute(sessionPreselector);
		}
	}

	@Override
	public void onShow() {
		log("handleTouchUpEvent: scrollStateIdle=" + scrollStateIdle);
		// while scrolling, the touch up handling is postponed until the scroll state is idle
		if (!scrollStateIdle) {
			pendingScrollRunnable = new PremiumAgendaFragment$3(this);
		} else {
			// Dropping the pending runnable keeps a stale deferred touch-up from running after
			// this direct one.
			pendingScrollRunnable = null;
			handleTouchUpEvent();
		}
	}

	/**
	 * Clears the fragment's footerAnimating flag and the footer controller's animation flags.
	 */
	@Override
	public void onFooterAnimationFinished() {
		log("footerAnimationFinished: cursorLoaderId=" + cursorLoaderId);
		footerAnimating = false;
		footerController.stopInternalAnimations();
	}

	/**
	 * Clears the fragment's headerAnimating flag and the header controller's animation flags.
	 */
	@Override
	public void onHeaderAnimationFinished() {
		log("headerAnimationFinished: cursorLoaderId=" + cursorLoaderId);
		headerAnimating = false;
		headerController.stopInternalAnimations();
	}

	/**
	 * Skipped while the fragment is not visible, so a hidden page never pushes translations to the
	 * host.
	 */
	public void handleTouchUpEvent() {
		if (isVisible()) {
			HeaderTranslation translation = headerController.handleTouchUpEvent();
			FooterTranslation footerTranslation = footerController.handleTouchUpEvent();
			applyTranslations(translation, footerTranslation);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// listView is created in onCreateView, which runs before onActivityCreated, so the
		// listeners can be attached here.
		listView.getViewTreeObserver().addOnGlobalLayoutListener(new PremiumAgendaFragment$1(this));
		listView.setOnScrollListener(new PremiumAgendaFragment$2(this));
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The host must implement PremiumPagerHost. onCreateView takes its left and right
			// views for the controllers.
			quickReturnDelegate = (PremiumPagerHost) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement QuickReturnListDelegate");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.eventId = getArguments().getString("event_id");
		this.cursorLoaderId = getArguments().getInt("cursor_laoder_id", -1);
		this.preselectedSessionId = getArguments().getString("preselected_session_id");

		// The helper is obtained once per instance. Each OrmLite getHelper has to be matched by
		// one releaseHelper, which happens in onDestroy.
		if (dbHelper == null) {
			dbHelper = OpenHelperManager.getHelper(getActivity(), PremiumEventDatabaseHelper.class);
		}
		log("setupDB: currentEventId=" + eventId);
		eventSessionDao = dbHelper.getSessionDao();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.premium_agenda, container, false);

		listView = (QuickReturnListView) rootView.findViewById(R.id.listView);
		listView.setDivider(null);
		listView.setDividerHeight(0);
		emptyView = rootView.findViewById(R.id.info_text_no_session_available);

		// header
		final View header = inflater.inflate(R.layout.premium_agenda_header, listView, false);
		final View placeHolder = header.findViewById(R.id.placeholder);
		// Needs quickReturnDelegate from onAttach and cursorLoaderId from onCreate, so both must
		// have run already.
		headerController = new HeaderQuickReturnController(placeHolder, listView, quickReturnDelegate.getLeftView(),
				cursorLoaderId);
		footerController = new FooterQuickReturnController(listView, quickReturnDelegate.getRightView(),
				cursorLoaderId);
		// The guard keeps the header from being added a second time to the same list.
		if (listView.getHeaderViewsCount() == 0) {
			listView.addHeaderView(header);
		}

		// reuses an existing adapter and only assigns the current query to it
		setupAdapter(false);

		// from now on, setPreparedQuery() may set up the adapter directly
		viewIsReady = true;
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (dbHelper != null) {
			OpenHelperManager.releaseHelper();
			dbHelper = null;
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		getActivity().getSupportLoaderManager().destroyLoader(cursorLoaderId);
		// Cleared after the view is gone so setPreparedQuery stops touching listView.
		viewIsReady = false;
	}

	@Override
	public void onItemClick(final AdapterView<?> adapterView, final View view, final int position, final long id) {
		// Views without a tag are ignored.
		if (view != null && view.getTag() != null) {
			final AgendaSessionViewHolder tag = (AgendaSessionViewHolder) view.getTag();

			// tracking
			OmnitureTracker.trackSessionDetailFromList();

			Intent intent = new Intent(getActivity(), PremiumEventSessionDetailActivity.class);
			intent.putExtra("session_id", tag.sessionId);
			// The event title is passed through from the hosting activity's intent.
			intent.putExtra("event_title", getActivity().getIntent().getStringExtra("event_title"));

			startActivity(intent);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		setupCursorLoader();
	}

	void log(String message) {
		Log.d(TAG, message);
	}
}
