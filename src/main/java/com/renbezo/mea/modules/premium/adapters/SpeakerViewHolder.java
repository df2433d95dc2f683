/*
 * Caches the views of one speaker row, filled in by SpeakerAdapter.newView, along with the id of
 * the speaker last bound to it.
 */
package com.renbezo.mea.modules.premium.adapters;

import android.widget.ImageView;
import android.widget.TextView;

public final class SpeakerViewHolder {
  public TextView nameView;
  public TextView titleView;
  public TextView positionView;
  public TextView companyView;
  public TextView placeView;

  public ImageView pictureView;

  public String speakerId;
}
