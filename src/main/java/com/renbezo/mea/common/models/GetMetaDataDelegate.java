/*
 * Exposes paging metadata: total count, items loaded so far, and the next URL.
 */
package com.renbezo.mea.common.models;

public interface GetMetaDataDelegate {

    int getTotal();

    int getCurrentItemCount();

    String getNextUrl();

}
