/*
 * Holds a list of ConversationItem entries together with a total count, both filled by Jackson,
 * which skips unknown JSON keys.
 */
package com.renbezo.mea.modules.chat.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ChatListConversations implements Serializable {

    private List<ConversationItem> items;
    /**
     * Read straight from the payload; nothing here keeps it equal to items.size().
     */
    private int total;

    public List<ConversationItem> getItems() {
        return items;
    }

    public int getTotal() {
        return total;
    }

    public void setItems(List<ConversationItem> items) {
        this.items = items;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    @Override
    public String toString() {
        return "ChatListResponse{" +
                "items=" + items +
                ", total=" + total +
                '}';
    }
}
