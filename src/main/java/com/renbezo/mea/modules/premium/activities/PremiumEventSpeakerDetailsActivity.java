/*
 * Shows the detail screen for one premium event speaker, loading its row through an ORMLite cursor
 * loader and binding the basic, description and further-information sections from it. onCreate
 * reads the speaker id, looks up views and schedules the session list and profile fragments in
 * setupListeners, then calls initializeScreen; loadData and setupPreparedQuery supply the DAO and
 * the single-row query that onCreateLoader wraps. Each delivered cursor is mapped into the speaker
 * field, which the click handlers, the PDF download helper and the profile controller then read.
 * Back presses go through the profile controller first, so an enlarged profile image is collapsed
 * before the screen closes.
 */
package com.renbezo.mea.modules.premium.activities;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.j256.ormlite.android.AndroidDatabaseResults;
import com.j256.ormlite.stmt.PreparedQuery;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.renbezo.mea.R;
import com.renbezo.mea.common.CommonUtils;
import com.renbezo.mea.common.ConnectionManager;
import com.renbezo.mea.common.ContactRequestManager;
import com.renbezo.mea.common.ResultHolder;
import com.renbezo.mea.common.ui.OrmLiteCursorLoader;
import com.renbezo.mea.common.ui.PdfDownloadHelper;
import com.renbezo.mea.db.dao.SpeakerDao;
import com.renbezo.mea.db.models.PremiumEventSpeaker;
import com.renbezo.mea.modules.chat.activities.ChatDialogActivity;
import com.renbezo.mea.modules.eventdetail.activities.EventDetailDescriptionWebViewActivity;
import com.renbezo.mea.modules.premium.activities.sections.BasisInformationPresenter;
import com.renbezo.mea.modules.premium.activities.sections.DescriptionPresenter;
import com.renbezo.mea.modules.premium.activities.sections.FurtherInformationPresenter;
import com.renbezo.mea.modules.premium.fragments.PremiumSpeakerSessionsFragment;
import com.renbezo.mea.modules.userprofile.activities.ProfileController;
import com.renbezo.mea.modules.userprofile.activities.ProfileHost;
import com.renbezo.mea.modules.userprofile.callbacks.UserIdDelegate;
import com.renbezo.mea.modules.userprofile.callbacks.UserProfileFragment;
import com.renbezo.mea.tracking.omniture.OmnitureTracker;

import java.sql.SQLException;
import java.util.Arrays;

/**
 * Shows one speaker, picked by the "speaker_id" extra. The section views are rebound from the
 * loaded row each time a cursor is delivered to onLoadFinished.
 */
public class PremiumEventSpeakerDetailsActivity extends PremiumBaseActivity implements LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener, UserIdDelegate, ProfileHost {
    static final String TAG = PremiumEventSpeakerDetailsActivity.class.getSimpleName();
    /**
     * Its inProgress flag is checked in onClick, so a contact tap while a request is pending only
     * re-enables the button instead of adding another request.
     */
    private final ContactRequestManager contactRequestManager = new ContactRequestManager();
    ScrollView scrollView;
    /**
     * Both stay null on a fresh start and are set only when onCreate receives a saved bundle;
     * setupListeners restores the position only when both are non-null.
     */
    Integer savedScrollX;
    Integer savedScrollY;
    private ProfileController profileController;
    /**
     * Created at the end of onCreate; onClick and onDestroy call it, and onLoadFinished points its
     * furtherInformationDelegate at the loaded speaker.
     */
    private PdfDownloadHelper detailsPresenter;
    /**
     * Null until the first load finishes, and again when the query returns no rows; the contact,
     * message and description handlers and getProfileUserId check for that.
     */
    private PremiumEventSpeaker speaker;
    /**
     * Read from the "speaker_id" extra in onCreate and matched against the "id" column in
     * setupPreparedQuery.
     */
    private String speakerId;
    private SpeakerDao speakerDao;
    /**
     * This stays null until setupPreparedQuery() prepares it. If preparation fails, the loader built in
     * onCreateLoader receives null.
     */
    private PreparedQuery<PremiumEventSpeaker> speakerQuery = null;

    @Override
    public final Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
        // Wraps the DAO and the prepared single-speaker query, together with SpeakerDao.uri, in a
        // new OrmLiteCursorLoader; the id and bundle arguments are not used.
        return new OrmLiteCursorLoader<>(this, this.speakerDao, this.speakerQuery, SpeakerDao.uri);
    }

    @Override
    public final void onLoaderReset(Loader<Cursor> loader) {
    }

    @Override
    protected final void setupViews() {
    }

    @Override
    protected final void setupListeners() {
        // Registers every view id the sections need and binds them against this activity; the
        // getView lookups below depend on this running first.
        this.viewFinder.registerIds(Arrays.asList(new Integer[]{Integer.valueOf(R.id.scroll_view), Integer.valueOf(R.id.picture), Integer.valueOf(R.id.name), Integer.valueOf(R.id.title), Integer.valueOf(R.id.company), Integer.valueOf(R.id.position), Integer.valueOf(R.id.place), Integer.valueOf(R.id.buttonWrapper), Integer.valueOf(R.id.message_button), Integer.valueOf(R.id.contact_button), Integer.valueOf(R.id.descriptionWrapper), Integer.valueOf(R.id.description_text), Integer.valueOf(R.id.description_image), Integer.valueOf(R.id.furtherInformationWrapper), Integer.valueOf(R.id.further_information_text), Integer.valueOf(R.id.full_profile_image_wrapper), Integer.valueOf(R.id.full_profile_image), Integer.valueOf(R.id.full_profile_image_wrapper_background)})).bindActivity(this);
        // profileController is created here, so handleBackPressed() and onBackPressed() rely on
        // setupListeners() having run.
        this.profileController = new ProfileController(this, this.spiceManager);
        this.profileController.bindViews(this.viewFinder);
        View view = this.viewFinder.getView(R.id.full_profile_image_wrapper);
        ImageView imageView = (ImageView) this.viewFinder.getView(R.id.full_profile_image);
        ImageView imageView2 = (ImageView) this.viewFinder.getView(R.id.picture);
        this.scrollView = (ScrollView) this.viewFinder.getView(R.id.scroll_view);
        // The profile images, both buttons and the two clickable section wrappers are collected
        // into the inherited views list.
        this.views = Arrays.asList(new View[]{imageView, view, this.viewFinder.getView(R.id.message_button), this.viewFinder.getView(R.id.contact_button), this.viewFinder.getView(R.id.descriptionWrapper), this.viewFinder.getView(R.id.furtherInformationWrapper)});
        // The session list and profile fragments are attached with a short delay.
        CommonUtils.runOnMainThreadDelayed(new Runnable() {
            @Override
            public final void run() {
                getSupportFragmentManager().beginTransaction().replace(R.id.session_list, new PremiumSpeakerSessionsFragment()).commit();
            }
        }, 50L);
        // The profile fragment is attached only for a logged-in user, and its transaction is
        // posted 50 ms after the session list's.
        if (ConnectionManager.getInstance().isLoggedIn()) {
            CommonUtils.runOnMainThreadDelayed(new Runnable() {
                @Override
                public final void run() {
                    getSupportFragmentManager().beginTransaction().replace(R.id.user_profile, new UserProfileFragment()).commit();
                }
            }, 100L);
        }
        StringBuilder sb = new StringBuilder("scrollToSavedPosition: scrollViewX=");
        sb.append(this.savedScrollX);
        sb.append(", scrollViewY=");
        sb.append(this.savedScrollY);
        // The scroll is posted through runOnUiThread instead of being applied inline, so it runs
        // after the current main-thread work.
        if (this.savedScrollX != null && this.savedScrollY != null) {
            runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    PremiumEventSpeakerDetailsActivity.this.scrollView.scrollTo(PremiumEventSpeakerDetailsActivity.this.savedScrollX.intValue(), PremiumEventSpeakerDetailsActivity.this.savedScrollY.intValue());
                }
            });
        }
        // Taps on the small picture and on the full-size image both go to onClick, which hands
        // them to the profile controller.
        imageView2.setOnClickListener(this);
        imageView.setOnClickListener(this);
    }

    @Override
    protected final void bindContent() {
        // Each presenter binds its section from the current speaker, which may be null when
        // nothing has loaded yet or no row matched.
        BasisInformationPresenter.bind(this, this.viewFinder, this.speaker, this);
        DescriptionPresenter.getInstance();
        DescriptionPresenter.bind(this.viewFinder, this.speaker, this);
        FurtherInformationPresenter.bind(this.viewFinder, this.speaker, this);
    }

    @Override
    protected final int getScreenId() {
        return 888;
    }

    @Override
    protected final void setupPreparedQuery() {
        try {
            // Selects rows whose "id" column equals speakerId; onLoadFinished maps only the first
            // row of the result. On SQLException speakerQuery keeps its previous value.
            this.speakerQuery = this.speakerDao.queryBuilder().where().eq("id", this.speakerId).prepare();
        } catch (SQLException e) {
            Log.e(TAG, "setupPreparedQuery: error=" + e.getMessage());
        }
    }

    @Override
    public final boolean handleBackPressed() {
        // Returns true only after collapsing a shown full-size image, telling the caller the press
        // was consumed; false lets normal back handling run.
        if (!this.profileController.fullImageShown) {
            return false;
        }
        this.profileController.collapseProfileImage();
        return true;
    }

    @Override
    public final String getProfileUserId() {
        // The speaker's XING user id, or null while no speaker is loaded.
        return this.speaker != null ? this.speaker.getXingUserId() : null;
    }

    @Override
    public void onBackPressed() {
        // While the image animator is running, the press is not acted on now: only notifyHostOnEnd
        // is set and super.onBackPressed is not called.
        if (this.profileController.imageAnimator != null && this.profileController.animating) {
            this.profileController.notifyHostOnEnd = true;
        } else if (!handleBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        if (view != null) {
            new StringBuilder("onClick: before ").append(CommonUtils.describeView(view));
            switch (view.getId()) {
                case R.id.contact_button:
                    if (this.speaker != null) {
                        final View view2 = this.viewFinder.getView(R.id.contact_button);
                        // A request is already pending, so no second one is added; the button is
                        // just made enabled and clickable again.
                        if (this.contactRequestManager.inProgress) {
                            CommonUtils.setEnabledAndClickable(view2, true);
                            return;
                        }
                        // The first callback reads the exception, shows it with the not-allowed
                        // message and logs it (or "error=null" without one); the second only
                        // re-enables the button, so both paths leave it usable again.
                        this.contactRequestManager.addRequest(this, this.speaker.getXingUserId(), null, new ResultHolder() {
                            @Override
                            public final void run() {
                                SpiceException exception = getException();
                                PremiumEventSpeakerDetailsActivity.this.showError(exception, R.string.contact_request_not_allowed);
                                if (exception != null) {
                                    Log.e(TAG, "error=" + exception.getMessage());
                                } else {
                                    Log.e(TAG, "error=null");
                                }
                                CommonUtils.setEnabledAndClickable(view2, true);
                            }
                        }, new ResultHolder() {
                            @Override
                            public final void run() {
                                CommonUtils.setEnabledAndClickable(view2, true);
                            }
                        });
                        return;
                    }
                    return;
                case R.id.full_profile_image:
                    this.profileController.onFullImageClicked(view);
                    return;
                case R.id.message_button:
                    if (this.speaker != null) {
                        Intent intent = new Intent(this, ChatDialogActivity.class);
                        // The event title is forwarded from this activity's own "event_title"
                        // extra, and the display name joins first and last name with one space,
                        // e.g. "First" and "Last" give "First Last".
                        intent.putExtra("eventId", this.speaker.getXingEventId());
                        intent.putExtra("eventTitle", getIntent().getStringExtra("event_title"));
                        intent.putExtra("recipientXINGUserId", this.speaker.getXingUserId());
                        intent.putExtra("recipientDisplayName", this.speaker.getFirstName() + " " + this.speaker.getLastName());
                        startActivity(intent);
                        OmnitureTracker.trackMessageSent();
                        return;
                    }
                    return;
                case R.id.picture:
                    this.profileController.zoomOutProfileImage(view);
                    return;
                case R.id.furtherInformationWrapper:
                    // Downloads through the delegate set in onLoadFinished, so the document
                    // belongs to the speaker loaded last.
                    this.detailsPresenter.downloadDocument();
                    return;
                case R.id.descriptionWrapper:
                    if (this.speaker != null) {
                        Intent intent2 = new Intent(this, EventDetailDescriptionWebViewActivity.class);
                        // Opens the description in the web view screen, with the speaker name as
                        // title and the raw HTML as body.
                        intent2.putExtra("event_title", this.speaker.getName());
                        intent2.putExtra("html_description", this.speaker.getDescription());
                        startActivity(intent2);
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The layout must be set before setupListeners looks up views in it.
        setContentView(R.layout.premium_speaker_detail_wrapper);
        if (getActionBar() != null) {
            getActionBar().setTitle(getResources().getString(R.string.premium_speaker_title));
            getActionBar().setDisplayShowTitleEnabled(true);
        }
        // getExtras() is dereferenced directly, so the starting intent must carry an extras
        // bundle.
        this.speakerId = getIntent().getExtras().getString("speaker_id");
        if (bundle != null) {
            // The scroll view is looked up later in setupListeners(), so it may not exist yet.
            this.savedScrollX = Integer.valueOf(bundle.getInt("scrollViewX", this.scrollView != null ? this.scrollView.getScrollX() : 0));
            this.savedScrollY = Integer.valueOf(bundle.getInt("scrollViewY", this.scrollView != null ? this.scrollView.getScrollY() : 0));
        }
        setupListeners();
        initializeScreen();
        // Receivers registered here are unregistered in onDestroy.
        this.detailsPresenter = new PdfDownloadHelper(this, this.databaseHelper.getDocumentDao());
        this.detailsPresenter.registerReceivers();
    }

    @Override
    public void onDestroy() {
        // Both fragments are removed with commitAllowingStateLoss, since state may already be
        // saved when onDestroy runs, and executePendingTransactions applies the removals before
        // the receivers are unregistered and the activity is torn down.
        Fragment sessionListFragment = getSupportFragmentManager().findFragmentById(R.id.session_list);
        if (sessionListFragment != null) {
            getSupportFragmentManager().beginTransaction().remove(sessionListFragment).commitAllowingStateLoss();
        }
        Fragment userProfileFragment = getSupportFragmentManager().findFragmentById(R.id.user_profile);
        if (userProfileFragment != null) {
            getSupportFragmentManager().beginTransaction().remove(userProfileFragment).commitAllowingStateLoss();
        }
        getSupportFragmentManager().executePendingTransactions();
        this.detailsPresenter.unregisterReceivers();
        super.onDestroy();
    }

    @Override
    public final void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // Wraps the cursor for ORMLite's mapRow; the null second argument means no object cache is
        // used.
        AndroidDatabaseResults androidDatabaseResults = new AndroidDatabaseResults(cursor, null);
        try {
            // An empty result clears speaker so the sections bind as empty. If mapping throws,
            // speaker keeps its previous value and the delegate and profile image are not updated,
            // but bindContent still runs.
            if (cursor.getCount() <= 0) {
                this.speaker = null;
            } else {
                cursor.moveToFirst();
                this.speaker = this.speakerQuery.mapRow(androidDatabaseResults);
            }
            this.detailsPresenter.furtherInformationDelegate = this.speaker;
            ProfileController controller = this.profileController;
            // With no speaker the controller gets a null URL before loadFullProfileImage is
            // called.
            String fullImageUrl = this.speaker != null ? this.speaker.getFullImageUrl() : null;
            controller.imageUrl = fullImageUrl;
            controller.loadFullProfileImage();
        } catch (SQLException e) {
            Log.e(TAG, "onLoadFinished: error=" + e.getMessage());
        }
        bindContent();
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Relies on scrollView having been found in setupListeners, which onCreate always calls.
        bundle.putInt("scrollViewX", this.scrollView.getScrollX());
        bundle.putInt("scrollViewY", this.scrollView.getScrollY());
    }

    @Override
    protected final void refreshData() {
        // Uses 888, the same value getScreenId returns, as the loader id; initLoader reuses an
        // existing loader with that id, which then delivers its last cursor again.
        getSupportLoaderManager().initLoader(888, null, this);
    }

    @Override
    protected final void loadData() {
        // setupPreparedQuery() and onCreateLoader both read speakerDao, which stays null until this runs.
        this.speakerDao = this.databaseHelper.getSpeakerDao();
    }
}
