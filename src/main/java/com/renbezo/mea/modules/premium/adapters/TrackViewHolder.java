package com.renbezo.mea.modules.premium.adapters;

import android.widget.TextView;

/**
 * A view holder for tracks.
 *
 */
public final class TrackViewHolder {

  /**
   * The text view which displays the name of a track.
   */
  public TextView nameView;

  /**
   * The id of a displayed track.
   */
  public String trackId;
}
