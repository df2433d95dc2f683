/*
 * Caches one session row's two text views and its bound session id.
 */
package com.renbezo.mea.modules.premium.adapters;

import android.widget.TextView;

public final class SessionViewHolder {
  public TextView titleView;
  public TextView subtitleView;
  public String sessionId;
}
