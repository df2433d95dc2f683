package com.renbezo.mea.modules.guestlist.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.renbezo.mea.R;
import com.renbezo.mea.common.MeaBaseActivity;
import com.renbezo.mea.modules.guestlist.fragments.GuestListFragment;
import com.renbezo.mea.modules.guestlist.fragments.OpenContactRequestsFragment;
import com.renbezo.mea.tracking.omniture.OmnitureTracker;

/**
 * Guest list of one event. Shows the section named by the "launch_section" extra (a GuestListType
 * ordinal): all participants with the contacts first, the people to meet, or the open contact
 * requests. Reads "event_id", "event_title" and "participation_changed" as well.
 */
public class ParticipantsActivity extends MeaBaseActivity {

    private static final String TAG = ParticipantsActivity.class.getSimpleName();

    private GuestListType launchSection;

    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.guestlist_participants);

        final String eventId = getIntent().getStringExtra("event_id");
        final boolean participationChanged = getIntent().getBooleanExtra("participation_changed", false);
        launchSection = GuestListType.values()[getIntent().getIntExtra("launch_section", GuestListType.ALL_CONTACTS.ordinal())];

        // The guest list fragment sets a title of its own once its rows are loaded.
        getActionBar().setDisplayShowTitleEnabled(true);
        if (GuestListType.OPEN_CONTACT_REQUESTS.equals(launchSection)) {
            getActionBar().setTitle(R.string.guestlist_navigation_title_contact_requests);
        } else if (GuestListType.PEOPLE_2_MEET.equals(launchSection)) {
            getActionBar().setTitle(R.string.guestlist_navigation_title_people2meet);
        } else {
            getActionBar().setTitle(R.string.guestlist_navigation_title_guest_list);
        }

        // After a recreation the fragment manager brings the fragment back by itself.
        if (bundle == null) {
            final Fragment fragment;
            if (GuestListType.OPEN_CONTACT_REQUESTS.equals(launchSection)) {
                fragment = OpenContactRequestsFragment.newOpenContactRequests(eventId, participationChanged);
            } else {
                fragment = GuestListFragment.newInstance(eventId, launchSection, participationChanged);
            }
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.guestlist_fragment_container, fragment, fragment.getClass().getSimpleName()).commit();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // One page view for each showing of the list, named after the section.
        if (GuestListType.ALL_CONTACTS.equals(launchSection)) {
            OmnitureTracker.trackGuestListAll();
        } else if (GuestListType.OPEN_CONTACT_REQUESTS.equals(launchSection)) {
            OmnitureTracker.trackGuestListContacts();
        } else {
            OmnitureTracker.trackGuestListShow();
        }
    }
}
