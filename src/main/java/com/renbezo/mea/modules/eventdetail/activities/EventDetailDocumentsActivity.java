package com.renbezo.mea.modules.eventdetail.activities;

import android.os.Bundle;

import com.renbezo.mea.R;
import com.renbezo.mea.common.MeaBaseActivity;

/**
 * Lists the documents of an event. The layout embeds EventDocumentsListFragment, which reads the
 * event id ("eventdetails_id") from this activity's intent and loads the documents itself.
 */
public class EventDetailDocumentsActivity extends MeaBaseActivity {

    static final String TAG = EventDetailDocumentsActivity.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.eventdetail_documents_main);
    }
}
