package com.renbezo.mea.modules.eventdetail.downloads;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts the file in the downloads folder that holds an earlier download of the given document:
 * a file with the document's destination name.
 */
public class DownloadedDocumentFilter implements FileFilter {

    private final String destinationName;

    public DownloadedDocumentFilter(DocumentDownloadManager downloadManager, DocumentItem document) {
        this.destinationName = DocumentDownloadManager.getDestinationFile(document).getName();
    }

    @Override
    public boolean accept(File file) {
        return file.isFile() && file.getName().equals(destinationName);
    }
}
