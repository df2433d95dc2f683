package com.renbezo.mea.modules.eventdetail.downloads;

import android.net.Uri;

import com.renbezo.mea.common.MimeType;

import java.util.Date;

/**
 * A document that can be downloaded into the public downloads folder and opened from there.
 */
public interface DocumentItem {

    Date getLastModified();

    MimeType getMimeType();

    String getTitle();

    Uri getUri();

    String getFilenameWithoutExtension();

    String getFilename();

    long getByteSize();

    String getExtension();
}
