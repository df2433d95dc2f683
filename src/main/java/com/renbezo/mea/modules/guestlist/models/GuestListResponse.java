/*
 * Holds one page of a guest list as parsed from the server's JSON through its setters, and answers
 * the paging questions of GetMetaDataDelegate from that page. The item count, next url and total
 * are read from the parsed fields, so a caller can tell whether another page should be loaded.
 */
package com.renbezo.mea.modules.guestlist.models;

import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.renbezo.mea.common.CommonUtils;
import com.renbezo.mea.common.models.GetMetaDataDelegate;
import com.renbezo.mea.modules.discovery.models.PagingUrlLinks;

import java.io.Serializable;
import java.util.List;

/**
 * One page of a guest list: collection holds the page, total counts all persons of the list and
 * links holds the urls of the neighbouring pages.
 */
public class GuestListResponse implements GetMetaDataDelegate, Serializable {

    private static final String TAG = GuestListResponse.class.getSimpleName();

    private PagingUrlLinks links;
    private List<GuestListItem> collection;
    /**
     * Stays 0 when the JSON carries no total, since the field is a primitive int.
     */
    private int total;

    public List<GuestListItem> getCollection() {
        return collection;
    }

    @Override
    public int getCurrentItemCount() {
        // Counts only the persons on this page, unlike getTotal.
        return CommonUtils.sizeOf(collection);
    }

    public PagingUrlLinks getLinks() {
        return links;
    }

    @Override
    public String getNextUrl() {
        // A response without links yields null here instead of failing.
        return links == null ? null : links.getNext();
    }

    @Override
    public int getTotal() {
        return total;
    }

    /**
     * Keys that have no setter are taken here and ignored, so extra server fields do not break
     * parsing.
     */
    @JsonAnySetter
    public void handleUnknown(final String key, final Object value) {
    }

    public void setCollection(final List<GuestListItem> collection) {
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
        return "GuestListResponse{" +
                "links=" + links +
                ", collection=" + collection +
                ", total=" + total +
                '}';
    }
}
