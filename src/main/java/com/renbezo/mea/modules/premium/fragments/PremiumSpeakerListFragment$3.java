package com.renbezo.mea.modules.premium.fragments;

import android.view.MenuItem;

import com.renbezo.mea.common.ViewUtils;

final class PremiumSpeakerListFragment$3 implements MenuItem.OnActionExpandListener {

	final PremiumSpeakerListFragment fragment;

	PremiumSpeakerListFragment$3(final PremiumSpeakerListFragment speakerListFragment) {
		fragment = speakerListFragment;
	}

	@Override
	public final boolean onMenuItemActionCollapse(final MenuItem item) {
		// Clearing the text fires the text watcher, so after the debounce the list reloads
		// unfiltered.
		fragment.searchBar.setText("");
		ViewUtils.hideKeyboard(fragment.getActivity(), fragment.searchBar);
		return true;
	}

	@Override
	public final boolean onMenuItemActionExpand(final MenuItem item) {
		// This is posted so that focus is requested after the expansion has been applied.
		fragment.searchBar.post(new PremiumSpeakerListFragment$3$1(this));
		return true;
	}
}
