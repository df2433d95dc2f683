/*
 * Collects EventsListFragment arguments in a Bundle through chained setters and attaches that
 * bundle to a new fragment in build. The constructor fills every optional key with the same
 * default that EventsListFragment.onCreate falls back to, so a setter is needed only to change a
 * value.
 */
package com.renbezo.mea.modules.discovery.eventslist;

import android.os.Bundle;

public final class EventsListFragmentBuilder {

	/**
	 * These keys are read by EventsListFragment.onCreate. The setters and the constructor below
	 * write the same strings as literals, so renaming a key means changing both places.
	 */
	public static final String URL_PATH = "com.renbezo.mea.EventsListFragment.urlPath";

	public static final String TITLE_RES_ID = "com.renbezo.mea.EventsListFragment.resIdTitle";

	public static final String TITLE = "com.renbezo.mea.EventsListFragment.title";

	public static final String DETAIL_VIEW = "com.renbezo.mea.EventsListFragment.detailView";

	public static final String ACTIONBAR_TITLE = "com.renbezo.mea.EventsListFragment.actionBarTitle";

	public static final String LOCATION_DEPENDENT = "com.renbezo.mea.EventsListFragment.locationDependent";

	public static final String LOCALE_DEPENDENT = "com.renbezo.mea.EventsListFragment.localeDependent";

	public static final String TRACK_RESPONSE = "com.renbezo.mea.EventsListFragment.responseTracking";

	public static final String TRACK_SHOW = "com.renbezo.mea.EventsListFragment.showTracking";

	public static final String PAGING = "com.renbezo.mea.EventsListFragment.paging";

	public static final String SUBHEADER = "com.renbezo.mea.EventsListFragment.subHeader";

	public final Bundle arguments;

	/**
	 * Setter calls made after build still write to the bundle that was handed to the fragment
	 * here.
	 */
	public final EventsListFragment build() {
		EventsListFragment fragment = new EventsListFragment();
		fragment.setArguments(arguments);
		return fragment;
	}

	public final EventsListFragmentBuilder setTitleResId(int i) {
		arguments.putInt("com.renbezo.mea.EventsListFragment.resIdTitle", i);
		// Dropping the title string leaves the resource id as the only title source; onCreate
		// prefers any id other than -1 in any case.
		arguments.remove("com.renbezo.mea.EventsListFragment.title");
		return this;
	}

	public final EventsListFragmentBuilder setDetailView(boolean flag) {
		arguments.putBoolean("com.renbezo.mea.EventsListFragment.detailView", flag);
		return this;
	}

	public final EventsListFragmentBuilder setActionBarTitle(boolean flag) {
		arguments.putBoolean("com.renbezo.mea.EventsListFragment.actionBarTitle", flag);
		return this;
	}

	public final EventsListFragmentBuilder setLocationDependent(boolean flag) {
		arguments.putBoolean("com.renbezo.mea.EventsListFragment.locationDependent", flag);
		return this;
	}

	public final EventsListFragmentBuilder setLocaleDependent(boolean flag) {
		arguments.putBoolean("com.renbezo.mea.EventsListFragment.localeDependent", flag);
		return this;
	}

	public final EventsListFragmentBuilder setResponseTracking(boolean flag) {
		arguments.putBoolean("com.renbezo.mea.EventsListFragment.responseTracking", flag);
		return this;
	}

	public final EventsListFragmentBuilder setShowTracking(boolean flag) {
		arguments.putBoolean("com.renbezo.mea.EventsListFragment.showTracking", flag);
		return this;
	}

	public EventsListFragmentBuilder(String urlPath) {
		arguments = new Bundle();
		// The path must be non-empty, or EventsListFragment.onCreate throws
		// IllegalArgumentException.
		arguments.putString("com.renbezo.mea.EventsListFragment.urlPath", urlPath);
		// -1 tells onCreate that there is no title resource, so the empty TITLE string is used
		// instead.
		arguments.putInt("com.renbezo.mea.EventsListFragment.resIdTitle", -1);
		arguments.putString("com.renbezo.mea.EventsListFragment.title", "");
		arguments.putBoolean("com.renbezo.mea.EventsListFragment.detailView", true);
		arguments.putBoolean("com.renbezo.mea.EventsListFragment.actionBarTitle", true);
		arguments.putBoolean("com.renbezo.mea.EventsListFragment.locationDependent", false);
		arguments.putBoolean("com.renbezo.mea.EventsListFragment.localeDependent", false);
		arguments.putBoolean("com.renbezo.mea.EventsListFragment.responseTracking", true);
		arguments.putBoolean("com.renbezo.mea.EventsListFragment.showTracking", true);
		// Paging and the subheader are set only here in this class, so they keep these defaults
		// unless the bundle is edited directly.
		arguments.putBoolean("com.renbezo.mea.EventsListFragment.paging", true);
		arguments.putString("com.renbezo.mea.EventsListFragment.subHeader", "");
	}
}
