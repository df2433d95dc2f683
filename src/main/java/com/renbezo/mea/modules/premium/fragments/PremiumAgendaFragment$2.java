package com.renbezo.mea.modules.premium.fragments;

import android.widget.AbsListView;

import com.renbezo.mea.common.CommonUtils;
import com.renbezo.mea.modules.premium.activities.PremiumPagerHost;

/**
 * This scroll listener computes the header and footer quick-return offsets, reporting the header
 * offset through onPageAdded and the footer offset through onPageSelected.
 */
final class PremiumAgendaFragment$2 implements AbsListView.OnScrollListener {

	final PremiumAgendaFragment fragment;

	PremiumAgendaFragment$2(final PremiumAgendaFragment agendaFragment) {
		fragment = agendaFragment;
	}

	public final void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
		// footerHeight holds the list's scroll Y here. Until the list has computed that value,
		// both offsets are reset to 0.
		fragment.footerHeight = 0;
		if (fragment.listView.offsetsComputed) {
			fragment.footerHeight = fragment.listView.getComputedScrollY();
			new StringBuilder().append("onScroll: mScrollY=").append(fragment.footerHeight).append(", headerAnimationRunning=")
					.append(fragment.headerAnimating).append(", footerAnimationRunning=").append(fragment.footerAnimating).toString();
			int listViewHeight = fragment.listView.getHeight();
			// Before layout there is no height or scroll range, so both offsets are reset and
			// nothing else happens.
			if (listViewHeight == 0 || fragment.cachedVerticalScrollRange == 0) {
				fragment.quickReturnDelegate.onPageAdded(0, fragment);
				fragment.quickReturnDelegate.onPageSelected(0, fragment);
				return;
			}
			// The cached range is kept at least as large as the visible list height.
			if (fragment.cachedVerticalScrollRange < listViewHeight) {
				fragment.cachedVerticalScrollRange = listViewHeight;
			}
			if (!fragment.headerAnimating) {
				PremiumPagerHost host = fragment.quickReturnDelegate;
				HeaderQuickReturnController onScroll = fragment.headerController;
				int vsr = fragment.cachedVerticalScrollRange;
				int scrollY = fragment.footerHeight;
				int listHeight = fragment.listHeight;
				onScroll.quickReturnHeight = listHeight;
				int controllerListHeight = onScroll.listView.getHeight();
				int placeholderHeight = onScroll.placeholderView.getHeight();
				int placeholderTop = onScroll.placeholderView.getTop();
				// Clamping keeps scrolling past the content end from moving the header. For
				// example, a range of 2000, a placeholder of 200 and a list of 1000 give maxScroll
				// 1200; scrollY 1300 clamps to 1200, and a placeholder top of 0 gives rawY -1200.
				int contentHeight = vsr + placeholderHeight;
				int maxScroll = contentHeight - controllerListHeight;
				int clampedScrollY = Math.min(maxScroll, scrollY);
				int rawY = placeholderTop - clampedScrollY;
				onScroll.lastRawY = rawY;
				new StringBuilder().append("onScroll: cursorLoaderId=").append(onScroll.cursorLoaderId).append(", mState = ").append(onScroll.scrollY)
						.append(", header.getTop() = ").append(onScroll.headerView.getTop()).append(", cachedVerticalScrollRange = ").append(vsr)
						.append(", mListViewHeight = ").append(controllerListHeight).append(", rawY = ").append(rawY).append(", mMinRawY = ")
						.append(onScroll.translationYOffset).toString();
				float translationY = onScroll.headerView.getTranslationY();
				new StringBuilder().append("onScroll: cursorLoaderId=").append(onScroll.cursorLoaderId).append(", headerTranslationY=").append(translationY)
						.toString();
				int translationY2 = 0;
				// onScroll.scrollY is a state. In 0 the header follows rawY; in 1, past
				// -listHeight, translationYOffset tracks the lowest rawY; in 2, after rawY rises
				// again, the header is computed relative to that minimum.
				switch (onScroll.scrollY) {
				case 0:
					if (rawY < -listHeight) {
						onScroll.scrollY = 1;
						onScroll.translationYOffset = rawY;
					}
					translationY2 = onScroll.computeTranslationY(rawY);
					break;
				case 1:
					if (rawY > onScroll.translationYOffset) {
						onScroll.scrollY = 2;
					} else {
						onScroll.translationYOffset = rawY;
					}
					translationY2 = onScroll.computeTranslationY(rawY);
					break;
				case 2:
					// For example, offset -1500, listHeight 300 and rawY -1400 give -200. A
					// positive result is replaced by the value for 0 and the anchor moves along
					// with it.
					int shiftedRawY = rawY - onScroll.translationYOffset - listHeight;
					translationY2 = onScroll.computeTranslationY(shiftedRawY);
					if (translationY2 > 0) {
						translationY2 = onScroll.computeTranslationY(0);
						onScroll.translationYOffset = rawY - listHeight;
					}
					if (rawY > 0) {
						onScroll.scrollY = 0;
						translationY2 = onScroll.computeTranslationY(rawY);
					}
					if (translationY2 < -listHeight) {
						onScroll.scrollY = 1;
						onScroll.translationYOffset = rawY;
					}
					break;
				default:
				}
				host.onPageAdded(translationY2, fragment);
			}
			if (!fragment.footerAnimating) {
				PremiumPagerHost host2 = fragment.quickReturnDelegate;
				FooterQuickReturnController onScroll2 = fragment.footerController;
				int scrollY = fragment.footerHeight;
				// scrollY, set once in PremiumAgendaFragment$1, is the footer threshold.
				int vsr = fragment.scrollY;
				new StringBuilder().append("getTranslationY: cursorLoaderId=").append(onScroll2.cursorLoaderId).append(" BEGIN =====").toString();
				onScroll2.maxOffset = vsr;
				int controllerListHeight = onScroll2.listView.getHeight();
				int firstVisiblePosition = onScroll2.listView.getFirstVisiblePosition();
				new StringBuilder().append("getTranslationY: cursorLoaderId=").append(onScroll2.cursorLoaderId).append(",firstVisiblePositionNew=")
						.append(firstVisiblePosition).append(", firstVisiblePosition=").append(onScroll2.scrollOffset).append(", lastRawY=")
						.append(onScroll2.lastRawY).toString();
				// When the first visible position moved up while scroll Y grew, the anchor is
				// reset relative to the current scroll Y.
				if ((firstVisiblePosition < onScroll2.scrollOffset) && (scrollY > onScroll2.lastRawY)) {
					onScroll2.quickReturnHeight = scrollY + vsr;
				}
				onScroll2.scrollOffset = firstVisiblePosition;
				onScroll2.lastRawY = scrollY;
				new StringBuilder().append("getTranslationY: cursorLoaderId=").append(onScroll2.cursorLoaderId).append(", mListViewHeight = ")
						.append(controllerListHeight).append(", rawY = ").append(scrollY).append(", mState = ").append(onScroll2.scrollY)
						.append(", mMinRawY = ").append(onScroll2.quickReturnHeight).toString();
				int translationY2 = 0;
				// These are the same three states as the header, mirrored: in state 1,
				// quickReturnHeight tracks the highest scroll Y.
				switch (onScroll2.scrollY) {
				case 0:
					if (scrollY > vsr) {
						onScroll2.scrollY = 1;
						onScroll2.quickReturnHeight = scrollY;
					}
					translationY2 = onScroll2.computeTranslationY(scrollY);
					break;
				case 1:
					if (scrollY < onScroll2.quickReturnHeight) {
						onScroll2.scrollY = 2;
					} else {
						onScroll2.quickReturnHeight = scrollY;
					}
					translationY2 = onScroll2.computeTranslationY(scrollY);
					break;
				case 2:
					// For example, vsr 150, a highest scroll Y of 900 and scrollY 800 give 50. A
					// negative result is replaced by the value for 0 and the anchor is moved.
					int shiftedRawY = scrollY - onScroll2.quickReturnHeight + vsr;
					translationY2 = onScroll2.computeTranslationY(shiftedRawY);
					if (translationY2 < 0) {
						translationY2 = onScroll2.computeTranslationY(0);
						onScroll2.quickReturnHeight = scrollY + vsr;
						new StringBuilder().append("getTranslationY: 'translationY < 0' cursorLoaderId=").append(onScroll2.cursorLoaderId)
								.append(", set mMinRawY to=").append(onScroll2.quickReturnHeight).toString();
					}
					// Reaching the top returns the footer to state 0.
					if (scrollY == 0) {
						onScroll2.scrollY = 0;
						translationY2 = onScroll2.computeTranslationY(0);
					}
					if (translationY2 > vsr) {
						onScroll2.scrollY = 1;
						onScroll2.quickReturnHeight = scrollY;
						new StringBuilder().append("getTranslationY: 'translationY > mQuickReturnHeight' cursorLoaderId=")
								.append(onScroll2.cursorLoaderId).append(", set mMinRawY to=").append(onScroll2.quickReturnHeight).toString();
					}
					break;
				}
				new StringBuilder().append("getTranslationY: cursorLoaderId=").append(onScroll2.cursorLoaderId).append(", mListViewHeight = ")
						.append(controllerListHeight).append(", rawY = ").append(scrollY).append(", mState = ").append(onScroll2.scrollY)
						.append(", mMinRawY = ").append(onScroll2.quickReturnHeight).append(", translationY=").append(translationY2).toString();
				new StringBuilder().append("getTranslationY: cursorLoaderId=").append(onScroll2.cursorLoaderId).append(" END =====").toString();
				host2.onPageSelected(translationY2, fragment);
			}
		} else {
			fragment.quickReturnDelegate.onPageAdded(0, fragment);
			fragment.quickReturnDelegate.onPageSelected(0, fragment);
		}
	}

	public final void onScrollStateChanged(final AbsListView view, final int scrollState) {
		// 0 is SCROLL_STATE_IDLE. A pending runnable waits until scrolling stops and then runs on
		// the main thread.
		if (scrollState == 0) {
			fragment.scrollStateIdle = true;
			if (fragment.pendingScrollRunnable != null) {
				CommonUtils.runOnMainThread(fragment.pendingScrollRunnable);
				fragment.pendingScrollRunnable = null;
			}
		} else {
			fragment.scrollStateIdle = false;
		}
	}
}
