package com.renbezo.mea.modules.menu.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.renbezo.mea.R;
import com.renbezo.mea.common.ConnectionManager;
import com.renbezo.mea.common.MeaBaseActivity;
import com.renbezo.mea.modules.chat.activities.ChatActivity;
import com.renbezo.mea.modules.discovery.activities.DiscoveryActivity;
import com.renbezo.mea.modules.discovery.activities.MyEventsActivity;
import com.renbezo.mea.modules.invitations.activities.InvitationsActivity;
import com.renbezo.mea.modules.invitations.models.InvitationsResponse;
import com.renbezo.mea.modules.invitations.requests.InvitationsRequest;
import com.renbezo.mea.modules.menu.slipslop.SlipSlopActivity;
import com.renbezo.mea.modules.menu.slipslop.SlipSlopArguments;
import com.renbezo.mea.modules.onboarding.activities.XingWebOAuthActivity;
import com.renbezo.mea.modules.search.activities.SearchActivity;
import com.renbezo.mea.modules.settings.activities.SettingsActivity;
import com.renbezo.mea.tracking.omniture.OmnitureTracker;

import java.util.LinkedList;
import java.util.Queue;

/**
 * The drawer every MeaBaseActivity wraps its content in (layout menu_contentwrapper). The
 * activity's content goes into contentContainer, the menu entries live in menuView. An entry opens
 * its screen only after the drawer has closed. Logged out, the entries that need a login open a
 * login teaser instead, and a login entry is shown.
 */
public class MenuDrawerLayout extends DrawerLayout {

    private static final String TAG = MenuDrawerLayout.class.getSimpleName();

    /**
     * Holds the activity's content (content_frame).
     */
    public ViewGroup contentContainer;

    /**
     * The drawer with the menu entries (left_drawer).
     */
    public ViewGroup menuView;

    public MeaBaseActivity activity;

    public SpiceManager spiceManager;

    /**
     * Run, in order, as soon as the drawer has closed.
     */
    public final Queue<Runnable> pendingRunnables = new LinkedList<>();

    public ActionBarDrawerToggle drawerToggle;

    public MenuDrawerLayout(final Context context) {
        super(context);
    }

    public MenuDrawerLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public MenuDrawerLayout(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Whether the drawer holding the given menu view is open.
     */
    public static boolean isMenuOpen(final View menuView) {
        return ((DrawerLayout) menuView.getParent()).isDrawerOpen(menuView);
    }

    /**
     * Lets the action bar's home button open and close the drawer.
     */
    public void attachToActivity(final Activity activity) {
        drawerToggle = new ActionBarDrawerToggle(activity, this, R.drawable.menu_drawer_icon,
                R.string.menu_drawer_open, R.string.menu_drawer_close) {

            @Override
            public void onDrawerOpened(final View drawerView) {
                super.onDrawerOpened(drawerView);
                updateLoginState();
                // The activity's menu is replaced by the search menu while the drawer is open.
                activity.invalidateOptionsMenu();
                OmnitureTracker.trackMenu();
            }

            @Override
            public void onDrawerClosed(final View drawerView) {
                super.onDrawerClosed(drawerView);
                activity.invalidateOptionsMenu();
                Runnable runnable;
                while ((runnable = pendingRunnables.poll()) != null) {
                    runnable.run();
                }
            }
        };
        setDrawerListener(drawerToggle);
        activity.getActionBar().setDisplayHomeAsUpEnabled(true);
        activity.getActionBar().setHomeButtonEnabled(true);
    }

    /**
     * Gives every menu entry its click listener.
     */
    public void bindMenuButtons() {
        bindMenuButton(R.id.menu_discover, DiscoveryActivity.class, null);
        bindMenuButton(R.id.menu_my_events, MyEventsActivity.class, new SlipSlopArguments(R.string.slipslop_myevents_headline,
                R.string.slipslop_myevents_body, R.string.slipslop_footer, R.string.menu_my_events));
        bindMenuButton(R.id.menu_invitations, InvitationsActivity.class, new SlipSlopArguments(R.string.slipslop_invitations_headline,
                R.string.slipslop_invitations_body, R.string.slipslop_footer, R.string.menu_invitations));
        bindMenuButton(R.id.menu_messages, ChatActivity.class, new SlipSlopArguments(R.string.slipslop_messages_headline,
                R.string.slipslop_messages_body, R.string.slipslop_footer, R.string.menu_messages));
        bindMenuButton(R.id.menu_search, SearchActivity.class, null);
        bindMenuButton(R.id.menu_settings, SettingsActivity.class, null);
        menuView.findViewById(R.id.menu_login).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                activity.runAfterMenuClosed(new Runnable() {
                    @Override
                    public void run() {
                        activity.startActivity(new Intent(activity, XingWebOAuthActivity.class));
                    }
                });
            }
        });
        updateLoginState();
    }

    /**
     * @param teaser the login teaser shown instead of the screen while logged out, null if the
     *               screen needs no login
     */
    private void bindMenuButton(final int entryId, final Class<? extends Activity> target, final SlipSlopArguments teaser) {
        menuView.findViewById(entryId).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                final boolean loggedIn = ConnectionManager.getInstance().isLoggedIn();
                if (target.equals(activity.getClass()) && (teaser == null || loggedIn)) {
                    // The screen is already in front.
                    closeDrawer(menuView);
                    return;
                }
                final Intent intent;
                if (teaser == null || loggedIn) {
                    intent = new Intent(activity, target);
                } else {
                    intent = SlipSlopActivity.createIntent(activity, teaser, target);
                }
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                activity.runAfterMenuClosed(new Runnable() {
                    @Override
                    public void run() {
                        activity.startActivity(intent);
                    }
                });
            }
        });
    }

    /**
     * Shows the login entry only while logged out.
     */
    final void updateLoginState() {
        menuView.findViewById(R.id.menu_login).setVisibility(
                ConnectionManager.getInstance().isLoggedIn() ? View.GONE : View.VISIBLE);
    }

    /**
     * Loads the number of open invitations and shows it as badge of the invitations entry. Logged
     * out, or with no open invitation, the badge is hidden.
     */
    public void loadInvitationsCount() {
        updateLoginState();
        if (!ConnectionManager.getInstance().isLoggedIn()) {
            showInvitationsCount(0);
            return;
        }
        spiceManager.execute(new InvitationsRequest(0), new RequestListener<InvitationsResponse>() {
            @Override
            public void onRequestFailure(final SpiceException spiceException) {
                // The badge keeps its last count.
            }

            @Override
            public void onRequestSuccess(final InvitationsResponse response) {
                showInvitationsCount(response == null ? 0 : response.getTotal());
            }
        });
    }

    final void showInvitationsCount(final int count) {
        final TextView badge = (TextView) menuView.findViewById(R.id.menu_invitations_count);
        badge.setText(String.valueOf(count));
        badge.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Lets the drawer toggle handle the action bar's home button.
     *
     * @return true if the item was the home button
     */
    public boolean onHomeItemSelected(final MenuItem item) {
        return drawerToggle.onOptionsItemSelected(item);
    }
}
