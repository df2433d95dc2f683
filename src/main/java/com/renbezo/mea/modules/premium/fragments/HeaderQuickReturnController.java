/*
 * Decides where the host's header sits while the agenda list scrolls and after the finger lifts.
 * PremiumAgendaFragment's scroll listener writes quickReturnHeight, lastRawY, scrollY and
 * translationYOffset, then passes each raw value through computeTranslationY. On touch up,
 * handleTouchUpEvent turns the header's current translation into a snap target and sets a flag
 * that makes the next computeTranslationY return a one-off value. stopInternalAnimations clears
 * those flags when the host's animation ends.
 */
package com.renbezo.mea.modules.premium.fragments;

import android.util.Log;
import android.view.View;

import com.renbezo.mea.common.ui.QuickReturnListView;

public class HeaderQuickReturnController {
	private static final String TAG = HeaderQuickReturnController.class.getSimpleName();
    private int translationCache;
	int quickReturnHeight;
	/**
	 * Used as the scroll listener's header state, 0, 1 or 2, not as a scroll position.
	 */
	int scrollY = 0;
	int cursorLoaderId = -1;
	/**
	 * Lowest rawY seen while the header is hidden; the return path in state 2 measures from it.
	 */
	int translationYOffset = 0;
	boolean animationToOffScreenRunning = false;
	boolean animationToExpandedRunning = false;
	final View headerView;
	QuickReturnListView listView;
	View placeholderView;

	int lastRawY = 0;

	public HeaderQuickReturnController(final View placeholderView,
                                       final QuickReturnListView listView,
                                       final View headerView,
                                       final int cursorLoaderId) {

		this.placeholderView = placeholderView;
		this.listView = listView;
		this.headerView = headerView;
		this.cursorLoaderId = cursorLoaderId;

	}

	void stopInternalAnimations() {
		Log.d(TAG, "headerAnimationFinished: cursorLoaderId=" + cursorLoaderId + ", animationToOffScreenRunning="
				+ animationToOffScreenRunning + ", animationToExpandedRunning=" + animationToExpandedRunning);
		animationToOffScreenRunning = false;
		animationToExpandedRunning = false;
	}

	HeaderTranslation handleTouchUpEvent() {
		Log.d(TAG, "handleTouchUpEvent: lastRawY=" + lastRawY + ", mQuickReturnHeight=" + quickReturnHeight);
		HeaderTranslation returnTuple = new HeaderTranslation(false);
		float translationY = headerView.getTranslationY();
		float halfQuickReturnHeight = (quickReturnHeight) / 2.0f;
		Log.d(TAG, "handleTouchUpEvent: translationY=" + translationY + ", halfQuickReturnHeight="
				+ halfQuickReturnHeight);

		// Example with height 100: at -100 nothing moves. Between -100 and -50 it animates off
		// screen only if the absolute lastRawY exceeds 100. From -50 up to below 0 it animates to
		// 0. At 0 nothing moves. Any other case keeps the defaults: no animation, target 0.
		if ((-1.0f * quickReturnHeight) == translationY) {
			// special case: header is totally off screen and we just
			// touched up, so simply give it the state of
			// non animating and don't care what was last row Y delta
			returnTuple = returnTuple.withTranslation(false, -quickReturnHeight);

		} else if ((Math.abs(lastRawY) > (quickReturnHeight))
				&& (-1.0f * quickReturnHeight) < translationY
				&& translationY < (-1.0f * halfQuickReturnHeight)) {
			animationToOffScreenRunning = true;
			returnTuple = returnTuple.withTranslation(true, -quickReturnHeight);
		} else if ((-1.0f * halfQuickReturnHeight) <= translationY && translationY < 0) {
			animationToExpandedRunning = true;
			returnTuple = returnTuple.withTranslation(true, 0);
		} else if (translationY == 0) {
			returnTuple = returnTuple.withTranslation(false, 0);
		}
		return returnTuple;
	}

	/**
	 * Overrides the translation once after a started animation and caches the result.
	 */
	final int computeTranslationY(final int value) {
		int r = value;
		Log.d(TAG, "getTanslationYInternal: oldTranslation=" + translationCache + ", value=" + r);

		Log.d(TAG, "getTanslationYInternal: cursorLoaderId=" + cursorLoaderId + ", animationToOffScreenRunning="
				+ animationToOffScreenRunning + ", animationToExpandedRunning=" + animationToExpandedRunning);
		// The off-screen check runs second, so it wins if both flags are set; each flag is cleared
		// when used, so only one call is overridden.
		if (animationToExpandedRunning) {
			r = 0 + 1;
			animationToExpandedRunning = false;
		}
		if (animationToOffScreenRunning) {
			r = -quickReturnHeight - 1;
			animationToOffScreenRunning = false;
		}
		translationCache = r;
		return translationCache;
	}
}
