/*
 * Opens an event detail screen from an incoming link, or hands any other link to
 * CommonUtils.openWebUrl. onCreate reads the event id from either a custom-scheme URI or a
 * matching web URI and sends logged-out users to onboarding. Otherwise it calls
 * loadProfileThenOpen, which first loads the user's profile if the stored profile data is
 * incomplete. It saves that profile and starts tracking, and only then opens EventDetailActivity
 * and finishes.
 */
package com.renbezo.mea.modules.eventdetail.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.renbezo.mea.R;
import com.renbezo.mea.XingProfileData;
import com.renbezo.mea.common.CommonUtils;
import com.renbezo.mea.common.ConnectionManager;
import com.renbezo.mea.common.MeaBaseActivity;
import com.renbezo.mea.modules.discovery.models.EventDiscoveryListItem;
import com.renbezo.mea.modules.userprofile.models.XingProfileResponse;
import com.renbezo.mea.modules.userprofile.requests.XingProfileRequest;
import com.renbezo.mea.tracking.omniture.OmnitureTracker;

public class DeepLinkActivity extends MeaBaseActivity {

   static final String TAG = DeepLinkActivity.class.getSimpleName();

   /**
    * When the profile data is already complete, the detail screen opens at once. Otherwise it
    * opens only after a successful profile request that returns at least one user.
    */
   private void loadProfileThenOpen(final String eventId) {
      if (!getMeaApplication().profileData.isComplete()) {
         String xingUserId = getMeaApplication().profileData.xingUserId;

         XingProfileRequest profileRequest = new XingProfileRequest(xingUserId);

         spiceManager.execute(profileRequest, new RequestListener<XingProfileResponse>() {

            @Override
            public void onRequestFailure(SpiceException spiceException) {
               Log.e(TAG, "onRequestFailure: Error=" + spiceException.getMessage());
               // CommonUtils gets this activity and its spiceManager so it can handle a token
               // error before the activity closes.
               CommonUtils.handleInvalidTokenError(DeepLinkActivity.this, spiceManager, spiceException);
               finish();
            }

            @Override
            public void onRequestSuccess(XingProfileResponse response) {
               XingProfileData xingProfileData = getMeaApplication().profileData;

               if (CommonUtils.isNotEmptyCollection(response.getUsers())) {
                  // Only the first user of the response is loaded into the shared profile data.
                  XingProfileResponse.User user = response.getUsers().iterator().next();
                  xingProfileData.loadFromUser(user);
                  // The profile is saved and the tracker initialized before the detail screen
                  // opens, so both are done by the time EventDetailActivity starts.
                  xingProfileData.saveToPreferences();
                  OmnitureTracker.initialize(getMeaApplication());
                  openEventDetail(eventId);
                  finish();
               }
            }
         });
      } else {
         openEventDetail(eventId);
         finish();
      }
   }

   final void openEventDetail(String id) {
      // The passed list item carries only the id; all its other fields keep their defaults.
      EventDiscoveryListItem item = new EventDiscoveryListItem();
      item.setId(id);

      Intent startIntent = new Intent(this, EventDetailActivity.class).putExtra("event_list_item", item);
      startActivity(startIntent);
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // A content view is needed: MeaBaseActivity.onPostCreate syncs the drawer it creates.
      setContentView(R.layout.deeplink_main);

      Uri uri = getIntent().getData();

      if (uri.getScheme().equals("xingevents")) {
         String eventId = uri.getAuthority();

         // Check if we're logged out first
         if (ConnectionManager.getInstance().isLoggedOut()) {
            CommonUtils.logoutToOnboarding(this, spiceManager);
            finish();
         } else {
            loadProfileThenOpen(eventId);
         }
      } else {
         // Web links qualify only for host touch.events.example with "/doorway/events" in the
         // path; a path ending in /doorway/events/12345 yields id "12345".
         boolean eventsUri = uri.getHost().equals("touch.events.example") && uri.getPath().contains("/doorway/events");

         if (eventsUri) {
            // Check if we're logged out first
            if (ConnectionManager.getInstance().isLoggedOut()) {
               CommonUtils.logoutToOnboarding(this, spiceManager);
               finish();
            } else {
               // The last path segment is the event id
               loadProfileThenOpen(uri.getLastPathSegment());
            }
         } else {
            // Any other link goes to CommonUtils.openWebUrl, and this activity finishes right
            // away.
            CommonUtils.openWebUrl(this, String.valueOf(uri));
            finish();
         }

      }
   }
}
