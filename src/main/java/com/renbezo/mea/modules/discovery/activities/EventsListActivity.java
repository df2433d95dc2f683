package com.renbezo.mea.modules.discovery.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.renbezo.mea.R;
import com.renbezo.mea.common.MeaBaseActivity;
import com.renbezo.mea.modules.discovery.eventslist.EventsListFragment;
import com.renbezo.mea.modules.discovery.eventslist.EventsListFragmentBuilder;

/**
 * Shows the full, paged list of one discovery section. The intent extras are handed to the
 * EventsListFragment as its arguments, so they use the keys of EventsListFragmentBuilder.
 */
public class EventsListActivity extends MeaBaseActivity {

    private static final String TAG = EventsListActivity.class.getSimpleName();

    /**
     * Intent that starts EventsListActivity for a url path. The setters write the extras the
     * EventsListFragment reads.
     */
    public static class StartActivityIntent extends Intent {

        public StartActivityIntent(final Context context, final String urlPath) {
            super(context, EventsListActivity.class);
            putExtra(EventsListFragmentBuilder.URL_PATH, urlPath);
        }

        public final StartActivityIntent setResponseTracking(final boolean flag) {
            putExtra(EventsListFragmentBuilder.TRACK_RESPONSE, flag);
            return this;
        }

        public final StartActivityIntent setShowTracking(final boolean flag) {
            putExtra(EventsListFragmentBuilder.TRACK_SHOW, flag);
            return this;
        }

        public final StartActivityIntent setLocaleDependent(final boolean flag) {
            putExtra(EventsListFragmentBuilder.LOCALE_DEPENDENT, flag);
            return this;
        }

        /**
         * The discovery lists call it full list detail; the list fragment reads it as detail view.
         */
        public final StartActivityIntent setFullListDetail(final boolean flag) {
            putExtra(EventsListFragmentBuilder.DETAIL_VIEW, flag);
            return this;
        }

        public final StartActivityIntent setTitle(final String title) {
            putExtra(EventsListFragmentBuilder.TITLE, title);
            return this;
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_fragment_container);
        // A recreated activity gets its fragment back from the fragment manager.
        if (savedInstanceState == null) {
            showList(getIntent());
        }
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        showList(intent);
    }

    /**
     * Puts a new EventsListFragment for the intent's extras into the container.
     */
    private void showList(final Intent intent) {
        final EventsListFragment fragment = new EventsListFragment();
        fragment.setArguments(intent.getExtras());
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment, EventsListFragment.class.getSimpleName())
                .commit();
    }
}
