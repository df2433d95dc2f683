/*
 * Holds one exhibitor row's views, the adapter that built the row, and the bound exhibitor's id,
 * which bindItem overwrites on each bind.
 */
package com.renbezo.mea.modules.premium.adapters;

import android.widget.ImageView;
import android.widget.TextView;

public final class ExhibitorViewHolder {

  /**
   * The adapter this holder belongs to.
   */
  final PremiumExhibitorAdapter adapter;

  public ExhibitorViewHolder(PremiumExhibitorAdapter adapter) {
    this.adapter = adapter;
  }

  public TextView locationView;

  public TextView boothView;

  public TextView nameView;

  public ImageView logoView;

  public String exhibitorId;

}
