package com.renbezo.mea.modules.discovery.eventslist;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.exception.RequestCancelledException;
import com.renbezo.mea.common.OnActivityListener;

/**
 * Base for the discovery lists. loadState moves from LOADING to WAITING, HIDDEN or ERROR, and the
 * coordinator moves WAITING to SHOWN.
 */
public abstract class AbstractDiscoveryFragment extends Fragment {

    public static final String TAG = AbstractDiscoveryFragment.class.getSimpleName();

    private OnActivityListener activityListener;

    private DiscoveryActivityListener discoveryListener;

    /**
     * Public, because the coordinator writes it as well as the fragment itself.
     */
    public LoadState loadState = LoadState.LOADING;

    /**
     * Returns the activity's SpiceManager. Requires that the including activity
     * implements OnActivityListener.
     */
    public final SpiceManager getSpiceManager() {
        // activityListener is null until onAttach has run.
        return activityListener.getSpiceManager();
    }

    /**
     * Marks the fragment as failed and notifies the listener. Cancelled
     * requests are not reported as errors.
     */
    protected final void handleError(final Exception ex) {
        // ERROR is set before onHidden, so the listener sees the failed state. Cancelled requests
        // still hide the fragment; they only skip onError.
        loadState = LoadState.ERROR;
        discoveryListener.onHidden(this);
        if (!(ex instanceof RequestCancelledException)) {
            discoveryListener.onError(ex);
        }
    }

    /**
     * Reloads the data of the fragment.
     */
    public final void reload() {
        load();
    }

    /**
     * Loads the contents of the fragment. Resets the load state; subclasses
     * start their requests after calling through.
     */
    protected void load() {
        // Any state goes back to LOADING, so isLoaded is false until the next response arrives.
        loadState = LoadState.LOADING;
    }

    /**
     * Returns true if the current state of the fragment has completed loading
     * (which may have lead to a success state or an error state).
     */
    public final boolean isLoaded() {
        // True for WAITING, SHOWN, HIDDEN and ERROR.
        return !loadState.equals(LoadState.LOADING);
    }

    /**
     * Returns true, if the current state of the fragment is an error state,
     * following a failed request.
     */
    public final boolean isError() {
        return loadState.equals(LoadState.ERROR);
    }

    /**
     * Returns true, if the fragment has finished loading but should not be
     * shown.
     */
    public final boolean isStateHidden() {
        return loadState.equals(LoadState.HIDDEN);
    }

    /**
     * Sets the fragment load state as waiting and notifies the listener.
     */
    protected final void setWaiting() {
        loadState = LoadState.WAITING;
        discoveryListener.onWaiting(this);
    }

    /**
     * Sets the fragment load state as hidden and notifies the listener.
     */
    protected final void hide() {
        loadState = LoadState.HIDDEN;
        discoveryListener.onHidden(this);
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        // The activity must implement both listener interfaces, or attaching fails with a
        // ClassCastException naming the activity.
        try {
            activityListener = (OnActivityListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement MeaBaseFragment.OnActivityListener");
        }
        try {
            discoveryListener = (DiscoveryActivityListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement AbstractDiscoveryFragment.OnDiscoveryActivityListener");
        }
    }
}
