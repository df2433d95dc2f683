/*
 * Wraps a ClientHttpResponse so its body can be read any number of times, while headers, status
 * and close() go straight to the wrapped response. The first getBody call drains the underlying
 * stream into a byte array, and each later call hands out a new stream over those same bytes.
 */
package org.springframework.social.premium.api.impl;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.client.ClientHttpResponse;
import org.springframework.util.FileCopyUtils;

/**
 * Buffers the body of a {@link ClientHttpResponse}, so that it can be read more than once, e.g. for debugging
 * purposes.
 *
 * @see ClientHttpResponse
 */
final class BufferingClientHttpResponseWrapper implements ClientHttpResponse {

    private byte[] body;

    private final ClientHttpResponse response;

    BufferingClientHttpResponseWrapper(final ClientHttpResponse response) {
        this.response = response;
    }

    @Override
    public final void close() {
        response.close();
    }

    @Override
    public final InputStream getBody() throws IOException {
        // If the wrapped response has no body, nothing is cached, and the next call asks the
        // wrapped response again.
        if (body == null) {
            InputStream body = response.getBody();
            if (body != null) {
                this.body = FileCopyUtils.copyToByteArray(body);
            }
        }
        // Each caller gets its own stream that starts at the first byte, so reading one stream
        // does not use up the bytes for another.
        return (body == null ? null : new ByteArrayInputStream(body));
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
