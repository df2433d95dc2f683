package com.renbezo.mea.modules.userprofile.activities;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.os.Build;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.octo.android.robospice.SpiceManager;
import com.renbezo.mea.R;
import com.renbezo.mea.common.CommonUtils;
import com.renbezo.mea.common.ImageUrlResolver;
import com.renbezo.mea.common.MeaBaseActivity;
import com.renbezo.mea.common.ViewCache;
import com.renbezo.mea.modules.userprofile.requests.XingProfileRequest;

import java.util.Arrays;
import java.util.List;

/**
 * Controller class for showing a user's avatar image in fullscreen as transparent overlay.
 */
public class ProfileController {
    
    static final String TAG = ProfileController.class.getSimpleName();
    
    /**
     * Set only by zoomOutProfileImage and cleared when that animation ends or is cancelled; the
     * collapse animator is kept in a local and never stored here.
     */
    public ViewPropertyAnimator imageAnimator;
    /**
     * Resting position of the full image, captured once after its first layout. The zoom-out
     * animates x and y to this point.
     */
    float          targetX;
    float          targetY;
    private ImageView      pictureView;
    View           fullProfileWrapper;
    ImageView      fullProfileImage;
    private View           fullProfileBackground;
    public boolean         fullImageShown   = false; // Shows whether the image is shown in fullscreen view.
    boolean        fullProfileInit  = false; // Shows whether the image in fullscreen view is loaded and the initial values of the image position have been determined.
    public boolean         animating        = false; // Check-in variable to prevent starting more than one animation at a time.
    ImageUrlResolver urlResolver;            // Resolver for the hi-res profile image URL.

    /**
     * Anmiator listener to show profile image in fullscreen.
     */
    private ShowFullImageListener zoomOutListener = new ShowFullImageListener(this);
    /**
     * Anmiator listener to hide profile image in fullscreen.
     */
    private HideFullImageListener zoomInListener  = new HideFullImageListener(this);
    /**
     * Read when the zoom-out animation ends or is cancelled, not when it starts, so setting it
     * during the animation still takes effect. It is cleared there, so the back press it stands
     * for closes only that zoom.
     */
    public boolean notifyHostOnEnd;

    /**
     * Closes the overlay after the collapse: hides the wrapper, resets the scale to 1, clears both
     * flags and re-enables the views. End and cancel share the same body, so an interrupted
     * collapse leaves no half-hidden overlay.
     */
    private static class HideFullImageListener implements Animator.AnimatorListener {

        final ProfileController controller;

        private HideFullImageListener(ProfileController controller) {
            this.controller = controller;
        }

        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            controller.fullProfileWrapper.setVisibility(View.GONE);
            controller.fullProfileImage.setScaleX(1.0f);
            controller.fullProfileImage.setScaleY(1.0f);
            controller.animating = false;
            controller.fullImageShown = false;
            CommonUtils.setViewsEnabledAndClickable(controller.visibleViews, true);
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            controller.fullProfileWrapper.setVisibility(View.GONE);
            controller.fullProfileImage.setScaleX(1.0f);
            controller.fullProfileImage.setScaleY(1.0f);
            controller.animating = false;
            controller.fullImageShown = false;
            CommonUtils.setViewsEnabledAndClickable(controller.visibleViews, true);
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
        
    }

    /**
     * Marks the image as shown and drops the animator reference. Cancel is handled exactly like
     * end, so animating is cleared even when the zoom-out is interrupted; otherwise every later
     * zoom and back press would be refused.
     */
    private static class ShowFullImageListener implements Animator.AnimatorListener {

        final ProfileController controller;

        private ShowFullImageListener(ProfileController controller) {

            this.controller = controller;
        }

        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {

            controller.animating = false;
            controller.fullImageShown = true;
            controller.imageAnimator = null;
            // The constructor rejects any activity that is not a ProfileHost, so this cast cannot
            // fail.
            if(controller.notifyHostOnEnd) {
                controller.notifyHostOnEnd = false;
                ((ProfileHost) controller.activity).handleBackPressed();
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {

            controller.animating = false;
            controller.fullImageShown = true;
            controller.imageAnimator = null;
            if(controller.notifyHostOnEnd) {
                controller.notifyHostOnEnd = false;
                ((ProfileHost) controller.activity).handleBackPressed();
            }
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
        
    }

    /**
     * Returns the scaling factor for the animation of the full profile image.
     */
    private float getPictureScale() {

        // Ratio of thumbnail width to screen width, for example a 240 px thumbnail on a 1080 px
        // screen gives 0.222. The 1.0f forces float division, which integer division would
        // truncate to 0. A thumbnail of width 0, before its first layout, gives a scale of 0.
        return pictureView.getWidth() / (activity.getResources().getDisplayMetrics().widthPixels * 1.0f);
    }
    
    /**
     * Loads the actual full profile image for this account.
     */
    public void loadFullProfileImage() {

        // ProfileRequestListener calls this from a background executor, so the work is posted to
        // the UI thread, where view observers must be used.
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {

                imageLoader.displayImage(imageUrl, new com.nostra13.universalimageloader.core.imageaware.ImageViewAware(fullProfileImage), null, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
                    
                    @Override
                    public void onLoadingComplete(String imageUri, View view, android.graphics.Bitmap loadedImage) {

                        // Registered inside the onLoadingComplete callback. The listener runs on the next layout
                        // of fullProfileImage and removes itself on that first call.
                        fullProfileImage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            
                            @SuppressLint("NewApi")
                            @Override
                            public void onGlobalLayout() {

                                new StringBuilder("fetchBestProfileImage: onGlobalLayout: after setting image for url=").append(imageUrl);
                                // Remove listener and set image positions.
                                if (Build.VERSION.SDK_INT < 16) {

                                    // Only the older method name exists below API 16. Removing the
                                    // listener makes this a one-shot capture, so later layouts
                                    // cannot overwrite targetX and targetY.
                                    fullProfileImage.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                                } else {

                                    fullProfileImage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                }
                                
                                targetX = fullProfileImage.getX();
                                targetY = fullProfileImage.getY();
                                // Until this is true, zoomOutProfileImage refuses to run, and a
                                // click before the first layout only re-enables the clicked view.
                                fullProfileInit = true;
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Zoom out the profile image when being clicked.
     */
    public void zoomOutProfileImage(final View clickedView) {

        // Only starts full screen animation if it is not already running 
        // and profile image is properly set up and initialized.
        if (!fullProfileInit || animating || !CommonUtils.isNotEmptyString(imageUrl)) {

            // A refused zoom re-enables clickedView; when the zoom does run, the view is not
            // touched here.
            CommonUtils.setEnabledAndClickable(clickedView, true);
            return;
        }
        
        // The wrapper has to be visible before the animation starts, otherwise it runs on a hidden
        // view.
        fullProfileWrapper.setVisibility(View.VISIBLE);
        
        float scaling = getPictureScale();
        
        new StringBuilder("zoomOutProfileImage: scaling=").append(scaling).append(", fullProfileInit=").append(fullProfileInit);

        // Start exactly on top of the thumbnail. With the pivot at the top-left corner, scaling
        // leaves that corner on the thumbnail's position, so the image grows out of it.
        fullProfileImage.setX(pictureView.getX());
        fullProfileImage.setY(pictureView.getY()); 
        fullProfileImage.setPivotX(0.0f); 
        fullProfileImage.setPivotY(0.0f); 
        fullProfileImage.setAlpha(0.0f); 
        fullProfileBackground.setAlpha(0.0f);

        fullProfileImage.setScaleX(scaling);
        fullProfileImage.setScaleY(scaling);

        // Set before start so that a second click during the 400 ms run is refused.
        animating = true;

        imageAnimator = fullProfileImage.animate();
                             imageAnimator.alpha(1.0f)
                                          .scaleX(1.0f)
                                          .scaleY(1.0f)
                                          .x(targetX)
                                          .y(targetY)
                                          .setDuration(400)
                                          .setListener(zoomOutListener);
        // withLayer needs API 16; older devices animate without a hardware layer.
        if (Build.VERSION.SDK_INT >= 16) {
            
            imageAnimator.withLayer();
        }
        imageAnimator.start();
        
        // The background fades only to half opacity. This animator has no listener, so the flags
        // follow the image animation alone.
        ViewPropertyAnimator bgAnimator = fullProfileBackground.animate().alpha(0.5f);
        if(Build.VERSION.SDK_INT >= 16) {
            
            bgAnimator.withLayer();
        }
        bgAnimator.start();
    }
    
    /**
     * List of views to disable when background is shown.
     */
    protected List<View> visibleViews;
    public  String imageUrl;               // URL for image to show.
    final SpiceManager spiceManager;
    /**
     * Null when the two-argument constructor was used.
     */
    final String userId;
    final MeaBaseActivity activity;
    final ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * Loads the profile of userId; ProfileRequestListener then resolves the hi-res image URL and
     * loads the full image.
     */
    public void fetchXingProfile() {

        XingProfileRequest request = new XingProfileRequest(userId);
        spiceManager.execute(request, new ProfileRequestListener(this, request));
    }

    /**
     * Binds all needed views.
     */
    public void bindViews(ViewCache mapper) {
        
        fullProfileWrapper    = mapper.getView(R.id.full_profile_image_wrapper);
        fullProfileImage      = (ImageView)mapper.getView(R.id.full_profile_image);
        pictureView           = (ImageView)mapper.getView(R.id.picture);
        fullProfileBackground = (View)mapper.getView(R.id.full_profile_image_wrapper_background);
        
        // Failing here means the animation methods never meet a null view.
        if (fullProfileWrapper == null || fullProfileImage == null || pictureView == null || fullProfileBackground == null) {
            
            throw new IllegalStateException("some ids not found in view id mapper!");
        }
        
        // The views that HideFullImageListener re-enables when the overlay closes.
        visibleViews = Arrays.asList(new View[] {fullProfileImage, fullProfileWrapper, pictureView});
    }
    
    /**
     * Hides profile image shown in fullscreen zoom-in mode.
     */
    public void collapseProfileImage() {
        
        // Shrinks back to the thumbnail scale while fading out over 200 ms, half the zoom-out
        // time.
        float scaling = getPictureScale();
        // Set before start so that back presses during the collapse are ignored until
        // HideFullImageListener clears the flag.
        animating  = true;

        ViewPropertyAnimator propertyAnimator = fullProfileImage.animate();

        propertyAnimator.alpha(0.0f)
                        .scaleX(scaling)
                        .scaleY(scaling)
                        .x(pictureView.getX())
                        .y(pictureView.getY())
                        .setDuration(200)
                        .setListener(zoomInListener);
        if (Build.VERSION.SDK_INT >= 16) {
            
            propertyAnimator.withLayer();
        }
        propertyAnimator.start();
        
        ViewPropertyAnimator bgAnimator = fullProfileBackground.animate().alpha(0.0f);
        if(Build.VERSION.SDK_INT >= 16) {
            
            bgAnimator.withLayer();
        }
        bgAnimator.start();
    }

    /**
     * Handles a click on the full profile image: collapses it unless an animation is running.
     */
    public void onFullImageClicked(final View clickedView) {

        boolean backPressedConsumed = false;

        // Only an idle controller collapses. During an animation the press is not consumed, and
        // clickedView is re-enabled so it can be clicked again.
        if(!animating) {

            backPressedConsumed = true;
            collapseProfileImage();
        }

        if(!backPressedConsumed) {

            CommonUtils.setEnabledAndClickable(clickedView, true);
        }
    }
    
    
    // -----------------------------------------------------------------------------------------------------------------------
    // region - Constructors
    // -----------------------------------------------------------------------------------------------------------------------
    
    public ProfileController(final MeaBaseActivity activity, final SpiceManager spiceManager, final String userId) {

        // Throws IllegalStateException unless activity implements ProfileHost, because the
        // zoom-out listener casts it to that type.
        this.activity    = activity;
        this.spiceManager = spiceManager;
        this.userId = userId;
        checkHostActivity();
    }

    public ProfileController(final MeaBaseActivity activity, final SpiceManager spiceManager) {

        this.activity = activity;
        this.spiceManager = spiceManager;
        this.userId = null;
        checkHostActivity();
    }

    private void checkHostActivity() {

        if(!(activity instanceof ProfileHost)) {

            throw new IllegalStateException("Activity must implement HandleBackPressedDelegate!");
        }
    }

    // -----------------------------------------------------------------------------------------------------------------------
    // endregion - Constructors
    // -----------------------------------------------------------------------------------------------------------------------
}
