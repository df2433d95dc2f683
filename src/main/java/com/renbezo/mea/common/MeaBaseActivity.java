/*
 * Base activity that wraps every screen's content in a menu drawer and gives subclasses shared
 * services. Either `setContentView` overload places the content inside a wrapper layout and wires
 * the drawer. Lifecycle callbacks start and stop the `SpiceManager` and keep a local broadcast
 * receiver registered. That receiver, like a swipe gesture, calls `onRefresh`. Error handling maps
 * an exception to a string resource and then shows either a toast or an in-layout error view with
 * an optional retry icon. `setContentView` must run before `onPostCreate`, menu handling or
 * `runAfterMenuClosed`, because these dereference `menuDrawerLayout`.
 */
package com.renbezo.mea.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.exception.NoNetworkException;
import com.renbezo.mea.MeaApplication;
import com.renbezo.mea.R;
import com.renbezo.mea.modules.menu.views.MenuDrawerLayout;
import com.renbezo.mea.modules.search.activities.SearchActivity;

import org.springframework.http.HttpStatus;
import org.springframework.web.client.HttpClientErrorException;

public class MeaBaseActivity extends FragmentActivity implements SwipeRefreshLayout.OnRefreshListener, OnActivityListener, OnShowRefreshViewWithTextDelegate {

    public MenuDrawerLayout menuDrawerLayout;
    public SwipeRefreshLayout swipeRefreshLayout;
    protected Menu optionsMenu;
    /**
     * Started in `onStart` and stopped in `onStop`. It is handed to the drawer in `setContentView`
     * and to fragments through `getSpiceManager`.
     */
    public SpiceManager spiceManager = new SpiceManager(MeaSpiceService.class);
    /**
     * Registered for "update_my_events" in `onCreate` and unregistered in `onDestroy`.
     */
    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Ignore broadcasts that were sent by an activity of the same class
            if (intent.hasExtra("MeaBaseActivity.sender")) {
                // Matches by simple class name, so every open instance of the sending class skips
                // the broadcast. For example, a sender extra equal to this class's simple name
                // returns early, while any other value triggers a refresh.
                if (MeaBaseActivity.this.getClass().getSimpleName().equals(
                        intent.getStringExtra("MeaBaseActivity.sender"))) {
                    return;
                }
            }
            new StringBuilder("BroadcastReceiver for updating my menu events received: activity=")
                    .append(MeaBaseActivity.this.getClass().getSimpleName());
            // Subclasses may override `onRefresh`, so a broadcast also reloads their own data, not
            // only the invitation count.
            onRefresh();
        }

    };

    static final String TAG = MeaBaseActivity.class.getSimpleName();

    /**
     * Shows the given dialog fragment, tagged with its class name. An existing fragment with the same tag is removed.
     *
     * @param fragment the fragment that should be added.
     */
    @Override
    public final void addFragment(DialogFragment fragment) {
        // Tags by simple class name, so at most one dialog per class is shown through this method.
        // The old dialog is removed in the same transaction that `show` commits.
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = manager.beginTransaction();

        String uniqueFragmentName = fragment.getClass().getSimpleName();
        Fragment baseFragment = manager.findFragmentByTag(uniqueFragmentName);

        if (baseFragment != null) {
            new StringBuilder("addFragment: removing old fragment with id=").append(fragment.getId())
                                                                            .append(", unique name=")
                                                                            .append(uniqueFragmentName);
            fragmentTransaction.remove(baseFragment);
        }

        String name = fragment.getClass().getSimpleName();
        fragment.show(fragmentTransaction, name);
    }

    @Override
    public void updateMenu() {
        // Does nothing until `setContentView` has created the drawer.
        if (menuDrawerLayout != null) {
            menuDrawerLayout.loadInvitationsCount();
        }
    }

    @Override
    public void onRefresh() {
        // Default refresh reloads only the drawer's invitation count; this also runs on swipe and
        // on update broadcasts.
        if (menuDrawerLayout != null) {
            menuDrawerLayout.loadInvitationsCount();
        }
    }

    @Override
    public final void showErrorWithRetry(int errorMessage, final SwipeRefreshLayout.OnRefreshListener listener) {
        // Needs a `refresh_no_data` view that contains `ic_refresh` and `info_text`. A tap runs
        // the listener first and then hides the view.
        final View noDataView = findViewById(R.id.refresh_no_data);
        final View refresh = noDataView.findViewById(R.id.ic_refresh);
        TextView textView = (TextView) noDataView.findViewById(R.id.info_text);
        textView.setText(errorMessage);
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onRefresh();
                noDataView.setVisibility(View.GONE);
            }
        });

        refresh.setVisibility(View.VISIBLE);
        noDataView.setVisibility(View.VISIBLE);
    }

    /**
     * Remove a fragment from the layout by its tag.
     *
     * @param tag the tag of the fragment that should be removed.
     */
    public final void removeFragment(String tag) {
        // The cast requires the tagged fragment to be a `MeaBaseFragment`.
        // `commitAllowingStateLoss` lets removal happen after state is saved, and
        // `executePendingTransactions` makes it take effect before returning.
        MeaBaseFragment baseFragment = (MeaBaseFragment) getSupportFragmentManager().findFragmentByTag(tag);
        if (baseFragment != null) {
            getSupportFragmentManager().beginTransaction().remove(baseFragment).commitAllowingStateLoss();
            getSupportFragmentManager().executePendingTransactions();
        }
    }

    public final MeaApplication getMeaApplication() {
        // Assumes the application class is `MeaApplication`; any other class throws
        // `ClassCastException`.
        return (MeaApplication) super.getApplicationContext();
    }

    @Override
    public final SpiceManager getSpiceManager() {
        return spiceManager;
    }

    @Override
    public final void setActionBarTitle(int titleId) {
        getActionBar().setTitle(titleId);
        getActionBar().setDisplayShowTitleEnabled(true);
    }

    @Override
    public final void showError(Exception e, int errorTextResource) {
        // Always shows a toast, so the null listener passed on is never used.
        handleError(true, e, null, errorTextResource);
    }

    public final void runAfterMenuClosed(Runnable runnable) {
        // When the drawer is open, the runnable is queued on the drawer and the drawer is asked to
        // close. Otherwise it goes to the UI thread, where it runs at once if already on that
        // thread.
        if (MenuDrawerLayout.isMenuOpen(menuDrawerLayout.menuView)) {
            menuDrawerLayout.pendingRunnables.offer(runnable);
            menuDrawerLayout.closeDrawer(menuDrawerLayout.menuView);
        } else {
            runOnUiThread(runnable);
        }
    }

    /**
     * @param forceToast           if true a toast will display the given error text. If false an error view in the activity will be
     *                             displayed
     * @param e                    the exception
     * @param onRefreshListener    the refresh listener to retry the loading
     * @param errorTextResourceDef the resource id of the error text used when the access is forbidden
     */
    @Override
    public final void handleError(boolean forceToast, Exception e, SwipeRefreshLayout.OnRefreshListener onRefreshListener, int errorTextResourceDef) {
        // `e` must be non-null because its cause is read. No network maps to
        // `error_no_internet_connection`; a 403 cause maps to the caller's `errorTextResourceDef`;
        // anything else maps to `error_on_loading`.
        int errorTextResource = R.string.error_on_loading;
        if (e instanceof NoNetworkException) {
            errorTextResource = R.string.error_no_internet_connection;
        } else if (e.getCause() instanceof HttpClientErrorException && ((HttpClientErrorException) e.getCause()).getStatusCode().equals(HttpStatus.FORBIDDEN)) {
            errorTextResource = errorTextResourceDef;
        }

        if (forceToast) {
            Toast t = Toast.makeText(this, getString(errorTextResource), Toast.LENGTH_SHORT);
            t.show();
        } else {
            // When the chosen text equals the caller's default, the error view is shown without a
            // retry icon. For example, passing `R.string.error_on_loading` as the default makes
            // every generic error non-retryable too.
            if (errorTextResourceDef == errorTextResource) {
                View noDataView = findViewById(R.id.refresh_no_data);
                TextView textView = (TextView) noDataView.findViewById(R.id.info_text);
                // Looks up the retry icon in the whole activity, not inside `noDataView`.
                findViewById(R.id.ic_refresh).setVisibility(View.GONE);
                noDataView.setVisibility(View.VISIBLE);
                textView.setText(errorTextResource);
            } else {
                showErrorWithRetry(errorTextResource, onRefreshListener);
            }
        }
    }

    public final void setSwipeRefreshLayout(int resourceId) {
        // Throws with a message when the layout lacks the given id. Otherwise the activity becomes
        // the refresh listener, so swipes call `onRefresh`.
        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) findViewById(resourceId);
        if (swipeRefreshLayout == null) {
            throw new NullPointerException(this.toString() + " must contains a SwipeRefreshLayout!");
        }
        this.swipeRefreshLayout = swipeRefreshLayout;
        this.swipeRefreshLayout.setOnRefreshListener(this);
        this.swipeRefreshLayout.setColorSchemeResources(R.color.notifications,
                        R.color.white,
                        R.color.notifications,
                        R.color.white);
    }

    public final void showRefreshAnimation() {
        // Posting defers the change to the view's message queue, so it is applied after pending
        // layout work. Requires `setSwipeRefreshLayout` to have run first.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
            }
        });
    }

    public final void hideRefreshAnimation() {
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public final void hideErrorView() {
        // Called from `onResume`, so a returning screen starts with its error view hidden.
        CommonUtils.setVisibleOrGone(findViewById(R.id.refresh_no_data), false);
    }

    public void hideErrorText(View baseView) {
        View errorView = baseView.findViewById(R.id.refresh_no_data);
        errorView.setVisibility(View.GONE);
        // Hides both the nested error view and the given base view itself.
        baseView.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in `onCreate`.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(updateReceiver);
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        LocalBroadcastManager.getInstance(this).registerReceiver(updateReceiver, new IntentFilter("update_my_events"));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Kept so subclasses can change menu items later.
        optionsMenu = menu;
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Analytics lifecycle collection is paused and resumed in step with the activity.
        com.adobe.mobile.Config.pauseCollectingLifecycleData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        com.adobe.mobile.Config.collectLifecycleData();

        hideErrorView();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncs the drawer toggle icon with the drawer's restored open or closed state.
        menuDrawerLayout.drawerToggle.syncState();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The keyboard is hidden before any menu action, including drawer toggling.
        ViewUtils.hideKeyboard(this, getCurrentFocus());

        // The drawer gets the first chance to consume the item, such as the home toggle.
        if (menuDrawerLayout.onHomeItemSelected(item)) {
            return true;
        }
        switch (item.getItemId()) {
            case R.id.search:
                // Search opens only after the drawer has closed, through `runAfterMenuClosed`.
                runAfterMenuClosed(new Runnable() {
                    @Override
                    public void run() {
                        startActivity(new Intent(MeaBaseActivity.this, SearchActivity.class));
                    }
                });
                return true;
            default:
                // Unhandled items bring the drawer to the front before default handling.
                menuDrawerLayout.bringToFront();
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // While the drawer is open, the options menu is replaced by `search_menu` alone.
        if (MenuDrawerLayout.isMenuOpen(menuDrawerLayout.menuView)) {
            menu.clear();
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.search_menu, menu);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onStart() {
        // Started before `super.onStart` and asked to stop in `onStop`, so requests run only while
        // the activity is visible.
        spiceManager.start(this);
        super.onStart();
    }

    @Override
    protected void onStop() {
        spiceManager.shouldStop();
        super.onStop();
    }

    @Override
    public void setContentView(View view) {
        // Replaces the given view with the drawer wrapper and adds the view into `content_frame`.
        // Drawer fields are assigned before `attachToActivity`, `bindMenuButtons` and
        // `loadInvitationsCount` run.
        super.setContentView(R.layout.menu_contentwrapper);
        menuDrawerLayout = (MenuDrawerLayout) findViewById(R.id.menu_drawer);
        menuDrawerLayout.contentContainer = (ViewGroup) menuDrawerLayout.findViewById(R.id.content_frame);
        menuDrawerLayout.menuView = (ViewGroup) menuDrawerLayout.findViewById(R.id.left_drawer);
        menuDrawerLayout.activity = this;
        menuDrawerLayout.spiceManager = spiceManager;
        menuDrawerLayout.contentContainer.addView(view);
        menuDrawerLayout.attachToActivity(this);
        menuDrawerLayout.bindMenuButtons();
        menuDrawerLayout.loadInvitationsCount();
    }

    @Override
    public void setContentView(int layoutResId) {
        super.setContentView(R.layout.menu_contentwrapper);
        menuDrawerLayout = (MenuDrawerLayout) findViewById(R.id.menu_drawer);
        menuDrawerLayout.contentContainer = (ViewGroup) menuDrawerLayout.findViewById(R.id.content_frame);
        menuDrawerLayout.menuView = (ViewGroup) menuDrawerLayout.findViewById(R.id.left_drawer);
        menuDrawerLayout.activity = this;
        menuDrawerLayout.spiceManager = spiceManager;
        // Inflates the layout with `contentContainer` as root, so the result is attached to it
        // directly.
        MenuDrawerLayout.inflate(menuDrawerLayout.getContext(), layoutResId, menuDrawerLayout.contentContainer);
        menuDrawerLayout.attachToActivity(this);
        menuDrawerLayout.bindMenuButtons();
        menuDrawerLayout.loadInvitationsCount();
    }
}
