/*
 * Wraps an HTTP response so its body can be read more than once. The first getBody call copies the
 * underlying stream into memory, and every call then returns a fresh stream over those bytes.
 * Headers, status and close go straight to the wrapped response.
 */
package org.springframework.social.standard.impl;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.client.ClientHttpResponse;
import org.springframework.util.FileCopyUtils;

/**
 * {@link org.springframework.http.client.ClientHttpResponse} decorator that offers re-readable
 * body content
 *
 */
final class BufferingClientHttpResponseWrapper implements ClientHttpResponse {

    private final ClientHttpResponse response;
    /**
     * Null until a getBody call finds a non-null source stream; after that it holds the whole
     * body.
     */
    private byte[] body;

    BufferingClientHttpResponseWrapper(final ClientHttpResponse response) {
        this.response = response;
    }


    @Override
    public final void close() {
        response.close();
    }

    @Override
    public final InputStream getBody() throws IOException {
        if (body == null) {
            final InputStream stream = response.getBody();
            if (stream != null) {
                // copyToByteArray reads to the end and closes the source stream, so from here on
                // only the in-memory copy is read, even after close.
                body = FileCopyUtils.copyToByteArray(stream);
            }
        }
        // Each caller gets its own stream starting at the first byte, so one consumer reading to
        // the end does not affect the next; a null source yields null and is asked for again next
        // time.
        return body == null ? null : new ByteArrayInputStream(body);
    }

    @Override
    public final HttpHeaders getHeaders() {
        return response.getHeaders();
    }

    @Override
    public final int getRawStatusCode() throws IOException {
        return response.getRawStatusCode();
    }

    @Override
    public final HttpStatus getStatusCode() throws IOException {
        return response.getStatusCode();
    }

    @Override
    public final String getStatusText() throws IOException {
        return response.getStatusText();
    }

}
