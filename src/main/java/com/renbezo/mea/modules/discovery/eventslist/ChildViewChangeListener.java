/*
 * Listens for children added to the fragment's RecyclerView and, when the view for adapter
 * position 0 appears, estimates whether the whole list fits on screen. The result sets the list's
 * bottom padding and paddingApplied, which ScrollListener.isEnabled reads.
 */
package com.renbezo.mea.modules.discovery.eventslist;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

final class ChildViewChangeListener implements ViewGroup.OnHierarchyChangeListener {
		final EventsListFragment fragment;

		@Override
		public final void onChildViewAdded(View parent, View child) {
			// The check is skipped until PageRequestCallback clears paddingApplied after the next
			// response.
			if (fragment.tabIndicator == null || fragment.paddingApplied) {
				return;
			}
			int adapterPosition = fragment.getRecyclerView().getChildAdapterPosition(child);
			if (adapterPosition == 0) {
				EventsListFragment.measureView(child);
				int specHeight = fragment.getRecyclerView().getMeasuredHeight() + fragment.headerOffset;
				// Every row is assumed to be as tall as the first one. For example, 5 rows of 120
				// px give 600, which is compared with the list height plus headerOffset.
				int chilHeight = fragment.totalCount * child.getMeasuredHeight();
				// when all items fit on screen, pad the bottom by the header offset
				if (chilHeight <= specHeight) {
					fragment.getRecyclerView().setPadding(0, 0, 0, fragment.headerOffset);
					fragment.paddingApplied = true;
				} else {
					fragment.getRecyclerView().setPadding(0, 0, 0, 0);
					fragment.paddingApplied = false;
				}
				if (fragment.tabIndicator != null && fragment.scrollListener != null && fragment.hideOnScroll) {
					fragment.scrollListener.reset();
				}
			}
		}

		@Override
		public final void onChildViewRemoved(View parent, View child) {
		}

		ChildViewChangeListener(EventsListFragment eventslistfragment) {
			fragment = eventslistfragment;
		}
	}
