package com.renbezo.mea.modules.premium;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.renbezo.mea.AppHost;
import com.renbezo.mea.R;
import com.renbezo.mea.modules.eventdetail.DetailHost;


import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stub.ApiServer;

/** Steps the guide tests share: opening an event's detail as a list would, its tiles, lists and time. */
final class GuideHost {

    static final String EVENT = "4101_cs";

    private GuideHost() {
    }

    /** The intent a discovery list builds for the event: its item is the server's row as the list shows it. */
    static Intent detailIntent(ApiServer api, String eventId) {
        return DetailHost.detailIntent(DetailHost.listItem(api, eventId, null));
    }

    /** Opens the event's detail and waits until its guide tiles have faded in. */
    static FragmentActivity openDetail(ApiServer api, String eventId) throws Exception {
        FragmentActivity detail = (FragmentActivity) AppHost.start(detailIntent(api, eventId));
        // The tiles fade in after delays of their own, so time passes on the main thread meanwhile.
        assertTrue(AppHost.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return tile(detail, "AgendaFragment") != null && tile(detail, "AgendaFragment").isShown()
                    && tile(detail, "SpeakersFragment") != null && tile(detail, "SpeakersFragment").isShown();
        }, 20000));
        pass(500);
        return detail;
    }

    /** The view of the tile (card) whose fragment has the given class name, or null. */
    static View tile(FragmentActivity detail, String name) {
        Fragment fragment = detail.getSupportFragmentManager().findFragmentByTag(name);
        return fragment == null ? null : fragment.getView();
    }

    /** Taps the tile and starts the screen it asks for. */
    static Activity openTile(FragmentActivity detail, String name) throws Exception {
        tile(detail, name).performClick();
        Activity screen = AppHost.follow(detail);
        assertNotNull(screen);
        pass(300);
        return screen;
    }

    /** Lets time pass on the main thread (delayed posts, animations), then waits for background work. */
    static void pass(long millis) {
        for (long done = 0; done < millis; done += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            AppHost.waitFor(() -> false, 20);
        }
        AppHost.settle();
    }

    /** Opens the search action of the action bar and types the text, as a user would. */
    static void search(Activity screen, String text) {
        android.view.Menu menu = shadowOf(screen).getOptionsMenu();
        if (menu == null) {
            screen.invalidateOptionsMenu();
            pass(100);
            menu = shadowOf(screen).getOptionsMenu();
        }
        android.view.MenuItem item = menu.findItem(R.id.action_search);
        item.expandActionView();
        EditText bar = (EditText) item.getActionView().findViewById(R.id.search_bar_edit_text);
        assertNotNull(bar);
        bar.setText(text);
        AppHost.waitFor(() -> false, 600);
        pass(500);
    }

    /** The texts of the list's rows that are laid out, row by row. */
    static List<String> rows(ListView list, int textId) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = (TextView) list.getChildAt(i).findViewById(textId);
            if (text != null && list.getChildAt(i).getTag() != null) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }

    /** Taps the list row whose text view shows the given text. */
    static void tapRow(ListView list, int textId, String text) {
        rows(list, textId);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView view = (TextView) row.findViewById(textId);
            if (view != null && text.equals(view.getText().toString())) {
                AdapterView.OnItemClickListener listener = list.getOnItemClickListener();
                int position = list.getFirstVisiblePosition() + i;
                listener.onItemClick(list, row, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        throw new AssertionError("no row " + text + " in " + rows(list, textId));
    }

    /** The guide of the event as the server holds it. */
    static ObjectNode guide(ApiServer api, String eventId) {
        return api.find("guides", eventId);
    }

    /** How often the app fetched a section of the event's guide so far. */
    static int fetches(ApiServer api, String eventId, String section) {
        int count = 0;
        for (JsonNode fetch : api.table("guide_fetches")) {
            if (eventId.equals(fetch.path("event").asText()) && section.equals(fetch.path("section").asText())) {
                count++;
            }
        }
        return count;
    }
}
