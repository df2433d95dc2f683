/*
 * Groups tabs into sections: the single MY_EVENTS section holds the upcoming and past tabs in that
 * order, which MyEventsPagerAdapter copies as its page order. getNames lists the constant names in
 * declaration order.
 */
package com.renbezo.mea.modules.discovery.adapters;

import com.renbezo.mea.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public enum MyEventsSection {

    MY_EVENTS(MyEventsTab.UPCOMING_TAB, MyEventsTab.PAST_TAB);

    public static final String TAG = MyEventsSection.class.getSimpleName();

    final List<MyEventsTab> tabs = new ArrayList<>();

    public final int titleRes = R.string.myevents_title;

    MyEventsSection(final MyEventsTab... tabs) {
        this.tabs.addAll(Arrays.asList(tabs));
    }

    public static List<String> getNames() {
        final List<String> result = new ArrayList<>();
        for (MyEventsSection section : values()) {
            result.add(section.name());
        }
        return result;
    }
}
