/*
 * Shows the exhibitor layout and leaves every base-class hook empty, with 0 as its screen id. On
 * each start it reads the event id and last tradefair publication time from the intent; a missing
 * time becomes 0 ms. It runs a PremiumTradefairRequest through spiceManager with a
 * TradefairRequestCallback only when needsUpdateType3 returns true.
 */
package com.renbezo.mea.modules.premium.activities;

import android.os.Bundle;

import com.renbezo.mea.R;
import com.renbezo.mea.modules.premium.requests.PremiumTradefairRequest;

import java.util.Date;

public class PremiumEventExhibitorActivity extends PremiumBaseActivity {
  private static final String TAG = PremiumEventExhibitorActivity.class.getSimpleName();

  @Override
  protected final void setupViews() {

  }

  @Override
  protected final void refreshData() {}

  @Override
  protected final void setupListeners() {

  }

  @Override
  protected final void bindContent() {

  }

  @Override
  protected final int getScreenId() {
    return 0;
  }

  @Override
  protected final void loadData() {}

  @Override
  protected final void setupPreparedQuery() {

  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.premium_exhibitor_main);
  }

  @Override
  protected void onStart() {
    super.onStart();
    Date lastPublishedTradefair =
        new Date(getIntent().getLongExtra("last_published_tradefair", 0));

    String xingEventId = getIntent().getStringExtra("event_id");
    if (databaseHelper.getLastPublishedDao().needsUpdateType3(xingEventId, lastPublishedTradefair)) {
      spiceManager.execute(new PremiumTradefairRequest(xingEventId),
          new TradefairRequestCallback(this, xingEventId));
    }
  }
}
