/*
 * Builds the argument Bundle for an EventTeaserFragment. The constructor stores the URL path and
 * seeds every other key that the fragment's onCreate reads. The setters change single keys and
 * return this for chaining, and build attaches the Bundle to a new fragment.
 */
package com.renbezo.mea.modules.discovery.eventslist;

import android.os.Bundle;

public final class EventsListArgsBuilder {
    public final Bundle args;

    public EventsListArgsBuilder(final String urlPath) {
        this.args = new Bundle();
        args.putString("com.renbezo.mea.EventsListFragment.urlPath", urlPath);
        // -1 and the empty string are the fragment's defaults for no resource id and no literal
        // title.
        args.putInt("com.renbezo.mea.EventsListFragment.resIdTitle", -1);
        args.putString("com.renbezo.mea.EventsListFragment.title", "");
        args.putBoolean("com.renbezo.mea.EventsListFragment.locationDependent", false);
        args.putBoolean("com.renbezo.mea.EventsListFragment.localeDependent", false);
        args.putBoolean("com.renbezo.mea.EventsListFragment.responseTracking", true);
        args.putBoolean("com.renbezo.mea.EventsListFragment.showTracking", true);
        // Defaults match those in the fragment's onCreate, so a bare builder yields the same
        // behaviour as reading missing keys.
        args.putBoolean("com.renbezo.mea.modules.discovery.fragments.AbstractDiscoveryFragment.full_list_detail_view", true);
    }

    public final EventsListArgsBuilder setLocationDependent() {
        args.putBoolean("com.renbezo.mea.EventsListFragment.locationDependent", true);
        return this;
    }

    public final EventsListArgsBuilder setTitleRes(int titleRes) {
        args.putInt("com.renbezo.mea.EventsListFragment.resIdTitle", titleRes);
        // Dropping the title key leaves only the resource id. The fragment prefers any id other
        // than -1 in any case.
        args.remove("com.renbezo.mea.EventsListFragment.title");
        return this;
    }

    public final EventTeaserFragment build() {
        // Each call creates a new fragment, but every call passes this builder's same args object.
        EventTeaserFragment fragment = new EventTeaserFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
