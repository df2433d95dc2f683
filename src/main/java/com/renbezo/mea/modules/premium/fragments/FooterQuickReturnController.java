package com.renbezo.mea.modules.premium.fragments;

import android.util.Log;
import android.view.View;

import com.renbezo.mea.common.ui.QuickReturnListView;

/**
 * Decides where the footer snaps on touch up. Target and override values are derived from
 * maxOffset.
 */
public class FooterQuickReturnController {
	private static final String TAG = FooterQuickReturnController.class.getSimpleName();
    final View footerView;
    int scrollY = 0;
    int maxOffset;
    int scrollOffset;
    boolean animationToExpandedRunning;
    boolean animationToOffScreenRunning;
    int lastRawY;
    int cursorLoaderId = -1;
    // quick return
    int quickReturnHeight = 0;
    // caching for translation value change
    private int translationCache;
    QuickReturnListView listView;

	public FooterQuickReturnController(final QuickReturnListView listView,
                                       final View footerView,
                                       final int cursorLoaderId) {

		this.listView = listView;
		this.footerView = footerView;
		this.cursorLoaderId = cursorLoaderId;
	}

	void stopInternalAnimations() {
		Log.d(TAG, "footerAnimationFinished: cursorLoaderId=" + cursorLoaderId + ", animationToOffScreenRunning="
				+ animationToOffScreenRunning + ", animationToExpandedRunning=" + animationToExpandedRunning);
		animationToOffScreenRunning = false;
		animationToExpandedRunning = false;
	}

	/**
	 * Example with maxOffset 100: a translation of 100 stays without animation; above 50 and
	 * below 100 animates to 100; 50 or less animates to 0.
	 */
	FooterTranslation handleTouchUpEvent() {
		Log.d(TAG, "handleTouchUpEvent: lastRawY=" + lastRawY + ", mQuickReturnHeight=" + maxOffset);
		FooterTranslation r = new FooterTranslation(false);
		float foot = footerView.getTranslationY();
		float halfHeight = (maxOffset) / 2.0f;
		Log.d(TAG, "handleTouchUpEvent: translationY=" + foot + ", halfQuickReturnHeight=" + halfHeight);
		if (maxOffset == foot) {
			// special case: footer is totally off screen and we just
			// touched up, so simply give it the state of
			// non animating and don't care what was prev. row Y delta
			r = r.withTranslation(false, maxOffset);
		} else if (maxOffset > foot && foot > halfHeight) {
			animationToOffScreenRunning = true;
			r = r.withTranslation(true, maxOffset);
		} else if (foot <= halfHeight) {
			animationToExpandedRunning = true;
			r = r.withTranslation(true, 0);
		} else if (foot == 0) {
			r = r.withTranslation(false, 0);
		}
		return r;
	}

	/**
	 * Works like {@link HeaderQuickReturnController#computeTranslationY(int)}: after a started animation the
	 * translation is overridden once, and the result is cached.
	 */
	final int computeTranslationY(final int value) {
		// Overrides are one step beyond each target: expanding gives -1, off screen gives
		// maxOffset + 1, e.g. 101. Each flag is consumed by one call. If both are set, off screen
		// wins because it is checked last.
		int r = value;
		Log.d(TAG, "getTranslationYInternal: oldTranslation=" + translationCache + ", value=" + r);
		Log.d(TAG, "getTranslationYInternal: cursorLoaderId=" + cursorLoaderId + ", animationToOffScreenRunning="
				+ animationToOffScreenRunning + ", animationToExpandedRunning=" + animationToExpandedRunning);
		if (animationToExpandedRunning) {
			r = 0 - 1;
			animationToExpandedRunning = false;
		}
		if (animationToOffScreenRunning) {
			r = maxOffset + 1;
			animationToOffScreenRunning = false;
		}
		translationCache = r;
		return translationCache;
	}
}
