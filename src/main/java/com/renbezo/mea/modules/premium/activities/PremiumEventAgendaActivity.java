/*
 * Shows an event's agenda as a date-paged ViewPager of sessions, with a horizontal track list in a
 * footer, both read from the local ORMLite database. onCreate reads the event id, title and
 * optional preselected session from the intent and restores the selected track. It also registers
 * a ContentObserver on the session URI that reruns setupViews on the UI thread whenever session
 * data changes. setupViews builds the date pager adapter from the distinct session days and starts
 * a cursor loader for the tracks. onLoadFinished swaps in the track cursor, sets footer visibility
 * and title, and refreshes the pager pages when the selected track changes;
 * buildSessionQueryForDateAndTrack supplies the per-day, per-track session query. Pager pages move
 * the date header and track footer through the translation methods, and the pending sets record
 * which pages must still hear that an animation ended.
 */
package com.renbezo.mea.modules.premium.activities;

import android.animation.Animator;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.support.v4.app.LoaderManager;
import android.support.v4.view.ViewPager;
import android.support.v4.view.MotionEventCompat;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;

import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.Where;
import com.renbezo.mea.R;
import com.renbezo.mea.common.BackgroundExecutor;
import com.renbezo.mea.common.CommonUtils;
import com.renbezo.mea.common.ui.NiceDatePageIndicator;
import com.renbezo.mea.common.ui.OrmLiteCursorLoader;
import com.renbezo.mea.db.dao.SessionDao;
import com.renbezo.mea.db.dao.TrackDao;
import com.renbezo.mea.db.models.PremiumEventSession;
import com.renbezo.mea.db.models.PremiumEventSession.AgendaSessionDate;
import com.renbezo.mea.db.models.PremiumEventTrack;
import com.renbezo.mea.modules.premium.adapters.AgendaPagerAdapter;
import com.renbezo.mea.modules.premium.adapters.TrackAdapter;

import it.sephiroth.android.library.widget.HListView;
import it.sephiroth.android.library.widget.AdapterView;

import java.sql.SQLException;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.joda.time.DateTime;

/**
 * Acts as loader callbacks for the track cursor, as the session query factory, as the host that
 * moves the header and footer for pager pages, and as a track click listener.
 */
public class PremiumEventAgendaActivity extends PremiumBaseActivity implements LoaderManager.LoaderCallbacks<Cursor>,
    SessionQueryFactory, PremiumPagerHost, AdapterView.OnItemClickListener {

  static final String TAG = PremiumEventAgendaActivity.class.getSimpleName();
  /**
   * Guards the swap of contentObserver in onCreate.
   */
  private final Object lock = new Object();
  /**
   * Pages that owned the footer before another page took it over; they still get
   * onFooterAnimationFinished, and the set is cleared after each notification round. Being a set,
   * a page parked twice is notified once.
   */
  final HashSet<PagerItemCallbacks> footerPendingFragments = new HashSet();
  /**
   * Header counterpart of footerPendingFragments, cleared by
   * notifyFragmentsHeaderAnimationFinished.
   */
  final HashSet<PagerItemCallbacks> headerPendingFragments = new HashSet();
  private String eventId;
  private String eventTitle;
  private ViewGroup tracksFooter;
  private ContentObserver contentObserver;
  HListView tracksList;
  private ViewPager pager;
  NiceDatePageIndicator dateIndicator;
  private String selectedTrackId;
  /**
   * Row index into the track cursor; saved and restored with selectedTrackId, and reset to 0 by
   * onLoadFinished when it is past the cursor's end.
   */
  private int selectedTrackPosition = 0;
  SessionDao sessionDao;
  TrackDao trackDao;
  String preselectedSessionId;
  /**
   * Set to true only by checkPagerPosition; while it is false and a preselected id exists, every
   * track load starts a new PreselectSessionTask.
   */
  boolean preselectedSessionShown = false;
  /**
   * Null until setupViews finds at least one session; volatile so a reference written on one
   * thread is seen by reads on another.
   */
  volatile AgendaPagerAdapter sessionDatesAdapter;
  TrackAdapter tracksAdapter;
  /**
   * Built once, lazily, and shared by the track adapter, the loader and the preselect task; a
   * failed build leaves it null, so the next setup attempt tries again.
   */
  private PreparedQuery<PremiumEventTrack> tracksQuery;
  private OrmLiteCursorLoader<PremiumEventTrack> tracksLoader;
  ViewPropertyAnimator footerAnimator;
  PagerItemCallbacks footerFragment;
  ViewPropertyAnimator headerAnimator;
  PagerItemCallbacks headerFragment;
  /**
   * Most recently started preselect task; an earlier one is flagged cancelled when a new one
   * replaces it.
   */
  private PreselectSessionTask preselectTask;

  /*
     * TRACK UI
     */
  void updateSelectedTrackAtPosition(Cursor trackCursor, int position) {
    // Reads the track id at the given row. If it matches the current selection (null-safe) nothing
    // changes; otherwise position and id are stored and the pager adapter refreshes its fragments.
    // A row outside the cursor only logs and keeps the old selection.
    boolean isValidItem = trackCursor.moveToPosition(position);
    if (!isValidItem) {
      Log.e(TAG, "updateSelectedTrackAtPosition: could not move cursor to position=" + position);
      return;
    }
    String trackId = trackCursor.getString(trackCursor.getColumnIndex("id"));

    StringBuilder output = new StringBuilder("updateSelectedTrackAtPosition: ");
    output.append("onClick: trackId=").append(trackId);
    output.append(", for position=").append(position);

    // onLoadFinished calls this after every track load, so skipping an unchanged track avoids
    // refreshing every page each time.
    if (CommonUtils.equalsNullSafe(selectedTrackId, trackId)) {
      return;
    }
    selectedTrackPosition = position;
    selectedTrackId = trackId;
    // The adapter stays null while the event has no sessions, so there are no pages to refresh.
    if (sessionDatesAdapter != null) {
      sessionDatesAdapter.refreshFragments();
    }
  }

  /**
   * When a different page takes the footer, the previous owner is parked so it still hears the
   * animation end. Cancelling a running footer animation fires its listener's cancel callback,
   * which notifies and clears the pending set. Nothing happens while no page owns the footer.
   */
  private void detachFooterFragment(PagerItemCallbacks caller) {
    if (footerFragment != null) {
      if (footerFragment != caller) {
        footerPendingFragments.add(footerFragment);
      }
      if (footerAnimator != null) {
        footerAnimator.cancel();
      }
    }
  }

  /**
   * Header counterpart of detachFooterFragment, working on headerFragment, headerPendingFragments
   * and headerAnimator.
   */
  private void detachHeaderFragment(PagerItemCallbacks caller) {
    if (headerFragment != null) {
      if (headerFragment != caller) {
        headerPendingFragments.add(headerFragment);
      }
      if (headerAnimator != null) {
        headerAnimator.cancel();
      }
    }
  }

  private void notifyFragmentsHeaderAnimationFinished() {
    new StringBuilder("notifyFragmentsHeaderAnimationFinished: translateHeaderPaginatorFragment=")
        .append(headerFragment);
    // Notifies the current owner first, then every parked page, then empties the parked set.
    if (headerFragment != null) {
      headerFragment.onHeaderAnimationFinished();
    }
    for (PagerItemCallbacks pendingFragment : headerPendingFragments) {
      new StringBuilder("notifyFragmentsHeaderAnimationFinished: quickReturnListFragmentDelegate=")
          .append(pendingFragment);
      pendingFragment.onHeaderAnimationFinished();
    }
    headerPendingFragments.clear();
  }

  private void notifyFragmentsFooterAnimationFinished() {
    new StringBuilder("notifyFragmentsFooterAnimationFinished: translateFooterPaginatorFragment=")
        .append(footerFragment);
    // Same order as the header variant: owner, then parked pages, then the set is emptied.
    if (footerFragment != null) {
      footerFragment.onFooterAnimationFinished();
    }
    for (PagerItemCallbacks pendingFragment : footerPendingFragments) {
      new StringBuilder("notifyFragmentsFooterAnimationFinished: quickReturnListFragmentDelegate=")
          .append(pendingFragment);
      pendingFragment.onFooterAnimationFinished();
    }
    footerPendingFragments.clear();
  }

  /**
   * Build tracks query
   *
   * @return PreparedQuery
   */
  private PreparedQuery<PremiumEventTrack> buildTracksQuery() {
    // Tracks of this event, ascending by their index column; returns null when preparing throws.
    PreparedQuery<PremiumEventTrack> preparedQuery = null;

    try {
      preparedQuery =
          trackDao.queryBuilder().orderBy("index", true).where()
              .eq("xing_event_id", eventId).prepare();
    } catch (SQLException e) {
      StringBuilder outputBuilder = new StringBuilder("buildPreparedQueryForTracks: ");
      outputBuilder.append("error=").append(e.getMessage());
    }

    return preparedQuery;
  }

  private void initTracksLoader() {
    // Skipped until setupViews has created tracksAdapter, since the loader callbacks swap cursors
    // into it. getScreenId() doubles as the loader id, and initLoader keeps an existing loader
    // with that id rather than creating a new one.
    if (tracksAdapter != null) {
      if (getSupportLoaderManager().getLoader(getScreenId()) == null) {
        getSupportLoaderManager().initLoader(getScreenId(), null, this);
      } else {
        getSupportLoaderManager().initLoader(getScreenId(), null, this);
      }
    }
  }

  @Override
  public final Loader<Cursor> onCreateLoader(int id, Bundle args) {
    // Only one loader id is used, so id and args are ignored. The loader runs tracksQuery against
    // trackDao; setupViews sets tracksQuery before it calls initTracksLoader.
    tracksLoader = new OrmLiteCursorLoader<PremiumEventTrack>(this, trackDao, tracksQuery,
        com.renbezo.mea.db.dao.TrackDao.uri);
    return tracksLoader;
  }

  /**
   * Selects this event's sessions whose start_date falls on the given day, ascending by start
   * time, and narrows them to the selected track when one is set; position only feeds the log
   * text. Both bounds use DateTime's default time zone: day D spans D 00:00:00.000 to D
   * 23:59:59.000, so a session starting at 23:59:59.500 falls outside both that day and the next.
   */
  @Override
  public final PreparedQuery<PremiumEventSession> buildSessionQueryForDateAndTrack(int position,
      AgendaSessionDate selectedDate) {
    // Build boundaries for day
    @SuppressWarnings("ConstantConditions")
    DateTime dateTimeWithoutHours = new DateTime(selectedDate.year, selectedDate.monthOfYear,
        selectedDate.dayOfMonth, 0, 0);
    Date dateBottomBound = new Date(dateTimeWithoutHours.getMillis());
    @SuppressWarnings("ConstantConditions")
    DateTime dateTimeWithEndHours = new DateTime(selectedDate.year, selectedDate.monthOfYear,
        selectedDate.dayOfMonth, 23, 59, 59);
    Date dateUpperBound = new Date(dateTimeWithEndHours.getMillis());
    StringBuilder outputBuilder = new StringBuilder("buildSessionQueryForDateAndTrack: ");
    outputBuilder.append("position=").append(position);
    outputBuilder.append(", selectedDate=").append(selectedDate.toString());
    outputBuilder.append(", dateBottomBound=").append(dateBottomBound);
    outputBuilder.append(", dateUpperBound=").append(dateUpperBound);
    outputBuilder.append(", selectedTrackId=").append(selectedTrackId);

    PreparedQuery<PremiumEventSession> preparedQuery = null;
    try {
      Where<PremiumEventSession, String> where =
          sessionDao.queryBuilder().orderBy("start_date", true).where()
              .eq("xing_event_id", eventId).and()
              .ge("start_date", dateBottomBound).and()
              .le("start_date", dateUpperBound);

      // With no selected track id, the page lists the sessions of all tracks for that day.
      if (CommonUtils.isNotEmptyString(selectedTrackId)) {
        where
            .and()
            .eq("trackProfileVisit",
                selectedTrackId);
      }

      // On SQLException the stack trace is printed and null is returned.
      preparedQuery = where.prepare();
    } catch (SQLException e) {
      e.printStackTrace();
    }
    return preparedQuery;
  }

  @Override
  public final void onLoaderReset(Loader<Cursor> loader) {
    // Drops the adapter's reference to the cursor the loader is about to release.
    tracksAdapter.swapCursor(null);
  }

  @Override
  public final void setHeaderTranslation(int translationY, PagerItemCallbacks caller) {
    // A page moves the date header directly, for example while it scrolls. The caller becomes the
    // owner after any previous owner is parked and a running header animation is cancelled.
    detachHeaderFragment(caller);

    headerFragment = caller;
    dateIndicator.setTranslationY(translationY);
  }

  @Override
  public final void onLoadFinished(Loader<Cursor> loader, Cursor tracksCursor) {

    tracksAdapter.swapCursor(tracksCursor);

    // Clamps a stale selection: a restored position 3 with only 2 tracks becomes 0. With 0 tracks
    // it is also 0, and the later moveToPosition fails and only logs.
    if (selectedTrackPosition >= tracksCursor.getCount()) {
      selectedTrackPosition = 0;
    }

    int size = tracksCursor.getCount();
    // No tracks hides the footer and shows the event title. One track hides the footer and shows
    // the track name if that track is active, else the event title; if the adapter yields no item,
    // nothing changes. Several tracks show the footer with the event title.
    if (size == 0) {
      tracksFooter.setVisibility(View.INVISIBLE);
      getActionBar().setTitle(eventTitle);
    } else if (size == 1) {
      PremiumEventTrack firstTrack = (PremiumEventTrack) tracksAdapter.getItem(0);
      if (firstTrack != null) {
        Boolean trackIsActive = firstTrack.getActive();

        StringBuilder outputBuilder = new StringBuilder("updateVisibilityOfTracksIndicatorAndActionbarTitle: ");
        outputBuilder.append("only one trackProfileVisit: ");
        outputBuilder.append("active=").append(trackIsActive);

        // A null active flag counts as inactive.
        if (Boolean.TRUE.equals(trackIsActive)) {
          getActionBar().setTitle(firstTrack.getName());
          tracksFooter.setVisibility(View.INVISIBLE);
        } else {
          tracksFooter.setVisibility(View.INVISIBLE);
          getActionBar().setTitle(eventTitle);
        }
      }
    } else {
      getActionBar().setTitle(eventTitle);
      tracksFooter.setVisibility(View.VISIBLE);
    }

    // Highlights the restored or clamped row so it matches the track the pages are filtered by.
    tracksList.setItemChecked(selectedTrackPosition, true);
    // refresh UI and adapters in case the selected track changed
    updateSelectedTrackAtPosition(tracksCursor, selectedTrackPosition);

    StringBuilder output = new StringBuilder("showPreselectedSession: ");
    output.append("preselectedSessionId=").append(preselectedSessionId);
    output.append(", preselectedSessionAlreadyShown=").append(preselectedSessionShown);
    // The preselected session is looked up in the background after each track load until
    // checkPagerPosition marks it shown. A task still running is flagged cancelled before a new
    // one starts with the same tracks query.
    if (preselectedSessionShown == false && tracksAdapter != null
        && CommonUtils.isNotEmptyString(preselectedSessionId)) {
      if (preselectTask != null) {
        preselectTask.cancelled = true;
      }
      preselectTask = new PreselectSessionTask(this, tracksQuery);
      BackgroundExecutor.execute(preselectTask);
    }
  }

  @Override
  public final void setFooterTranslation(int translationY, PagerItemCallbacks caller) {
    // Same ownership hand-over as setHeaderTranslation, applied to the track footer.
    detachFooterFragment(caller);

    footerFragment = caller;
    tracksFooter.setTranslationY(translationY);
  }

  @Override
  public final void animateHeaderTranslation(int translationY, PagerItemCallbacks caller) {
    detachHeaderFragment(caller);

    headerAnimator = dateIndicator.animate();
    ViewPropertyAnimator animator =
        headerAnimator.translationY(translationY).setDuration(300)
            .setListener(new Animator.AnimatorListener() {
              @Override
              public final void onAnimationCancel(Animator animator) {
                notifyFragmentsHeaderAnimationFinished();
                // Clearing the field after the animation stops means later detaches find no
                // animator to cancel.
                headerAnimator = null;
              }

              @Override
              public final void onAnimationEnd(Animator animator) {
                notifyFragmentsHeaderAnimationFinished();
                headerAnimator = null;
              }

              @Override
              public final void onAnimationRepeat(Animator animator) {}

              @Override
              public final void onAnimationStart(Animator animator) {}
            });
    // withLayer exists from API 16 and renders the view in a hardware layer while the animation
    // runs.
    if (Build.VERSION.SDK_INT >= 16) {
      animator.withLayer();
    }
    animator.start();
  }

  @Override
  public final void animateFooterTranslation(int translationY, PagerItemCallbacks caller) {
    detachFooterFragment(caller);

    // The caller becomes owner before the new animation starts, so the end callback notifies it,
    // unless another page takes the footer in the meantime.
    footerFragment = caller;
    // detachFooterFragment cancels only when a page already owned the footer, so this catches an
    // animation still running without an owner. Its cancel callback now notifies the new caller
    // and clears the pending set.
    if (footerAnimator != null) {
      footerAnimator.cancel();
    }

    footerAnimator = tracksFooter.animate();
    ViewPropertyAnimator animator =
        footerAnimator.translationY(translationY).setDuration(300)
            .setListener(new Animator.AnimatorListener() {
              @Override
              public final void onAnimationCancel(Animator animator) {
                notifyFragmentsFooterAnimationFinished();
                footerAnimator = null;
              }

              @Override
              public final void onAnimationEnd(Animator animator) {
                notifyFragmentsFooterAnimationFinished();
                footerAnimator = null;
              }

              @Override
              public final void onAnimationRepeat(Animator animator) {}

              @Override
              public final void onAnimationStart(Animator animator) {}
            });

    if (Build.VERSION.SDK_INT >= 16) {
      animator.withLayer();
    }
    animator.start();
  }

  @Override
  public boolean dispatchTouchEvent(@SuppressWarnings("NullableProblems") MotionEvent ev) {
    // Action 1 is ACTION_UP: when a finger lifts anywhere in the activity, the current header and
    // footer owners get onTouchUp before normal dispatch continues.
    if (1 == MotionEventCompat.getActionMasked(ev)) {
      if (headerFragment != null) {
        headerFragment.onTouchUp();
      }

      if (footerFragment != null) {
        footerFragment.onTouchUp();
      }
    }
    return super.dispatchTouchEvent(ev);
  }

  @Override
  protected final void setupViews() {
    // The content observer also reruns this method, so it is built to repeat: adapters and queries
    // are created once, and later runs only feed them new data.
    final List<PremiumEventSession> allSessionsForXingEventId =
        sessionDao.findByEventId(eventId);
    final int allSessionsCount = CommonUtils.sizeOf(allSessionsForXingEventId);
    StringBuilder sessionsForXingEventIdBuilder =
        new StringBuilder("setupSessionDateTabsAdapter: ");
    sessionsForXingEventIdBuilder.append("allSessionsForXingEventId #=")
        .append(allSessionsCount);

    Set<AgendaSessionDate> distinctSessionDays =
        PremiumEventSession.getDistinctSessionDays(allSessionsForXingEventId);
    StringBuilder distinctSessionDaysBuilder =
        new StringBuilder("setupSessionDateTabsAdapter: ");
    distinctSessionDaysBuilder.append("distinctSessionDays=").append(
        CommonUtils.toStringOrNull(distinctSessionDays));

    // The first run with sessions creates the date adapter and binds the indicator; later runs
    // pass in the new days and preselected id. With no sessions the indicator is hidden and loses
    // its page listener, while an existing adapter is kept.
    if (allSessionsCount > 0) {
      if (sessionDatesAdapter == null) {
        sessionDatesAdapter =
            new AgendaPagerAdapter(this, eventId, distinctSessionDays, preselectedSessionId);
        pager.setAdapter(sessionDatesAdapter);

        dateIndicator.setViewPager(pager);
        dateIndicator.setVisibility(View.VISIBLE);
      } else {
        sessionDatesAdapter.updateData(distinctSessionDays, preselectedSessionId);
        dateIndicator.notifyDataSetChanged();
      }
    } else {
      dateIndicator.setVisibility(View.GONE);
      dateIndicator.setOnPageChangeListener(null);
    }

    if (tracksQuery == null) {
      tracksQuery = buildTracksQuery();
    }

    if (tracksAdapter == null) {
      tracksAdapter = new TrackAdapter(this, tracksQuery);
    } else {
      tracksAdapter.setPreparedQuery(tracksQuery);
    }
    // The adapter and click listener are attached only when absent, so reruns do not replace them.
    if (tracksList.getAdapter() == null) {
      tracksList.setAdapter(tracksAdapter);
    }
    if (tracksList.getOnItemClickListener() == null) {
      // Behaves like onItemClick below: rows without a view tag are ignored, and the list's
      // checked position is used rather than the clicked position.
      tracksList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override
        public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
          if (view != null && view.getTag() != null) {
            updateSelectedTrackAtPosition(tracksAdapter.getCursor(), tracksList.getCheckedItemPosition());
          }
        }
      });
    }

    // Runs last because it does nothing until tracksAdapter exists.
    initTracksLoader();
  }

  @Override
  protected final void loadData() {
    // setupViews and both query builders dereference these DAOs, so they must be set before any of
    // them runs.
    sessionDao = databaseHelper.getSessionDao();
    trackDao = databaseHelper.getTrackDao();
  }

  @Override
  public final int getHeaderHeight() {
    // Like any view height, these are 0 until the views have been laid out.
    return dateIndicator.getHeight();
  }

  @Override
  public final int getFooterHeight() {
    return tracksFooter.getHeight();
  }

  @Override
  public final View getHeaderView() {
    return dateIndicator;
  }

  @Override
  public final View getFooterView() {
    return tracksFooter;
  }

  @Override
  protected final void setupListeners() {
    // onCreate calls this before initializeScreen, so the view fields are already set when setup
    // continues.
    pager = (ViewPager) findViewById(R.id.pager);
    tracksList = (HListView) findViewById(R.id.list_tracks);
    tracksFooter = (ViewGroup) findViewById(R.id.footer_tracks);
    dateIndicator = (NiceDatePageIndicator) findViewById(R.id.titles);

    tracksList.setChoiceMode(1);

    // The pull-to-refresh layout is registered but disabled on this screen.
    setSwipeRefreshLayout(R.id.ptr_layout);
    swipeRefreshLayout.setEnabled(false);
  }

  @Override
  protected final void bindContent() {
    // The footer starts hidden; onLoadFinished shows it only when there are several tracks.
    tracksFooter.setVisibility(View.INVISIBLE);
  }

  @Override
  protected final int getScreenId() {
    // Also used as the track loader id.
    return 777;
  }

  @Override
  protected final void setupPreparedQuery() {
    // Shares the lazy build with setupViews, so the query is built at most once while it succeeds.
    if (tracksQuery == null) {
      tracksQuery = buildTracksQuery();
    }
  }

  @Override
  public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // Rows without a view tag are ignored, and the list's checked position is used rather than the
    // clicked position.
    if (view != null && view.getTag() != null) {
      updateSelectedTrackAtPosition(tracksAdapter.getCursor(), tracksList.getCheckedItemPosition());
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // getExtras() must be non-null, so the launching intent must carry extras. The preselected
    // session id may be absent.
    eventId = getIntent().getExtras().getString("event_id");
    eventTitle = getIntent().getExtras().getString("event_title");
    preselectedSessionId =
        getIntent().getStringExtra("preselected_session_id");

    getActionBar().setTitle(eventTitle);
    getActionBar().setDisplayShowTitleEnabled(true);

    setContentView(R.layout.premium_event_agenda);

    // Restores the track selection; onLoadFinished checks the position against the new cursor.
    if (savedInstanceState != null) {
      selectedTrackPosition = savedInstanceState.getInt("selectedTrackPosition");
      selectedTrackId = savedInstanceState.getString("selectedTrackId");
    }

    setupListeners();
    initializeScreen();

    // Any earlier observer is unregistered before a new one replaces it.
    synchronized (lock) {
      if (contentObserver != null) {
        getContentResolver().unregisterContentObserver(contentObserver);
      }

      // With a null handler, onChange runs on whatever thread delivers the notification, so the
      // view rebuild is posted to the UI thread.
      contentObserver = new ContentObserver(null) {
        @Override
        public final void onChange(boolean selfChange) {
          // Forwards to the two-argument callback so both callback forms rebuild the views the
          // same way.
          onChange(selfChange, null);
        }

        @Override
        public final void onChange(boolean selfChange, Uri uri) {
          runOnUiThread(new Runnable() {
            @Override
            public final void run() {
              setupViews();
            }
          });
        }
      };

      // true also delivers changes to URIs below the session URI.
      getContentResolver()
          .registerContentObserver(com.renbezo.mea.db.dao.SessionDao.uri, true, contentObserver);
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // After destroy, session changes no longer post setupViews for this activity.
    getContentResolver().unregisterContentObserver(contentObserver);
    contentObserver = null;
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);

    outState.putInt("selectedTrackPosition", selectedTrackPosition);
    outState.putString("selectedTrackId", selectedTrackId);
  }

  @Override
  protected void onStart() {
    super.onStart();
    // A missing extra becomes 0 ms. launchAgendaRequest runs only when needsUpdateType1 returns
    // true for that time.
    Date lastPublishedAgenda =
        new Date(getIntent().getLongExtra("last_published_agenda", 0));

    String xingEventId = getIntent().getStringExtra("event_id");
    if (databaseHelper.getLastPublishedDao().needsUpdateType1(xingEventId, lastPublishedAgenda)) {
      launchAgendaRequest(xingEventId);
    }
  }

  /**
   * Marks the preselected session as shown, so later track loads do not select it again.
   */
  final void checkPagerPosition() {
    preselectedSessionShown = true;
  }

  @Override
  protected final void refreshData() {
    // Only reattaches the track loader; session pages are not touched here.
    initTracksLoader();
  }
}
