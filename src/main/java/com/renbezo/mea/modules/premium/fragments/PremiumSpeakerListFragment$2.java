package com.renbezo.mea.modules.premium.fragments;

import android.view.KeyEvent;
import android.widget.TextView;

import com.renbezo.mea.common.ViewUtils;

/**
 * Closes the keyboard on the done action.
 * 
 */
final class PremiumSpeakerListFragment$2 implements TextView.OnEditorActionListener {

	final PremiumSpeakerListFragment fragment;

	PremiumSpeakerListFragment$2(final PremiumSpeakerListFragment speakerListFragment) {
		fragment = speakerListFragment;
	}

	public final boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
		boolean handled = false;
		// 6 is EditorInfo.IME_ACTION_DONE. Other actions return false so the default handling
		// still runs.
		if (actionId == 6) {
			ViewUtils.hideKeyboard(fragment.getActivity(), fragment.searchBar);
			handled = true;
		}
		return handled;
	}
}
