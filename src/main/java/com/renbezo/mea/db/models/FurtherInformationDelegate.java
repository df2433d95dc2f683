/*
 * Contract for an item that exposes one attached PremiumEventDocument through getDocument.
 */
package com.renbezo.mea.db.models;

public interface FurtherInformationDelegate {
    public PremiumEventDocument getDocument();
}
