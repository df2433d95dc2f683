/*
 * Error handler that PremiumTemplate installs on its RestTemplate: when a response is treated as
 * an error, it reads the full body, logs it, and throws an exception carrying the status, status
 * text, body bytes and the charset from Content-Type.
 */
package org.springframework.social.premium.api.impl;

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

class PremiumResponseErrorHandler extends DefaultResponseErrorHandler {

    /**
     * Returns an empty array rather than null when there is no body or reading fails, so callers
     * can build a String and exceptions without null checks.
     */
    private byte[] getResponseBody(final ClientHttpResponse response) {
        try {
            InputStream responseBody = response.getBody();
            if (responseBody != null) {
                return FileCopyUtils.copyToByteArray(responseBody);
            }
        } catch (IOException ex) {
            // ignore
        }
        return new byte[0];
    }

    @Override
    public void handleError(final ClientHttpResponse response) throws IOException {
        HttpStatus statusCode = response.getStatusCode();
        Charset charSet = null;
        MediaType contentType = response.getHeaders().getContentType();
        // Without a Content-Type header, the charset stays null and is passed on as null.
        if (contentType != null) {
            charSet = contentType.getCharSet();
        }
        byte[] responseBody = getResponseBody(response);
        // new String without a charset decodes with the platform default, so the logged text may
        // differ from the charset-aware text in the exception.
        Log.e(PremiumTemplate.TAG, "Error Body:" + new String(responseBody));

        // The status series picks the exception: 404 is CLIENT_ERROR and throws
        // HttpClientErrorException, and 503 is SERVER_ERROR and throws HttpServerErrorException.
        // Any other series falls through to a generic RestClientException, so this method never
        // returns normally.
        switch (statusCode.series()) {
            case CLIENT_ERROR:
                throw new HttpClientErrorException(statusCode, response.getStatusText(), responseBody, charSet);
            case SERVER_ERROR:
                throw new HttpServerErrorException(statusCode, response.getStatusText(), responseBody, charSet);
            default:
                throw new RestClientException("Unknown status code [" + statusCode + "]");
        }

    }

}
