/*
 * Shows the details of one conference session, chosen by the "session_id" extra. loadData sets the
 * DAO, and setupPreparedQuery builds a query on that id once. The cursor loader with id 555 (also
 * returned by getScreenId) then runs the query, and onLoadFinished maps the first row into the
 * session field. bindContent fills the header, location, time, description and further-information
 * sections from that field. onClick uses the same field for the map, the full description, the
 * document download and a calendar export. Every view is read through its own ViewCache,
 * viewFinder2, which is bound to the window's decor view.
 */
package com.renbezo.mea.modules.premium.activities;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.support.v4.app.LoaderManager;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.j256.ormlite.android.AndroidDatabaseResults;
import com.j256.ormlite.stmt.PreparedQuery;
import com.renbezo.mea.R;
import com.renbezo.mea.common.CommonUtils;
import com.renbezo.mea.common.ViewCache;
import com.renbezo.mea.common.ui.OrmLiteCursorLoader;
import com.renbezo.mea.common.ui.PdfDownloadHelper;
import com.renbezo.mea.db.dao.SessionDao;
import com.renbezo.mea.db.models.PremiumEventLocation;
import com.renbezo.mea.db.models.PremiumEventSession;
import com.renbezo.mea.db.models.PremiumEventTrack;
import com.renbezo.mea.modules.eventdetail.activities.EventDetailDescriptionWebViewActivity;
import com.renbezo.mea.modules.premium.activities.sections.DescriptionPresenter;
import com.renbezo.mea.modules.premium.activities.sections.FurtherInformationPresenter;

import org.apache.commons.lang3.StringUtils;

import java.sql.SQLException;
import java.util.Arrays;

/**
 * Detail screen for one session, selected by the "session_id" extra. The session is loaded through
 * an OrmLite cursor loader and then bound by bindContent. Click handlers open maps, the full
 * description, a document download and a calendar export.
 */
public class PremiumEventSessionDetailActivity extends PremiumBaseActivity implements LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener {

  private static final String TAG = PremiumEventSessionDetailActivity.class.getSimpleName();

  /**
   * Built at most once by setupPreparedQuery and reused both by the loader and by mapRow in
   * onLoadFinished.
   */
  private PreparedQuery<PremiumEventSession> preparedQuery;


  private SessionDao sessionDao;


  private PremiumEventSession session;

  private String sessionId;

  /**
   * Restored from "scrollViewFirstVisiblePosition" when the activity is recreated; otherwise 0.
   */
  private int scrollFirstVisiblePosition;

  /**
   * Restored in onCreate and written back in onSaveInstanceState under "scrollViewTracksFromTop".
   */
  private int scrollTracksFromTop;

  private PdfDownloadHelper detailsHelper;
  /**
   * The only view cache this class reads from. setupListeners registers its ids and binds it to
   * the decor view.
   */
  private ViewCache viewFinder2 = new ViewCache();
  /**
   * Holds the most recent loader returned by onCreateLoader.
   */
  private OrmLiteCursorLoader<PremiumEventSession> sessionLoader;


  /**
   * Needs sessionDao and sessionId to be set first. Returns null when prepare throws; the
   * exception is only printed.
   */
  private PreparedQuery<PremiumEventSession> buildSessionQuery() {
    PreparedQuery<PremiumEventSession> preparedQuery2 = null;
    try {
      preparedQuery2 = sessionDao.queryBuilder().where().eq("id",sessionId).prepare();
    } catch (SQLException e) {
      e.printStackTrace();
    }
    return preparedQuery2;
  }


  // ///////////////////////////////////////////////////////////
  // life cycle callbacks
  // ///////////////////////////////////////////////////////////
  //@formatter:off
  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    getActionBar().setTitle(getResources().getString(R.string.premium_session_detail_title));
    getActionBar().setDisplayShowTitleEnabled(true);


    setContentView(R.layout.premium_sessiondetail_wrapper);

    //get the extras from the Intent
    final Bundle extras = getIntent().getExtras();
    // The extra is required, because getExtras() returns null when the starting Intent carries
    // none. The query in buildSessionQuery filters on this id.
    sessionId = extras.getString("session_id");


    // Present only when the activity is recreated; on a first launch both scroll fields stay 0.
    if (savedInstanceState != null) {
      scrollFirstVisiblePosition = savedInstanceState.getInt("scrollViewFirstVisiblePosition");
      scrollTracksFromTop = savedInstanceState.getInt("scrollViewTracksFromTop");
    }

    //do all the preparation(setup)
    setupListeners();
    initializeScreen();
    
    // Creates the download helper and registers its receivers. onDestroy unregisters them again.
    detailsHelper = new PdfDownloadHelper(this, databaseHelper.getDocumentDao());
    detailsHelper.registerReceivers();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    detailsHelper.unregisterReceivers();
  }
  
  @Override
  protected void onSaveInstanceState(final Bundle outState) {
    // Only one of the two scroll values is written here.
    super.onSaveInstanceState(outState);

    outState.putInt("scrollViewTracksFromTop", scrollTracksFromTop);
  }
  //@formatter:on

  @Override
  protected final void loadData() {
    // buildSessionQuery and the loader both use this DAO, so it must be set before either of them
    // runs.
    sessionDao = databaseHelper.getSessionDao();
  }

  @Override
  protected final void refreshData() {
    // Create the Loader or reconnect if already there
    Loader<Cursor> loader = getSupportLoaderManager().getLoader(555);
    // Unlike initLoader alone, the explicit check means an already existing loader with id 555 is
    // left as it is, with no further call.
    if (loader == null) {
      getSupportLoaderManager().initLoader(555, null, this);
    }
  }

  @Override
  protected final void setupViews() {

  }

  @Override
  protected final void setupPreparedQuery() {
    // The null check keeps the query from being rebuilt if this runs again for the same activity
    // instance.
    if (preparedQuery == null) {
      preparedQuery = buildSessionQuery();
    }
  }

  @Override
  protected final void setupListeners() {

    viewFinder2.registerIds(
        Arrays.asList(
            R.id.event_title,
            R.id.event_place_summery,
            R.id.locationAddressWrapper,
            R.id.map_button,
            R.id.eventdetail_maininformation_location_details,
            R.id.eventdetail_maininformation_locationname,
            R.id.eventdetail_maininformation_postal_code,
            R.id.eventdetail_maininformation_city,
            R.id.eventdetail_maininformation_street,
            R.id.eventdetail_begin_datetime,
            R.id.eventdetail_end_datetime,
            R.id.eventdetail_date_exporteventbutton,
            R.id.startEndTimeWrapper,
            R.id.descriptionWrapper,
            R.id.description_text,
            R.id.description_image,
            R.id.furtherInformationWrapper,
            R.id.further_information_text,
            R.id.further_information_next_arrow,
            R.id.speaker_list
        )

    );
    // setContentView has run in onCreate before setupListeners, so the registered ids can be found
    // under the decor view.
    viewFinder2.bindView(getWindow().getDecorView());

    // Fills the inherited views list with the four clickable wrapper sections.
    views = Arrays.asList(
        viewFinder2.getView(R.id.locationAddressWrapper),
        viewFinder2.getView(R.id.startEndTimeWrapper),
        viewFinder2.getView(R.id.descriptionWrapper),
        viewFinder2.getView(R.id.furtherInformationWrapper)
    );
  }

  /**
   * Binds the whole session screen. It runs after every load and clears
   * the header, location and time sections while no session is set.
   */
  @Override
  protected final void bindContent() {

  new StringBuilder().append("currentSession=").append(session);


    // header: title and "track, category" summary
    TextView titleView = (TextView) viewFinder2.getView(R.id.event_title);
    TextView placeSummaryView = (TextView) viewFinder2.getView(R.id.event_place_summery);
    String title = "";
    String placeSummary = "";
    if (session != null) {
      title = session.getTitle();
      PremiumEventTrack track = session.getTrack();
      String category = session.getCategory();
      boolean hasCategory = CommonUtils.isNotEmptyString(category);
      // A track counts when its active flag is null or true. For example, an inactive track with
      // category "Workshop" gives just "Workshop".
      if (track != null && (track.getActive() == null || track.getActive())) {
        placeSummary = track.getName();
        // Example: active track "Main" and category "Workshop" give "Main,
        // Workshop". With no track, the summary is just the category.
        if (CommonUtils.isNotEmptyString(placeSummary) && hasCategory) {
          placeSummary = placeSummary + ", ";
        }
      }
      if (hasCategory) {
        placeSummary = placeSummary + category;
      }
    }
    CommonUtils.setTextOrHide(titleView, title);
    CommonUtils.setTextOrHide(placeSummaryView, placeSummary);

    // location address
    TextView locationNameView = (TextView) viewFinder2.getView(R.id.eventdetail_maininformation_locationname);
    TextView locationDetailsView = (TextView) viewFinder2.getView(R.id.eventdetail_maininformation_location_details);
    TextView postalCodeView = (TextView) viewFinder2.getView(R.id.eventdetail_maininformation_postal_code);
    TextView cityView = (TextView) viewFinder2.getView(R.id.eventdetail_maininformation_city);
    TextView streetView = (TextView) viewFinder2.getView(R.id.eventdetail_maininformation_street);
    View locationAddressWrapper = viewFinder2.getView(R.id.locationAddressWrapper);
    if (session != null && session.getLocation() != null) {
      PremiumEventLocation location = session.getLocation();
      CommonUtils.setTextOrHide(locationNameView, location.getName());
      CommonUtils.setTextOrHide(postalCodeView, StringUtils.trim(location.getZip()));
      // The cast requires the postal code view to sit in a RelativeLayout; any other parent would
      // throw a ClassCastException here.
      RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) postalCodeView.getLayoutParams();
      // no gap between postal code and city when there is no postal code
      if (StringUtils.isBlank(location.getZip())) {
        // A blank zip gets no right margin, so the city starts where the empty postal code would
        // be. A non-blank zip gets 4dp, converted to pixels and rounded.
        layoutParams.setMargins(0, 0, 0, 0);
      } else {
        layoutParams.setMargins(0, 0, Math.round(CommonUtils.dpToPx(this, 4.0F)), 0);
      }
      postalCodeView.setLayoutParams(layoutParams);
      CommonUtils.setTextOrHide(cityView, location.getCity());
      CommonUtils.setTextOrHide(streetView, location.getStreet());
      CommonUtils.setTextOrGone(locationDetailsView, session.getRoom());
      locationAddressWrapper.setOnClickListener(this);
      locationAddressWrapper.setVisibility(View.VISIBLE);
    } else {
      locationNameView.setText("");
      postalCodeView.setText("");
      cityView.setText("");
      streetView.setText("");
      locationAddressWrapper.setOnClickListener(null);
      locationAddressWrapper.setVisibility(View.GONE);
    }

    // start and end time
    TextView beginView = (TextView) viewFinder2.getView(R.id.eventdetail_begin_datetime);
    TextView endView = (TextView) viewFinder2.getView(R.id.eventdetail_end_datetime);
    View startEndTimeWrapper = viewFinder2.getView(R.id.startEndTimeWrapper);
    if (session != null) {
      // A start or end date that formats to an empty string hides its view; an empty end is shown
      // as the "not specified" text instead.
      CommonUtils.setTextOrHide(beginView, PremiumEventSession.getFullFormattedDateTimeForGUI(session.getStartdate()));
      String endText = PremiumEventSession.getFullFormattedDateTimeForGUI(session.getEnddate());
      if (CommonUtils.isNotEmptyString(endText)) {
        CommonUtils.setTextOrHide(endView, endText);
      } else {
        CommonUtils.setTextOrHide(endView, getResources().getString(R.string.not_specified));
      }
      // With a session the time section is clickable and leads to the calendar export in onClick.
      startEndTimeWrapper.setOnClickListener(this);
      startEndTimeWrapper.setVisibility(View.VISIBLE);
    } else {
      CommonUtils.setTextOrHide(beginView, "");
      CommonUtils.setTextOrHide(endView, "");
      startEndTimeWrapper.setOnClickListener(null);
      startEndTimeWrapper.setVisibility(View.GONE);
    }

    // With no session these two sections are not rebound and keep whatever they showed before.
    if (session != null) {
      DescriptionPresenter.getInstance().bind(viewFinder2, session, this);
      FurtherInformationPresenter.bind(viewFinder2,session,this);
    }
  }

  @Override
  protected final int getScreenId() {
    return 555;
  }

  @Override
  public void onClick(final View view) {
    // The view id selects the action. Each case except the download re-checks the session, because
    // a click can arrive before any load.
    if (view != null) {

      new StringBuilder().append("onClick: before ").append(CommonUtils.describeView(view));

      switch (view.getId()) {
        case R.id.locationAddressWrapper:
          // Open location section in google maps
          if (session != null && session.getLocation() != null) {
            CommonUtils.openAddressOnMap(this, session.getLocation());
          }
          break;
        case R.id.descriptionWrapper:
          if (session != null) {
            Intent i = new Intent(this, EventDetailDescriptionWebViewActivity.class);
            i.putExtra("event_title", session.getTitle());
            i.putExtra("html_description", session.getDescription());
            startActivity(i);
          }
          break;
        case R.id.furtherInformationWrapper:
          detailsHelper.downloadDocument();
          break;
        case R.id.startEndTimeWrapper:
          if (session !=  null) {
            // dateToMillis returns -1 for a date it cannot convert. Such a time is simply not
            // added to the Intent.
            long startTime = CommonUtils.dateToMillis(session.getStartdate());
            long endTime = CommonUtils.dateToMillis(session.getEnddate());
            Intent calendarEventIntent = new Intent(Intent.ACTION_EDIT);
            // ACTION_EDIT with the calendar event item type opens a calendar app's event editor.
            // The extra keys are the string values of Android's CalendarContract extras:
            // "beginTime", "endTime", "allDay", "eventLocation", "description" and "title".
            calendarEventIntent.setType("vnd.android.cursor.item/event");
            calendarEventIntent.putExtra("allDay", false);
            if (startTime != -1) {
              calendarEventIntent.putExtra("beginTime", startTime);
            }
            if (endTime != -1) {
              calendarEventIntent.putExtra("endTime", endTime);
            }
            // The location text is built from the session's location together with its room.
            calendarEventIntent.putExtra("eventLocation", PremiumEventLocation.toAdressStringForExportingDateToCalendar(session.getLocation(), session.getRoom()));
            calendarEventIntent.putExtra("description", session.getShortDescription());
            calendarEventIntent.putExtra("title", session.getTitle());
            startActivity(calendarEventIntent);
          }
          break;
        default:
          break;
      }
    }
  }

  @Override
  public final Loader<Cursor> onCreateLoader(final int id, final Bundle args) {

    // The loader is kept in sessionLoader. It runs preparedQuery, which setupPreparedQuery must already
    // have prepared.
    sessionLoader =
        new OrmLiteCursorLoader<PremiumEventSession>(PremiumEventSessionDetailActivity.this, sessionDao, preparedQuery, SessionDao.uri);

    return sessionLoader;
  }

  @Override
  public final void onLoadFinished(final Loader<Cursor> loader, final Cursor cursor) {
    AndroidDatabaseResults
        databaseResults =
        new AndroidDatabaseResults(cursor, null);

    try {
      // An empty cursor, for example after the session was deleted, clears the session, so
      // bindContent empties the header, location and time sections.
      if (cursor.getCount() <= 0) {
        session = null;

      } else {

        // A fresh cursor starts before its first row, so it must be moved there before mapRow can
        // read that row.
        cursor.moveToFirst();
        session = preparedQuery.mapRow(databaseResults);

      }
    } catch (final SQLException sqLException) {
      Log.e(TAG, "onLoadFinished: error=" + sqLException.getMessage());
    }

    // Assigned outside the try, so it is updated even when mapRow throws; in that case session
    // keeps the value from the previous load.
    detailsHelper.furtherInformationDelegate = session;
    // Rebinds every view from the new session, or clears header, location and time when it is null.
    this.bindContent();
  }

  @Override
  public final void onLoaderReset(final Loader<Cursor> loader) {
  }
}

;
