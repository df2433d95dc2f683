package com.renbezo.mea.modules.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.fasterxml.jackson.databind.JsonNode;

import com.renbezo.mea.AppHost;
import com.renbezo.mea.R;
import com.renbezo.mea.modules.chat.activities.ChatActivity;
import com.renbezo.mea.modules.chat.activities.ChatDialogActivity;
import com.renbezo.mea.modules.chat.models.ConversationItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stub.ApiServer;

/** My conversations, grouped by the event their subject names, from the drawer's messages entry. */
@RunWith(AppHost.Runner.class)
public class ConversationsTest {

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHost.prepare();
    }

    /** Opens the messages screen from the drawer of the screen the app shows after logging in. */
    static ChatActivity openFromDrawer(Activity home) throws Exception {
        home.findViewById(R.id.menu_messages).performClick();
        AppHost.settle();
        Activity next = AppHost.follow(home);
        assertTrue(next instanceof ChatActivity);
        return (ChatActivity) next;
    }

    /** Where the conversation stands in the list, -1 if it is not listed. */
    static int position(ListView list, String conversationId) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (conversationId.equals(((ConversationItem) list.getAdapter().getItem(i)).getId())) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void conversationsAreGroupedByEventUnderTheEventTitleAndOpenOnTap() throws Exception {
        ChatActivity chat = openFromDrawer(AppHost.openLoggedIn("anna@example.org", "anna-secret"));
        ListView list = (ListView) chat.findViewById(R.id.listView);
        assertTrue(AppHost.waitFor(() -> position(list, "conv_pd_ben") >= 0
                && ((ConversationItem) list.getAdapter().getItem(position(list, "conv_pd_ben"))).getDescription() != null, 10000));

        // Each event's conversations stand together, the first one heading them with the event's
        // title; the newest conversation first within its event. (Checked as rules, so that
        // conversations other tests start in the same run do not matter.)
        List<String> seen = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            ConversationItem item = (ConversationItem) list.getAdapter().getItem(i);
            boolean head = i == 0 || !item.getEventId().equals(((ConversationItem) list.getAdapter().getItem(i - 1)).getEventId());
            assertEquals(item.getId(), head, item.isSectionHead());
            if (head) {
                assertFalse(item.getId(), seen.contains(item.getEventId()));
            }
            assertEquals(server.find("events", item.getEventId()).path("title").asText(), item.getDescription());
            seen.add(item.getEventId());
        }
        // Anna's conversations of the data file: Ben's for the summit is newer than Carla's; Carla's
        // Data Night conversation, newer than her summit one, still comes after the summit group.
        assertTrue(position(list, "conv_cs_ben") < position(list, "conv_cs_carla"));
        assertEquals(position(list, "conv_cs_ben") + 1, position(list, "conv_cs_carla"));
        assertTrue(position(list, "conv_cs_carla") < position(list, "conv_dn_carla"));
        assertEquals(Arrays.asList(-1, -1), Arrays.asList(position(list, "conv_hello_dev"), position(list, "conv_dm_ben_carla")));

        shadowOf(list).populateItems();
        List<String> texts = AppHost.visibleTexts(chat);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Cloud Summit Berlin", "Data Night Munich", "Ben Carter", "Carla Diaz", "1")));

        shadowOf(list).performItemClick(position(list, "conv_cs_carla"));
        Intent opened = shadowOf(chat).getNextStartedActivity();
        assertEquals(ChatDialogActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("conv_cs_carla", opened.getStringExtra("conversationId"));
        assertEquals("Carla Diaz", opened.getStringExtra("recipientDisplayName"));
        assertEquals("4101_cs", opened.getStringExtra("eventId"));
        assertEquals("Cloud Summit Berlin", opened.getStringExtra("eventTitle"));
        assertNotNull(AppHost.start(opened));
    }

    @Test
    public void conversationsWithoutAnEventInTheSubjectAreNotListed() throws Exception {
        // Dev's only conversation of the data file is "Hello"; others may have been started with
        // him by other tests of the same run.
        int withEvent = 0;
        for (JsonNode conversation : server.table("conversations")) {
            if (conversation.path("participants").toString().contains("1004_mn78op") && conversation.path("subject").asText().matches(".*\\[\\w*\\]")) {
                withEvent++;
            }
        }
        int expected = withEvent;
        ChatActivity chat = openFromDrawer(AppHost.openLoggedIn("dev@example.org", "dev-secret"));
        ListView list = (ListView) chat.findViewById(R.id.listView);
        assertTrue(AppHost.waitFor(() -> expected == 0 ? AppHost.visibleTexts(chat).contains(chat.getString(R.string.messages_empty))
                : list.getAdapter().getCount() == expected, 10000));
        assertEquals(expected, list.getAdapter().getCount());
        assertEquals(-1, position(list, "conv_hello_dev"));
    }
}
