/*
 * Shows what a viewed user has in common with the current one, built from a participant-details
 * request plus a serialized list of reasons passed in the arguments. onCreate reads the arguments
 * and registers view ids, and onCreateView inflates the layout, gives the loading controller its
 * show and hide callbacks and hides every section. onResume either rebuilds from commonalities
 * already held or resets the controller and fetches them again. A rebuild runs SetupDataRunnable
 * in the background, which fills the summary fields and sectionsByKey, and then
 * PopulateViewRunnable on the main thread, which reads them under dataLock and renders them.
 */
package com.renbezo.mea.modules.userprofile.callbacks;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.renbezo.mea.R;
import com.renbezo.mea.common.BackgroundExecutor;
import com.renbezo.mea.common.CommonUtils;
import com.renbezo.mea.common.MeaBaseFragment;
import com.renbezo.mea.common.ViewCache;
import com.renbezo.mea.common.ui.MeaTextView;
import com.renbezo.mea.common.ui.PhotoUrlIdentifiableItem;
import com.renbezo.mea.common.ui.ViewIsReadyManager;
import com.renbezo.mea.modules.guestlist.models.Reason;
import com.renbezo.mea.modules.guestlist.models.ReasonsWrapper;
import com.renbezo.mea.modules.userprofile.models.Commonalities;
import com.renbezo.mea.modules.userprofile.requests.ParticipantDetailsRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class CommonalitiesFragment extends MeaBaseFragment {
    public static final String TAG = CommonalitiesFragment.class.getSimpleName();

    /**
     * Key for the user id in the arguments Bundle; newInstance writes it and onCreate reads it, so
     * both stay in step if the value changes.
     */
    public static String USER_ID_KEY = "xing_user_id";
    /**
     * PopulateViewRunnable holds this lock while reading the prepared fields, and
     * scheduleSetupDataAndView holds it only while submitting work.
     */
    public final Object dataLock = new Object();
    /**
     * Set to true at the start of SetupDataRunnable.run and back to false at the end of
     * PopulateViewRunnable, so onResume starts no second round while one is in flight.
     */
    final AtomicBoolean viewRenderingRunning = new AtomicBoolean(false);
    /**
     * Views are looked up by the ids registered in onCreate, after bindView in onCreateView;
     * getView is only used once both steps have run.
     */
    final ViewCache viewFinder = new ViewCache();
    /**
     * Refilled on each setup round and handed to ContactsGridAdapter as the grid's data.
     */
    final List<PhotoUrlIdentifiableItem> sharedContacts = new ArrayList<>();
    public final ViewIsReadyManager loadingController = new ViewIsReadyManager();
    ViewGroup rootView;
    /**
     * Stays false until the first render finishes, so the root is hidden and the fade-in runs only
     * for that first render.
     */
    boolean dataRendered = false;
    private String userId;
    private String eventId;
    /**
     * Null until a successful response and reset to null on failure; onResume uses this to choose
     * between a rebuild and a new fetch.
     */
    Commonalities commonalities;
    ReasonsWrapper reasonsWrapper;
    private List<View> addedViews = new ArrayList<>();

    /**
     * Rebuilt from reasonsWrapper on each round; ids backed by real commonalities are removed, so
     * the entries left over produce default sections.
     */
    volatile Map<String, Reason> reasonsById = new HashMap<>();

    /**
     * Maps a section key to its default title and text; PopulateViewRunnable prefers a pair here
     * over the real summaries.
     */
    Map<String, StringPair> sectionsByKey = new HashMap<>();
    /**
     * Number of sections found in the last round; it picks the singular or plural heading, e.g. 1
     * gives the singular string.
     */
    int sectionCount = 0;

    /**
     * These summaries are written by SetupDataRunnable and read by PopulateViewRunnable; an empty
     * or null value hides its part of the view.
     */
    String contactsSummary;
    String wantsSummary;
    String havesSummary;
    String interestsSummary;
    String city;
    String company;
    String industriesSummary;
    String pastCompaniesSummary;
    String titleSummary;
    String matchingsSummary;
    String groupsSummary;
    String groupsTitle;
    String eventsSummary;
    String eventsTitle;

    /**
     * Adds one labelled row to the matchings list and returns that row's divider, so the caller
     * can hide the divider of the last row. If the container is missing or the value is null or
     * empty, it adds nothing and returns null.
     */
    View addProfileRow(final int nameResId, final String value) {
        View container = this.viewFinder.getView(R.id.commonalities_profile_matchings_layouttofill);
        View divider = null;
        if (container != null && !TextUtils.isEmpty(value)) {
            LinearLayout listContainer = (LinearLayout) container;
            LinearLayout view = (LinearLayout) View.inflate(getActivity(),
                    R.layout.commonalities_profile_matchings_item, null);

            ((MeaTextView) view.findViewById(R.id.title)).setText(nameResId);
            ((MeaTextView) view.findViewById(R.id.value)).setText(value);

            listContainer.addView(view);

            divider = view.findViewById(R.id.divider);
        }
        return divider;
    }

    /**
     * The arguments are attached before they are filled; the puts still arrive because the
     * fragment keeps the same Bundle object. onCreate reads back the same three keys.
     */
    public static CommonalitiesFragment newInstance(ReasonsWrapper reasonsWrapper,
                                                    String userId,
                                                    String eventId) {

        CommonalitiesFragment fragment = new CommonalitiesFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        args.putSerializable("reasons", reasonsWrapper);
        args.putString(USER_ID_KEY, userId);
        args.putString("event_id", eventId);
        return fragment;
    }

    /**
     * A null section adds nothing. The tag lets PopulateViewRunnable strip these appended views
     * before adding them again, so repeated renders do not stack copies.
     */
    void addCommonSection(final ViewGroup view, final StringPair section) {
        if (section != null) {
            View viewToAdd = View.inflate(getMeaBaseActivity(), R.layout.commonalities_common, null);
            viewToAdd.setTag("commonalities_common");
            CommonUtils.setTextIfTextView(viewToAdd.findViewById(R.id.xinguserprofil_detail_common_title), section.first);
            CommonUtils.setTextIfTextView(viewToAdd.findViewById(R.id.xinguserprofil_detail_common_title_value), section.second);
            view.addView(viewToAdd);
        }
    }

    /**
     * Only the submission is under the lock; SetupDataRunnable itself runs later on the background
     * executor.
     */
    final void scheduleSetupDataAndView() {
        synchronized (this.dataLock) {
            BackgroundExecutor.execute(new SetupDataRunnable(this));
        }
    }

    /**
     * Needs rootView and viewFinder bound, so it can run only after onCreateView. The root is
     * hidden only before the first render, which keeps a re-render from blanking content already
     * on screen.
     */
    final void hideAllSections() {
        if (!this.dataRendered) {
            this.rootView.setVisibility(View.GONE);
        }
        this.viewFinder.getView(R.id.commonalities_common_contacts_group).setVisibility(View.GONE);
        this.viewFinder.getView(R.id.commonalities_common_groups_group).setVisibility(View.GONE);
        this.viewFinder.getView(R.id.commonalities_common_event_participations_group).setVisibility(View.GONE);
        this.viewFinder.getView(R.id.commonalities_profile_matchings_group).setVisibility(View.GONE);
    }

    /**
     * The request carries both the event id and the user id; ParticipantDetailsListener handles
     * the result on this fragment.
     */
    public final void fetchCommonalities() {
        final String mostProbablyEventId = this.eventId;
        new StringBuilder("triggerFetchingCommonalities for user id=").append(this.userId);

        final ParticipantDetailsRequest participantDetails = new ParticipantDetailsRequest(mostProbablyEventId, this.userId);
        getSpiceManager().execute(participantDetails, new ParticipantDetailsListener(this));
    }


    //////////////////////////////////////////////////////////////////////////
    // LIFECYCLE
    //////////////////////////////////////////////////////////////////////////


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Expects the arguments set by newInstance; a fragment created without them has null
        // arguments and fails here.
        this.userId = getArguments().getString(CommonalitiesFragment.USER_ID_KEY);
        this.eventId = getArguments().getString("event_id");
        this.reasonsWrapper = (ReasonsWrapper) getArguments().getSerializable("reasons");

        // Every id that is later read through viewFinder.getView, here or in PopulateViewRunnable,
        // has to be listed in this registration.
        this.viewFinder.registerIds(Arrays.asList(
                R.id.commonalities_content,
                R.id.xinguserprofil_detail_section_title,
                R.id.commonalities_profile_matchings_layouttofill,
                R.id.commonalities_common_contacts_group,
                R.id.xinguserprofil_detail_common_contacts_title,
                R.id.xinguserprofil_detail_common_contacts_section,
                R.id.xinguserprofil_detail_common_contacts_gallery,
                R.id.commonalities_common_groups_group,
                R.id.xinguserprofil_detail_common_groups_title,
                R.id.xinguserprofil_detail_common_groups_section,
                R.id.xinguserprofil_detail_common_groups_value,
                R.id.commonalities_common_event_participations_group,
                R.id.xinguserprofil_detail_common_event_participations_title,
                R.id.xinguserprofil_detail_common_event_participations_section,
                R.id.xinguserprofil_detail_common_event_participations_value,
                R.id.commonalities_profile_matchings_group,
                R.id.xinguserprofil_detail_common_profile_matchings_title));
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Inflated without attaching to the container; the same rootView is shared with all the
        // runnables.
        this.rootView = (ViewGroup) inflater.inflate(R.layout.commonalities_main, container, false);

        // ShowContentRunnable starts a data setup round and HideContentRunnable sets the root to
        // GONE; ParticipantDetailsListener sets and resets readiness on this controller.
        this.loadingController.setupWithCallback(CommonalitiesFragment.TAG, this.rootView,
                new ShowContentRunnable(this), new HideContentRunnable(this));
        this.viewFinder.bindView(this.rootView);
        // Every section starts hidden, so nothing shows before data has been populated.
        hideAllSections();
        return this.rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        new StringBuilder("checkDataAndPopulateView: viewRenderingIsRunning=").append(this.viewRenderingRunning.get())
                .append(", (commonalities==null)=").append(this.commonalities == null);

        // While a round runs, nothing new starts. Commonalities already held are rebuilt without a
        // network call; otherwise readiness is reset and they are fetched again.
        if (!this.viewRenderingRunning.get()) {
            if (this.commonalities != null) {
                scheduleSetupDataAndView();
            } else {
                this.loadingController.resetContentReady();
                fetchCommonalities();
            }
        }
    }

}
