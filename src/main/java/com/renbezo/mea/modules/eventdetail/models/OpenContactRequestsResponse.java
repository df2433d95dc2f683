/*
 * Jackson-bound model of one page of open ContactRequest entries, together with the paging links
 * and the total count reported by the server. Keys without a setter are dropped by the any-setter
 * so reading does not fail on them. The list is held as delivered, and total is not derived from
 * its size.
 */
package com.renbezo.mea.modules.eventdetail.models;

import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.renbezo.mea.modules.discovery.models.PagingUrlLinks;

import java.io.Serializable;
import java.util.List;

public class OpenContactRequestsResponse implements Serializable {
    private static final String TAG = OpenContactRequestsResponse.class.getSimpleName();

    private PagingUrlLinks links;
    private List<ContactRequest> collection;
    /**
     * Server-reported count, which may exceed the size of collection when results are paged.
     */
    private int total;

    public List<ContactRequest> getCollection() {
        return collection;
    }

    public PagingUrlLinks getLinks() {
        return links;
    }

    public int getTotal() {
        return total;
    }

    @JsonAnySetter
    public void handleUnknown(final String key, final Object value) {
    }

    public void setCollection(final List<ContactRequest> collection) {
        this.collection = collection;
    }

    public void setLinks(final PagingUrlLinks links) {
        this.links = links;
    }

    public void setTotal(final int total) {
        this.total = total;
    }

    @Override
    public String toString() {
        // The text lists links and collection only.
        return "IncomingContactRequestsResponse{" +
                "links=" + links +
                ", collection=" + collection +
                '}';
    }
}
