/*
 * Turns an error response into an exception after logging its body. The body is read fully into
 * bytes once and used both for the log line and for the exception, together with the charset from
 * the Content-Type header. Responses coming through JsonFormatInterceptor are the buffered
 * wrapper, so the body is still readable here after the interceptor has read it.
 */
package org.springframework.social.standard.impl;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.client.ClientHttpResponse;
import org.springframework.util.FileCopyUtils;
import org.springframework.web.client.DefaultResponseErrorHandler;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.HttpServerErrorException;
import org.springframework.web.client.RestClientException;

/**
 * Custom error handler for use with {@link org.springframework.web.client.RestTemplate} that
 * logs the error body and throws a client or server error exception carrying it.
 *
 */
class StandardResponseErrorHandler extends DefaultResponseErrorHandler {

    /**
     * Never returns null: a missing body and a read failure both give an empty array, so the
     * caller can log and build exceptions without checks.
     */
    private byte[] getResponseBody(final ClientHttpResponse response) {
        try {
            final InputStream responseBody = response.getBody();
            if (responseBody != null) {
                return FileCopyUtils.copyToByteArray(responseBody);
            }
        } catch (IOException ex) {
            // ignore
        }
        return new byte[0];
    }

    /**
     * Logs the error body and throws an exception matching the status series
     *
     * @param response the HttpResponse to process
     */
    @Override
    public void handleError(final ClientHttpResponse response) throws IOException {

        final HttpStatus statusCode = response.getStatusCode();
        final MediaType contentType = response.getHeaders().getContentType();
        // For example, application/json;charset=UTF-8 gives UTF-8; no header or no charset
        // parameter leaves null.
        final Charset charset = contentType != null ? contentType.getCharSet() : null;
        byte[] body = getResponseBody(response);
        // new String(body) decodes with the platform default charset, not the one read above.
        Log.e(StandardTemplate.TAG, "Error Body:" + new String(body));
        // A 4xx status throws HttpClientErrorException and a 5xx throws HttpServerErrorException,
        // both with the body. Anything else, such as a 3xx, throws a plain RestClientException
        // without it. Every branch throws, so the method never returns normally.
        switch (statusCode.series()) {
            case CLIENT_ERROR: {
                throw new HttpClientErrorException(statusCode, response.getStatusText(), body, charset);
            }
            case SERVER_ERROR: {
                throw new HttpServerErrorException(statusCode, response.getStatusText(), body, charset);
            }
            default: {
                throw new RestClientException("Unknown status code [" + statusCode + "]");
            }
        }
    }
}
