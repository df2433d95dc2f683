/*
 * Jackson-mapped set of image URLs keyed by pixel size, plus the original. Static helpers build a
 * premium image URL from a relative path, fill every size with one URL, and pick the largest
 * thumbnail available among the small sizes. equals and hashCode cover all nine fields.
 */
package com.renbezo.mea.common.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.renbezo.mea.common.CommonUtils;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PhotoUrls implements Serializable {

    /**
     * Implemented by models that expose both a PhotoUrls set and a full-size image URL.
     */
    public static interface PhotoUrlDelegate {

        public PhotoUrls getPhotoUrls();

        public String getFullImageUrl();

    }

    /**
     * There are no annotations, so Jackson matches JSON keys through the getters and setters,
     * giving property names such as size_32x32 that equal the field names.
     */
    private String size_32x32;
    private String size_48x48;
    private String size_64x64;
    private String size_96x96;
    private String size_128x128;
    private String size_192x192;
    private String size_256x256;
    private String size_1024x1024;
    private String size_original;

    // ------------------ Special methods --------------

    public PhotoUrls() {

    }

    /**
     * Only the 128x128 slot is filled and the rest stay null; that slot is the first one
     * getThumbUrlWithHighesResolution checks, so it is returned.
     */
    public PhotoUrls(String tumnailUrl) {
        setSize_128x128(tumnailUrl);
    }

    /**
     * The events is useing this format so we use different url for premium images
     */

    public static String buildPremiumImageUrl(String tumbnail) {
        // Anything CommonUtils.isValidUrl accepts is returned unchanged. Any other non-null string
        // is appended to a fixed base with no separator added, so it must begin with a slash:
        // "/img/a.jpg" becomes the base followed by "/img/a.jpg". Null stays null.
        String oUrl = null;
        if (!CommonUtils.isValidUrl(tumbnail)) {
            if (tumbnail != null) {
                String baseUrl = "https://events.example/published";
                oUrl = baseUrl + tumbnail;
            }
        } else {
            oUrl = tumbnail;
        }
        return oUrl;
    }

    /**
     * Every slot receives the same URL, so whichever size a caller asks for, it gets that URL.
     */
    public static PhotoUrls getInstanceAndPopulateAllFieldsWith(String url) {
        PhotoUrls photoUrls = new PhotoUrls();
        photoUrls.setSize_32x32(url);
        photoUrls.setSize_48x48(url);
        photoUrls.setSize_64x64(url);
        photoUrls.setSize_96x96(url);
        photoUrls.setSize_128x128(url);
        photoUrls.setSize_192x192(url);
        photoUrls.setSize_256x256(url);
        photoUrls.setSize_1024x1024(url);
        photoUrls.setSize_original(url);
        return photoUrls;
    }

    /**
     * Returns best quality thumbnail url.
     */
    public static String getThumbUrlWithHighesResolution(PhotoUrls photoUrls) {
        // Checks 128x128, then 96x96, 64x64, 48x48 and 32x32, and returns the first one
        // CommonUtils.isNotEmptyString accepts. The 192, 256, 1024 and original sizes are never
        // considered. Example: if 128x128 is empty and 96x96 is set, the 96x96 URL is returned.
        // The result is null if the argument is null or all five checks fail.
        String thumnailUrl = null;
        if (photoUrls != null) {
            if (CommonUtils.isNotEmptyString(photoUrls.getSize_128x128())) {
                thumnailUrl = photoUrls.getSize_128x128();
            } else if (CommonUtils.isNotEmptyString(photoUrls.getSize_96x96())) {
                thumnailUrl = photoUrls.getSize_96x96();
            } else if (CommonUtils.isNotEmptyString(photoUrls.getSize_64x64())) {
                thumnailUrl = photoUrls.getSize_64x64();
            } else if (CommonUtils.isNotEmptyString(photoUrls.getSize_48x48())) {
                thumnailUrl = photoUrls.getSize_48x48();
            } else if (CommonUtils.isNotEmptyString(photoUrls.getSize_32x32())) {
                thumnailUrl = photoUrls.getSize_32x32();
            }
        }
        return thumnailUrl;
    }

    @Override
    public String toString() {
        return "PhotoUrls{" +
                "size_32x32='" + size_32x32 + '\'' +
                ", size_48x48='" + size_48x48 + '\'' +
                ", size_64x64='" + size_64x64 + '\'' +
                ", size_96x96='" + size_96x96 + '\'' +
                ", size_128x128='" + size_128x128 + '\'' +
                ", size_192x192='" + size_192x192 + '\'' +
                ", size_256x256='" + size_256x256 + '\'' +
                ", size_1024x1024='" + size_1024x1024 + '\'' +
                ", size_original='" + size_original + '\'' +
                '}';
    }


    @Override
    public boolean equals(Object o) {
        // Requires the exact same class, so an instance of a subclass never equals a PhotoUrls.
        // Each of the nine fields must match, with two nulls counting as equal.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PhotoUrls photoUrls = (PhotoUrls) o;

        if (size_1024x1024 != null ? !size_1024x1024.equals(photoUrls.size_1024x1024) : photoUrls.size_1024x1024 != null)
            return false;
        if (size_128x128 != null ? !size_128x128.equals(photoUrls.size_128x128) : photoUrls.size_128x128 != null)
            return false;
        if (size_192x192 != null ? !size_192x192.equals(photoUrls.size_192x192) : photoUrls.size_192x192 != null)
            return false;
        if (size_256x256 != null ? !size_256x256.equals(photoUrls.size_256x256) : photoUrls.size_256x256 != null)
            return false;
        if (size_32x32 != null ? !size_32x32.equals(photoUrls.size_32x32) : photoUrls.size_32x32 != null)
            return false;
        if (size_48x48 != null ? !size_48x48.equals(photoUrls.size_48x48) : photoUrls.size_48x48 != null)
            return false;
        if (size_64x64 != null ? !size_64x64.equals(photoUrls.size_64x64) : photoUrls.size_64x64 != null)
            return false;
        if (size_96x96 != null ? !size_96x96.equals(photoUrls.size_96x96) : photoUrls.size_96x96 != null)
            return false;
        if (size_original != null ? !size_original.equals(photoUrls.size_original) : photoUrls.size_original != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Combines the nine field hashes in declaration order with the multiplier 31, counting
        // null as 0, so any two objects that equals accepts get the same hash.
        int result = size_32x32 != null ? size_32x32.hashCode() : 0;
        result = 31 * result + (size_48x48 != null ? size_48x48.hashCode() : 0);
        result = 31 * result + (size_64x64 != null ? size_64x64.hashCode() : 0);
        result = 31 * result + (size_96x96 != null ? size_96x96.hashCode() : 0);
        result = 31 * result + (size_128x128 != null ? size_128x128.hashCode() : 0);
        result = 31 * result + (size_192x192 != null ? size_192x192.hashCode() : 0);
        result = 31 * result + (size_256x256 != null ? size_256x256.hashCode() : 0);
        result = 31 * result + (size_1024x1024 != null ? size_1024x1024.hashCode() : 0);
        result = 31 * result + (size_original != null ? size_original.hashCode() : 0);
        return result;
    }

    // ----------------- setter and getter----------------

    public String getSize_32x32() {
        return size_32x32;
    }

    public String getSize_48x48() {
        return size_48x48;
    }


    public String getSize_64x64() {
        return size_64x64;
    }


    public String getSize_96x96() {
        return size_96x96;
    }


    public String getSize_128x128() {
        return size_128x128;
    }


    public String getSize_192x192() {
        return size_192x192;
    }


    public String getSize_256x256() {
        return size_256x256;
    }

    public String getSize_1024x1024() {
        return size_1024x1024;
    }

    public String getSize_original() {
        return size_original;
    }

    public void setSize_32x32(String size_32x32) {
        this.size_32x32 = size_32x32;
    }


    public void setSize_48x48(String size_48x48) {
        this.size_48x48 = size_48x48;
    }


    public void setSize_64x64(String size_64x64) {
        this.size_64x64 = size_64x64;
    }

    public void setSize_96x96(String size_96x96) {
        this.size_96x96 = size_96x96;
    }

    public void setSize_128x128(String size_128x128) {
        this.size_128x128 = size_128x128;
    }

    public void setSize_192x192(String size_192x192) {
        this.size_192x192 = size_192x192;
    }

    public void setSize_256x256(String size_256x256) {
        this.size_256x256 = size_256x256;
    }

    public void setSize_1024x1024(String size_1024x1024) {
        this.size_1024x1024 = size_1024x1024;
    }

    public void setSize_original(String size_original) {
        this.size_original = size_original;
    }


}
