/*
 * Reacts to connectivity broadcasts. If the active network or the mobile network reports
 * connected, it sends a local broadcast with action update_my_events so that in-app listeners can
 * refresh. The ConnectivityManager is fetched on the first broadcast and then kept for later calls
 * on the same receiver instance.
 */
package com.renbezo.mea.common.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.content.LocalBroadcastManager;

public class MeaConnectionChangeReceiver extends BroadcastReceiver {

    private final static String TAG = MeaConnectionChangeReceiver.class.getSimpleName();

    public static int STATE_CONNECTED = 1;
    public static int STATE_DISCONNECTED = 2;
    public static int STATE_UNKNOWN = 0;

    private ConnectivityManager connectivityManager;

    @Override
    public void onReceive(Context context, Intent intent) {
        // The manager is looked up only once, from the context of the first broadcast this
        // instance receives.
        if (connectivityManager == null)
            connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (intent.getExtras() != null) {
            NetworkInfo ni = (NetworkInfo) intent.getExtras().get(ConnectivityManager.EXTRA_NETWORK_INFO);

            if (ni != null && ni.getState() == NetworkInfo.State.CONNECTED) {
                // the message is built but not logged
                new StringBuilder("Network ").append(ni.getTypeName()).append(" connected");
            }
        }
        intent.getExtras().getBoolean(ConnectivityManager.EXTRA_NO_CONNECTIVITY, Boolean.FALSE);


        // The receiver asks the manager for the current state instead of relying only on the
        // broadcast extras.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        NetworkInfo mobileNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        // Either network being connected is enough to send the broadcast; when both are null or
        // disconnected, nothing is sent.
        if (((networkInfo != null) && (networkInfo.isConnected())) || ((mobileNetworkInfo != null) && (mobileNetworkInfo.isConnected()))) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("update_my_events"));
        }
    }

}
