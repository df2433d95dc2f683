package com.renbezo.mea.modules.premium.fragments;

import android.os.Bundle;

import com.renbezo.mea.common.CommonUtils;

/**
 * Runnable for restarting the speaker loader with the current search text on the UI-thread.
 * 
 */
final class PremiumSpeakerListFragment$1$1$1 implements Runnable {

	final PremiumSpeakerListFragment$1$1 task;

	PremiumSpeakerListFragment$1$1$1(final PremiumSpeakerListFragment$1$1 timerTask) {
		task = timerTask;
	}

	public final void run() {
		// The fragment may have been removed between posting and running; in that case nothing is
		// reloaded.
		if (task.watcher.fragment.isAdded()) {
			PremiumSpeakerListFragment fragment = task.watcher.fragment;
			// The text is read when this runs, not at the keystroke, so the latest search text is
			// used.
			String filterText = org.apache.commons.lang3.StringUtils.trim(fragment.searchBar.getText().toString());
			if (CommonUtils.isNotEmptyString(filterText)) {
			}
			Bundle params = new Bundle();
			params.putString("filter", filterText);
			params.putString("event_id", fragment.eventId);
			fragment.getLoaderManager().restartLoader(fragment.loaderId, params, fragment);
		}
	}
}
