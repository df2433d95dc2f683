/*
 * Holds a list of ChatMessage items together with a total count, both filled by Jackson, with
 * unknown JSON keys ignored.
 */
package com.renbezo.mea.modules.chat.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ChatDialogMessages implements Serializable {

    private List<ChatMessage> items;
    /**
     * Set independently of items; nothing here ties it to items.size().
     */
    private int total;

    public List<ChatMessage> getItems() {
        return items;
    }

    public int getTotal() {
        return total;
    }

    public void setItems(List<ChatMessage> items) {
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
