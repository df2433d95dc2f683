/*
 * Shows an event's plain-text description in a TextView, with the event name as title. Both come
 * from the "event_title" and "event_description" intent extras, so the starting intent must carry
 * extras.
 */
package com.renbezo.mea.modules.eventdetail.activities;

import android.os.Bundle;
import android.widget.TextView;

import com.renbezo.mea.R;
import com.renbezo.mea.common.MeaBaseActivity;

public class EventDetailDescriptionActivity extends MeaBaseActivity {

   private TextView descriptionView;

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      getActionBar().setTitle(getIntent().getExtras().getString("event_title"));
      getActionBar().setDisplayShowTitleEnabled(true);

      setContentView(R.layout.eventdetail_description_main);

      descriptionView = (TextView) findViewById(R.id.eventdetail_description_text);

      // The text is shown as given, with no HTML parsing.
      descriptionView.setText(getIntent().getExtras().getString("event_description"));
   }
}
