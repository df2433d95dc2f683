/*
 * Holds the next and previous page links of a paged response, as Jackson fills them from JSON.
 * Each setter URL-decodes its value with UTF-8 before storing it, so the getters return decoded
 * links. A null or empty value leaves the current link as it was.
 */
package com.renbezo.mea.modules.discovery.models;

import android.util.Log;

import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.apache.commons.lang3.StringUtils;

/**
 * Object representing the URL links of a response for paging
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PagingUrlLinks implements Serializable {

    private static final String TAG = PagingUrlLinks.class.getSimpleName();
    private String next;
    private String previous;

    public String getNext() {
        return next;
    }

    public String getPrevious() {
        return previous;
    }

    @JsonAnySetter
    public void handleUnknown(String key, Object value) {
        new StringBuilder("unkown property: ").append(key).append(" = ").append(value);
    }

    /**
     * Turns percent-escapes and "+" into characters, so "a%3Db+c" is stored as "a=b c".
     */
    public void setNext(String next) {
        try {
            // The field is assigned only when StringUtils.isNotEmpty passes. Otherwise it keeps its earlier value,
            // which is null by default.
            if (StringUtils.isNotEmpty(next)) {
                this.next = URLDecoder.decode(next, "utf-8");
            }
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, "setNext: error decoding link:" + e.getMessage());
        }
    }

    /**
     * Same rule as setNext: empty or null input keeps the current value, and anything else is
     * stored URL-decoded, so "%2F" becomes "/".
     */
    public void setPrevious(String previous) {
        try {
            if (StringUtils.isNotEmpty(previous)) {
                this.previous = URLDecoder.decode(previous, "utf-8");
            }
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, "setPrevious: error decoding link:" + e.getMessage());
        }
    }

    @Override
    public String toString() {
        return "PagingUrlLinks{" +
                "previous='" + previous + '\'' +
                ", next='" + next + '\'' +
                '}';
    }

}
