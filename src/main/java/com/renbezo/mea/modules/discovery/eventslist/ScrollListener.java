package com.renbezo.mea.modules.discovery.eventslist;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.renbezo.mea.common.scroll.HideOnScrollListener;

/**
 * Moves the fragment's tab indicator with the list scroll, between translation 0 (shown) and
 * headerOffset (hidden).
 */
final class ScrollListener extends HideOnScrollListener {
	    final EventsListFragment fragment;

	    @Override
	    public final void onShow() {
	        fragment.tabIndicator.animate().translationY(0.0F).setInterpolator(new DecelerateInterpolator(2.0F)).start();
	    }

	    ScrollListener(EventsListFragment eventslistfragment) {
	        super();
	        fragment = eventslistfragment;
	    }

	    @Override
	    public final void onOffsetChanged(int offsetTogo) {
	        fragment.tabIndicator.setTranslationY(offsetTogo);
	    }

	    @Override
	    public final void onHide() {
	        fragment.tabIndicator.animate().translationY(fragment.headerOffset).setInterpolator(new AccelerateInterpolator(2.0F)).start();
	    }

	    @Override
	    public final int getHeaderHeight() {
	        return fragment.headerOffset;
	    }

	    @Override
	    public final boolean isEnabled() {
	        // Reports disabled without an indicator, and after ChildViewChangeListener padded a
	        // list whose items all fit. A tab page that is not in front is disabled as well.
	        return fragment.tabIndicator != null && !fragment.paddingApplied && fragment.selectedPage;
	    }
	}
