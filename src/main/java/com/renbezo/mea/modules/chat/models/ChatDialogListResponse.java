/*
 * Models one page of a paged chat message list for Jackson and exposes its paging figures through
 * GetMetaDataDelegate. The item count and total come from the nested ChatDialogMessages, and the
 * next-page link comes from PagingUrlLinks. When either part is absent, the count and total read
 * as 0 and the link as null, so callers need no null checks of their own.
 */
package com.renbezo.mea.modules.chat.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.renbezo.mea.common.models.GetMetaDataDelegate;
import com.renbezo.mea.common.CommonUtils;
import com.renbezo.mea.modules.discovery.models.PagingUrlLinks;

import java.io.Serializable;

/**
 * This class represents the response object for the chat dialog endpoint.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ChatDialogListResponse implements GetMetaDataDelegate, Serializable {

    private PagingUrlLinks links;
    private ChatDialogMessages messages;
    /**
     * Written by setTotal and printed by toString, but getTotal reads the nested messages total
     * instead of this field.
     */
    private int total;

    @Override
    public int getCurrentItemCount() {
        // Counts only the items on this page, giving 0 when messages is null.
        return messages == null ? 0 : CommonUtils.sizeOf(messages.getItems());
    }

    public PagingUrlLinks getLinks() {
        return links;
    }

    public ChatDialogMessages getMessages() {
        return messages;
    }

    @Override
    public String getNextUrl() {
        return links == null ? null : links.getNext();
    }

    @Override
    public int getTotal() {
        // A payload whose messages object is missing reports a total of 0 even if this class's own
        // total was set.
        return messages == null ? 0 : messages.getTotal();
    }

    public void setLinks(PagingUrlLinks links) {
        this.links = links;
    }

    public void setMessages(ChatDialogMessages messages) {
        this.messages = messages;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    @Override
    public String toString() {
        return "ChatDialogListResponse{" +
                "links=" + links +
                ", total=" + total +
                ", messages=" + messages +
                '}';
    }
}
