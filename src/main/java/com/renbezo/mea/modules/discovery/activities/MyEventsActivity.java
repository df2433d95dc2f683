package com.renbezo.mea.modules.discovery.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.renbezo.mea.R;
import com.renbezo.mea.common.MeaBaseActivity;
import com.renbezo.mea.modules.discovery.adapters.MyEventsSection;
import com.renbezo.mea.modules.discovery.eventslist.EventsListFragment;
import com.renbezo.mea.modules.discovery.eventslist.EventsSectionFragment;

/**
 * "My events" screen of the menu: hosts the EventsSectionFragment of MY_EVENTS with its upcoming
 * and past tabs. The extra "launch_page" selects the first tab shown.
 */
public class MyEventsActivity extends MeaBaseActivity {

    private static final String TAG = MyEventsActivity.class.getSimpleName();

    private boolean resumed = false;

    private boolean needsRefresh = false;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_fragment_container);
        // A recreated activity gets its fragment back from the fragment manager.
        if (savedInstanceState == null) {
            final EventsSectionFragment fragment = EventsSectionFragment.newInstance(MyEventsSection.MY_EVENTS,
                    getIntent().getIntExtra("launch_page", 0));
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, fragment, EventsSectionFragment.class.getSimpleName())
                    .commit();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        if (needsRefresh) {
            needsRefresh = false;
            refreshLists();
        }
    }

    @Override
    public void onPause() {
        resumed = false;
        super.onPause();
    }

    /**
     * The "update_my_events" broadcast (a changed participation) reloads the tabs; while the
     * screen is not in front, the reload waits for onResume.
     */
    @Override
    public void onRefresh() {
        super.onRefresh();
        if (resumed) {
            refreshLists();
        } else {
            needsRefresh = true;
        }
    }

    private void refreshLists() {
        if (getSupportFragmentManager().getFragments() == null) {
            return;
        }
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof EventsListFragment && fragment.getView() != null) {
                ((EventsListFragment) fragment).onRefresh();
            }
        }
    }
}
