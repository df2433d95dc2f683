/*
 * Searches the agenda adapter on a background thread for the preselected session. Rows are read
 * from position 0 upward until one's id equals the fragment's preselectedSessionId or the adapter
 * returns null. A match posts work to the main thread that selects the row, marks it shown and, if
 * the fragment is visible, animates the header and footer fully into view. The fragment sets
 * cancelled when a newer query or search takes over.
 */
package com.renbezo.mea.modules.premium.fragments;

import android.util.Log;

import com.j256.ormlite.stmt.PreparedQuery;
import com.renbezo.mea.common.CommonUtils;
import com.renbezo.mea.db.models.PremiumEventSession;

class SessionPreselector implements Runnable {
	private final String tag;
	/**
	 * Volatile because the fragment sets it on the main thread while run reads it on the
	 * background thread; the posted task checks it again.
	 */
	volatile boolean cancelled;

    final PremiumAgendaFragment fragment;
    final PreparedQuery<PremiumEventSession> query;

	SessionPreselector(final PremiumAgendaFragment fragment,
                               final PreparedQuery<PremiumEventSession> query) {
		this.fragment = fragment;
		this.tag = SessionPreselector.class.getSimpleName();
		this.cancelled = false;
		this.query = query;
	}

	@Override
	public void run() {
		Log.d(tag, "run: cursorLoaderId=" + fragment.cursorLoaderId + ", preselectedSessionId="
				+ fragment.preselectedSessionId);
		int adapterPosition = 0;
		boolean executeSearch = true;
		while (executeSearch && !cancelled) {
			// traverse adapter and find the session and show it
			PremiumEventSession premiumEventSession = (PremiumEventSession) fragment.adapter.getItem(adapterPosition);
			// A null item ends the search, which is how running past the last row stops it.
			if (premiumEventSession != null) {
				Log.d(tag, "run: found session for preselection: cursorLoaderId=" + fragment.cursorLoaderId
						+ ", preselectedSessionId" + fragment.preselectedSessionId + ", premiumEventSession.getId()="
						+ premiumEventSession.getId());
				if (CommonUtils.equalsNullSafe(fragment.preselectedSessionId, premiumEventSession.getId())) {
					Log.d(tag, "run: found session for preselection: cursorLoaderId=" + fragment.cursorLoaderId
							+ ", at adapter position=" + adapterPosition);
					final int selectedPosition = adapterPosition;
					CommonUtils.runOnMainThread(new Runnable() {
						@Override
						public void run() {
                            // might be run after this has been cancelled.
							if (!cancelled && fragment.isAdded()) {
								// scrolls to the item so that its top aligns with the top of the list view
								fragment.listView.setSelection(selectedPosition);

								fragment.preselectedSessionAlreadyShown = true;

								// expand header and footer with an animation
								if (fragment.isVisible()) {
									// Setting both expanded flags makes the next
									// computeTranslationY calls return the one-off values that
									// re-anchor the scroll state machines. The new translations
									// have translationY 0, so the host animates both bars into
									// view.
									fragment.headerController.animationToExpandedRunning = true;
									HeaderTranslation headerTranslation = new HeaderTranslation(true);
									fragment.footerController.animationToExpandedRunning = true;
									FooterTranslation footerTranslation = new FooterTranslation(true);
									fragment.applyTranslations(headerTranslation, footerTranslation);
								}
							}
						}
					});
					executeSearch = false;
				}
			} else {
				Log.d(tag, "run: exit loop for preselection: cursorLoaderId=" + fragment.cursorLoaderId
						+ ", at adapter position=" + adapterPosition);
				executeSearch = false;
			}
			adapterPosition++;
		}
	}

}
