/*
 * Represents one chat message deserialized by Jackson, plus two client-side fields, section and
 * today, that JSON never touches. Equality and hashing use only the id, while compareTo orders
 * messages by created_at. The static helper sets section back to NONE across a whole collection.
 */
package com.renbezo.mea.modules.chat.models;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.renbezo.mea.common.ui.IdentifiableItem;
import com.renbezo.mea.common.CommonUtils;

import java.io.Serializable;
import java.util.Collection;
import java.util.Date;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ChatMessage implements IdentifiableItem, Serializable, Comparable<ChatMessage> {

    private String content;
    private Date created_at;
    private String id;
    /**
     * Boxed, so a missing JSON key leaves it null rather than false.
     */
    private Boolean read;
    private XINGUser sender;
    /**
     * Defaults to NONE and is excluded from JSON, so every freshly deserialized message starts
     * unsectioned.
     */
    @JsonIgnore
    private ChatMessageSection section = ChatMessageSection.NONE;
    @JsonIgnore
    private boolean today = false;

    /**
     * Resets all the items to ChatMessageSection.NONE.
     */
    public static void resetAllItemsToSectionDefault(Collection<ChatMessage> items) {
        if (CommonUtils.isNotEmptyCollection(items)) {
            for (ChatMessage item : items) {
                item.setSection(ChatMessageSection.NONE);
            }
        }

    }

    /**
     * Sorts ascending by creation time in milliseconds; for example, a message at 1000 ms compared
     * with one at 2000 ms gives -1. A null argument yields 1, which places null before this
     * message.
     */
    @Override
    public int compareTo(ChatMessage comparedObject) {
        int ret = 1;
        if (comparedObject != null) {
            // Both created_at values must be non-null, or getTime throws a NullPointerException.
            // Two messages with the same timestamp but different ids compare as 0 yet are not
            // equal, so a sorted set would keep only one of them.
            final long currentObjectCreatedTimeMillis = this.created_at.getTime();
            final long comparedObjectCreatedTimeMillis = comparedObject.created_at.getTime();
            if (currentObjectCreatedTimeMillis == comparedObjectCreatedTimeMillis) {
                ret = 0;
            } else if (currentObjectCreatedTimeMillis < comparedObjectCreatedTimeMillis) {
                ret = -1;
            }
        }
        return ret;
    }

    /**
     * Uses instanceof, so a subclass instance with the same id also counts as equal.
     */
    @Override
    public boolean equals(Object o) {
        boolean ret;
        if (this == o) {
            ret = true;
        } else if (o == null || !(o instanceof ChatMessage)) {
            ret = false;
        } else {
            ChatMessage that = (ChatMessage)o;
            // Two messages are equal when their ids are equal or both ids are null; content and
            // time are ignored.
            ret = !(id != null ? !id.equals(that.id) : that.id != null);
        }
        return ret;
    }

    public String getContent() {
        return content;
    }

    public Date getCreated_at() {
        return created_at;
    }

    public String getId() {
        return id;
    }

    /**
     * The adapter id is the message id, and JsonIgnore keeps it out of serialized JSON.
     */
    @JsonIgnore
    @Override
    public String getMeaBaseArrayAdapterId() {
        return id;
    }

    public Boolean getRead() {
        return read;
    }

    public ChatMessageSection getSection() {
        return section;
    }

    public XINGUser getSender() {
        return sender;
    }

    /**
     * Hashes the id alone, or 0 for a null id, to match equals.
     */
    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }

    public boolean isToday() {
        return today;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreated_at(Date created_at) {
        this.created_at = created_at;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setRead(Boolean read) {
        this.read = read;
    }

    public void setSection(ChatMessageSection section) {
        this.section = section;
    }

    public void setSender(XINGUser sender) {
        this.sender = sender;
    }

    public void setToday(boolean today) {
        this.today = today;
    }

    @Override
    public String toString() {
        return "ChatMessage{" +
                "id='" + id + '\'' +
                ", content='" + content + '\'' +
                ", read=" + read +
                ", created_at=" + created_at +
                ", sender=" + sender +
                ", section=" + section +
                ", today=" + today +
                '}';
    }

}
