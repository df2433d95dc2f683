/*
 * Shows the agenda sessions of a prepared query in a QuickReturnListView and moves the host's
 * header and footer along with the scrolling. setPreparedQuery stores the query and, once
 * onCreateView has marked the view ready, attaches the AgendaSessionAdapter and restarts the
 * cursor loader. onLoadFinished feeds the cursor in, updates the scroll bounds and starts a
 * SessionPreselector. On each scroll, QuickReturnScrollListener runs the header and footer state
 * machines and passes their translations to the PremiumPagerHost. A touch up waits until the
 * scroll state is idle; then both controllers pick a snap target, the host animates it and reports
 * back through onHeaderAnimationFinished and onFooterAnimationFinished, which clear the animating
 * flags.
 */
package com.renbezo.mea.modules.premium.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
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

	/**
	 * Both controllers are created in onCreateView and stay null before it; the scroll listener,
	 * touch-up handling and SessionPreselector read them.
	 */
	FooterQuickReturnController footerController;
	HeaderQuickReturnController headerController;

	QuickReturnListView listView;
	AgendaSessionAdapter adapter;
	/**
	 * Comes from the arguments in onCreate; -1 means none was given, which setupCursorLoader logs
	 * as an error but still uses.
	 */
	int cursorLoaderId = -1;
	/**
	 * Set on the main thread by SessionPreselector once the row is selected, so
	 * showPreselectedSession starts no further search after that.
	 */
	boolean preselectedSessionAlreadyShown;
	/**
	 * Volatile because SessionPreselector compares it on a background thread.
	 */
	public volatile String preselectedSessionId;

	// list view members
	int footerHeight;
	/**
	 * Holds the host's header height, copied once by InitialLayoutListener, and becomes the header
	 * controller's quickReturnHeight on each scroll.
	 */
	int listHeight;
	/**
	 * Holds the host's footer height, copied once by InitialLayoutListener, and becomes the footer
	 * controller's maxOffset on each scroll.
	 */
	int scrollY;
	PremiumPagerHost quickReturnDelegate;
	/**
	 * A TouchUpRunnable parked by onTouchUp while the list is still scrolling;
	 * onScrollStateChanged runs it on the main thread once the state turns idle and then drops it.
	 */
	Runnable pendingScrollRunnable;
	// quick return
	boolean footerAnimating;
	/**
	 * Scroll range from the last onLoadFinished; the scroll listener raises it to at least the
	 * list view height, and while it is 0 both translations are reset to 0.
	 */
	int cachedVerticalScrollRange;
	/**
	 * While set, the scroll listener leaves the header alone so a running host animation is not
	 * overwritten; applyTranslations sets it and onHeaderAnimationFinished clears it.
	 */
	boolean headerAnimating = false;
	/**
	 * Starts false, so a touch up that comes before any scroll-state change is parked until the
	 * list first reports idle.
	 */
	boolean scrollStateIdle = false;
	private View emptyView;
	private SessionPreselector sessionPreselector;
	// DB
	private PremiumEventDatabaseHelper dbHelper;
	private PreparedQuery<PremiumEventSession> preparedQuery;
	private String eventId;
	private SessionDao eventSessionDao;

	/**
	 * True between onCreateView and onDestroyView; only then may setPreparedQuery touch the list
	 * view and the loader.
	 */
	private boolean viewIsReady = false;

	/**
	 * The key names written here must match the ones onCreate reads, including the cursor loader
	 * key spelt as it is.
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
			quickReturnDelegate.animateHeaderTranslation(headerTranslation.translationY, this); // header
		}
		if (footerTranslation.animate) {
			footerAnimating = true;
			quickReturnDelegate.animateFooterTranslation(footerTranslation.translationY, this); // footer
		}
	}

	/**
	 * Does nothing until a query is set. Otherwise it creates the adapter once and afterwards only
	 * hands it the new query, attaches the adapter and click listener only when the list has none
	 * yet, and restarts the loader so the new query is loaded.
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

	private void setupCursorLoader() {
		if (cursorLoaderId == -1) {
			Log.e(TAG, "setupCursorLoader: cursorLoaderId not set=" + cursorLoaderId);
		} else {
			log("setupCursorLoader: cursorLoaderId=" + cursorLoaderId);
		}
		// A restart while the previous load still runs would leave this support library's loader
		// waiting for good, so the old loader goes first.
		getActivity().getSupportLoaderManager().destroyLoader(cursorLoaderId);
		// onCreateLoader runs for this restart and builds the loader from the query held at that
		// moment.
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
		// Leaves the adapter without a cursor once the loader's data is reset.
		adapter.swapCursor(null);
	}

	/**
	 * A null query is ignored. A running SessionPreselector is cancelled first, because the
	 * positions it scans belong to the old query's rows. Without a ready view the query is only
	 * stored, and onCreateView picks it up through setupAdapter.
	 */
	public void setPreparedQuery(final PreparedQuery<PremiumEventSession> preparedQuery) {
		log("setPreparedQuery: viewIsReady=" + viewIsReady + ", cursorLoaderId=" + cursorLoaderId);
		if (preparedQuery != null) {
			final boolean createNewAdapter = this.preparedQuery != null;
			if (sessionPreselector != null) {
				sessionPreselector.cancelled = true;
			}
			this.preparedQuery = preparedQuery;
			// Reading the statement only serves the log; a SQLException here is logged and the
			// query is still used.
			try {
				log("setPreparedQuery: cursorLoaderId=" + cursorLoaderId + ", query="
						+ this.preparedQuery.getStatement());
			} catch (SQLException e) {
				Log.e(TAG, "setPreparedQuery: db error=" + e.getMessage());
			}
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
		// With no rows the empty-state view shows; with any rows it is hidden.
		if (cursor.getCount() == 0) {
			emptyView.setVisibility(View.VISIBLE);
		} else {
			emptyView.setVisibility(View.GONE);
		}
		// update list scrolling bounds
		listView.computeItemOffsets(cursor.getCount());
		// computeItemOffsets must run first with the new row count, because getListHeight reports
		// the range computed from it; the scroll listener uses the result for its maximum scroll.
		cachedVerticalScrollRange = listView.getListHeight();
		// The adapter's maxHeight becomes 90% of the list height, rounded: a list 1000 pixels high
		// gives 900. Before layout the height is 0 and the previous maxHeight stays.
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
	 * Runs after every load but starts a search only while the row has not been shown yet, an
	 * adapter exists and an id was passed in; a previous search is cancelled so only the newest
	 * one may select a row.
	 */
	private void showPreselectedSession() {
		log("showPreselectedSession: cursorLoaderId=" + cursorLoaderId + ", preselectedSessionId="
				+ preselectedSessionId + ", preselectedSessionAlreadyShown=" + preselectedSessionAlreadyShown);

		if (!preselectedSessionAlreadyShown && adapter != null && CommonUtils.isNotEmptyString(preselectedSessionId)) {
			if (sessionPreselector != null) {
				sessionPreselector.cancelled = true;
			}
			// The search runs off the main thread through BackgroundExecutor and reads rows from
			// the adapter fed by this load.
			sessionPreselector = new SessionPreselector(this, preparedQuery);
			BackgroundExecutor.execute(sessionPreselector);
		}
	}

	@Override
	public void onTouchUp() {
		log("handleTouchUpEvent: scrollStateIdle=" + scrollStateIdle);
		// while scrolling, the touch up handling is postponed until the scroll state is idle
		if (!scrollStateIdle) {
			pendingScrollRunnable = new TouchUpRunnable(this);
		} else {
			pendingScrollRunnable = null;
			handleTouchUpEvent();
		}
	}

	@Override
	public void onFooterAnimationFinished() {
		log("footerAnimationFinished: cursorLoaderId=" + cursorLoaderId);
		// Clears this fragment's flag, so the scroll listener drives the footer again, and the
		// controller's one-shot overrides.
		footerAnimating = false;
		footerController.stopInternalAnimations();
	}

	@Override
	public void onHeaderAnimationFinished() {
		log("headerAnimationFinished: cursorLoaderId=" + cursorLoaderId);
		// As for the footer: the scroll listener resumes driving the header and pending overrides
		// are dropped.
		headerAnimating = false;
		headerController.stopInternalAnimations();
	}

	public void handleTouchUpEvent() {
		// Skipped when the fragment is not visible, so a page off screen starts no host
		// animations. Both controllers choose their target from the current translations, and only
		// those marked animate reach the host.
		if (isVisible()) {
			HeaderTranslation translation = headerController.handleTouchUpEvent();
			FooterTranslation footerTranslation = footerController.handleTouchUpEvent();
			applyTranslations(translation, footerTranslation);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The layout listener copies the header and footer heights once the views are measured;
		// the scroll listener then keeps both translations in step with the list.
		listView.getViewTreeObserver().addOnGlobalLayoutListener(new InitialLayoutListener(this));
		listView.setOnScrollListener(new QuickReturnScrollListener(this));
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The host must be a PremiumPagerHost; onCreateView asks it for the header and footer
			// views, so a wrong host fails here instead.
			quickReturnDelegate = (PremiumPagerHost) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement QuickReturnListDelegate");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.eventId = getArguments().getString("event_id");
		// A missing loader id falls back to -1.
		this.cursorLoaderId = getArguments().getInt("cursor_laoder_id", -1);
		this.preselectedSessionId = getArguments().getString("preselected_session_id");

		// Each getHelper here is matched by one releaseHelper in onDestroy, which keeps OrmLite's
		// helper reference count balanced.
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
		// onAttach has already stored the host, so its header and footer views are available here;
		// both controllers get the fragment's loader id for their logs.
		headerController = new HeaderQuickReturnController(placeHolder, listView, quickReturnDelegate.getHeaderView(),
				cursorLoaderId);
		footerController = new FooterQuickReturnController(listView, quickReturnDelegate.getFooterView(),
				cursorLoaderId);
		// Guards against adding the placeholder header twice to the same list.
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
		// The loader goes with the view, and clearing viewIsReady makes later setPreparedQuery
		// calls only store the query.
		getActivity().getSupportLoaderManager().destroyLoader(cursorLoaderId);
		viewIsReady = false;
	}

	@Override
	public void onItemClick(final AdapterView<?> adapterView, final View view, final int position, final long id) {
		// Rows without a view holder tag are ignored; the tag's session id and the activity's
		// event_title extra go to the detail screen.
		if (view != null && view.getTag() != null) {
			final AgendaSessionViewHolder tag = (AgendaSessionViewHolder) view.getTag();

			// tracking
			OmnitureTracker.trackSessionDetailFromList();

			Intent intent = new Intent(getActivity(), PremiumEventSessionDetailActivity.class);
			intent.putExtra("session_id", tag.sessionId);
			intent.putExtra("event_title", getActivity().getIntent().getStringExtra("event_title"));

			startActivity(intent);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each resume destroys and restarts the loader, so the list reloads whenever the fragment
		// returns.
		setupCursorLoader();
	}

	void log(String message) {
		Log.d(TAG, message);
	}

	/**
	 * Runs once after the first layout: it removes itself, then copies the delegate's header height
	 * into listHeight and its footer height into scrollY.
	 */
	static final class InitialLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

		final PremiumAgendaFragment fragment;

		InitialLayoutListener(final PremiumAgendaFragment agendaFragment) {
			fragment = agendaFragment;
		}

		@SuppressLint("NewApi")
		public final void onGlobalLayout() {
			// removeOnGlobalLayoutListener exists only from API level 16, so older versions use
			// the deprecated name.
			if (Build.VERSION.SDK_INT < 16) {
				fragment.listView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			} else {
				fragment.listView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			}
			fragment.listHeight = fragment.quickReturnDelegate.getHeaderHeight();
			fragment.scrollY = fragment.quickReturnDelegate.getFooterHeight();
		}
	}

	/**
	 * This scroll listener computes the header and footer quick-return offsets, reporting the header
	 * offset through setHeaderTranslation and the footer offset through setFooterTranslation.
	 */
	static final class QuickReturnScrollListener implements AbsListView.OnScrollListener {

		final PremiumAgendaFragment fragment;

		QuickReturnScrollListener(final PremiumAgendaFragment agendaFragment) {
			fragment = agendaFragment;
		}

		public final void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
			// footerHeight is reused here as the list's computed scroll Y for this event, and
			// stays 0 until the item offsets are computed.
			fragment.footerHeight = 0;
			if (fragment.listView.offsetsComputed) {
				fragment.footerHeight = fragment.listView.getComputedScrollY();
				new StringBuilder().append("onScroll: mScrollY=").append(fragment.footerHeight).append(", headerAnimationRunning=")
						.append(fragment.headerAnimating).append(", footerAnimationRunning=").append(fragment.footerAnimating).toString();
				int listViewHeight = fragment.listView.getHeight();
				// Without a laid-out list or any computed content, both bars are put back at 0 and
				// nothing else runs.
				if (listViewHeight == 0 || fragment.cachedVerticalScrollRange == 0) {
					fragment.quickReturnDelegate.setHeaderTranslation(0, fragment);
					fragment.quickReturnDelegate.setFooterTranslation(0, fragment);
					return;
				}
				// Keeps the scroll range at least the list height so maxScroll below stays
				// non-negative: a range of 500 in a list 800 high becomes 800.
				if (fragment.cachedVerticalScrollRange < listViewHeight) {
					fragment.cachedVerticalScrollRange = listViewHeight;
				}
				if (!fragment.headerAnimating) {
					PremiumPagerHost host = fragment.quickReturnDelegate;
					HeaderQuickReturnController onScroll = fragment.headerController;
					int vsr = fragment.cachedVerticalScrollRange;
					int scrollY = fragment.footerHeight;
					int listHeight = fragment.listHeight;
					// The header snap threshold follows the host's header height on every scroll.
					onScroll.quickReturnHeight = listHeight;
					int controllerListHeight = onScroll.listView.getHeight();
					int placeholderHeight = onScroll.placeholderView.getHeight();
					int placeholderTop = onScroll.placeholderView.getTop();
					int contentHeight = vsr + placeholderHeight;
					// rawY is the placeholder's top minus the scroll, clamped to the content end.
					// Example: range 2000, placeholder 150 and list 800 give maxScroll 1350; a
					// scroll of 1500 is clamped to 1350, and a placeholder top of 0 gives rawY
					// -1350. rawY is also kept as lastRawY for the touch-up decision.
					int maxScroll = contentHeight - controllerListHeight;
					int clampedScrollY = Math.min(maxScroll, scrollY);
					int rawY = placeholderTop - clampedScrollY;
					onScroll.lastRawY = rawY;
					new StringBuilder().append("onScroll: cursorLoaderId=").append(onScroll.cursorLoaderId).append(", mState = ").append(onScroll.scrollY)
							.append(", header.getTop() = ").append(onScroll.headerView.getTop()).append(", cachedVerticalScrollRange = ").append(vsr)
							.append(", mListViewHeight = ").append(controllerListHeight).append(", rawY = ").append(rawY).append(", mMinRawY = ")
							.append(onScroll.translationYOffset).toString();
					float translationY = onScroll.headerView.getTranslationY();
					new StringBuilder().append("onScroll: cursorLoaderId=").append(onScroll.cursorLoaderId).append(", headerTranslationY=").append(translationY)
							.toString();
					int translationY2 = 0;
					// onScroll.scrollY is the header state: 0 follows the placeholder; 1 has the
					// header scrolled off, with translationYOffset tracking the lowest rawY; 2
					// brings it back from that point as soon as the user scrolls up.
					switch (onScroll.scrollY) {
					case 0:
						// Passing below minus the header height switches to state 1 and records
						// that rawY.
						if (rawY < -listHeight) {
							onScroll.scrollY = 1;
							onScroll.translationYOffset = rawY;
						}
						translationY2 = onScroll.computeTranslationY(rawY);
						break;
					case 1:
						// Any rise above the recorded lowest rawY starts the return; otherwise the
						// lowest value keeps following.
						if (rawY > onScroll.translationYOffset) {
							onScroll.scrollY = 2;
						} else {
							onScroll.translationYOffset = rawY;
						}
						translationY2 = onScroll.computeTranslationY(rawY);
						break;
					case 2:
						// The header comes back by how far rawY rose above translationYOffset,
						// starting fully hidden. Example: header 100, offset -1000 and rawY -950
						// give -950 + 1000 - 100 = -50, so the header is half shown.
						int shiftedRawY = rawY - onScroll.translationYOffset - listHeight;
						translationY2 = onScroll.computeTranslationY(shiftedRawY);
						// Past fully shown, the header is held at 0 and the offset moves so that a
						// later scroll down starts hiding it right away. The one-off 1 from
						// computeTranslationY after an expand animation lands here too and
						// re-anchors the offset.
						if (translationY2 > 0) {
							translationY2 = onScroll.computeTranslationY(0);
							onScroll.translationYOffset = rawY - listHeight;
						}
						// Once the placeholder top is below the list top again, state 0 resumes
						// and the header follows rawY.
						if (rawY > 0) {
							onScroll.scrollY = 0;
							translationY2 = onScroll.computeTranslationY(rawY);
						}
						// Falling below fully hidden returns to state 1; the one-off
						// -quickReturnHeight - 1 after an off-screen animation also triggers this.
						if (translationY2 < -listHeight) {
							onScroll.scrollY = 1;
							onScroll.translationYOffset = rawY;
						}
						break;
					default:
					}
					host.setHeaderTranslation(translationY2, fragment);
				}
				// The footer block mirrors the header with positive translations: 0 shows the
				// footer and maxOffset, the footer height, hides it.
				if (!fragment.footerAnimating) {
					PremiumPagerHost host2 = fragment.quickReturnDelegate;
					FooterQuickReturnController onScroll2 = fragment.footerController;
					int scrollY = fragment.footerHeight;
					// scrollY, set once in InitialLayoutListener, is the footer threshold.
					int vsr = fragment.scrollY;
					new StringBuilder().append("getTranslationY: cursorLoaderId=").append(onScroll2.cursorLoaderId).append(" BEGIN =====").toString();
					onScroll2.maxOffset = vsr;
					int controllerListHeight = onScroll2.listView.getHeight();
					int firstVisiblePosition = onScroll2.listView.getFirstVisiblePosition();
					new StringBuilder().append("getTranslationY: cursorLoaderId=").append(onScroll2.cursorLoaderId).append(",firstVisiblePositionNew=")
							.append(firstVisiblePosition).append(", firstVisiblePosition=").append(onScroll2.scrollOffset).append(", lastRawY=")
							.append(onScroll2.lastRawY).toString();
					// When the first visible position dropped below the stored one while scroll Y
					// grew past the stored lastRawY, quickReturnHeight is reset to scroll Y plus
					// the footer height; the position and scroll Y are then stored for the next
					// event.
					if ((firstVisiblePosition < onScroll2.scrollOffset) && (scrollY > onScroll2.lastRawY)) {
						onScroll2.quickReturnHeight = scrollY + vsr;
					}
					onScroll2.scrollOffset = firstVisiblePosition;
					onScroll2.lastRawY = scrollY;
					new StringBuilder().append("getTranslationY: cursorLoaderId=").append(onScroll2.cursorLoaderId).append(", mListViewHeight = ")
							.append(controllerListHeight).append(", rawY = ").append(scrollY).append(", mState = ").append(onScroll2.scrollY)
							.append(", mMinRawY = ").append(onScroll2.quickReturnHeight).toString();
					int translationY2 = 0;
					// onScroll2.scrollY is the footer state, with quickReturnHeight as the turning
					// point: 0 follows scroll Y until it passes the footer height, 1 keeps raising
					// the turning point while the user scrolls down, and 2 starts once scroll Y
					// falls below it.
					switch (onScroll2.scrollY) {
					case 0:
						if (scrollY > vsr) {
							onScroll2.scrollY = 1;
							onScroll2.quickReturnHeight = scrollY;
						}
						translationY2 = onScroll2.computeTranslationY(scrollY);
						break;
					case 1:
						if (scrollY < onScroll2.quickReturnHeight) {
							onScroll2.scrollY = 2;
						} else {
							onScroll2.quickReturnHeight = scrollY;
						}
						translationY2 = onScroll2.computeTranslationY(scrollY);
						break;
					case 2:
						// Example: footer 100, turning point 1000 and scroll Y 950 give 950 - 1000
						// + 100 = 50, so half the footer shows. A value below 0 is held at 0 with
						// the turning point moved to scroll Y plus 100; the one-off -1 from
						// computeTranslationY after an expand animation lands there as well.
						int shiftedRawY = scrollY - onScroll2.quickReturnHeight + vsr;
						translationY2 = onScroll2.computeTranslationY(shiftedRawY);
						if (translationY2 < 0) {
							translationY2 = onScroll2.computeTranslationY(0);
							onScroll2.quickReturnHeight = scrollY + vsr;
							new StringBuilder().append("getTranslationY: 'translationY < 0' cursorLoaderId=").append(onScroll2.cursorLoaderId)
									.append(", set mMinRawY to=").append(onScroll2.quickReturnHeight).toString();
						}
						// At the very top the footer is shown and state 0 resumes.
						if (scrollY == 0) {
							onScroll2.scrollY = 0;
							translationY2 = onScroll2.computeTranslationY(0);
						}
						// Beyond the footer height the footer is hidden again and state 1 resumes;
						// the one-off maxOffset + 1 after an off-screen animation triggers this.
						if (translationY2 > vsr) {
							onScroll2.scrollY = 1;
							onScroll2.quickReturnHeight = scrollY;
							new StringBuilder().append("getTranslationY: 'translationY > mQuickReturnHeight' cursorLoaderId=")
									.append(onScroll2.cursorLoaderId).append(", set mMinRawY to=").append(onScroll2.quickReturnHeight).toString();
						}
						break;
					}
					new StringBuilder().append("getTranslationY: cursorLoaderId=").append(onScroll2.cursorLoaderId).append(", mListViewHeight = ")
							.append(controllerListHeight).append(", rawY = ").append(scrollY).append(", mState = ").append(onScroll2.scrollY)
							.append(", mMinRawY = ").append(onScroll2.quickReturnHeight).append(", translationY=").append(translationY2).toString();
					new StringBuilder().append("getTranslationY: cursorLoaderId=").append(onScroll2.cursorLoaderId).append(" END =====").toString();
					host2.setFooterTranslation(translationY2, fragment);
				}
			} else {
				// Until the list has computed its item offsets, both bars stay at 0.
				fragment.quickReturnDelegate.setHeaderTranslation(0, fragment);
				fragment.quickReturnDelegate.setFooterTranslation(0, fragment);
			}
		}

		public final void onScrollStateChanged(final AbsListView view, final int scrollState) {
			// 0 is SCROLL_STATE_IDLE, so a touch up parked during the scroll runs now on the main
			// thread; any other state marks the list as scrolling.
			if (scrollState == 0) {
				fragment.scrollStateIdle = true;
				if (fragment.pendingScrollRunnable != null) {
					CommonUtils.runOnMainThread(fragment.pendingScrollRunnable);
					fragment.pendingScrollRunnable = null;
				}
			} else {
				fragment.scrollStateIdle = false;
			}
		}
	}

	/**
	 * Lets a parked touch up call handleTouchUpEvent later, once scrolling has stopped.
	 */
	static final class TouchUpRunnable implements Runnable {

		final PremiumAgendaFragment fragment;

		TouchUpRunnable(final PremiumAgendaFragment agendaFragment) {
			fragment = agendaFragment;
		}

		public final void run() {
			fragment.handleTouchUpEvent();
		}
	}
}
