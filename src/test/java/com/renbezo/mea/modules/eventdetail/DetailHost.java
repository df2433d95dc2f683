package com.renbezo.mea.modules.eventdetail;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.renbezo.mea.AppHost;
import com.renbezo.mea.R;
import com.renbezo.mea.modules.discovery.models.EventDiscoveryListItem;
import com.renbezo.mea.modules.eventdetail.activities.EventDetailActivity;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stub.ApiServer;

/** Steps the event-detail tests share: logging in, opening an event as a list would, reading its cards. */
public final class DetailHost {

    private DetailHost() {
    }

    /** The list item a discovery list holds for the event: the server's event row as the user sees it. */
    public static EventDiscoveryListItem listItem(ApiServer api, String eventId, String userId) {
        return item(listItemJson(api, eventId, userId));
    }

    static ObjectNode listItemJson(ApiServer api, String eventId, String userId) {
        ObjectNode row = api.find("events", eventId).deepCopy();
        String mine = userId == null ? null : row.path("participations").path(userId).asText(null);
        row.remove("lists");
        row.remove("participations");
        row.put("my_participation", mine);
        return row;
    }

    static EventDiscoveryListItem item(ObjectNode json) {
        return new ObjectMapper().convertValue(json, EventDiscoveryListItem.class);
    }

    /** The intent a list's click listener builds for an item. */
    public static Intent detailIntent(EventDiscoveryListItem item) {
        return new Intent(RuntimeEnvironment.getApplication(), EventDetailActivity.class).putExtra("event_list_item", item);
    }

    /** Opens the detail screen for the item and waits until its header card is shown. */
    static EventDetailActivity open(EventDiscoveryListItem item) throws Exception {
        EventDetailActivity detail = (EventDetailActivity) AppHost.start(detailIntent(item));
        assertTrue(AppHost.waitFor(() -> shownCards(detail).contains("HeaderFragment"), 10000));
        // The other cards follow the header one after another; wait until none is added for a while.
        List<String> last = new ArrayList<>();
        long stableSince = System.currentTimeMillis();
        while (System.currentTimeMillis() - stableSince < 1000) {
            AppHost.settle();
            List<String> now = shownCards(detail);
            if (!now.equals(last)) {
                last = now;
                stableSince = System.currentTimeMillis();
            }
        }
        return detail;
    }

    /** The cards the screen shows, top to bottom, by their fragment's class name. */
    static List<String> shownCards(Activity detail) {
        List<String> cards = new ArrayList<>();
        ViewGroup wrapper = (ViewGroup) detail.findViewById(R.id.fragment_wrapper);
        for (int i = 0; i < wrapper.getChildCount(); i++) {
            View container = wrapper.getChildAt(i);
            if (container.getVisibility() == View.VISIBLE && container.getTag() != null
                    && container instanceof ViewGroup && ((ViewGroup) container).getChildCount() > 0
                    && ((ViewGroup) container).getChildAt(0).getVisibility() == View.VISIBLE) {
                cards.add((String) container.getTag());
            }
        }
        return cards;
    }
}
