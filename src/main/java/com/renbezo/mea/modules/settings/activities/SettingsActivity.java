/*
 * Runs the settings screen. onCreate binds each button and registers this activity as the single
 * click listener, and onClick dispatches on the view id. The actions are: open the own profile,
 * the store page, the feedback and recommendation mails, the about screen, and cycling the version
 * text. The options menu depends on login state. It is rebuilt through invalidateOptionsMenu in
 * onResume and after a successful login result. Logout goes through a confirmation dialog whose
 * listener restarts the app flow and clears the stored profile.
 */
package com.renbezo.mea.modules.settings.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.renbezo.mea.R;
import com.renbezo.mea.XingProfileData;
import com.renbezo.mea.common.CommonUtils;
import com.renbezo.mea.common.ConnectionManager;
import com.renbezo.mea.common.MeaBaseActivity;
import com.renbezo.mea.modules.onboarding.activities.XingWebOAuthActivity;
import com.renbezo.mea.modules.settings.dialogs.LogoutDialogFragment;
import com.renbezo.mea.modules.settings.dialogs.LogoutListener;
import com.renbezo.mea.modules.userprofile.activities.XingUserProfileDetailActivity;
import com.renbezo.mea.tracking.omniture.OmnitureTracker;

/**
 * Settings view
 */
public class SettingsActivity extends MeaBaseActivity implements View.OnClickListener {

    private static final String TAG = SettingsActivity.class.getSimpleName();

    private View recommendButton;

    private View aboutXingButton;

    private View feedbackButton;

    private View rateAppButton;

    private View myProfileContainer;

    private View versionButton;

    private TextView versionText;

    /**
     * Strings shown one at a time by the version button. Entry 0 is also the app version reported
     * in the feedback mail.
     */
    private String[] versions = {"2.3-85", "a4b0c742c5abaad15485a6168116851bad8a5cf3", "master", "04.08.2015 09:28"};

    /**
     * Index of the entry currently shown. It wraps back to 0 after the last entry.
     */
    private int versionIndex = 0;

    /**
     * The application label, set in onCreate. It stays null if the lookup fails and is then passed
     * as is into the feedback text.
     */
    private String appName;

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // 35308 must match the request code passed to startActivityForResult for login in
        // onOptionsItemSelected. The menu is rebuilt only when the result is OK and the user is
        // now logged in.
        if (requestCode == 35308 && resultCode == Activity.RESULT_OK) {
            if (ConnectionManager.getInstance().isLoggedIn()) {
                invalidateOptionsMenu();
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(final View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.my_profile_button_container:
                // The profile screen gets the settings_myprofile_button string as its title when
                // no display name is stored.
                final String displayName = getMeaApplication().profileData.displayName;
                intent = new Intent(this, XingUserProfileDetailActivity.class);
                intent.putExtra(XingUserProfileDetailActivity.EXTRA_USER_ID, getMeaApplication().profileData.xingUserId);
                intent.putExtra(XingUserProfileDetailActivity.EXTRA_USER_DISPLAYNAME,
                        displayName == null ? getString(R.string.settings_myprofile_button) : displayName);
                startActivity(intent);
                break;
            case R.id.rate_app_button:
                CommonUtils.openPlayStore(this);
                break;
            case R.id.feedback_button:
                final String osName = "Android";
                final String osVersion = Build.VERSION.RELEASE;
                // Always entry 0, not the entry on screen, so the mail reports the same version
                // whatever the user has cycled to.
                final String appVersion = this.versions[0];
                final String deviceName = Build.MODEL;

                String permalink = getMeaApplication().profileData.permalink;
                // A missing permalink is written as "-" so the mail body still has a value in that
                // slot.
                permalink = permalink == null ? "-" : permalink;

                // send email to support
                String footerText = getString(R.string.settings_feedback_mail_body, osName, osVersion, appName, appVersion, deviceName, permalink);

                // The format arguments must keep the order of the placeholders in
                // settings_feedback_mail_body: OS name, OS version, app name, app version, device,
                // permalink.
                CommonUtils.sendEmail(this, getString(R.string.settings_feedback_mail_subject), footerText,
                        getString(R.string.settings_feedback_chooser_title), "events-android@social.example");
                OmnitureTracker.trackSettingsFeedback();
                break;
            case R.id.about_xing_button_container:
                intent = new Intent(this, SettingsAboutXingActivity.class);
                startActivity(intent);
                OmnitureTracker.trackSettingsAboutXing();
                break;
            case R.id.recommend_app_button:
                // Uses the same mail helper as feedback, but with an empty recipient string.
                CommonUtils.sendEmail(this, getString(R.string.settings_recommend_mail_subject),
                        getString(R.string.settings_recommend_mail_body), getString(R.string.settings_recommend_chooser_title), "");
                OmnitureTracker.trackSettingsRecommendApp();
                break;
            case R.id.version_button:
                // With four entries, a tap while index 3 is shown raises the index to 4. The check
                // then resets it to 0, so the first entry shows again.
                versionIndex++;
                if (this.versionIndex >= this.versions.length) {
                    this.versionIndex = 0;
                }
                final String versionData = this.versions[this.versionIndex];
                // Ellipsizes in the middle to the view's measured width, so both ends of a long
                // entry stay visible.
                versionText.setText(TextUtils.ellipsize(versionData, versionText.getPaint(), versionText.getMeasuredWidth(),
                        TextUtils.TruncateAt.MIDDLE));
                break;
        }

    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActionBar() != null) {
            getActionBar().setTitle(R.string.settings_title);
            getActionBar().setDisplayShowTitleEnabled(true);
        }
        setContentView(R.layout.settings);

        // Only the label is used. If the package lookup throws, the error is logged and appName
        // stays null.
        try {
            getPackageManager().getPackageInfo(getPackageName(), 0);
            ApplicationInfo applicationInfo = getApplicationInfo();
            appName = CommonUtils.toStringSafe(getPackageManager().getApplicationLabel(applicationInfo));
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "onCreate: Error=" + e.getMessage());
        }
        // Each view must exist in R.layout.settings, since setOnClickListener is called on it
        // straight away.
        this.myProfileContainer = findViewById(R.id.my_profile_button_container);
        this.myProfileContainer.setOnClickListener(this);
        this.rateAppButton = findViewById(R.id.rate_app_button);
        this.rateAppButton.setOnClickListener(this);
        this.feedbackButton = findViewById(R.id.feedback_button);
        this.feedbackButton.setOnClickListener(this);
        this.aboutXingButton = findViewById(R.id.about_xing_button_container);
        this.aboutXingButton.setOnClickListener(this);
        this.recommendButton = findViewById(R.id.recommend_app_button);
        this.recommendButton.setOnClickListener(this);
        this.versionButton = findViewById(R.id.version_button);
        this.versionButton.setOnClickListener(this);

        // Set version text
        this.versionText = (TextView) findViewById(R.id.version);
        this.versionText.setText(versions[versionIndex]);
        this.versionText.setSelected(true);

        OmnitureTracker.trackSettingsIndex();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // The menu resource is picked from the login state each time the menu is created. onResume
        // and onActivityResult force this through invalidateOptionsMenu.
        if (ConnectionManager.getInstance().isLoggedIn()) {
            inflater.inflate(R.menu.settings_menu_logged_in, menu);
        }
        else {
            inflater.inflate(R.menu.settings_menu_logged_out, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case R.id.logout_button:
                LogoutDialogFragment fragment = LogoutDialogFragment.newInstance();
                // Set as a plain field on the fragment. The dialog calls it when its logout button
                // is tapped.
                fragment.listener = new LogoutListener() {

                    @Override
                    public void onLogout() {
                        // Restarts with an intent for this activity. Then each profile field is
                        // cleared and saved, so the stored profile is empty as well as the
                        // in-memory one.
                        CommonUtils.logoutAndRestartWithIntent(SettingsActivity.this, spiceManager,
                                new Intent(SettingsActivity.this, SettingsActivity.class));

                        XingProfileData profile = getMeaApplication().profileData;
                        profile.xingUserId = null;
                        profile.displayName = null;
                        profile.permalink = null;
                        profile.photoUrls = null;
                        profile.premiumStatus = null;
                        profile.saveToPreferences();
                    }

                };
                addFragment(fragment);
                return true;
            case R.id.login_button:
                Intent xingLoginIntent = new Intent(this, XingWebOAuthActivity.class);
                // The result comes back to onActivityResult under this same request code.
                startActivityForResult(xingLoginIntent, 35308);
                return true;
            case R.id.register_button:
                Intent webLoginIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.social.example/app/signup"));
                startActivity(webLoginIntent);
                return true;
        }
        // Items not handled here go to the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked again on every resume, so the profile entry appears or disappears after a login
        // or logout made elsewhere.
        if (ConnectionManager.getInstance().isLoggedIn()) {
            this.myProfileContainer.setVisibility(View.VISIBLE);
        }
        else {
            this.myProfileContainer.setVisibility(View.GONE);
        }
        invalidateOptionsMenu();
    }

}
