/*
 * Opens an event's comments screen with the same extras the event's comment card passes, then
 * drives its list fragment and the comment writer activity. The writer posts to the API server;
 * Session.rows then reads the stored rows back to check content, author, type and recorded visits.
 * Because the writer is started for a result, each test takes the intent with a peek and later
 * hands the writer's result back to the comments activity with receiveResult. That hand-back is
 * what makes the list reload. Extras decide the branches: a matching organizer id shows the
 * announcement switch, and an empty flag makes the screen open the writer at once.
 */
package com.renbezo.mea.modules.comments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;

import com.fasterxml.jackson.databind.JsonNode;
import com.renbezo.mea.AppHost;
import com.renbezo.mea.R;
import com.renbezo.mea.modules.comments.activities.CommentsActivity;
import com.renbezo.mea.modules.comments.activities.WriteCommentActivity;
import com.renbezo.mea.modules.comments.models.Comment;
import com.renbezo.mea.modules.userprofile.activities.XingUserProfileActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stub.ApiServer;

/** An event's comments, paged, newest first; writing one reloads the list and the event. */
@RunWith(AppHost.Runner.class)
public class CommentsTest {

    /**
     * Server handle that Session.rows reads tables from.
     */
    private ApiServer api;

    @Before
    public void setUp() throws Exception {
        api = Session.prepare();
    }

    /** Opens the comments the way the event's comment card does. */
    private FragmentActivity openComments(String eventId, String title, String organizerId, boolean empty) throws Exception {
        // The last flag goes into open_new_comment_activity. When it is true, the screen starts
        // the writer straight away, as the organizer test relies on.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentsActivity.class)
                .putExtra("event_id", eventId)
                .putExtra("event_title", title)
                .putExtra("organizer_id", organizerId)
                .putExtra("open_new_comment_activity", empty);
        return (FragmentActivity) AppHost.start(intent);
    }

    /**
     * Returns the first non-null entry, because the manager's fragment list can hold nulls, and
     * null when there is none. It relies on the list fragment being that first entry.
     */
    private static Fragment listFragment(FragmentActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment != null) {
                return fragment;
            }
        }
        return null;
    }

    @Test
    public void listsCommentsNewestFirstAndWritingOneReloadsTheList() throws Exception {
        AppHost.logIn("anna@example.org", "anna-secret");
        FragmentActivity comments = openComments("4101_cs", "Cloud Summit Berlin", "1004_mn78op", false);
        RecyclerView list = (RecyclerView) comments.findViewById(R.id.my_recycler_view);
        // The first page holds ten comments.
        assertTrue(AppHost.waitFor(() -> list.getAdapter().getItemCount() == 10, 10000));
        List<String> texts = AppHost.visibleTexts(comments);
        // The comment body is taken to be the second text after its author's name, following the
        // row's text order.
        assertEquals("Doors open at 8:30, registration in the foyer.", texts.get(texts.indexOf("Dev Patel") + 2));
        // the second page comes when the last row is shown
        list.scrollToPosition(9);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertTrue(AppHost.waitFor(() -> list.getAdapter().getItemCount() == 12, 10000));

        // The add action goes to the fragment's own menu handler, which starts the writer for a
        // result.
        listFragment(comments).onOptionsItemSelected(new RoboMenuItem(R.id.add_comment));
        // Peeking leaves the intent queued so AppHost.follow can still open the writer. The intent
        // is kept to match the result handed back later.
        Intent write = shadowOf(comments).peekNextStartedActivityForResult().intent;
        assertEquals(WriteCommentActivity.class.getName(), write.getComponent().getClassName());
        Activity writer = AppHost.follow(comments);
        // only the organizer can mark an announcement
        assertEquals(View.GONE, writer.findViewById(R.id.switchBottom).getVisibility());
        ((EditText) writer.findViewById(R.id.editTextMessage)).setText("Count me in for the workshop.");
        // Finishing is taken to mean the post has completed.
        writer.onOptionsItemSelected(new RoboMenuItem(R.id.ok_button));
        assertTrue(AppHost.waitFor(writer::isFinishing, 10000));
        assertEquals(Activity.RESULT_OK, shadowOf(writer).getResultCode());
        // Exactly one stored row with this text, authored by the logged-in account's id.
        List<JsonNode> stored = Session.rows(api, "comments", "content", "Count me in for the workshop.");
        assertEquals(1, stored.size());
        assertEquals("1001_ab12cd", stored.get(0).path("user").path("id").asText());

        // The writer's result is passed back by hand.
        shadowOf(comments).receiveResult(write, Activity.RESULT_OK, shadowOf(writer).getResultIntent());
        assertTrue(AppHost.waitFor(() -> AppHost.visibleTexts(comments).contains("Count me in for the workshop."), 10000));
        // The new comment's author is the first visible text, which confirms the newest-first
        // order.
        assertEquals("Anna Berger", AppHost.visibleTexts(comments).get(0));
        // the event detail below reloads on this result
        assertEquals(812734908, shadowOf(comments).getResultCode());
    }

    @Test
    public void theOrganizerIsSentToTheWriterWhenThereAreNoCommentsAndPostsAnAnnouncement() throws Exception {
        AppHost.logIn("anna@example.org", "anna-secret");
        // Organizer id equals the logged-in account's id, so the switch is shown. The empty flag
        // is true, so the writer opens without a tap.
        FragmentActivity comments = openComments("4106_ow", "Online Security Webinar", "1001_ab12cd", true);
        Intent write = shadowOf(comments).peekNextStartedActivityForResult().intent;
        Activity writer = AppHost.follow(comments);
        assertTrue(writer instanceof WriteCommentActivity);
        Switch announcement = (Switch) writer.findViewById(R.id.switchBottom);
        assertEquals(View.VISIBLE, announcement.getVisibility());
        announcement.setChecked(true);
        ((EditText) writer.findViewById(R.id.editTextMessage)).setText("The webinar link goes out tomorrow.");
        writer.onOptionsItemSelected(new RoboMenuItem(R.id.ok_button));
        assertTrue(AppHost.waitFor(writer::isFinishing, 10000));
        // This event had no comments before, so exactly one row is expected, stored with the
        // announcement type.
        List<JsonNode> stored = Session.rows(api, "comments", "event_id", "4106_ow");
        assertEquals(1, stored.size());
        assertEquals("announcement", stored.get(0).path("comment_type").asText());

        shadowOf(comments).receiveResult(write, Activity.RESULT_OK, shadowOf(writer).getResultIntent());
        RecyclerView list = (RecyclerView) comments.findViewById(R.id.my_recycler_view);
        // Waits until the reloaded list holds the single new comment. settle then lets its row
        // bind before the texts are read.
        assertTrue(AppHost.waitFor(() -> list.getAdapter().getItemCount() == 1, 10000));
        AppHost.settle();
        assertTrue(AppHost.visibleTexts(comments).toString(), AppHost.visibleTexts(comments).contains("The webinar link goes out tomorrow."));
    }

    @Test
    public void anEmptyCommentIsNotStoredAndTheWriterStaysOpen() throws Exception {
        AppHost.logIn("anna@example.org", "anna-secret");
        // The writer is started directly, without the comments screen, with is_organizer false.
        Activity writer = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), WriteCommentActivity.class)
                .putExtra("event_id", "4103_dn").putExtra("is_organizer", false));
        ((EditText) writer.findViewById(R.id.editTextMessage)).setText("");
        writer.onOptionsItemSelected(new RoboMenuItem(R.id.ok_button));
        // The empty text is refused with the general error toast and the writer does not finish.
        assertTrue(AppHost.waitFor(() -> writer.getString(R.string.error_on_loading).equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertFalse(writer.isFinishing());
        // The event's one existing comment is still the only row.
        assertEquals(1, Session.rows(api, "comments", "event_id", "4103_dn").size());
    }

    @Test
    public void tappingACommenterOpensTheProfileAndRecordsAVisit() throws Exception {
        AppHost.logIn("anna@example.org", "anna-secret");
        FragmentActivity comments = openComments("4103_dn", "Data Night Munich", "1003_ij56kl", false);
        RecyclerView list = (RecyclerView) comments.findViewById(R.id.my_recycler_view);
        assertTrue(AppHost.waitFor(() -> list.getAdapter().getItemCount() == 1, 10000));
        // Clicking the commenter's name in the first row opens the profile.
        list.getChildAt(0).findViewById(R.id.name).performClick();
        Intent profile = shadowOf(comments).getNextStartedActivity();
        assertEquals(XingUserProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("1003_ij56kl", profile.getStringExtra("user_id"));
        assertEquals("4103_dn", profile.getStringExtra("eventId"));
        assertEquals("The data talk was excellent.", ((Comment) profile.getSerializableExtra("commentItem")).getContent());
        // The visit is recorded in the background, so the test polls for a visits row with the
        // logged-in account as visitor.
        assertTrue(AppHost.waitFor(() -> Session.rows(api, "visits", "user_id", "1003_ij56kl").stream()
                .anyMatch(v -> "1001_ab12cd".equals(v.path("visitor_id").asText())), 10000));
    }
}
