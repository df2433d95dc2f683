package com.renbezo.mea.modules.premium.fragments;

import android.view.inputmethod.InputMethodManager;

final class PremiumSpeakerListFragment$3$1 implements Runnable {

	final PremiumSpeakerListFragment$3 listener;

	PremiumSpeakerListFragment$3$1(final PremiumSpeakerListFragment$3 expandListener) {
		listener = expandListener;
	}

	/**
	 * This is skipped once the fragment is no longer added.
	 */
	public final void run() {
		if (listener.fragment.isAdded()) {
			listener.fragment.searchBar.requestFocus();
			InputMethodManager imm = (InputMethodManager) listener.fragment.getActivity().getSystemService("input_method");
			// 1 is InputMethodManager.SHOW_IMPLICIT.
			imm.showSoftInput(listener.fragment.searchBar, 1);
		}
	}
}
