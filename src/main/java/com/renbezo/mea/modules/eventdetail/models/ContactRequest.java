/*
 * Holds one incoming contact request mapped from JSON: the sending user, a message and the receive
 * time as text. getReceivedAt turns that text into a Date on first use and caches it. compareTo
 * uses that Date to order requests newest first. The image URL, photo and adapter id all come from
 * the sender, so the photo and id are null when sender is null. section carries the list section
 * marker, NONE by default, and is left out of JSON along with the cached Date.
 */
package com.renbezo.mea.modules.eventdetail.models;

import android.util.Log;

import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.renbezo.mea.common.models.PhotoUrls;
import com.renbezo.mea.common.models.SectionMarker;
import com.renbezo.mea.common.models.SectionMarker.Section;
import com.renbezo.mea.common.ui.PhotoUrlIdentifiableItem;
import com.renbezo.mea.modules.chat.models.XINGUser;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;

public class ContactRequest implements SectionMarker, PhotoUrlIdentifiableItem, Serializable,
        Comparable<ContactRequest> {

    private static final String TAG = ContactRequest.class.getSimpleName();

    /**
     * Primary format for parsing received_at: a four-digit year, month and day, followed by
     * 24-hour time with seconds.
     */
    public static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

    @JsonIgnore
    private String sender_id;

    private XINGUser sender;

    private String message;

    private String received_at;

    @JsonIgnore
    private Date receivedAt;

    @JsonIgnore
    private Section section = Section.NONE;

    /* (non-Javadoc)
     * @see java.lang.Comparable#compareTo(java.lang.Object)
     */
    @Override
    public int compareTo(ContactRequest another) {
        // Sorts newest first. If this request was received at 1000 ms and another at 2000 ms, the
        // result is 1, so this one goes after the other. A missing date counts as 0 and sorts
        // after every later timestamp; a null argument yields -1.
        int result = -1 ;
        if(another != null){
            Date thisReceivedAt = getReceivedAt() ;
            Date anotherReceivedAt = another.getReceivedAt() ;

            long thisReceivedAtLong = thisReceivedAt == null ? 0 : thisReceivedAt.getTime() ;
            long anotherReceivedAtLong = anotherReceivedAt == null ? 0 : anotherReceivedAt.getTime() ;

            if(thisReceivedAtLong == anotherReceivedAtLong){
                result = 0 ;
            } else if (thisReceivedAtLong < anotherReceivedAtLong){
                result = 1 ;
            }
        }
        return result;
    }

    @Override
    public String getFullImageUrl(){
        return PhotoUrls.getThumbUrlWithHighesResolution(getPhotoUrls()) ;
    }

    @Override
    @JsonIgnore
    public String getMeaBaseArrayAdapterId() {
        return getSender_id();
    }

    public String getMessage() {
        return message;
    }

    @Override
    @JsonIgnore
    public PhotoUrls getPhotoUrls() {
        return sender != null ? sender.getPhoto_urls() : null;
    }

    public Date getReceivedAt() {
        Date result = null;

        // The cached Date is used first. Otherwise received_at is parsed with PATTERN, and if that
        // fails, with the default-locale date-time format.
        if(receivedAt != null){
            result = receivedAt;
        } else if(!StringUtils.isBlank(received_at)) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                    PATTERN);
            try {
                result = simpleDateFormat.parse(received_at);
            } catch (ParseException e) {
                Log.e(TAG,
                        "getReceivedAt: could not parse given date="
                                + received_at + " using pattern=" + PATTERN
                                + ". Trying standard pattern...");
                try {
                    result = SimpleDateFormat.getDateTimeInstance().parse(received_at);
                } catch (ParseException e1) {
                    Log.e(TAG,
                            "getReceivedAt: could not parse given date="
                                    + received_at
                                    + " using SimpleDateFormat.getDateTimeInstance");
                }
            }
            // The result is cached here. It stays null when both parses fail, so a later call
            // parses the text again.
            receivedAt = result;
        }

        return result;
    }

    public String getReceived_at() {
        return received_at;
    }

    @Override
    public Section getSection() {
        return section;
    }

    public XINGUser getSender() {
        return sender;
    }

    public String getSender_id() {
        return sender == null ? null : sender.getId();
    }

    /**
     * Jackson passes every JSON property that has no matching setter to this method; ignoring them
     * keeps unknown keys from failing deserialization.
     */
    @JsonAnySetter
    public void handleUnknown(String key, Object value) {
        // do nothing
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setReceived_at(String received_at) {
        this.received_at = received_at;
    }

    @Override
    public void setSection(Section section) {
        this.section = section;
    }

    public void setSender(XINGUser sender) {
        this.sender = sender;
    }

    @Override
    public String toString() {
        return "ContactRequest{" +
                "sender_id='" + getSender_id() + '\'' +
                ", sender=" + sender +
                ", message='" + message + '\'' +
                ", received_at=" + received_at +
                ", section=" + section +
                '}';
    }

}
