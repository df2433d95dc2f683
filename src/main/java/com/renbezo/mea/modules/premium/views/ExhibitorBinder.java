/*
 * Fills one exhibitor row's cached views: the logo through the shared Universal Image Loader
 * instance, the short name, and the location's name, street, postcode and city. When the exhibitor
 * has a location, the address block is shown and clicks on it go to the caller's listener.
 * Otherwise its texts are reset, its listener is removed and the block is hidden.
 */
package com.renbezo.mea.modules.premium.views;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renbezo.mea.R;
import com.renbezo.mea.common.CommonUtils;
import com.renbezo.mea.common.ViewCache;
import com.renbezo.mea.db.models.PremiumEventExhibitor;
import com.renbezo.mea.db.models.PremiumEventLocation;

import org.apache.commons.lang3.StringUtils;

public final class ExhibitorBinder {

    /**
     * One loader instance is shared by every call of this static binder.
     */
    private static ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * Every view is fetched by id through the ViewCache, so the row layout passed in must contain
     * all of these ids.
     */
    public static void bindExhibitor(Context context, ViewCache viewCache, PremiumEventExhibitor exhibitor, View.OnClickListener locationAddressWrapperClickListener) {

        ImageView logo = (ImageView) viewCache.getView(R.id.logo);
        TextView exhibitorName = (TextView) viewCache.getView(R.id.name);

        TextView locationName = (TextView) viewCache.getView(R.id.eventdetail_maininformation_locationname);
        TextView locationStreet = (TextView) viewCache.getView(R.id.eventdetail_maininformation_street);
        TextView locationPostCode = (TextView) viewCache.getView(R.id.eventdetail_maininformation_postal_code);
        TextView locationCity = (TextView) viewCache.getView(R.id.eventdetail_maininformation_city);
        TextView locationDetails = (TextView) viewCache.getView(R.id.eventdetail_maininformation_location_details);
        View locationAddressWrapper = viewCache.getView(R.id.locationAddressWrapper);

        // Set logo.
        imageLoader.displayImage(exhibitor.getLogoUrl(), logo, CommonUtils.exhibitorListOptions);

        // Set name.
        CommonUtils.setTextOrHide(exhibitorName, exhibitor.getShortName());

        // Set location information.
        if (exhibitor != null && exhibitor.getLocation() != null) {
            PremiumEventLocation eventLocation = exhibitor.getLocation();
            CommonUtils.setTextOrHide(locationName, eventLocation.getName());
            CommonUtils.setTextOrHide(locationPostCode, StringUtils.trim(eventLocation.getZip()));
            // The postcode's right margin is the gap before the next address text: 4 dp converted
            // to pixels and rounded when a zip exists, and zero when it is blank so an empty
            // postcode leaves no gap.
            RelativeLayout.LayoutParams postcodeLayouParams = (RelativeLayout.LayoutParams) locationPostCode.getLayoutParams();
            if (StringUtils.isBlank(eventLocation.getZip())) {
                postcodeLayouParams.setMargins(0, 0, 0, 0);
            } else {
                postcodeLayouParams.setMargins(0, 0, Math.round(CommonUtils.dpToPx(context, 4f)), 0);
            }
            // Setting the params again makes the changed margin take effect.
            locationPostCode.setLayoutParams(postcodeLayouParams);
            CommonUtils.setTextOrHide(locationCity, eventLocation.getCity());
            CommonUtils.setTextOrHide(locationStreet, eventLocation.getStreet());
            CommonUtils.setTextOrGone(locationDetails, "");
            // The click listener is attached only while a location exists.
            locationAddressWrapper.setOnClickListener(locationAddressWrapperClickListener);
            locationAddressWrapper.setVisibility(View.VISIBLE);
        } else {
            // Rows are reused, so every location field and the listener are reset explicitly;
            // otherwise a row without a location would keep the previous exhibitor's address and
            // click target.
            locationName.setText("location is empty");
            locationPostCode.setText("");
            locationCity.setText("");
            locationStreet.setText("");
            locationDetails.setText("");
            locationAddressWrapper.setOnClickListener(null);
            locationAddressWrapper.setVisibility(View.GONE);
        }
    }
}
