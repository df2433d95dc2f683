package com.renbezo.mea.modules.premium.adapters;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap.InfoWindowAdapter;
import com.google.android.gms.maps.model.Marker;
import com.renbezo.mea.R;
import com.renbezo.mea.common.CommonUtils;
import com.renbezo.mea.db.models.PremiumEventLocation;

import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;

/**
 * Adapter to provide custom info windows
 */
public final class LocationInfoWindowAdapter implements InfoWindowAdapter {

  /**
   * A single view is inflated once and reused for every marker, so getInfoContents overwrites both
   * texts on each call.
   */
  private final View infoView;

  /**
   * Map of marker ids to their locations.
   */
  private final Map<String, PremiumEventLocation> locations;

  private final TextView titleView;

  private final TextView snippetView;

  private final Object lock = new Object();

  /**
   *  Creates a new location info adapter    
   * @param context The context to work within.
   * @param locations The locations to register
   */
  public LocationInfoWindowAdapter(Context context, Map<String, PremiumEventLocation> locations) {
    infoView = View.inflate(context, R.layout.premium_map_marker_info_view, null);
    // An internal map is kept. Later changes to the caller's map are not seen unless they are
    // passed to updateLocations.
    this.locations = new HashMap<String, PremiumEventLocation>();
    titleView = (TextView) infoView.findViewById(R.id.title);
    snippetView = (TextView) infoView.findViewById(R.id.text);
    updateLocations(locations);
  }

  /**
   * Updates the locations map
   *
   * @param locations Map to be added
   */
  public final void updateLocations(Map<String, PremiumEventLocation> locations) {
    // Entries are added or replaced by marker id and are never removed.
    synchronized (lock) {
      for (Entry<String, PremiumEventLocation> entry : locations.entrySet()) {
        this.locations.put(entry.getKey(), entry.getValue());
      }
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final View getInfoContents(Marker marker) {

    synchronized (lock) {
      PremiumEventLocation location = locations.get(marker.getId());
      // An unknown marker id clears both texts, so the shared view shows nothing left over from
      // another marker.
      if (location == null) {
        CommonUtils.setTextOrHide(titleView, "");
        CommonUtils.setTextOrHide(snippetView, "");
      } else {
        CommonUtils.setTextOrHide(titleView, location.getName());
        CommonUtils.setTextOrHide(snippetView, location.getStreet());
      }
    }

    return infoView;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final View getInfoWindow(Marker marker) {
    // Returning null makes the map draw its default window frame around the view from
    // getInfoContents.
    return null;
  }

}
