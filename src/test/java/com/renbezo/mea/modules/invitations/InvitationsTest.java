/*
 * Checks the invitations screen, opened from the settings screen's drawer while signed in, against
 * a stub server whose data each test deep-copies first and restores afterwards. setUp also removes
 * the user's answers to two events so their invitations count as unanswered. Helpers read the
 * recycler view's laid-out rows, the drawer badge, and the server's invitation and participation
 * entries under the server lock. The tests that change an invitation first wait for the badge to
 * reach 2, then act and check the list, the badge and the server.
 */
package com.renbezo.mea.modules.invitations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.renbezo.mea.AppHost;
import com.renbezo.mea.R;
import com.renbezo.mea.modules.discovery.models.EventDiscoveryListItem;
import com.renbezo.mea.modules.eventdetail.activities.EventDetailActivity;
import com.renbezo.mea.modules.invitations.activities.InvitationsActivity;
import com.renbezo.mea.modules.invitations.fragments.InvitationsListFragment;
import com.renbezo.mea.modules.settings.activities.SettingsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stub.ApiServer;

/**
 * My unanswered invitations to upcoming events; expanding one marks it read, "not interested"
 * declines and removes it, swiping deletes it, answering in the event's detail removes it; the
 * drawer's badge follows each change.
 */
@RunWith(AppHost.Runner.class)
public class InvitationsTest {

    /**
     * Id of the signed-in user, also the key of the user's answer in each event's participations
     * object.
     */
    private static final String ANNA = "1001_ab12cd";

    private ApiServer api;
    /**
     * The copy taken before the edits in setUp, put back in tearDown.
     */
    private ObjectNode saved;

    @Before
    public void setUp() throws Exception {
        api = AppHost.prepare();
        synchronized (api) {
            // The copy and the edits happen under one lock, so no request sees the data half
            // changed.
            saved = api.data.deepCopy();
            // Anna has not answered the events of her open invitations.
            for (String eventId : new String[]{"4102_dm", "4105_sb"}) {
                ((ObjectNode) api.find("events", eventId).path("participations")).remove(ANNA);
            }
        }
    }

    /** Puts the server's data back as it was, for the tests that follow. */
    @After
    public void tearDown() {
        synchronized (api) {
            // setAll replaces each top-level field with its saved copy, which undoes this test's
            // changes to the saved collections.
            api.data.setAll(saved);
        }
    }

    /** Logs in as Anna through the onboarding slider and the sign-in page, as LoginTest does. */
    private static void logIn() throws Exception {
        AppHost.logIn("anna@example.org", "anna-secret");
    }

    /** Logs in and opens the invitations from the drawer of another screen; waits for the list. */
    private InvitationsActivity openInvitations() throws Exception {
        logIn();
        Activity settings = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class));
        // Clicking the drawer entry starts the invitations activity; follow picks it up.
        settings.findViewById(R.id.menu_invitations).performClick();
        AppHost.settle();
        Activity invitations = AppHost.follow(settings);
        assertTrue(String.valueOf(invitations), invitations instanceof InvitationsActivity);
        // Waits for at least one row to be laid out before the tests read rows by index.
        assertTrue(AppHost.waitFor(() -> list(invitations).getChildCount() > 0, 10000));
        AppHost.settle();
        return (InvitationsActivity) invitations;
    }

    private static RecyclerView list(Activity activity) {
        return (RecyclerView) activity.findViewById(R.id.recyclerView);
    }

    private static View row(Activity activity, int index) {
        // Indexes count the rows laid out, top to bottom, not adapter positions.
        return list(activity).getChildAt(index);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The event titles of the listed invitations, top to bottom. */
    private static List<String> titles(Activity activity) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list(activity).getChildCount(); i++) {
            titles.add(text(row(activity, i), R.id.title));
        }
        return titles;
    }

    /** The drawer badge's count, 0 when it is hidden. */
    private static int badge(Activity activity) {
        TextView badge = (TextView) activity.findViewById(R.id.menu_invitations_count);
        // A hidden badge counts as 0; a visible one must hold a number or parseInt throws.
        return badge.getVisibility() == View.VISIBLE ? Integer.parseInt(badge.getText().toString()) : 0;
    }

    private boolean invitationStored(String id) {
        synchronized (api) {
            return api.find("invitations", id) != null;
        }
    }

    private String participation(String eventId) {
        synchronized (api) {
            // asText(null) gives null when the user has no answer, which the tests read as
            // unanswered.
            return api.find("events", eventId).path("participations").path(ANNA).asText(null);
        }
    }

    @Test
    public void listsMyUnansweredInvitationsToUpcomingEventsWithTheCountInTheDrawer() throws Exception {
        InvitationsActivity activity = openInvitations();
        // Not listed: the answered Cloud Summit, the past Product Day, the running Data Night and
        // the invitations of other users.
        assertEquals(List.of("Design Meetup Hamburg", "Startup Breakfast Frankfurt"), titles(activity));
        assertEquals("Invited by Ben Carter", text(row(activity, 0), R.id.sender));
        assertEquals("Hamburg", text(row(activity, 0), R.id.location));
        assertEquals(View.VISIBLE, row(activity, 0).findViewById(R.id.unread_indicator).getVisibility());
        assertEquals("Invited by Frankfurt Founders", text(row(activity, 1), R.id.sender));
        assertEquals(View.INVISIBLE, row(activity, 1).findViewById(R.id.unread_indicator).getVisibility());
        assertTrue(AppHost.waitFor(() -> badge(activity) == 2, 10000));
    }

    @Test
    public void expandingAMessageShowsItWholeAndMarksItRead() throws Exception {
        InvitationsActivity activity = openInvitations();
        assertTrue(AppHost.waitFor(() -> badge(activity) == 2, 10000));
        TextView message = (TextView) row(activity, 0).findViewById(R.id.message);
        // Collapsed, the message shows two lines; expanded, the limit becomes Integer.MAX_VALUE.
        assertEquals(2, message.getMaxLines());

        message.performClick();
        assertEquals(Integer.MAX_VALUE, message.getMaxLines());
        assertTrue(message.getText().toString().startsWith("Hi Anna,\n\n"));
        // The read flag is set on the server after the click, so it is polled.
        assertTrue(AppHost.waitFor(() -> api.find("invitations", "5001_inv").path("read").asBoolean(), 10000));
        AppHost.settle();
        assertEquals(View.INVISIBLE, row(activity, 0).findViewById(R.id.unread_indicator).getVisibility());
        // Read invitations still count: the badge counts the open ones.
        assertEquals(2, badge(activity));

        row(activity, 0).findViewById(R.id.expand_collapse).performClick();
        assertEquals(2, ((TextView) row(activity, 0).findViewById(R.id.message)).getMaxLines());
    }

    @Test
    public void notInterestedDeclinesTheEventAndRemovesTheInvitation() throws Exception {
        InvitationsActivity activity = openInvitations();
        assertTrue(AppHost.waitFor(() -> badge(activity) == 2, 10000));

        row(activity, 0).findViewById(R.id.not_interessed).performClick();
        // Declining deletes the invitation and stores a no answer for its event; both are polled
        // together.
        assertTrue(AppHost.waitFor(() -> !invitationStored("5001_inv") && "no".equals(participation("4102_dm")), 10000));
        AppHost.settle();
        assertEquals(List.of("Startup Breakfast Frankfurt"), titles(activity));
        assertTrue(AppHost.waitFor(() -> badge(activity) == 1, 10000));
        // The other invited event stays unanswered.
        assertNull(participation("4105_sb"));
    }

    @Test
    public void swipingARowAwayDeletesTheInvitationAndTheLastOneLeavesNoData() throws Exception {
        InvitationsActivity activity = openInvitations();
        assertTrue(AppHost.waitFor(() -> badge(activity) == 2, 10000));

        swipeRight(list(activity), row(activity, 1));
        assertTrue(AppHost.waitFor(() -> !invitationStored("5002_inv"), 10000));
        AppHost.settle();
        assertEquals(List.of("Design Meetup Hamburg"), titles(activity));
        assertTrue(AppHost.waitFor(() -> badge(activity) == 1, 10000));
        // Only the invitation goes; the event stays unanswered.
        assertNull(participation("4105_sb"));

        swipeRight(list(activity), row(activity, 0));
        assertTrue(AppHost.waitFor(() -> !invitationStored("5001_inv"), 10000));
        assertTrue(AppHost.waitFor(() -> badge(activity) == 0, 10000));
        ((InvitationsListFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.invitations_list_fragment)).onRefresh();
        assertTrue(AppHost.waitFor(() -> AppHost.visibleTexts(activity).contains(activity.getString(R.string.info_no_data_available)), 10000));
    }

    /** A finger drags the row to the right, past half its width, and lets go. */
    private static void swipeRight(RecyclerView list, View row) {
        // Drags through the row's vertical middle, starting 10 px inside its left edge.
        float y = row.getTop() + row.getHeight() / 2f;
        float x = row.getLeft() + 10;
        long down = SystemClock.uptimeMillis();
        // Four points 20 ms apart: down, a 40 px move that starts the drag, then 40% and 70% of
        // the width; with a 1000 px row the finger ends 700 px to the right, past half.
        float[] xs = {x, x + 40, x + row.getWidth() * 0.4f, x + row.getWidth() * 0.7f};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE};
        for (int i = 0; i < xs.length; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 20, actions[i], xs[i], y, 0));
        }
        // The up event at 100 ms lets go at the last point, so the row is released past half its
        // width.
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, xs[xs.length - 1], y, 0));
        // Lets the row's slide-out animation run to its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void answeringInTheEventDetailRemovesTheRowOnReturn() throws Exception {
        InvitationsActivity activity = openInvitations();
        assertTrue(AppHost.waitFor(() -> badge(activity) == 2, 10000));

        row(activity, 0).findViewById(R.id.title).performClick();
        // Started for a result, so the list can react when the detail returns.
        ShadowActivity.IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(EventDetailActivity.class.getName(), opened.intent.getComponent().getClassName());
        assertEquals("4102_dm", ((EventDiscoveryListItem) opened.intent.getSerializableExtra("event_list_item")).getId());
        // Opening the invitation's event also marks the invitation read.
        assertTrue(AppHost.waitFor(() -> api.find("invitations", "5001_inv").path("read").asBoolean(), 10000));

        EventDetailActivity detail = (EventDetailActivity) AppHost.start(opened.intent);
        assertTrue(AppHost.waitFor(() -> detail.findViewById(R.id.button_yes_wrapper) != null
                && detail.findViewById(R.id.button_yes_wrapper).isShown(), 10000));
        detail.findViewById(R.id.button_yes_wrapper).performClick();
        // The detail sets its result code once the answer is stored; the test waits for both.
        assertTrue(AppHost.waitFor(() -> "yes".equals(participation("4102_dm")) && shadowOf(detail).getResultCode() == 812734908, 10000));

        // Robolectric passes no results between activities, so the detail's result is handed to
        // the list here, which then drops the answered invitation.
        shadowOf(activity).receiveResult(opened.intent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        AppHost.settle();
        assertEquals(List.of("Startup Breakfast Frankfurt"), titles(activity));
        assertTrue(AppHost.waitFor(() -> badge(activity) == 1, 10000));
    }
}
