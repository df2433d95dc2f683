/*
 * Jackson model for shared groups: a size value and a list of Item entries. Item is also the entry
 * type of CommonalitySharedContacts, so group members and shared contacts have one shape. Item
 * implements PhotoUrlIdentifiableItem, exposing its id and single photo URL through that
 * interface's getters, which are marked @JsonIgnore where they are computed so they are not
 * treated as JSON properties.
 */
package com.renbezo.mea.modules.userprofile.models;

import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.renbezo.mea.common.models.PhotoUrls;
import com.renbezo.mea.common.ui.PhotoUrlIdentifiableItem;

import java.io.Serializable;
import java.util.List;

/**
 * Object for marshalling the commonalities resource for groups.
 */
public class CommonalityGroupMembership implements Serializable {

    static final String TAG = CommonalityGroupMembership.class.getSimpleName();

    /**
     * Copied from the JSON and not kept in step with items; CommonalityGroup.isEmpty ignores it.
     */
    private int size;
    /**
     * Null when the JSON has no items key; CommonalityGroup.isEmpty treats that as no shared
     * groups.
     */
    private List<Item> items;

    // -----------------------------------------------------------------------------------------------------------------------
    // region - Getter and Setters
    // -----------------------------------------------------------------------------------------------------------------------

    public List<Item> getItems() {

        return items;
    }

    public int getSize() {

        return size;
    }

    /**
     * Drops JSON keys other than size and items instead of failing.
     */
    @JsonAnySetter
    public void handleUnknown(String name, Object value) {

    }

    public void setItems(List<Item> items) {

        this.items = items;
    }

    public void setSize(int size) {

        this.size = size;
    }

    // -----------------------------------------------------------------------------------------------------------------------
    // endregion - Getter and Setters
    // -----------------------------------------------------------------------------------------------------------------------

    // -----------------------------------------------------------------------------------------------------------------------
    // region - Overrides and Implementations
    // -----------------------------------------------------------------------------------------------------------------------

    @Override
    public String toString() {

        return "CommonalityGroupMembership{" + "size=" + size + ", items=" + items + '}';
    }

    // -----------------------------------------------------------------------------------------------------------------------
    // endregion - Overrides and Implementations
    // -----------------------------------------------------------------------------------------------------------------------

    public static class Item implements PhotoUrlIdentifiableItem, Serializable {

        /**
         * The JSON key is name, not display_name; getDisplay_name and setDisplay_name still read
         * and write this field.
         */
        @JsonProperty("name")
        private String display_name;
        private String id;
        /**
         * The only image URL an item carries; getFullImageUrl, getPhoto_url and getPhotoUrls all
         * build on it.
         */
        private String photo_url;

        // -------------------------------------------------------------------------------------------------------------------
        // region - Getter And Setters
        // -------------------------------------------------------------------------------------------------------------------

        public String getDisplay_name() {

            return display_name;
        }

        /**
         * Serves as the full-size image URL for the interface and returns photo_url unchanged,
         * null included.
         */
        @Override
        public String getFullImageUrl() {

            return photo_url;
        }

        public String getId() {

            return id;
        }

        @JsonIgnore
        @Override
        public String getMeaBaseArrayAdapterId() {

            return id;
        }

        @JsonIgnore
        @Override
        public PhotoUrls getPhotoUrls() {

            // Only one image url is available, so it is reused for all sizes.
            return PhotoUrls.getInstanceAndPopulateAllFieldsWith(photo_url);
        }

        public String getPhoto_url() {

            return photo_url;
        }

        /**
         * Unknown keys inside an item are dropped.
         */
        @JsonAnySetter
        public void handleUnknown(String name, Object value) {

        }

        public void setDisplay_name(String display_name) {

            this.display_name = display_name;
        }

        public void setId(String id) {

            this.id = id;
        }

        public void setPhoto_url(String photo_url) {

            this.photo_url = photo_url;
        }

        // -------------------------------------------------------------------------------------------------------------------
        // endregion - Getter And Setters
        // -------------------------------------------------------------------------------------------------------------------

        // -------------------------------------------------------------------------------------------------------------------
        // region - Overrides and Implementations
        // -------------------------------------------------------------------------------------------------------------------

        @Override
        public String toString() {

            return "Item{" +
                    "id='" + id + '\'' +
                    ", display_name='" + display_name + '\'' +
                    ", photo_url='" + photo_url + '\'' +
                    '}';
        }

        // -------------------------------------------------------------------------------------------------------------------
        // endregion - Overrides and Implementations
        // -------------------------------------------------------------------------------------------------------------------
    }
}
