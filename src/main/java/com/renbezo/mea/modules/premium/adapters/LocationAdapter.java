package com.renbezo.mea.modules.premium.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.j256.ormlite.stmt.PreparedQuery;
import com.renbezo.mea.R;
import com.renbezo.mea.common.CommonUtils;
import com.renbezo.mea.common.ui.AbstractOrmLiteCursorAdapter;
import com.renbezo.mea.db.BaseModel;
import com.renbezo.mea.db.models.PremiumEventLocation;

import org.apache.commons.lang3.StringUtils;

public final class LocationAdapter extends AbstractOrmLiteCursorAdapter {

  private final ImageLoader imageLoader = ImageLoader.getInstance();

  /**
   * Creates a new location adapter.
   * @param context The context to work within.
   * @param preparedQuery Prepared query to work with.
   */
  public LocationAdapter(Context context, PreparedQuery preparedQuery) {
    super(context, preparedQuery);
  }


  /**
   * Create a new View object. Inflate the layout from XML and cache some ids for future use.
   *
   * @param context the current application context
   * @param cursor the cursor for the model to be displayed using this View.
   * @param parent the parent where this new View will be placed
   * @return a new View object combining these params
   */
  @Override
  public final View newView(Context context, Cursor cursor, ViewGroup parent) {
    // Inflated without a parent. The three text views are stored in the holder so bindItem avoids
    // new lookups.
    final ViewGroup rootView = (ViewGroup) View.inflate(context, R.layout.premium_location_list_listitem, null);
    final LocationViewHolder holder = new LocationViewHolder();
    holder.nameView = (TextView) rootView.findViewById(R.id.location_name);
    holder.streetView = (TextView) rootView.findViewById(R.id.location_street);
    holder.cityView = (TextView) rootView.findViewById(R.id.location_city);

    // bindItem casts this tag back to LocationViewHolder, so only views made here may be bound.
    rootView.setTag(holder);
    return rootView;
  }

  /**
   * Bind a set of data to a view container. Use the view hierarchy found in rootView to find relevant fields for the data to bind to.
   *
   * @param view   the view hierarchy which should be bound to the given model
   * @param rawItem the model to bind the view to
   */
  @Override
  public final void bindItem(View view, BaseModel rawItem) {
    final PremiumEventLocation location = (PremiumEventLocation) rawItem;
    // A null item leaves the recycled row unchanged.
    if (location != null) {
      final LocationViewHolder holder = (LocationViewHolder) view.getTag();

      CommonUtils.setTextOrHide(holder.nameView, location.getName());
      CommonUtils.setTextOrHide(holder.streetView, location.getStreet());

      String zip = StringUtils.defaultString(location.getZip());
      // append the city with short gap, only on non-empty zip
      if (CommonUtils.isNotEmptyString(zip)) {
        zip = zip + " ";
      }
      String cityToShow = zip + location.getCity();

      CommonUtils.setTextOrHide(holder.cityView, cityToShow);
      // The whole model is stored, so a reader of the tag gets the location exactly as last bound.
      holder.location = location;
    }
  }
}
