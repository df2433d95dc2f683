/*
 * Runs the chat dialog inside the app and checks the results on both sides. The first test opens a
 * conversation from the messages list and covers paging, read marking, an empty message the server
 * refuses, a sent message and a draft kept across a reload. The second test starts a conversation
 * from a participant's profile. Each check compares the dialog's list adapter with the server's
 * "messages" and "conversations" tables. The server side is read through stored, and the first
 * test reuses ConversationsTest's drawer and position helpers. List conditions go through
 * waitForList, because rows, and the paging they trigger, only appear once the list is populated.
 */
package com.renbezo.mea.modules.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.fasterxml.jackson.databind.JsonNode;
import com.renbezo.mea.AppHost;
import com.renbezo.mea.R;
import com.renbezo.mea.modules.chat.activities.ChatActivity;
import com.renbezo.mea.modules.chat.activities.ChatDialogActivity;
import com.renbezo.mea.modules.chat.models.ChatMessage;
import com.renbezo.mea.modules.userprofile.ParticipantProfileTest;
import com.renbezo.mea.modules.userprofile.activities.XingUserProfileActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stub.ApiServer;

/** One conversation: its messages page by page, marked read, a new message; and a first message to a person. */
@RunWith(AppHost.Runner.class)
public class ConversationTest {

    /**
     * Server handle from AppHost.prepare, read here to check what the app stored.
     */
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHost.prepare();
    }

    /** Lets the list lay out its rows, as scrolling would, until the condition holds. */
    private static boolean waitForList(ListView list, java.util.function.BooleanSupplier condition) {
        // Polls for up to 15 seconds, longer than the 10-second waits elsewhere, because loading a
        // page can take more than one round trip.
        return AppHost.waitFor(() -> {
            shadowOf(list).populateItems();
            return condition.getAsBoolean();
        }, 15000);
    }

    /**
     * Casts every item to ChatMessage, so this works only on the dialog's adapter. Order is
     * adapter order, which the assertions expect to run from oldest to newest, with a sent message
     * appended last.
     */
    private static List<String> contents(ListAdapter adapter) {
        List<String> contents = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            contents.add(((ChatMessage) adapter.getItem(i)).getContent());
        }
        return contents;
    }

    /**
     * Scans the whole messages table and keeps table order. That is why index 11 is the
     * conversation's twelfth stored message and a newly sent one shows up at index 12.
     */
    private List<JsonNode> stored(String conversationId) {
        List<JsonNode> messages = new ArrayList<>();
        for (JsonNode message : server.table("messages")) {
            if (conversationId.equals(message.path("conversation_id").asText())) {
                messages.add(message);
            }
        }
        return messages;
    }

    /**
     * Sends whatever text is given, including an empty string, so the server's refusal can be
     * tested.
     */
    private static void send(Activity dialog, String text) {
        ((EditText) dialog.findViewById(R.id.edit_message)).setText(text);
        dialog.findViewById(R.id.button_send_message).performClick();
    }

    @Test
    public void conversationLoadsOlderPagesIsMarkedReadAndTakesANewMessage() throws Exception {
        ChatActivity chat = ConversationsTest.openFromDrawer(AppHost.openLoggedIn("anna@example.org", "anna-secret"));
        ListView conversations = (ListView) chat.findViewById(R.id.listView);
        // position returns -1 until the conversation has been loaded into the list.
        assertTrue(waitForList(conversations, () -> ConversationsTest.position(conversations, "conv_cs_ben") >= 0));
        shadowOf(conversations).performItemClick(ConversationsTest.position(conversations, "conv_cs_ben"));
        Activity dialog = AppHost.follow(chat);
        assertTrue(dialog instanceof ChatDialogActivity);

        // Twelve messages: the newest ten first, then the older two once the list shows its end.
        ListView list = (ListView) dialog.findViewById(R.id.listView);
        // Twelve rows can only be reached once the second page has loaded, which populating the
        // list up to its end triggers.
        assertTrue(waitForList(list, () -> list.getAdapter().getCount() == 12));
        List<String> contents = contents(list.getAdapter());
        assertEquals("Hi Ben, are you going to the Cloud Summit?", contents.get(0));
        assertEquals("Looking forward to it!", contents.get(11));
        assertTrue(AppHost.visibleTexts(dialog).contains("Cloud Summit Berlin"));

        // Ben's last message was unread: the conversation is now read.
        assertTrue(AppHost.waitFor(() -> {
            // Marking as read happens in the background, so the poll repeats until the logged-in
            // account's id appears in the newest message's read_by array.
            for (JsonNode reader : stored("conv_cs_ben").get(11).path("read_by")) {
                if ("1001_ab12cd".equals(reader.asText())) {
                    return true;
                }
            }
            return false;
        }, 10000));

        // An empty message is refused by the server (400, which the app reports as its general
        // error) and not stored.
        send(dialog, "");
        // The refusal is detected only through the toast text matching the general error string.
        assertTrue(AppHost.waitFor(() -> dialog.getString(R.string.error_on_loading).equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals(12, stored("conv_cs_ben").size());

        send(dialog, "See you at nine!");
        // A thirteenth row means the send round trip finished; the cleared input field is checked
        // right after.
        assertTrue(waitForList(list, () -> list.getAdapter().getCount() == 13));
        assertEquals("See you at nine!", contents(list.getAdapter()).get(12));
        assertEquals("", ((EditText) dialog.findViewById(R.id.edit_message)).getText().toString());
        // The new server row is appended after the twelve existing ones.
        JsonNode sent = stored("conv_cs_ben").get(12);
        assertEquals("See you at nine!", sent.path("content").asText());
        assertEquals("1001_ab12cd", sent.path("sender_id").asText());

        // A draft stays in the field while the list reloads.
        ((EditText) dialog.findViewById(R.id.edit_message)).setText("Draft");
        ((ChatDialogActivity) dialog).onRefresh();
        // The send button being enabled again marks the end of the reload. Only then is the draft
        // compared.
        assertTrue(AppHost.waitFor(() -> dialog.findViewById(R.id.button_send_message).isEnabled(), 10000));
        assertEquals("Draft", ((EditText) dialog.findViewById(R.id.edit_message)).getText().toString());
    }

    @Test
    public void firstMessageFromAProfileStartsAConversationForTheEvent() throws Exception {
        XingUserProfileActivity profile = ParticipantProfileTest.openPersonToMeet(AppHost.openLoggedIn("ben@example.org", "ben-secret"),
                "4101_cs", "Cloud Summit Berlin", "Dev Patel");
        assertTrue(AppHost.waitFor(() -> profile.findViewById(R.id.message_button).isShown(), 10000));
        profile.findViewById(R.id.message_button).performClick();
        // Taking the intent off the queue lets the test check its recipient extra before launching
        // it itself with AppHost.start.
        Intent opened = shadowOf(profile).getNextStartedActivity();
        assertEquals("1004_mn78op", opened.getStringExtra("recipientXINGUserId"));
        Activity dialog = AppHost.start(opened);
        assertTrue(dialog instanceof ChatDialogActivity);
        // Ben has a conversation for the event with Anna and one nobody else is left in: neither is
        // with Dev, so sending starts a new one.
        assertTrue(AppHost.waitFor(() -> dialog.findViewById(R.id.button_send_message).isEnabled(), 10000));
        // The count is recorded first because other tests in the same run may already have added
        // conversations.
        int conversationsBefore = server.table("conversations").size();

        send(dialog, "Hello Dev, shall we meet at the summit?");
        ListView list = (ListView) dialog.findViewById(R.id.listView);
        assertTrue(waitForList(list, () -> list.getAdapter().getCount() == 1));
        assertEquals("Hello Dev, shall we meet at the summit?", contents(list.getAdapter()).get(0));

        assertEquals(conversationsBefore + 1, server.table("conversations").size());
        // The new conversation is appended, so it sits at the index equal to the earlier count.
        JsonNode created = server.table("conversations").get(conversationsBefore);
        // Subject is the event title followed by the event id in brackets. Participants are the
        // sender, then the recipient.
        assertEquals("Cloud Summit Berlin[4101_cs]", created.path("subject").asText());
        assertEquals("[\"1002_ef34gh\",\"1004_mn78op\"]", created.path("participants").toString());

        // The next message goes to the same conversation.
        send(dialog, "I'll be at the keynote.");
        assertTrue(waitForList(list, () -> list.getAdapter().getCount() == 2));
        assertEquals(conversationsBefore + 1, server.table("conversations").size());
        assertNotNull(created.path("id").asText());
        // Two messages under the new id, together with the unchanged conversation count, show that
        // the second send reused the conversation.
        assertEquals(2, stored(created.path("id").asText()).size());
    }
}
