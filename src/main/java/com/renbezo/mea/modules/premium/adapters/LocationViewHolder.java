package com.renbezo.mea.modules.premium.adapters;

import android.widget.TextView;

import com.renbezo.mea.db.models.PremiumEventLocation;

/**
 * This POJO holds the views of a row of the location list and the rendered location.
 */
public final class LocationViewHolder {

  /**
   * The text view which renders the name of a specific location
   */
  public TextView nameView;

  /**
   * Street line. cityView shows the zip and city together in one line.
   */
  public TextView streetView;

  public TextView cityView;

  /**
   * Full location data.
   */
  public PremiumEventLocation location;
}
