/*
 * Shows the about screen's buttons and routes each tap to a web view page, the open-source screen
 * or an external browser. onCreate gathers the button views by id into a map, copies them into a
 * list and registers this activity as their click listener. A tap disables the tapped button
 * before starting the next screen, and onResume enables every button again. As a result, a button
 * stays inert from its first tap until the activity comes back to the foreground.
 */
package com.renbezo.mea.modules.settings.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.renbezo.mea.R;
import com.renbezo.mea.common.CommonUtils;
import com.renbezo.mea.common.MeaBaseActivity;
import com.renbezo.mea.common.ui.CommonWebViewActivity;
import com.renbezo.mea.tracking.omniture.OmnitureTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class SettingsAboutXingActivity extends MeaBaseActivity implements View.OnClickListener {

    private static final String TAG = SettingsAboutXingActivity.class.getSimpleName();

    /**
     * Keyed by layout id. onClick uses it to find the tapped view by its id.
     */
    private HashMap<Integer, View> buttonViews;
    /**
     * The same views as a list, used to enable them all together in onResume.
     */
    private ArrayList<View> buttons;

    /*
     * (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(final View v) {
        // Disabled before the new screen starts. Only onResume re-enables it, so a second tap in
        // the meantime is ignored.
        CommonUtils.setEnabledAndClickable(buttonViews.get(v.getId()), false);
        switch (v.getId()) {
            case R.id.legal_button:
                startActivity(new Intent(SettingsAboutXingActivity.this, CommonWebViewActivity.class)
                        .putExtra("url", "https://touch.social.example/about/imprint"));
                break;
            case R.id.term_conditions:
                startActivity(new Intent(SettingsAboutXingActivity.this, CommonWebViewActivity.class)
                        .putExtra("url", "https://touch.social.example/about/terms"));
                break;
            case R.id.privacy_button:
                startActivity(new Intent(SettingsAboutXingActivity.this, CommonWebViewActivity.class)
                        .putExtra("url", "https://touch.social.example/about/privacy"));
                break;
            case R.id.open_source_button:
                Intent openSourceIntent = new Intent(SettingsAboutXingActivity.this, SettingsAboutXingOpenSource.class);
                startActivity(openSourceIntent);
                OmnitureTracker.trackSettingsOpenSource();
                break;
            case R.id.app_developer_button:
                Intent browserIntent = null;
                // Compares ISO 639-2 language codes, so a German default locale in any region gets
                // the German page. Every other language gets the English page.
                if (Locale.GERMAN.getISO3Language().equals(Locale.getDefault().getISO3Language())) {
                    browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.appmaker.example/"));
                }
                else {
                    browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.appmaker.example/en.html"));
                }
                startActivity(browserIntent);
                break;
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getActionBar().setTitle(R.string.settings_about_xing_title);
        getActionBar().setDisplayShowTitleEnabled(true);
        setContentView(R.layout.settings_about_xing);

        buttonViews = new HashMap<Integer, View>();

        // The keys name the ids to look up. The null values are placeholders for the views
        // gathered from the decor view in the next step.
        buttonViews.put(R.id.legal_button, null);
        buttonViews.put(R.id.term_conditions, null);
        buttonViews.put(R.id.privacy_button, null);
        buttonViews.put(R.id.open_source_button, null);
        buttonViews.put(R.id.app_developer_button, null);

        CommonUtils.collectViewsById(getWindow().getDecorView(), buttonViews);

        // Built after the lookup, so it holds the gathered views. The loop below calls
        // setOnClickListener on each one, so none may still be null here.
        buttons = new ArrayList<View>(buttonViews.values());

        // attach onclick listener
        for (View buttonView : buttons) {
            buttonView.setOnClickListener(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Re-enables every button, including the one onClick disabled before leaving.
        CommonUtils.setViewsEnabledAndClickable(buttons, true);
    }
}
