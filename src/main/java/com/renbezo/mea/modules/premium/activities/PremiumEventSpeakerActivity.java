/*
 * Speaker screen that only sets its layout: every PremiumBaseActivity hook is empty and
 * getScreenId returns 0. On each start it compares the intent's last-published agenda time with
 * the stored state and launches an agenda request when an update is needed.
 */
package com.renbezo.mea.modules.premium.activities;

import android.content.Intent;
import android.os.Bundle;

import com.renbezo.mea.R;

import java.util.Date;

public class PremiumEventSpeakerActivity extends PremiumBaseActivity {

    //region Fields

    @SuppressWarnings("unused")
    private static final String TAG = PremiumEventSpeakerActivity.class.getSimpleName();

    //endregion

    //region Overrides

    @Override
    protected final void loadData () {

    }

    @Override
    protected final void setupViews() {

    }

    @Override
    protected final void bindContent() {

    }

    @Override
    protected final void refreshData() {

    }

    @Override
    protected final void setupListeners() {

    }

    @Override
    protected final int getScreenId() {
        return 0;
    }

    @Override
    protected final void setupPreparedQuery() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.premium_speaker_main);
    }

    @Override
    protected void onStart() {
        super.onStart();

        Intent intent = getIntent();
        // A missing extra gives 0, which becomes the epoch as the last-published date passed to
        // needsUpdateType1.
        long endAgendaDate = intent.getLongExtra("last_published_agenda", 0L);
        Date lastPublished = new Date(endAgendaDate);
        String eventId = intent.getStringExtra("event_id");
        if (databaseHelper.getLastPublishedDao().needsUpdateType1(eventId, lastPublished)) {
            launchAgendaRequest(eventId);
        }
    }

    //endregion
}
