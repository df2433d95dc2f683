package com.renbezo.mea.modules.premium.fragments;

import android.app.Activity;

import java.util.TimerTask;

/**
 * Task for performing the loader reload after the search-text has changed. It's running with a plain timer on a background-thread and
 * afterwards triggers the loader reload on the UI thread.
 * 
 */
final class PremiumSpeakerListFragment$1$1 extends TimerTask {

	final PremiumSpeakerListFragment$1 watcher;

	PremiumSpeakerListFragment$1$1(final PremiumSpeakerListFragment$1 textWatcher) {
		watcher = textWatcher;
	}

	public final void run() {
		Activity activity = watcher.fragment.getActivity();
		// the fragment may have been detached before the timer fired
		if (activity != null) {
			// The loader and views must be touched on the UI thread, not on the Timer thread.
			activity.runOnUiThread(new PremiumSpeakerListFragment$1$1$1(this));
		}
	}
}
