package com.renbezo.mea.modules.premium.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.j256.ormlite.stmt.PreparedQuery;
import com.renbezo.mea.R;
import com.renbezo.mea.common.CommonUtils;
import com.renbezo.mea.common.ui.AbstractOrmLiteCursorAdapter;
import com.renbezo.mea.db.BaseModel;
import com.renbezo.mea.db.models.PremiumEventTrack;

/**
 * Adapter to provide tracks
 *
 */
public final class TrackAdapter extends AbstractOrmLiteCursorAdapter {

  private final Context context;

  /**
   * @param context    The context to work within
   * @param preparedQuery Prepared query to work with
   */
  public TrackAdapter(Context context, PreparedQuery preparedQuery) {
    super(context, preparedQuery);
    this.context = context;
  }

  /**
   * Create a new View object. Inflates the track list item layout.
   *
   * @param context the current application context
   * @param cursor  the model to be displayed using this View.
   * @param parent  the parent where this new View will be placed
   * @return a new View object combining these params
   */
  @Override
  public final View newView(Context context, Cursor cursor, ViewGroup parent) {
    // Inflated without a parent. newView only builds the row; all per-track data is set in
    // bindItem.
    final ViewGroup rootView = (ViewGroup) View.inflate(context, R.layout.premium_track_listitem, null);
    final TrackViewHolder holder = new TrackViewHolder();
    // The name goes into the generic R.id.text view of the track row layout.
    holder.nameView = (TextView) rootView.findViewById(R.id.text);
    rootView.setTag(holder);
    return rootView;
  }

  /**
   * Bind a set of data to a view container. Use the view hierarchy found in rootView to find relevant fields for the data to bind to.
   *
   * @param view the view hierarchy which should be bound to the given raw data item
   * @param rawItem the raw data item to bind the view to
   */
  @Override
  public final void bindItem(View view, BaseModel rawItem) {
    final PremiumEventTrack track = (PremiumEventTrack) rawItem;
    // A null item leaves the recycled row showing the track it last had.
    if (track != null) {
      final TrackViewHolder holder = (TrackViewHolder) view.getTag();
      CommonUtils.setTextOrHide(holder.nameView, track.getName());
      // Kept with the row so the shown track can be read back from the view's tag.
      holder.trackId = track.getId();
    }
  }

}
