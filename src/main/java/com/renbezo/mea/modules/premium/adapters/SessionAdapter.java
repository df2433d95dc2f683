package com.renbezo.mea.modules.premium.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.j256.ormlite.stmt.PreparedQuery;
import com.renbezo.mea.R;
import com.renbezo.mea.common.CommonUtils;
import com.renbezo.mea.common.ui.LookAheadOrmLiteCursorAdapter;
import com.renbezo.mea.db.BaseModel;
import com.renbezo.mea.db.models.PremiumEventSession;

/**
 * Adapter for provide sessions of a specific track
 *
 */
public final class SessionAdapter extends LookAheadOrmLiteCursorAdapter {

  /**
   * @param context       The context to work within
   * @param preparedQuery Prepared query to work with
   */
  public SessionAdapter(Context context, PreparedQuery preparedQuery) {
    // Rows are bound from their own session only.
    super(context, preparedQuery);
  }

  /**
   * Create a new View object. Inflates the session list item layout.
   *
   * @param context the current application context
   * @param cursor  the model to be displayed using this View.
   * @param parent  the parent where this new View will be placed
   * @return a new View object combining these params
   */
  @Override
  public final View newView(Context context, Cursor cursor, ViewGroup parent) {
    // Inflated without a parent. The holder keeps the title and text views for
    // bindItemWithNeighbors.
    final ViewGroup rootView = (ViewGroup) View.inflate(context, R.layout.premium_session_list_item, null);
    final SessionViewHolder holder = new SessionViewHolder();
    holder.titleView = (TextView) rootView.findViewById(R.id.title);
    holder.subtitleView = (TextView) rootView.findViewById(R.id.text);
    rootView.setTag(holder);
    return rootView;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final void bindItemWithNeighbors(View view, BaseModel rawItem, BaseModel nextRawItem) {
    final PremiumEventSession session = (PremiumEventSession) rawItem;
    // A null item leaves the recycled row unchanged.
    if (session != null) {
      SessionViewHolder holder = (SessionViewHolder) view.getTag();
      CommonUtils.setTextOrHide(holder.titleView, session.getTitle());
      // Only the start date is shown. The end date of the session is not used here.
      CommonUtils.setTextOrHide(holder.subtitleView, PremiumEventSession.getFullFormattedDateTimeForGUI(session.getStartdate()));
      holder.sessionId = session.getId();
    }
  }
}
