/*
 * Holds one page of comments read by Jackson: collection is that page, and total is the count
 * across all pages, which the list fragment compares against its offset to decide whether to
 * request more.
 */
package com.renbezo.mea.modules.comments.models;

import com.fasterxml.jackson.annotation.JsonAnySetter;

import java.util.List;

public class CommentsResponse {

    private static final String TAG = CommentsResponse.class.getSimpleName();

    private List<Comment> collection;
    private int           total;

    /**
     * @return The collection
     */
    public List<Comment> getCollection() {
        return collection;
    }

    /**
     * @return The total
     */
    public int getTotal() {
        return total;
    }

    /**
     * Unknown response keys land here and are discarded.
     */
    @JsonAnySetter
    public void handleUnknown(final String key, final Object value) {
    }

    /**
     * @param collection The collection
     */
    public void setCollection(final List<Comment> collection) {
        this.collection = collection;
    }

    /**
     * @param total The total
     */
    public void setTotal(final int total) {
        this.total = total;
    }
}
