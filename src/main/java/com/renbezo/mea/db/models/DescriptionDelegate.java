/*
 * Read-only contract for an item that supplies both a full and a short description text.
 */
package com.renbezo.mea.db.models;

public interface DescriptionDelegate {
    public String getDescription();
    public String getShortDescription();
}
