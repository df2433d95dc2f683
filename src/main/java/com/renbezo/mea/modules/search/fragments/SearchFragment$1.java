package com.renbezo.mea.modules.search.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.littlefluffytoys.littlefluffylocationlibrary.LocationInfo;

/**
 * Replaces the stored location with each broadcast one. A broadcast without the extra keeps the
 * last value. Only later search() calls pick it up.
 */
final class SearchFragment$1 extends BroadcastReceiver {
    final SearchFragment fragment;

    SearchFragment$1(SearchFragment searchFragment) {
        this.fragment = searchFragment;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        LocationInfo newLocation = (LocationInfo) intent.getSerializableExtra("com.littlefluffytoys.littlefluffylocationlibrary.LocationInfo");
        if (newLocation != null) {
            fragment.mLocationInfo = newLocation;
        }
    }
}
