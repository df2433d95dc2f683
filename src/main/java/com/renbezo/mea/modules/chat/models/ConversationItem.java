/*
 * Represents one chat conversation deserialized by Jackson, including its participants and latest
 * messages. Its eventId is never read from JSON. Instead, setSubject derives it from a bracketed
 * suffix on the subject. getOtherParticipant picks the first participant whose id differs from a
 * given one, and equality and hashing rest on id alone.
 */
package com.renbezo.mea.modules.chat.models;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.renbezo.mea.common.ui.IdentifiableItem;
import com.renbezo.mea.common.CommonUtils;

import java.io.Serializable;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ConversationItem implements IdentifiableItem, Serializable {
    /**
     * With String.matches the whole subject must end in "[", zero or more word characters, then
     * "]"; for example, "Team meeting [ev42]" matches, while "Team [ev42] meeting" does not.
     */
    private static final String regExp = ".*\\[\\w*\\]";
    private static final String TAG = ConversationItem.class.getSimpleName();
    private String description;
    /**
     * Excluded from JSON; it is set only through setEventId or derived in setSubject.
     */
    @JsonIgnore
    private String eventId;
    private String id;
    private Integer message_count;
    private boolean sectionHead;
    private String subject;
    private Integer unread_message_count;
    private Date updated_at;
    /**
     * The empty defaults let getOtherParticipant and iteration work before the setters run; a null
     * passed to a setter replaces them.
     */
    private List<XINGUser> participants = Collections.emptyList();
    private List<ChatMessage> latest_messages = Collections.emptyList();

    /**
     * Uses getClass, so unlike ChatMessage, subclass instances never equal this class even with
     * the same id.
     */
    @Override
    public boolean equals(Object o) {
        boolean ret;
        if (this == o) {
            ret = true;
        } else if (o == null || getClass() != o.getClass()) {
            ret = false;
        } else {
            ConversationItem that = (ConversationItem)o;
            ret = !(id != null ? !id.equals(that.id) : that.id != null);
        }
        return ret;
    }

    public String getDescription() {
        return description;
    }

    public String getEventId() {
        return eventId;
    }

    public String getId() {
        return id;
    }

    public List<ChatMessage> getLatest_messages() {
        return latest_messages;
    }

    @JsonIgnore
    @Override
    public String getMeaBaseArrayAdapterId() {
        return id;
    }

    public Integer getMessage_count() {
        return message_count;
    }

    /**
     * Throws IllegalArgumentException when the id fails CommonUtils.isNotEmptyString. Otherwise it
     * returns the first non-null participant whose id differs, or null if every participant has
     * that id or the list is empty; participants must be non-null.
     */
    public XINGUser getOtherParticipant(String otherThanUserWithId) {
        if (CommonUtils.isNotEmptyString(otherThanUserWithId)) {
            final Iterator<XINGUser> iterator = participants.iterator();
            XINGUser dstUser = null;
            while (iterator.hasNext()) {
                final XINGUser user = iterator.next();
                // Null entries are skipped; a participant with a null id counts as different,
                // because equals is called on the given id.
                if (user != null) {
                    if (!otherThanUserWithId.equals(user.getId())) {
                        dstUser = user;

                        break;
                    }
                }
            }
            return dstUser;
        } else {
            throw new IllegalArgumentException();
        }
    }

    public List<XINGUser> getParticipants() {
        return participants;
    }

    public String getSubject() {
        return subject;
    }

    public Integer getUnread_message_count() {
        return unread_message_count;
    }

    public Date getUpdated_at() {
        return updated_at;
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }

    public boolean isSectionHead() {
        return sectionHead;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLatest_messages(List<ChatMessage> latest_messages) {
        this.latest_messages = latest_messages;
    }

    public void setMessage_count(Integer message_count) {
        this.message_count = message_count;
    }

    public void setParticipants(List<XINGUser> participants) {
        this.participants = participants;
    }

    public void setSectionHead(boolean sectionHead) {
        this.sectionHead = sectionHead;
    }

    /**
     * Stores the subject first, then may overwrite eventId; a subject that does not match leaves
     * any earlier eventId unchanged.
     */
    public void setSubject(String subject) {
        this.subject = subject;
        // A subject ending in "[...]" carries the event id between the brackets.
        if (CommonUtils.isNotEmptyString(subject) && subject.matches(regExp)) {
            // The last "[" is used, then the text before the next "]"; for "Call [a] [ev42]" this
            // gives "ev42", and for "Hi []" it gives an empty string.
            eventId = StringUtils.substringBefore(StringUtils.substringAfterLast(subject, "["), "]");
            new StringBuilder("setSubject: setting event id to=").append(eventId);
        }
    }

    public void setUnread_message_count(Integer unread_message_count) {
        this.unread_message_count = unread_message_count;
    }

    public void setUpdated_at(Date updated_at) {
        this.updated_at = updated_at;
    }

    @Override
    public String toString() {
        return "ConversationItem{" +
                "id='" + id + '\'' +
                ", eventId='" + eventId + '\'' +
                ", subject='" + subject + '\'' +
                ", message_count=" + message_count +
                ", unread_message_count=" + unread_message_count +
                ", updated_at=" + updated_at +
                ", participants=" + participants +
                ", latest_messages=" + latest_messages +
                '}';
    }
}
