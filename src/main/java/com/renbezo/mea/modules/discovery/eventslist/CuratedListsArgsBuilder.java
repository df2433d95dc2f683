/*
 * Builds the argument Bundle for a CuratedListsFragment. There is no setter or build step: callers
 * overwrite the seeded defaults through the public args field and hand the Bundle to the fragment
 * themselves.
 */
package com.renbezo.mea.modules.discovery.eventslist;

import android.os.Bundle;

public final class CuratedListsArgsBuilder  {

    public final Bundle args;

    public CuratedListsArgsBuilder() {
        args = new Bundle();
        // -1 means no string resource, so the fragment shows the literal title instead.
        args.putInt("com.renbezo.mea.EventsListFragment.resIdTitle", -1);
        args.putString("com.renbezo.mea.EventsListFragment.title", "");
        args.putBoolean("com.renbezo.mea.EventsListFragment.localeDependent", false);
        args.putBoolean("com.renbezo.mea.EventsListFragment.responseTracking", true);
        args.putBoolean("com.renbezo.mea.EventsListFragment.showTracking", true);
        args.putBoolean("com.renbezo.mea.modules.discovery.fragments.AbstractDiscoveryFragment.full_list_detail_view", true);
    }


}
