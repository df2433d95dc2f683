/*
 * Wraps the deserialized ChatListConversations together with a list of event ids that Jackson
 * never reads or writes, so that list is kept alongside the payload only through the accessors.
 */
package com.renbezo.mea.modules.chat.models;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * This class represents the response object for the chat list endpoint.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ChatListResponse implements Serializable {

    private ChatListConversations conversations;
    /**
     * Starts as an empty mutable ArrayList so that callers can add to it directly, but
     * setAllEventIds may replace it with any list, including null.
     */
    @JsonIgnore
    private List<String> allEventIds = new ArrayList<String>();

    public List<String> getAllEventIds() {
        return allEventIds;
    }

    public ChatListConversations getConversations() {
        return conversations;
    }

    public void setAllEventIds(List<String> allEventIds) {
        this.allEventIds = allEventIds;
    }

    public void setConversations(ChatListConversations conversations) {
        this.conversations = conversations;
    }

    @Override
    public String toString() {
        return "ChatListResponse{" +
                "conversations=" + conversations +
                ", allEventIds=" + allEventIds +
                '}';
    }
}
