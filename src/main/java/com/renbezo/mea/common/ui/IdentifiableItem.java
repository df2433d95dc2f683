/*
 * Items supply an id string that the paging adapter uses to skip duplicates.
 */
package com.renbezo.mea.common.ui;

public interface IdentifiableItem {
    String getMeaBaseArrayAdapterId();
}
