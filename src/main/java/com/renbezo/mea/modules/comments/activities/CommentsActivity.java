package com.renbezo.mea.modules.comments.activities;

import android.os.Bundle;

import com.renbezo.mea.R;
import com.renbezo.mea.common.MeaBaseActivity;

/**
 * Only sets comments_main as the content; this class reads no intent extras and handles no menu
 * items.
 */
public class CommentsActivity extends MeaBaseActivity {

    /**
     * Initialise this activity and set the GUI of this activity.
     *
     * @param bundle
     */
    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        // Set the view to the comments main layout.
        setContentView(R.layout.comments_main);
    }
}
