/*
 * Jackson-bound model of one downloadable document attached to an event, exposed through the
 * DocumentItem interface. The filename, the name without its extension, the extension and the
 * MimeType are all derived from the last path segment of url rather than from the file_type or
 * mime_type fields. The byte size is parsed from the textual size field. Getters backing
 * interface-only values are JsonIgnore, so only the raw keys take part in JSON.
 */
package com.renbezo.mea.modules.eventdetail.models;

import android.net.Uri;

import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.renbezo.mea.common.MimeType;
import com.renbezo.mea.modules.eventdetail.downloads.DocumentItem;

import java.io.Serializable;
import java.util.Date;

import org.apache.commons.io.FilenameUtils;

public class EventDocument implements DocumentItem, Serializable {
    private static final String TAG = EventDocument.class.getSimpleName();

    private String size;
    private String url;
    private String title;
    private String file_type;
    private Date last_modified;
    private String mime_type;

    public String getFile_type() {
        return file_type;
    }

    @Override
    @JsonIgnore
    public Date getLastModified() {
        // Interface-facing duplicate of getLast_modified, ignored so JSON carries the date only
        // once, under last_modified.
        return last_modified;
    }

    public Date getLast_modified() {
        return last_modified;
    }

    @Override
    @JsonIgnore
    public MimeType getMimeType() {
        // For a url ending in "guide.pdf" the filename is "guide.pdf", the extension "pdf" and the
        // lookup key ".pdf"; a filename without an extension looks up just ".".
        String extension = "." + getExtension().trim();
        return MimeType.fromExtension(extension);
    }

    @JsonIgnore
    public String getMime_type() {
        // Ignored on both getter and setter, so the stored mime_type never takes part in JSON;
        // getMimeType derives the type from the extension instead.
        return mime_type;
    }

    public String getSize() {
        return size;
    }

    @Override
    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    @JsonAnySetter
    public void handleUnknown(final String key, final Object value) {
    }

    @JsonIgnore
    public boolean isTicket() {
        // Always false for this type.
        return false;
    }

    public void setFile_type(final String file_type) {
        this.file_type = file_type;
    }

    public void setLast_modified(final Date last_modified) {
        this.last_modified = last_modified;
    }

    @JsonIgnore
    public void setMime_type(final String mime_type) {
        this.mime_type = mime_type;
    }

    public void setSize(final String size) {
        this.size = size;
    }

    public void setTitle(final String title) {
        this.title = title;
    }

    public void setUrl(final String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return "EventBox{" +
                "title='" + title + '\'' +
                ", url='" + url + '\'' +
                ", size='" + size + '\'' +
                ", mime_type='" + mime_type + '\'' +
                ", file_type='" + file_type + '\'' +
                ", last_modified='" + last_modified + '\'' +
                '}';
    }

    @Override
    @JsonIgnore
    public Uri getUri() {
        return Uri.parse(url);
    }

    @JsonIgnore
    @Override
    public String getFilenameWithoutExtension() {
        // "guide.pdf" becomes "guide".
        return FilenameUtils.removeExtension(getFilename());
    }

    @JsonIgnore
    @Override
    public String getFilename() {
        // Uses only the final path segment of the parsed url, so query parameters are not part of
        // the filename.
        return getUri().getLastPathSegment();
    }

    @JsonIgnore
    @Override
    public long getByteSize() {
        long result = 0;
        try {
            // Long.valueOf throws NumberFormatException for null as well, so a missing size also
            // yields 0; "2048" yields 2048.
            result = Long.valueOf(size);
        } catch (NumberFormatException nfe) {
            // size is delivered as text; unparsable values are reported as 0
        }
        return result;
    }

    @JsonIgnore
    @Override
    public String getExtension() {
        return FilenameUtils.getExtension(getFilename());
    }

}
