/*
 * Receives the profile response started by ProfileController.fetchXingProfile and turns it into
 * the controller's imageUrl. On success it takes the first user's 1024x1024 photo URL, resolves it
 * through ImageUrlResolver on BackgroundExecutor, stores the result and then asks the controller
 * to load the full image, unless the activity is already going away. Some unusable responses set
 * imageUrl to an empty string; others, and failures, leave it unchanged.
 */
package com.renbezo.mea.modules.userprofile.activities;

import android.os.Build;
import android.util.Log;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.renbezo.mea.common.BackgroundExecutor;
import com.renbezo.mea.common.CommonUtils;
import com.renbezo.mea.common.ImageUrlResolver;
import com.renbezo.mea.common.models.PhotoUrls;
import com.renbezo.mea.modules.userprofile.models.XingProfileResponse;
import com.renbezo.mea.modules.userprofile.requests.XingProfileRequest;

import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import org.apache.commons.lang3.StringUtils;

final class ProfileRequestListener implements RequestListener {
    /**
     * The Runnable passed to BackgroundExecutor writes urlResolver and imageUrl on this controller
     * and calls loadFullProfileImage from there.
     */
    final ProfileController controller;
    final XingProfileRequest request;

    ProfileRequestListener(ProfileController controller, XingProfileRequest request) {
        this.controller = controller;
        this.request = request;
    }

    /**
     * Ignored: imageUrl keeps its previous value and no image load is started from here.
     */
    @Override
    public void onRequestFailure(final SpiceException spiceException) {
    }

    @Override
    public void onRequestSuccess(final Object result) {
        XingProfileResponse profileResponse = (XingProfileResponse) result;
        // A null result, or a listener built with a null request, ends here without touching
        // imageUrl.
        if(request != null && profileResponse != null) {
            
            // Obtain response user and resolve the profile image url
            if(profileResponse.getUsers() != null) {

                List<XingProfileResponse.User> users = profileResponse.getUsers();
                if(CommonUtils.isNotEmptyCollection(users)) {

                    // Only the first user in the list is used; any further users are ignored.
                    PhotoUrls photoUrls = users.get(0).getPhoto_urls();
                    if(photoUrls != null) {

                        final String size_1024x1024 = photoUrls.getSize_1024x1024();
                        if(CommonUtils.isNotEmptyString(size_1024x1024)) {
                            // The URL is resolved only when it does not contain "nobody_";
                            // otherwise imageUrl is set empty.
                            if(!StringUtils.contains((CharSequence)size_1024x1024, (CharSequence)"nobody_")) {

                                // The resolver's Future is awaited inside this Runnable, so
                                // onRequestSuccess returns without waiting for resolution.
                                BackgroundExecutor.execute(new Runnable() {

                                    @Override
                                    public void run() {
                                        // urlResolver stays on the controller only while
                                        // resolution is pending and is cleared once get() returns
                                        // a value; if get() throws, it stays set.
                                        controller.urlResolver = new ImageUrlResolver(size_1024x1024);
                                        Future<String> imageUrlFuture = BackgroundExecutor.submit(controller.urlResolver);
                                        try {

                                            // imageUrl is assigned before loadFullProfileImage
                                            // runs, which reads it when displaying the image.
                                            controller.imageUrl = imageUrlFuture.get();
                                            controller.urlResolver = null;
                                            // Activity.isDestroyed exists only from API 17
                                            // (JELLY_BEAN_MR1), so older devices fall back to
                                            // isFinishing to skip loading into an activity that is
                                            // closing.
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {

                                                if (!controller.activity.isDestroyed()) {

                                                    controller.loadFullProfileImage();
                                                }

                                            } else {

                                                if (!controller.activity.isFinishing()) {

                                                    controller.loadFullProfileImage();
                                                }

                                            }
                                        } catch (InterruptedException e) {

                                            // On interruption or a resolver failure only a log
                                            // line is written; imageUrl keeps its earlier value
                                            // and no load starts.
                                            Log.e(ProfileController.TAG, "call: error=" + e.getMessage());
                                        } catch (ExecutionException e) {

                                            Log.e(ProfileController.TAG, "call: error=" + e.getMessage());
                                        }
                                    }
                                });
                            } else {

                                controller.imageUrl = "";
                            }
                        } else {

                            controller.imageUrl = "";
                        }
                    }
                }
            }
        }
    }
}
