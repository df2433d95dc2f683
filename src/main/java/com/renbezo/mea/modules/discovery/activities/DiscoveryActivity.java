package com.renbezo.mea.modules.discovery.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.renbezo.mea.R;
import com.renbezo.mea.common.ConnectionManager;
import com.renbezo.mea.common.MeaBaseActivity;
import com.renbezo.mea.modules.discovery.eventslist.AbstractDiscoveryFragment;
import com.renbezo.mea.modules.discovery.eventslist.DiscoveryActivityListener;

/**
 * Main screen. Stacks the discovery lists of DiscoveryFragmentCoordinator in the containers
 * content_1 to content_8: the full set when logged in, the alternate set when logged out. A pull
 * to refresh reloads every list.
 */
public class DiscoveryActivity extends MeaBaseActivity implements DiscoveryActivityListener, FragmentUpdateListener {

    private static final String TAG = DiscoveryActivity.class.getSimpleName();

    /**
     * Every container a coordinator may fill.
     */
    private static final int[] CONTAINERS = {R.id.content_1, R.id.content_2, R.id.content_3, R.id.content_4,
            R.id.content_5, R.id.content_6, R.id.content_7, R.id.content_8};

    DiscoveryFragmentCoordinator coordinator;

    /**
     * The login state the fragments were populated for.
     */
    private boolean populatedLoggedIn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.discovery_main);
        setSwipeRefreshLayout(R.id.swipe_refresh_layout);
        getActionBar().setTitle(R.string.discovery_title);
        getActionBar().setDisplayShowTitleEnabled(true);

        coordinator = new DiscoveryFragmentCoordinator(false);
        DiscoveryFragmentCoordinator.instance = coordinator;
        populate();
    }

    /**
     * Fills the coordinator for the current login state and puts its fragments into their
     * containers. Containers the new set does not use are emptied.
     */
    private void populate() {
        populatedLoggedIn = ConnectionManager.getInstance().isLoggedIn();
        if (populatedLoggedIn) {
            coordinator.populateFragments();
        } else {
            coordinator.populateAlternateFragments();
        }

        final FragmentManager fragmentManager = getSupportFragmentManager();
        final FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (int containerId : CONTAINERS) {
            final Fragment oldFragment = fragmentManager.findFragmentById(containerId);
            if (oldFragment != null && coordinator.fragments.indexOfKey(containerId) < 0) {
                transaction.remove(oldFragment);
            }
        }
        transaction.commit();

        coordinator.commitFragments(fragmentManager, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        coordinator.active = true;
        // A login or logout in another screen changes the set of lists.
        if (ConnectionManager.getInstance().isLoggedIn() != populatedLoggedIn) {
            hideErrorView();
            populate();
            updateMenu();
        } else if (coordinator.needsRefresh) {
            coordinator.reloadFragments(this);
        }
    }

    @Override
    public void onPause() {
        coordinator.active = false;
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (DiscoveryFragmentCoordinator.instance == coordinator) {
            DiscoveryFragmentCoordinator.instance = null;
        }
        super.onDestroy();
    }

    /**
     * Called by the pull to refresh, the retry view and the "update_my_events" broadcast. While
     * the screen is not in front, the reload waits for onResume.
     */
    @Override
    public void onRefresh() {
        super.onRefresh();
        if (coordinator.active) {
            hideErrorView();
            coordinator.reloadFragments(this);
        } else {
            coordinator.needsRefresh = true;
        }
    }

    @Override
    public void onHidden(AbstractDiscoveryFragment fragment) {
        // Hides the list and lets the lists waiting behind it appear.
        coordinator.hideFragmentAndRevealWaiting(getSupportFragmentManager(), fragment, this);
    }

    @Override
    public void onWaiting(AbstractDiscoveryFragment fragment) {
        hideErrorView();
        coordinator.hideFragmentAndRevealWaiting(getSupportFragmentManager(), fragment, this);
    }

    @Override
    public void onError(Exception ex) {
        // Only an empty screen shows the error view; otherwise the failed list just stays hidden.
        if (!coordinator.hasLoadedContent()) {
            handleError(false, ex, this, R.string.error_not_accessible);
        }
    }

    @Override
    public void beginUpdate() {
        showRefreshAnimation();
    }

    @Override
    public void endUpdate() {
        for (int i = 0; i < coordinator.fragments.size(); i++) {
            if (!coordinator.fragments.valueAt(i).isLoaded()) {
                return;
            }
        }
        hideRefreshAnimation();
    }
}
