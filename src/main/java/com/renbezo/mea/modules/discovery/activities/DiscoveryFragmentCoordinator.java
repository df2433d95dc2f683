package com.renbezo.mea.modules.discovery.activities;

import android.support.v4.app.FragmentManager;
import android.util.SparseArray;

import com.renbezo.mea.R;
import com.renbezo.mea.modules.discovery.eventslist.AbstractDiscoveryFragment;
import com.renbezo.mea.modules.discovery.eventslist.CuratedListsArgsBuilder;
import com.renbezo.mea.modules.discovery.eventslist.CuratedListsFragment;
import com.renbezo.mea.modules.discovery.eventslist.EventsListArgsBuilder;
import com.renbezo.mea.modules.discovery.eventslist.LoadState;

/**
 * Holds the Fragments which should be shown on the discovery start page.
 * Manages the asynchronous showing of fragments ensuring that their content is
 * loaded instead of just showing their loading progress bar at first, then
 * content, then loading progress bar again for following fragments.
 */
/* default */ final class DiscoveryFragmentCoordinator {
    /**
     * Keyed by container view id. SparseArray iterates in ascending key order, not insertion
     * order, and revealWaitingFragments reveals in that index order.
     */
    final SparseArray<AbstractDiscoveryFragment> fragments;
    /* default */ boolean active = false;
    /* default */ boolean needsRefresh = false;
    static DiscoveryFragmentCoordinator instance = null;

    /**
     * The array starts empty until populateFragments or populateAlternateFragments fills it.
     */
    DiscoveryFragmentCoordinator(boolean active) {
        fragments = new SparseArray<>();
        this.active = active;
    }

    /**
     * Adds a EventTeaserFragment populated with events from the location near
     * URL.
     */
    private void addYourAreaEvents(int containerId) {
        fragments.put(containerId, new EventsListArgsBuilder("events/in_your_area").
                setTitleRes(R.string.discovery_your_area_events_title).
                setLocationDependent().
                build());
    }

    /**
     * Adds a CuratedListsFragment to the {@link #fragments} array.
     */
    private void addCuratedLists(int containerId) {
        CuratedListsArgsBuilder builder = new CuratedListsArgsBuilder();
        // Same effect as EventsListArgsBuilder.setTitleRes: the resource id is set and the literal
        // title key is dropped.
        builder.args.putInt("com.renbezo.mea.EventsListFragment.resIdTitle", R.string.discovery_curated_lists_title);
        builder.args.remove("com.renbezo.mea.EventsListFragment.title");
        // Curated lists are filtered by the app locale rather than by location.
        builder.args.putBoolean("com.renbezo.mea.EventsListFragment.localeDependent", true);
        CuratedListsFragment fragment = new CuratedListsFragment();
        fragment.setArguments(builder.args);
        fragments.put(containerId, fragment);
    }

    /**
     * Adds a EventTeaserFragment populated with featured events, filtered by
     * locale.
     */
    private void addFeaturedEvents(int containerId) {
        EventsListArgsBuilder builder = new EventsListArgsBuilder("events/featured").
                setTitleRes(R.string.discovery_featured_events_title);
        // The builder has no setter for the locale flag, so it is written into the bundle
        // directly, before build().
        builder.args.putBoolean("com.renbezo.mea.EventsListFragment.localeDependent", true);
        fragments.put(containerId, builder.build());
    }

    /**
     * Adds a EventTeaserFragment populated with ambassador events from the
     * location URL.
     */
    private void addAmbassadorEvents(int containerId) {
        fragments.put(containerId, new EventsListArgsBuilder("events/ambassador").
                setTitleRes(R.string.discovery_ambassador_events_title).
                setLocationDependent().
                build());
    }

    /**
     * Adds a EventTeaserFragment populated with expert events from the location
     * URL.
     */
    private void addExpertEvents(int containerId) {
        fragments.put(containerId, new EventsListArgsBuilder("events/expert").
                setTitleRes(R.string.discovery_xpert_events_title).
                setLocationDependent().
                build());
    }

    /**
     * Populates the fragment array with the standard set of fragments
     */
    final void populateFragments() {
        // Clearing first makes a repeated call replace the set rather than merge with it. After
        // the alternate set, content_6 to content_8 would otherwise remain.
        fragments.clear();
        EventsListArgsBuilder myEvents = new EventsListArgsBuilder("events/i_participate_in?statuses=yes,maybe")
                .setTitleRes(R.string.discovery_my_future_events_title);
        // Both tracking flags are off for the user's own events; every other list keeps the
        // builder default of true.
        myEvents.args.putBoolean("com.renbezo.mea.EventsListFragment.responseTracking", false);
        myEvents.args.putBoolean("com.renbezo.mea.EventsListFragment.showTracking", false);
        fragments.put(R.id.content_1, myEvents.build());
        fragments.put(R.id.content_2, new EventsListArgsBuilder("events/recommendations")
                .setTitleRes(R.string.discovery_recommended_events_title)
                .setLocationDependent().build());
        fragments.put(R.id.content_3, new EventsListArgsBuilder("events/my_contacts_participate_in").
                setTitleRes(R.string.discovery_contacts_events_title).build());
        addYourAreaEvents(R.id.content_4);
        addCuratedLists(R.id.content_5);
        addFeaturedEvents(R.id.content_6);
        addAmbassadorEvents(R.id.content_7);
        addExpertEvents(R.id.content_8);
    }

    /**
     * Puts the fragments into their containers, or reloads the fragments
     * already in place.
     *
     * @param fragmentManager android support library fragment manager
     * @param listener callback
     */
    public final void commitFragments(FragmentManager fragmentManager, FragmentUpdateListener listener) {
        // This beginUpdate is closed by the endUpdate at the end of revealWaitingFragments, which
        // runs once a fragment reports its data.
        listener.beginUpdate();
        needsRefresh = false;
        for (int i = 0; i < fragments.size(); i++) {
            int id = fragments.keyAt(i);
            AbstractDiscoveryFragment fragment = fragments.valueAt(i);
            // test to see if the fragment is already in fragmentManager
            AbstractDiscoveryFragment existingFragment = (AbstractDiscoveryFragment) fragmentManager.findFragmentById(id);
            // The container gets this fragment when it is empty or holds a different fragment.
            if (existingFragment == null || !existingFragment.equals(fragment)) {
                fragmentManager.beginTransaction().replace(id, fragment).hide(fragment).commit();
            }
            else if (existingFragment.isLoaded()) {
                existingFragment.reload();
            }
        }
        fragmentManager.executePendingTransactions();
    }

    /**
     * Commits a transaction hiding the given fragment, then reveals the waiting
     * fragments.
     *
     * @param fragmentManager android support library fragment manager
     */
    public final void hideFragmentAndRevealWaiting(FragmentManager fragmentManager, AbstractDiscoveryFragment fragment, FragmentUpdateListener listener) {
        fragmentManager.beginTransaction().hide(fragment).commit();
        fragmentManager.executePendingTransactions();
        revealWaitingFragments(fragment, fragmentManager, listener);
    }

    /**
     * Reloads all fragments independent from loadState.
     */
    public final void reloadFragments(FragmentUpdateListener listener) {
        // Unlike commitFragments, this restarts every fragment, including ones still LOADING.
        listener.beginUpdate();
        needsRefresh = false;
        for (int i = 0; i < fragments.size(); i++) {
            AbstractDiscoveryFragment fragment = fragments.valueAt(i);
            fragment.reload();
        }
    }

    /**
     * Reveals, in order, all loaded fragments which have not yet been revealed,
     * but which are marked as waiting. Stops as soon as an unloaded fragment
     * other than the given one appears in the sequence.
     * @param lastFragment the fragment whose content has just been loaded
     */
    final void revealWaitingFragments(AbstractDiscoveryFragment lastFragment, FragmentManager fragmentManager, FragmentUpdateListener listener) {
        // This is -1 when lastFragment is not in the array. Every index is then above it, so the
        // first unloaded fragment stops the loop.
        int nextIndex = fragments.indexOfValue(lastFragment);

        for (int i = 0; i < fragments.size(); i++) {
            AbstractDiscoveryFragment fragment = fragments.valueAt(i);
            // Any fragment still LOADING, other than lastFragment, ends the pass, so no fragment
            // appears before an earlier one that is still loading. Example: index 0 loading and
            // index 2 just loaded reveals nothing. When index 0 finishes, one pass reveals 0, then
            // 1 if loaded, then 2.
            if (!fragment.isLoaded() && nextIndex > i
                    || (nextIndex < i && !fragment.isLoaded())) {
                break;
            }
            // Hidden, failed and already SHOWN fragments are skipped but do not block the chain.
            // Only WAITING fragments are revealed.
            if (fragment.isStateHidden() || fragment.isError() || !fragment.loadState.equals(LoadState.WAITING)) {
                continue;
            }
            if (!fragment.isVisible()) {
                // Each reveal is committed and executed on its own. The fragment is then marked
                // SHOWN so later passes skip it.
                fragmentManager.beginTransaction().disallowAddToBackStack().show(fragment).commit();
                fragmentManager.executePendingTransactions();
                fragment.loadState = LoadState.SHOWN;
            }
        }
        // Runs even when the loop stopped early.
        listener.endUpdate();
    }

    /**
     * Populates the fragment array with the alternate set of fragments.
     */
    /* default */ final void populateAlternateFragments() {
        // The alternate set has the five general lists without the user-specific ones, in
        // containers 1 to 5.
        fragments.clear();
        addYourAreaEvents(R.id.content_1);
        addCuratedLists(R.id.content_2);
        addFeaturedEvents(R.id.content_3);
        addAmbassadorEvents(R.id.content_4);
        addExpertEvents(R.id.content_5);
    }

    /**
     * Returns true, if the fragments array contains at least one fragment which
     * has completed its data loading and is neither in an error state nor
     * hidden.
     */
    /* default */ final boolean hasLoadedContent() {
        // WAITING and SHOWN count as loaded content; LOADING, ERROR and HIDDEN do not. An empty
        // array gives false.
        boolean containsLoadedContent = false;
        for (int i = 0; i < fragments.size(); i++) {
            AbstractDiscoveryFragment fragment = fragments.valueAt(i);
            if (fragment.isLoaded() && !fragment.isError() && !fragment.isStateHidden()) {
                containsLoadedContent = true;
                break;
            }
        }
        return containsLoadedContent;
    }
}
