/*
 * Shows the open-source notice string resource as HTML in a TextView. Its links are drawn in the
 * branding colour and open when tapped.
 */
package com.renbezo.mea.modules.settings.activities;

import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.renbezo.mea.R;
import com.renbezo.mea.common.MeaBaseActivity;

public class SettingsAboutXingOpenSource extends MeaBaseActivity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getActionBar().setTitle(R.string.settings_open_source_title);
        getActionBar().setDisplayShowTitleEnabled(true);
        setContentView(R.layout.settings_about_xing_opensource);

        TextView content = (TextView) findViewById(R.id.content);
        content.setText(Html.fromHtml(getString(R.string.settings_aboutxing_opensource)));
        content.setLinkTextColor(getResources().getColor(R.color.branding1));
        // Without LinkMovementMethod the links produced by Html.fromHtml would be drawn but would
        // not react to taps.
        content.setMovementMethod(LinkMovementMethod.getInstance());
    }

}
