/*
 * Joins the photo URL delegate with the adapter's identity contract.
 */
package com.renbezo.mea.common.ui;

import com.renbezo.mea.common.models.PhotoUrls;

public interface PhotoUrlIdentifiableItem extends PhotoUrls.PhotoUrlDelegate, IdentifiableItem {

}
