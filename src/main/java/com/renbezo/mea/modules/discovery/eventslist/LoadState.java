package com.renbezo.mea.modules.discovery.eventslist;

/**
 * Holds information about the current data loading state of a fragment.
 */
public enum LoadState {

    /**
     * The initial state for all Fragments, until they notify the coordinating
     * Activity about data availability.
     */
    LOADING,

    /**
     * States the fragment has finished loading its data, but has not yet been
     * revealed to the user. DiscoveryFragmentCoordinator#revealWaitingFragments
     * should be called in order to make all succeeding fragments along the
     * loading chain visible.
     */
    WAITING,

    /**
     * The state of a fragment which has already been shown to the user.
     */
    SHOWN,

    /**
     * The state of a fragment which has finished loading its data, but should
     * not be shown in the elements list. For example, a fragment is hidden if
     * its response contains no items.
     */
    HIDDEN,

    /**
     * States that loading has ended in an error. Fragments in this state are
     * not shown in the coordinator.
     */
    ERROR
}
