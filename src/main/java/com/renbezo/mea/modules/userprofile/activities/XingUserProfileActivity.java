/*
 * Shows one user's profile, built from a guest list item or from a comment's user, both passed as
 * intent extras. onCreate reads the extras, wires the view cache to the ProfileController and
 * keeps the content hidden. onResume calls loadProfile, which renders right away through
 * updateContent when a guest list item is known, or else fetches guest list data and calls
 * loadProfile again once it arrives. updateContent fills the header, then adds or refreshes the
 * commonalities and detail fragments and fades the content in. The contact button leads through a
 * dialog, and optionally a message screen answered in onActivityResult, to sendContactRequest.
 */
package com.renbezo.mea.modules.userprofile.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.renbezo.mea.MeaApplication;
import com.renbezo.mea.R;
import com.renbezo.mea.common.ContactRequestManager;
import com.renbezo.mea.common.CommonUtils;
import com.renbezo.mea.common.ConnectionManager;
import com.renbezo.mea.common.MeaBaseActivity;
import com.renbezo.mea.common.ResultHolder;
import com.renbezo.mea.common.ViewCache;
import com.renbezo.mea.common.activities.CommonWriteMessageActivity;
import com.renbezo.mea.modules.chat.activities.ChatDialogActivity;
import com.renbezo.mea.modules.comments.models.Comment;
import com.renbezo.mea.modules.comments.models.User;
import com.renbezo.mea.modules.guestlist.activities.GuestListType;
import com.renbezo.mea.modules.guestlist.models.GuestListItem;
import com.renbezo.mea.modules.guestlist.models.ReasonsWrapper;
import com.renbezo.mea.modules.premium.activities.sections.BasisInformationPresenter;
import com.renbezo.mea.modules.userprofile.callbacks.CommonalitiesFragment;
import com.renbezo.mea.modules.userprofile.callbacks.ContactRequestDialog;
import com.renbezo.mea.modules.userprofile.callbacks.UserIdDelegate;
import com.renbezo.mea.modules.userprofile.callbacks.UserProfileFragment;
import com.renbezo.mea.modules.userprofile.models.GuestListDataForUserResponse;
import com.renbezo.mea.modules.userprofile.requests.GuestListDataForUserRequest;
import com.renbezo.mea.tracking.dstracking.DsTrackingSender;
import com.renbezo.mea.tracking.dstracking.models.DsTracking;
import com.renbezo.mea.tracking.omniture.OmnitureTracker;

import java.util.Arrays;
import java.util.List;

/**
 * Screen for another user's profile; as ProfileHost it answers back presses and gives the id of
 * the shown profile.
 */
public class XingUserProfileActivity extends MeaBaseActivity implements OnRefreshListener, View.OnClickListener, UserIdDelegate, ProfileHost {

    static final String logTag = XingUserProfileActivity.class.getSimpleName();
    /**
     * Image and button views re-enabled together in onResume, since onClick disables whatever view
     * was tapped.
     */
    protected List<View> contentViews;

    View contentView;

    /**
     * Once non-null, loadProfile renders without a network call; fetchGuestListData replaces it
     * with the fetched response.
     */
    GuestListItem guestListItem;

    String eventId;

    private String eventTitle;

    private String userId;

    private final ContactRequestManager contactRequester = new ContactRequestManager();

    protected ViewCache viewFinder = new ViewCache();

    /**
     * Set only from the intent extras and cleared when guest list data arrives, so later renders
     * take the guest list path.
     */
    Comment commentItem = null;

    private View fullProfileImageWrapper;

    private ProfileController viewController;

    private ImageView fullProfileImage;
    private ImageView profilePicture;
    /**
     * Compared with GuestListType ordinals; it is saved and restored with the instance state.
     */
    private int guestListType;

    /**
     * Set first in onDestroy so delayed fragment transactions queued by updateContent skip their
     * work once the activity is gone.
     */
    private boolean destroyed;

    /**
     * Goes to the guest list item's id, or to the comment user's id when no guest list item was
     * loaded. relationshipText is null when the request goes without a message.
     */
    final void sendContactRequest(String relationshipText) {
        // Both result callbacks re-enable this button after the request finishes.
        final View view = viewFinder.getView(R.id.contact_button);

        // The tracking event is marked as an add and sent before the request, whatever its
        // outcome.
        if(guestListItem != null && guestListItem.getTracking() != null) {
            DsTracking tracking = guestListItem.getTracking();
            tracking.setInteractionType("add");
            DsTrackingSender.track(tracking);

        }

        final String contactUserId = guestListItem != null ? guestListItem.getId() : commentItem.getUser().getId();
        contactRequester.addRequest(this, contactUserId, relationshipText, new ResultHolder() {

            // First holder is the failure path: it shows the not-allowed message, logs the
            // exception text and frees the button.
            @Override
            public final void run() {
                showError(getException(), R.string.contact_request_not_allowed);
                Log.e(logTag, "error=" + getException().getMessage());
                CommonUtils.setEnabledAndClickable(view, true);
            }
        }, new ResultHolder() {

            // Second holder is the success path.
            @Override
            public final void run() {
                CommonUtils.setEnabledAndClickable(view, true);
                // The contact flag is set before the rebind, so the presenter binds the new
                // contact state. A profile shown from a comment hides its contact button itself.
                if (guestListItem == null) {
                    commentItem.getUser().setIs_contact(true);
                    view.setOnClickListener(null);
                    view.setVisibility(View.GONE);
                    return;
                }
                guestListItem.setIs_contact(true);

                // Rebinding redraws the header so the new contact state shows on screen.
                BasisInformationPresenter.bind(XingUserProfileActivity.this, viewFinder, guestListItem, XingUserProfileActivity.this);
            }
        });
    }

    /**
     * Can run many times, once per loadProfile, so each fragment is added only when absent and
     * otherwise just asked to reload. The header comes from the comment's user when commentItem is
     * set; otherwise the presenter binds guestListItem.
     */
    final void updateContent() {
        if(commentItem != null) {
            ViewCache viewFinder = this.viewFinder;
            User user = commentItem.getUser();

            if(user == null) {
                BasisInformationPresenter.clear(viewFinder);
            } else {
                CommonUtils.setTextIfTextView(viewFinder.getView(R.id.name), user.getDisplay_name());
                // Comment profiles always pass an empty title.
                CommonUtils.setTextOrGoneIfTextView(viewFinder.getView(R.id.title), "");
                CommonUtils.setTextIfTextView(viewFinder.getView(R.id.company), user.getCompany_name());
                CommonUtils.setTextOrGoneIfTextView(viewFinder.getView(R.id.position), user.getOccupation_title());
                CommonUtils.setTextOrGoneIfTextView(viewFinder.getView(R.id.place), user.getCity());
                String photoUrl = user.getPhoto_url();
                ImageLoader.getInstance().displayImage(photoUrl, (ImageView) viewFinder.getView(R.id.picture), CommonUtils.profileImageOptions);

                View messageButton = viewFinder.getView(R.id.message_button);
                View contactButton = viewFinder.getView(R.id.contact_button);
                String id = user.getId();
                boolean connected = ConnectionManager.getInstance().isLoggedIn();

                // Buttons appear only for a non-empty user id while logged in; otherwise both
                // listeners are removed and the whole button row is hidden.
                if(CommonUtils.isNotEmptyString(id) && connected) {
                    boolean showContact = !CommonUtils.unboxBoolean(user.is_contact());
                    // no buttons on the user's own profile
                    boolean showMessage = !CommonUtils.equalsNullSafe(((MeaApplication) getApplicationContext()).profileData.xingUserId, id);
                    // Example: if the stored own id equals id, showMessage is false and
                    // showContact is forced to false, so both buttons are hidden even for a
                    // non-contact.
                    if(!showMessage) {
                        showContact = false;
                    }

                    if(showMessage) {
                        messageButton.setOnClickListener(this);
                        messageButton.setVisibility(View.VISIBLE);
                    } else {
                        messageButton.setOnClickListener(null);
                        messageButton.setVisibility(View.GONE);
                    }

                    if(showContact) {
                        contactButton.setOnClickListener(this);
                        contactButton.setVisibility(View.VISIBLE);
                    } else {
                        contactButton.setOnClickListener(null);
                        contactButton.setVisibility(View.GONE);
                    }

                    viewFinder.getView(R.id.buttonWrapper).setVisibility(View.VISIBLE);
                } else {
                    messageButton.setOnClickListener(null);
                    contactButton.setOnClickListener(null);
                    viewFinder.getView(R.id.buttonWrapper).setVisibility(View.GONE);
                }
            }
        } else {
            BasisInformationPresenter.bind(this, this.viewFinder, guestListItem, this);
        }

        final FragmentManager fragmentManager = getSupportFragmentManager();

        // The commonalities section is shown only for the PEOPLE_2_MEET list type, and only when
        // the own user id differs from userId.
        if(guestListType == GuestListType.PEOPLE_2_MEET.ordinal() && !CommonUtils.equalsNullSafe(getMeaApplication().profileData.xingUserId, userId)) {
            final CommonalitiesFragment detailsFragment = (CommonalitiesFragment) fragmentManager.findFragmentById(R.id.user_profile_commonalities);

            // The fragment is added after a 50 ms delay; commitAllowingStateLoss lets the commit
            // go through even if the activity's state was saved in the meantime.
            if(detailsFragment == null) {
                CommonUtils.runOnMainThreadDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        if (destroyed) {
                            return;
                        }
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        // A comment profile has no guest list item, so the fragment gets null
                        // reasons and the comment user's id.
                        ReasonsWrapper reasonsWrapper = guestListItem == null ? null : guestListItem.getReasonsWrapper();

                        String xingUserId = null;

                        if(guestListItem == null) {
                            if(commentItem != null) {
                                xingUserId = commentItem.getUser().getId();
                            }
                        } else {
                            xingUserId = guestListItem.getXingUserId();
                        }

                        fragmentTransaction.replace(R.id.user_profile_commonalities,
                                CommonalitiesFragment.newInstance(reasonsWrapper,
                                        xingUserId, eventId)).commitAllowingStateLoss();
                    }
                }, 50);
            } else {
                // Reset and refresh run under the fragment's own lock, so other holders of that
                // lock never see the loading state between the two steps.
                synchronized (detailsFragment.dataLock) {
                    detailsFragment.loadingController.resetContentReady();
                    detailsFragment.fetchCommonalities();
                }
            }
        }

        // The detail fragment is added after 100 ms when absent; an existing one only reloads its
        // profile.
        final UserProfileFragment detailsFragment = (UserProfileFragment) fragmentManager
                .findFragmentById(R.id.user_profile_detail);

        if (detailsFragment == null) {
            CommonUtils.runOnMainThreadDelayed(new Runnable() {

                @Override
                public final void run() {
                    if (destroyed) {
                        return;
                    }
                    fragmentManager.beginTransaction().replace(R.id.user_profile_detail, new UserProfileFragment())
                            .commitAllowingStateLoss();
                }
            }, 100);
        } else {
            detailsFragment.loadProfile();
        }

        // contentView starts invisible from onCreate, so the first render fades it in over 500 ms;
        // later renders skip the fade.
        if (contentView.getVisibility() != View.VISIBLE) {
            CommonUtils.runOnMainThreadDelayed(new Runnable() {

                @Override
                public final void run() {
                    CommonUtils.fadeIn(contentView, 500, 0, null);
                }
            }, 100L);
        }
    }

    /**
     * Request code 1 is the one the contact dialog's message option uses; the written text in
     * "arg_message" becomes the relationship text. Any other code, or a cancelled result, is
     * ignored.
     */
    protected void onActivityResult(int arg0, int arg1, Intent arg2) {
        if ((arg0 == 1) && (arg1 == Activity.RESULT_OK)) {
            sendContactRequest(arg2.getStringExtra("arg_message"));
        }
    }

    /**
     * During a zoom animation, back only sets notifyHostOnEnd. Otherwise an open full image is
     * closed first, and only then does default back handling run.
     */
    public void onBackPressed() {
        // While the zoom animation runs, back is only recorded so the controller can act when the
        // animation ends; nothing closes at once.
        if(viewController.imageAnimator != null && viewController.animating) {
            viewController.notifyHostOnEnd = true;
        } else if (!handleBackPressed()) {
            super.onBackPressed();
        }
    }

    /**
     * The tapped view is disabled first to block double taps. The picture, full image and message
     * branches leave it disabled, and onResume re-enables all of contentViews; the contact branch
     * re-enables its button itself.
     */
    public void onClick(View view) {
        CommonUtils.setEnabledAndClickable(view, false);
        final Intent intent;

        switch (view.getId()) {
            case R.id.picture: {
                viewController.zoomOutProfileImage(view);
                break;
            }
            case R.id.full_profile_image:
                viewController.onFullImageClicked(view);
                break;
            case R.id.message_button: {
                intent = new Intent(this, ChatDialogActivity.class);
                intent.putExtra("eventId", eventId);
                intent.putExtra("eventTitle", eventTitle);

                if(commentItem != null) {
                    // A comment profile addresses the chat to the comment's user, otherwise to the
                    // guest list item's id and display name.
                    intent.putExtra("recipientXINGUserId", commentItem.getUser().getId());
                    intent.putExtra("recipientDisplayName", commentItem.getUser().getDisplay_name());
                } else {
                    intent.putExtra("recipientXINGUserId", guestListItem.getId());
                    intent.putExtra("recipientDisplayName", guestListItem.getDisplay_name());
                }

                startActivity(intent);
                OmnitureTracker.trackStartChat();
                break;
            }
            case R.id.contact_button: {
                final View view1 = viewFinder.getView(R.id.contact_button);

                // A request already running is not repeated; the button is just made tappable
                // again.
                if (contactRequester.inProgress) {
                    CommonUtils.setEnabledAndClickable(view1, true);
                } else {
                    ContactRequestDialog contactRequestDialog = ContactRequestDialog.newInstance();
                    contactRequestDialog.itemClickListener =
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Choice 1 sends the request without text. Choice 0 opens the
                                    // message screen with request code 1, and its result comes
                                    // back through onActivityResult.
                                    switch (which) {
                                        case 1: {
                                            sendContactRequest(null);
                                            return;
                                        }
                                        case 0: {
                                            Intent messageIntent = new Intent(XingUserProfileActivity.this, CommonWriteMessageActivity.class);
                                            messageIntent.putExtra("arg_title", R.string.contact_request_message_title);
                                            messageIntent.putExtra("arg_message_hint", R.string.contact_request_message_text);
                                            startActivityForResult(messageIntent, 1);
                                            return;
                                        }
                                    }
                                }
                            };
                    contactRequestDialog.show(getSupportFragmentManager(), ContactRequestDialog.class.getSimpleName());

                    CommonUtils.setEnabledAndClickable(view1, true);
                }

                break;
            }
        }
    }

    /**
     * The profile source is chosen from the extras, then views are registered and bound. The
     * content stays invisible until the first updateContent.
     */
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getActionBar().setTitle(R.string.userprofile_title);
        getActionBar().setDisplayShowTitleEnabled(true);
        setContentView(R.layout.xinguserprofile_main);

        Bundle extras = getIntent().getExtras();
        guestListItem = (GuestListItem) extras.getSerializable("guestListItem");
        commentItem = (Comment) extras.getSerializable("commentItem");
        guestListType = extras.getInt("guest_list_type");
        eventId = extras.getString("eventId");
        eventTitle = extras.getString("event.title");

        // With only a guest list item, or only a comment, the user id comes from that object;
        // eventId and userId must be non-empty or an error is logged.
        if(guestListItem != null && commentItem == null) {
            userId = guestListItem.getId();
            if(!CommonUtils.isEachElementNotEmpty(Arrays.asList(eventId, userId))) {
                Log.e(logTag, "onCreate: not all values are provided: guestListItem, eventId, eventTitle");
            }
        } else if(guestListItem == null && commentItem != null) {
            userId = commentItem.getUser().getId();
            if(!CommonUtils.isEachElementNotEmpty(Arrays.asList(eventId, userId))) {
                Log.e(logTag, "onCreate: not all values are provided: guestListItem, eventId, eventTitle");
            }
        } else {
            // With neither or both objects given, the id comes from the "user_id" extra, and
            // eventTitle is checked as well.
            if(userId == null) {
                userId = extras.getString("user_id");
            }

            if(!CommonUtils.isEachElementNotEmpty(Arrays.asList(userId, eventId, eventTitle))) {
                Log.e(logTag, "onCreate: not all values are provided: xingUserId, eventId, eventTitle");
            }
        }

        // The controller gets the resolved userId and starts its profile fetch before the views
        // are bound to it.
        viewController = new ProfileController(this, spiceManager, userId);
        viewController.fetchXingProfile();
        // Every id that getView asks for later in this class is registered here, before
        // bindActivity and the controller's bindViews.
        viewFinder.registerIds(
                Arrays.asList(
                        R.id.scroll_view,
                        R.id.content_view,
                        R.id.full_profile_image,
                        R.id.full_profile_image_wrapper,
                        R.id.full_profile_image_wrapper_background,
                        R.id.picture,
                        R.id.name,
                        R.id.title,
                        R.id.company,
                        R.id.position,
                        R.id.place,
                        R.id.buttonWrapper,
                        R.id.message_button,
                        R.id.contact_button
                )
        );

        viewFinder.bindActivity(this);

        viewController.bindViews(viewFinder);
        fullProfileImageWrapper = viewFinder.getView(R.id.full_profile_image_wrapper);
        fullProfileImage = (ImageView) viewFinder.getView(R.id.full_profile_image);
        profilePicture = (ImageView) viewFinder.getView(R.id.picture);
        contentViews = Arrays.asList(
                fullProfileImage,
                fullProfileImageWrapper,
                profilePicture,
                viewFinder.getView(R.id.message_button),
                viewFinder.getView(R.id.contact_button)
        );

        // Hidden until updateContent fades it in.
        contentView = findViewById(R.id.content_view);
        contentView.setVisibility(View.INVISIBLE);

        profilePicture.setOnClickListener(this);
        fullProfileImage.setOnClickListener(this);

        setSwipeRefreshLayout(R.id.ptr_layout);

        OmnitureTracker.trackProfileOther();
    }

    /**
     * The flag is set before anything else so pending delayed runnables return early. Both
     * fragments are removed and the pending transactions run before the superclass finishes
     * destruction.
     */
    protected void onDestroy() {
        destroyed = true;
        final FragmentManager fragmentManager = getSupportFragmentManager();
        final Fragment detailsFragment =
                fragmentManager
                        .findFragmentById(R.id.user_profile_detail);

        if (null != detailsFragment) {
            fragmentManager.beginTransaction().remove(detailsFragment).commitAllowingStateLoss();
        }

        final Fragment detailsCoFragment = fragmentManager
                .findFragmentById(R.id.user_profile_commonalities);

        if (null != detailsCoFragment) {
            fragmentManager.beginTransaction().remove(detailsCoFragment).commitAllowingStateLoss();
        }

        fragmentManager.executePendingTransactions();
        super.onDestroy();
    }

    /**
     * Refresh always fetches fresh guest list data, even when a guest list item is already shown.
     */
    public void onRefresh() {
        super.onRefresh();
        fetchGuestListData();
    }

    /**
     * commentItem is not saved; it is read again from the intent extras in onCreate, which runs
     * before this method, while the saved fields here override the values from the extras.
     */
    protected void onRestoreInstanceState(Bundle bundle) {
        if (bundle != null) {
            guestListItem = (GuestListItem) bundle.getSerializable("guestListItem");
            eventId = bundle.getString("eventId");
            eventTitle = bundle.getString("event.title");
            userId = bundle.getString("user_id");
            guestListType = bundle.getInt("guest_list_type");
        }
        super.onRestoreInstanceState(bundle);
    }

    /**
     * Each resume reloads the profile and makes the image and button views tappable again.
     */
    protected void onResume() {
        super.onResume();
        loadProfile();
        CommonUtils.setViewsEnabledAndClickable(contentViews, true);
    }

    protected void onSaveInstanceState(Bundle bundle) {
        bundle.putString("eventId", eventId);
        bundle.putString("event.title", eventTitle);
        bundle.putString("user_id", userId);
        bundle.putInt("guest_list_type", guestListType);
        bundle.putSerializable("guestListItem", guestListItem);
        super.onSaveInstanceState(bundle);
    }

    @Override
    public final boolean handleBackPressed() {
        boolean bool = viewController.fullImageShown;

        if (bool) {
            viewController.collapseProfileImage();
            return true;
        }

        return false;
    }

    @Override
    public final String getProfileUserId() {
        // Prefers the guest list item's id, so after a fetch the fetched item's id wins over
        // userId.
        return guestListItem != null ? guestListItem.getId() : userId;
    }

    /**
     * A known guest list item renders at once and stops the refresh spinner; without one, the data
     * is fetched and this method is called again on success.
     */
    final void loadProfile() {
        if(guestListItem != null) {
            updateContent();
            hideRefreshAnimation();
        } else {
            fetchGuestListData();
        }
    }

    /**
     * The guest list item's id is used when present, otherwise userId, together with eventId.
     */
    private void fetchGuestListData() {
        String guestListUserId;

        if (guestListItem != null) {
            guestListUserId = guestListItem.getId();
        } else {
            guestListUserId =userId;
        }

        GuestListDataForUserRequest guestListDataForUserRequest = new GuestListDataForUserRequest(eventId, guestListUserId);

        spiceManager.execute(guestListDataForUserRequest, new RequestListener() {
            public void onRequestFailure(SpiceException arg0) {
                // On failure a comment profile still renders from the comment's user data; any
                // other profile shows an error with retry.
                if(commentItem != null) {
                    updateContent();
                    hideRefreshAnimation();
                } else {
                    showErrorWithRetry(R.string.error_on_loading, XingUserProfileActivity.this);
                }
            }

            public void onRequestSuccess(Object genericResponse) {
                GuestListDataForUserResponse guestListDataForUserResponse =
                        (GuestListDataForUserResponse) genericResponse;
                // An empty response is treated as no data and offers a retry.
                if (null == guestListDataForUserResponse) {
                    showErrorWithRetry(R.string.info_no_data_available, XingUserProfileActivity.this);
                } else {
                    // Dropping the comment makes updateContent use the guest list item from now
                    // on.
                    if(commentItem != null) {
                        commentItem = null;
                    }

                    guestListItem = guestListDataForUserResponse;
                    // guestListItem is now non-null, so this call renders through updateContent
                    // instead of fetching again.
                    loadProfile();
                }
            }
        });
    }
}
