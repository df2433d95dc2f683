/*
 * Lets an item report and change the list section it belongs to, with NONE meaning no section.
 */
package com.renbezo.mea.common.models;

public interface SectionMarker {

    public enum Section {
        ALL,
        TO_BE_CONFIRMED,
        RECOMMENDED,
        MY_CONTACTS,
        NONE;
    }

    public Section getSection();

    public void setSection(Section section);
}
