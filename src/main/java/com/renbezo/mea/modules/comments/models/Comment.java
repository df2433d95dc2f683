/*
 * Holds one comment as Jackson reads or writes it, with fields named like the JSON keys, a Date
 * for updated_at and a nested User for the author. getMapToPostComment builds the body for sending
 * a new comment, while isAnnouncement and isUserComment classify a comment by its comment_type
 * string.
 */
package com.renbezo.mea.modules.comments.models;

import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;

public class Comment implements Serializable {
    public static final String COMMENT_TYPE_ANNOUNCEMENT = "announcement";
    public static final String COMMENT_TYPE_USER_COMMENT = "user_comment";

    private static final String TAG = Comment.class.getSimpleName();

    private String comment_type;
    private String content;
    private Date   updated_at;
    private User   user;

    /**
     * Map to post the comment.
     *
     * @param isAnnouncement
     * @param text
     * @return HashMap<String, Comment>
     */
    @JsonIgnore
    public static HashMap<String, Comment> getMapToPostComment(final boolean isAnnouncement, final String text) {
        // The map's single key "comment" wraps the fields, so they serialise one level below that
        // key rather than at the top.
        final HashMap<String, Comment> map = new HashMap<String, Comment>();
        final Comment comment = new Comment();
        // Any false flag gives user_comment, so a posted comment always carries one of the two
        // constants; updated_at and user stay null.
        if (isAnnouncement) {
            comment.setComment_type(COMMENT_TYPE_ANNOUNCEMENT);
        } else {
            comment.setComment_type(COMMENT_TYPE_USER_COMMENT);
        }
        comment.setContent(text);
        map.put("comment", comment);
        return map;
    }

    /**
     * @return The comment_type
     */
    public String getComment_type() {
        return comment_type;
    }

    /**
     * @return The content
     */
    public String getContent() {
        return content;
    }

    /**
     * @return The updated_at
     */
    public Date getUpdated_at() {
        return updated_at;
    }

    /**
     * @return The user
     */
    public User getUser() {
        return user;
    }

    /**
     * Jackson passes every JSON property without a matching setter here, and the empty body drops
     * it.
     */
    @JsonAnySetter
    public void handleUnknown(final String key, final Object value) {
    }

    /**
     * Calls equals on comment_type, so that field must be set; a type other than the two constants
     * makes both checks return false.
     */
    @JsonIgnore
    public boolean isAnnouncement() {
        return comment_type.equals(COMMENT_TYPE_ANNOUNCEMENT);
    }

    @JsonIgnore
    public boolean isUserComment() {
        return comment_type.equals(COMMENT_TYPE_USER_COMMENT);
    }

    /**
     * @param comment_type The comment_type
     */
    public void setComment_type(final String comment_type) {
        this.comment_type = comment_type;
    }

    /**
     * @param content The content
     */
    public void setContent(final String content) {
        this.content = content;
    }

    /**
     * @param updated_at The updated_at
     */
    public void setUpdated_at(final Date updated_at) {
        this.updated_at = updated_at;
    }

    /**
     * @param user The user
     */
    public void setUser(final User user) {
        this.user = user;
    }
}
