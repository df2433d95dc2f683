package com.renbezo.mea.modules.premium.fragments;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.ViewTreeObserver;

/**
 * Runs once after the first layout: it removes itself, then copies the delegate's current position
 * into listHeight and its page count (the footer height) into scrollY.
 */
final class PremiumAgendaFragment$1 implements ViewTreeObserver.OnGlobalLayoutListener {

	final PremiumAgendaFragment fragment;

	PremiumAgendaFragment$1(final PremiumAgendaFragment agendaFragment) {
		fragment = agendaFragment;
	}

	@SuppressLint("NewApi")
	public final void onGlobalLayout() {
		// removeOnGlobalLayoutListener exists from API 16; older versions only have the deprecated
		// name.
		if (Build.VERSION.SDK_INT < 16) {
			fragment.listView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		} else {
			fragment.listView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
		}
		fragment.listHeight = fragment.quickReturnDelegate.getCurrentPosition();
		fragment.scrollY = fragment.quickReturnDelegate.getPageCount();
	}
}
