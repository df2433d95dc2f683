package com.renbezo.mea.modules.comments.models;

import com.fasterxml.jackson.annotation.JsonAnySetter;

/**
 * Reply to a posted comment: the comment as the server stored it.
 */
public class PostAddCommentResponse {

    private static final String TAG = PostAddCommentResponse.class.getSimpleName();

    private Comment comment;

    /**
     * @return The comment
     */
    public Comment getComment() {
        return comment;
    }

    /**
     * Any other JSON property of the reply is dropped here.
     */
    @JsonAnySetter
    public void handleUnknown(final String key, final Object value) {
    }

    /**
     * @param comment The comment
     */
    public void setComment(final Comment comment) {
        this.comment = comment;
    }
}
