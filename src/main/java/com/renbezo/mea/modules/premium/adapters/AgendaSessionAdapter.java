package com.renbezo.mea.modules.premium.adapters;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.j256.ormlite.stmt.PreparedQuery;
import com.renbezo.mea.R;
import com.renbezo.mea.common.CommonUtils;
import com.renbezo.mea.common.ViewCache;
import com.renbezo.mea.common.ViewUtils;
import com.renbezo.mea.common.ui.EndOfDataSetCheckable;
import com.renbezo.mea.common.ui.LookAheadOrmLiteCursorAdapter;
import com.renbezo.mea.db.BaseModel;
import com.renbezo.mea.db.models.PremiumEventLocation;
import com.renbezo.mea.db.models.PremiumEventSession;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

/**
 * Row heights grow with session length, and the divider below a row grows with the gap to the next
 * session. The next item comes from the look-ahead base class.
 */
public class AgendaSessionAdapter extends LookAheadOrmLiteCursorAdapter implements EndOfDataSetCheckable {
  private static final String TAG8 = AgendaSessionAdapter.class.getSimpleName();
  private final ViewCache viewFinder = new ViewCache();
  private final String hourSuffix;
  private final DateFormat timeFormat;
  private final int dividerHeight;
  private final int heightMultiplier;
  public int maxHeight;
  private final int agendaDividerHeight;
  private final Activity activity;

  public AgendaSessionAdapter(Activity activity, PreparedQuery<PremiumEventSession> preparedQuery) {
    super(activity, preparedQuery);
    this.activity = activity;

    // Caps any row at 85% of the display height. For example, a display 1920 px tall gives 1632
    // px. The field is public and can be changed after construction.
    this.maxHeight = Math.round(ViewUtils.getDisplaySize(activity).y * .85f);
    this.dividerHeight = Math.round(activity.getResources().getDimension(R.dimen.list_divider_height));
    this.agendaDividerHeight = Math.round(activity.getResources().getDimension(R.dimen.list_divider_height_agenda));
    // Pixels per minute of session, rounded to whole pixels.
    this.heightMultiplier = Math.round(activity.getResources().getDimension(R.dimen.premium_event_session_height_multiplicator));

    // The leading space separates the suffix from the time text.
    this.hourSuffix = " " + activity.getResources().getString(R.string.hour);

    // Only these ids are cached by viewFinder, so newView can only get these views from it.
    viewFinder.registerIds(Arrays.asList(new Integer[] { R.id.time_right,
                                                        R.id.title,
                                                        R.id.space,
                                                        R.id.location,
                                                        R.id.leftArea,
                                                        R.id.rightArea }));

    // 24-hour times, formatted in the default time zone.
    this.timeFormat = new SimpleDateFormat("HH:mm");
  }

  /**
   * Create a new View object. Inflate the layout from XML and cache some ids for future use.
   *
   * @param context the current application context
   * @param cursor the model to be displayed using this View.
   * @param parent the parent where this new View will be placed
   * @return a new View object combining these params
   */
  @Override
  public final View newView(final Context context, Cursor cursor, final ViewGroup parent) {
    final View rootView = View.inflate(context, R.layout.premium_agenda_listitem, null);

    //bind the view
    viewFinder.clearViews();
    // The cache is cleared first, so getView below returns views of this rootView and not of the
    // row inflated before it.
    viewFinder.bindView(rootView);

    //fill the viewHolder
    final AgendaSessionViewHolder holder = new AgendaSessionViewHolder();
    holder.dividerView = viewFinder.getView(R.id.space);
    holder.timeView = (TextView) viewFinder.getView(R.id.time_right);
    holder.titleView = (TextView) viewFinder.getView(R.id.title);
    holder.locationView = (TextView) viewFinder.getView(R.id.location);
    holder.leftAreaView = (TextView) viewFinder.getView(R.id.leftArea);
    holder.rightAreaView = (ViewGroup) viewFinder.getView(R.id.rightArea);

    rootView.setTag(holder);
    return rootView;
  }

  /** {@inheritDoc} */
  @Override
  public final void bindItemWithNeighbors(final View view, BaseModel rawItem, final BaseModel nextRawItem) {
    final PremiumEventSession session = (PremiumEventSession) rawItem;
    final PremiumEventSession nextSession = (PremiumEventSession) nextRawItem;

    if (session != null) {
      new StringBuilder("bindView: session=").append(session.toString());

      AgendaSessionViewHolder holder = (AgendaSessionViewHolder) view.getTag();

      // just a little preparation
      holder.position = session.getPosition();
      holder.sessionId = session.getId();
      String timeText = "";

      // what do we display with respect to the time?
      Date startTime = session.getStartdate();
      Date endTime = session.getEnddate();

      if (startTime == null) {
        CommonUtils.setTextOrHide(holder.leftAreaView, "");
        CommonUtils.setTextOrHide(holder.timeView, "");
      } else {
        timeText = timeFormat.format(startTime);

        // render only the start time on the left side
        CommonUtils.setTextOrHide(holder.leftAreaView, timeText);
      }
      // render the full time range on the right side
      if (endTime != null) {
        // Example: a start of 09:00 and an end of 10:30 give "09:00 - 10:30", followed by
        // hourSuffix.
        timeText = timeText + " - " + timeFormat.format(endTime);
      }

      // render actual time
      CommonUtils.setTextOrHide(holder.timeView, timeText + hourSuffix);

      CommonUtils.setTextOrHide(holder.titleView, session.getTitle());

      final PremiumEventLocation loc = session.getLocation();
      String locationText = "";
      // The room comes first, then the location name. They are joined by ", " only when both are
      // non-empty, so room "A1" at "Hall 3" gives "A1, Hall 3".
      if (session != null && session.getRoom() != null) {
        locationText = session.getRoom();
      }
      if (!TextUtils.isEmpty(locationText) && loc != null && !TextUtils.isEmpty(loc.getName())) {
        locationText = locationText + ", ";
      }
      if (loc != null && loc.getName() != null) {
        locationText = locationText + loc.getName();
      }
      CommonUtils.setTextOrHide(holder.locationView, locationText);

      // calculate height of item:

      // determine minute value of the session
      int minutes = 20;

      // the 20 minutes from above are the minimum height of one item;
      // titles with more lines need more height
      if (holder.titleView.getLineCount() == 2) {
        // Each extra title line adds 6 minutes of height, so a three-line title gets at least 32.
        minutes += 6;
      } else if (holder.titleView.getLineCount() == 3) {
        minutes += 12;
      }

      if (startTime != null && endTime != null) {
        // The real duration, rounded to whole minutes, replaces the minimum only when it is
        // longer. For example, 09:00 to 10:30 gives 90.
        int delta = Math.round(((endTime.getTime() - startTime.getTime()) * 1.0f / DateUtils.MINUTE_IN_MILLIS));
        if (delta > minutes) {
          minutes = delta;
        }

      }
      new StringBuilder("adaptHeightOfViewContainer: postition=").append(holder.position).append(", durationMin=").append(minutes);
      // apply height

      final ViewGroup.LayoutParams heightLayout = holder.rightAreaView.getLayoutParams();
      // Example: 90 minutes at 3 px per minute gives 270 px, unless maxHeight is smaller.
      heightLayout.height = Math.min(minutes * heightMultiplier, maxHeight);
      holder.rightAreaView.setLayoutParams(heightLayout);

      // space between consecutive items depends on the gap (in minutes)

      // the reference height of one divider (also: minimum divider height)
      int height = dividerHeight;

      // the divider offset in steps of 10dp, depending on the gap
      int offset = 0;

      // When either time is missing, the divider keeps dividerHeight and the visibility it had
      // from the row's last use.
      if (nextSession == null) {
        // if there is no next Element
        holder.dividerView.setVisibility(View.INVISIBLE);
        height = 0; // the divider is invisible then --> 0px height
      } else if (session.getEnddate() != null && nextSession.getStartdate() != null) {
        // the time diff in minutes
        float minDiff = (nextSession.getStartdate().getTime() - session.getEnddate().getTime()) * 1.0f / DateUtils.MINUTE_IN_MILLIS;

        // A gap that fits none of the ranges, including any of 120 minutes or more, gets offset
        // 16.
        if (CommonUtils.isInHalfOpenRange(minDiff, 0, 10)) {
          offset = 0;
          // Gaps under ten minutes use the agenda divider height instead of a dp step.
          height = agendaDividerHeight;
        } else if (CommonUtils.isInHalfOpenRange(minDiff, 10, 20)) {
          offset = 2;
        } else if (CommonUtils.isInHalfOpenRange(minDiff, 20, 60)) {
          offset = 4;
        } else if (CommonUtils.isInHalfOpenRange(minDiff, 60, 120)) {
          offset = 8;
        } else {
          offset = 16;
        }

        if (offset != 0) {
          // The offset is in steps of 10 dp. For example, a 30-minute gap gives offset 4, which is
          // 40 dp converted to px.
          height = Math.round(CommonUtils.dpToPx(activity, offset * 10));
        }

        // set that divider visible!
        holder.dividerView.setVisibility(View.VISIBLE);
      }

      // now apply the height to divider:
      final ViewGroup.LayoutParams dividerLay = holder.dividerView.getLayoutParams();
      // Always applied, because recycled rows keep the height of their previous item.
      dividerLay.height = height;
      holder.dividerView.setLayoutParams(dividerLay);

    }
  }

  /**
   * Has no effect.
   */
  @Override
  public void setCheckEndOfDataSetEnabled(boolean checkEndOfDatasetEnabled) {
  }
}
