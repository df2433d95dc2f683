package com.renbezo.mea.modules.onboarding.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.renbezo.mea.R;
import com.renbezo.mea.common.CommonUtils;

/**
 * Dead end shown instead of the app once this version is marked as outdated
 * (CommonUtils.isVersionMarked). It only offers the update in the store.
 */
public class AppUpdateNecessaryActivity extends Activity implements View.OnClickListener {

    static final String TAG = AppUpdateNecessaryActivity.class.getSimpleName();

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_update_necessary);

        if (getActionBar() != null) {
            getActionBar().setTitle(R.string.app_update_title);
        }

        findViewById(R.id.update_button).setOnClickListener(this);
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.update_button:
                CommonUtils.openPlayStore(this);
                break;
        }
    }
}
