/*
 * Shows an event's HTML description as styled text in a plain TextView, using the "event_title"
 * and "event_html_description" extras.
 */
package com.renbezo.mea.modules.eventdetail.activities;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.renbezo.mea.R;
import com.renbezo.mea.common.MeaBaseActivity;

public class EventDetailHTMLDescriptionActivity extends MeaBaseActivity {
	
   private TextView descriptionView;
	
   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      getActionBar().setTitle(getIntent().getExtras().getString("event_title"));
      getActionBar().setDisplayShowTitleEnabled(true);
      
      setContentView(R.layout.eventdetail_description_main);
      
      descriptionView = (TextView) findViewById(R.id.eventdetail_description_text);

      // Html.fromHtml turns the supported tags into spans; tags it doesn't know are dropped and
      // their text is kept.
      descriptionView.setText(Html.fromHtml(getIntent().getExtras().getString("event_html_description")));
   }
}
