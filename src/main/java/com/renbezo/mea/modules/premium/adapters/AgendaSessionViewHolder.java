package com.renbezo.mea.modules.premium.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * This POJO holds the views of one row of an agenda, as rendered by
 * {@link AgendaSessionAdapter}.
 */
public final class AgendaSessionViewHolder {

 /**
  * Shows the start and end time with the hour suffix. leftAreaView shows only the start time.
  */
 public TextView timeView;

 public TextView titleView;

 public TextView locationView;

 /**
  * The viewContainer which needs height adjustments depending on the running time 
  * of this session.
  */
 public ViewGroup rightAreaView;

 /**
  * This divider is directly below this row.
  * Its height and visibility depend on the gap to the next session.
  */
 public View dividerView;

 public TextView leftAreaView;

 public String sessionId;

 /**
  * Copied from the session's own position on every bind, not from the list index.
  */
 public int position;

}
