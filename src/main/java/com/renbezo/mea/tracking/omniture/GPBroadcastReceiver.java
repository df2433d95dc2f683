package com.renbezo.mea.tracking.omniture;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.adobe.mobile.Analytics;

/**
 * Hands every received broadcast over to the tracking library.
 */
public class GPBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // No action check happens here, so every delivered intent reaches processReferrer.
        Analytics.processReferrer(context, intent);
    }
}
