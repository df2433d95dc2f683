/*
 * Describes one My Events tab: a title resource, a relative events url, a tracking task scheduled
 * when the tab's fragment is created, and five display flags that MyEventsPagerAdapter passes to
 * the fragment builder.
 */
package com.renbezo.mea.modules.discovery.adapters;

import com.renbezo.mea.R;
import com.renbezo.mea.tracking.omniture.OmnitureTracker;

final class MyEventsTab {

    final int titleRes;

    final String url;

    final Runnable onSelected;

    final boolean showHeader;

    final boolean showCount;

    final boolean showTabIcon;

    final boolean showDivider;

    final boolean showFooter;

    /**
     * All five flags are set to false here, so both tabs share that display configuration.
     */
    private MyEventsTab(final int titleResId, final String baseUrl, final Runnable runnable) {
        titleRes = titleResId;
        url = baseUrl;
        onSelected = runnable;
        showHeader = false;
        showCount = false;
        showTabIcon = false;
        showDivider = false;
        showFooter = false;
    }

    /**
     * The upcoming tab lists events with yes or maybe status; the past tab adds past_events=true
     * to the same query.
     */
    static MyEventsTab UPCOMING_TAB = new MyEventsTab(R.string.myevents_upcoming_title, "events/i_participate_in?statuses=yes,maybe", OmnitureTracker.getMyEventsTrackingTask());

    static MyEventsTab PAST_TAB = new MyEventsTab(R.string.myevents_past_title, "events/i_participate_in?statuses=yes,maybe&past_events=true", OmnitureTracker.getPastEventsTrackingTask());
}
