/*
 * Lists a premium event's exhibitors from an ORMLite prepared query. newView inflates a row and
 * stores an ExhibitorViewHolder in its tag. bindItem reads that holder back, so every view it
 * receives must come from newView. Name, location and booth go to text views, and the logo is
 * loaded in the background through the shared image loader.
 */
package com.renbezo.mea.modules.premium.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.j256.ormlite.stmt.PreparedQuery;
import com.renbezo.mea.R;
import com.renbezo.mea.common.CommonUtils;
import com.renbezo.mea.common.ui.AbstractOrmLiteCursorAdapter;
import com.renbezo.mea.db.BaseModel;
import com.renbezo.mea.db.models.PremiumEventExhibitor;
import com.renbezo.mea.db.models.PremiumEventLocation;

/**
 * Adapter for displaying premium events' exhibitors.
 */
public final class PremiumExhibitorAdapter extends AbstractOrmLiteCursorAdapter {

  /**
   * Shared ImageLoader singleton, the same instance for every adapter that calls getInstance.
   */
  private final ImageLoader imageLoader = ImageLoader.getInstance();

  public PremiumExhibitorAdapter(Context context, PreparedQuery preparedQuery) {
    super(context, preparedQuery);
  }

  @Override
  public final View newView(Context context, Cursor cursor, ViewGroup parent) {
    final ViewGroup rootView = (ViewGroup) View.inflate(context, R.layout.premium_exhibitor_listitem, null);
    final ExhibitorViewHolder holder = new ExhibitorViewHolder(PremiumExhibitorAdapter.this);
    holder.nameView = (TextView) rootView.findViewById(R.id.name);
    holder.boothView = (TextView) rootView.findViewById(R.id.booth);
    holder.logoView = (ImageView) rootView.findViewById(R.id.logo);
    holder.locationView = (TextView) rootView.findViewById(R.id.location);

    rootView.setTag(holder);
    return rootView;
  }

  @Override
  public final void bindItem(View view, BaseModel rawItem) {
    PremiumEventExhibitor exhibitor = (PremiumEventExhibitor) rawItem;
    // A null item skips binding, so the row keeps whatever it showed last.
    if (exhibitor != null) {
      PremiumEventLocation location = exhibitor.getLocation();

      final ExhibitorViewHolder holder = (ExhibitorViewHolder) view.getTag();

      // The id is set on every bind because a reused row's holder would otherwise keep the
      // previous exhibitor's id.
      holder.exhibitorId = exhibitor.getId();

      CommonUtils.setTextOrHide(holder.nameView, exhibitor.getShortName());
      // An exhibitor without a location passes null instead of a location name.
      CommonUtils.setTextOrHide(holder.locationView, location == null ? null : location.getName());
      CommonUtils.setTextOrHide(holder.boothView, exhibitor.getBooth());

      // Loading picture in background
      imageLoader.displayImage(exhibitor.getLogoUrl(), holder.logoView, CommonUtils.exhibitorListOptions);
    }
  }
}
