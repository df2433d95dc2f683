package com.renbezo.mea.modules.premium.fragments;

import android.text.Editable;
import android.text.TextWatcher;

import java.util.Timer;

/**
 * Text-watcher for the search.
 * 
 */
final class PremiumSpeakerListFragment$1 implements TextWatcher {

	final PremiumSpeakerListFragment fragment;

	PremiumSpeakerListFragment$1(final PremiumSpeakerListFragment speakerListFragment) {
		fragment = speakerListFragment;
	}

	public final void afterTextChanged(final Editable s) {
	}

	public final void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
	}

	/**
	 * Each change cancels the pending timer, so only a 250 ms pause reloads. Three keys typed 100
	 * ms apart cause one reload, 250 ms after the last key.
	 */
	public final void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
		if (fragment.searchTimer != null) {
			fragment.searchTimer.cancel();
		}
		fragment.searchTimer = new Timer();
		fragment.searchTimer.schedule(new PremiumSpeakerListFragment$1$1(this), 250);
	}
}
