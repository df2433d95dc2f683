package com.renbezo.mea.modules.discovery.eventslist;

/**
 * Every finished load reports exactly one of onHidden or onWaiting, since errors also call
 * onHidden.
 */
public interface DiscoveryActivityListener {
    /**
     * Called when the fragment has finished loading but should not be shown,
     * also after a loading error.
     */
    public void onHidden(AbstractDiscoveryFragment fragment);

    /**
     * Called when the fragment has data ready to be shown.
     */
    public void onWaiting(AbstractDiscoveryFragment fragment);

    /**
     * Called when data loading has ended with some error.
     */
    public void onError(Exception ex);
}
