package com.renbezo.mea.common;

/**
 * MIME types of the documents the app downloads, each with the file extension it is recognised
 * by. The constant names are the MIME type followed by the extension.
 */
public enum MimeType {
    APPLICATION_PDF_PDF("application/pdf", ".pdf"),
    APPLICATION_MSWORD_DOC("application/msword", ".doc"),
    APPLICATION_WORDPROCESSINGML_DOCX("application/vnd.openxmlformats-officedocument.wordprocessingml.document", ".docx"),
    APPLICATION_MSEXCEL_XLS("application/vnd.ms-excel", ".xls"),
    APPLICATION_SPREADSHEETML_XLSX("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", ".xlsx"),
    APPLICATION_MSPOWERPOINT_PPT("application/vnd.ms-powerpoint", ".ppt"),
    APPLICATION_PRESENTATIONML_PPTX("application/vnd.openxmlformats-officedocument.presentationml.presentation", ".pptx"),
    APPLICATION_ZIP_ZIP("application/zip", ".zip"),
    TEXT_PLAIN_TXT("text/plain", ".txt"),
    IMAGE_JPEG_JPG("image/jpeg", ".jpg"),
    IMAGE_JPEG_JPEG("image/jpeg", ".jpeg"),
    IMAGE_PNG_PNG("image/png", ".png"),
    IMAGE_GIF_GIF("image/gif", ".gif"),
    /**
     * Any extension not listed above.
     */
    APPLICATION_OCTET_STREAM("application/octet-stream", "");

    public final String value;
    public final String extension;

    MimeType(String value, String extension) {
        this.value = value;
        this.extension = extension;
    }

    /**
     * @param extension the file extension with its dot, e.g. ".pdf"; case is ignored
     * @return the matching type, APPLICATION_OCTET_STREAM when none matches
     */
    public static MimeType fromExtension(String extension) {
        if (extension != null) {
            for (MimeType mimeType : values()) {
                if (mimeType != APPLICATION_OCTET_STREAM && mimeType.extension.equalsIgnoreCase(extension)) {
                    return mimeType;
                }
            }
        }
        return APPLICATION_OCTET_STREAM;
    }
}
