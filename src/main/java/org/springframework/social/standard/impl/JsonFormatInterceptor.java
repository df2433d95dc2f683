/*
 * Runs around each request the REST template sends. It adds gzip to the accepted encodings,
 * executes the request and wraps the response in the buffering wrapper. Because of the wrapper,
 * the body it reads here for its log text stays readable for the template's converters and error
 * handler afterwards. The stream helpers turn a body into text or copy it to another stream. On a
 * RestClientException it logs the error, and the body when a response exists.
 */
package org.springframework.social.standard.impl;

import android.util.Log;

import com.renbezo.mea.common.CommonUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Scanner;
import java.util.Set;

import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpRequest;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;
import org.springframework.social.support.HttpRequestDecorator;
import org.springframework.web.client.RestClientException;

/**
 * Adds a gzip Accept-Encoding header to each request and buffers the response so its body can be
 * read again. Returns null when a {@link RestClientException} occurs.
 *
 */
final class JsonFormatInterceptor implements ClientHttpRequestInterceptor {
    JsonFormatInterceptor(StandardTemplate standardTemplate) {
        super();
    }

    private void dumpHeaders(HttpHeaders httpRequest) {
        if (httpRequest == null) {
            return;
        }
        Set<String> headerKeys = httpRequest.keySet();
        for (String hk: headerKeys) {
            // the header line is built but not logged
            String line = "intercept: header key=" + hk + "=" + httpRequest.get(hk);
        }
    }

    /**
     * Reads the whole stream into a String with a Scanner and closes the stream.
     *
     * @param body the response body Stream
     */
    public final String convertStreamToString(final InputStream body) {
        // A null stream gives an empty string instead of an exception.
        if (body == null) return "";
        // The \A delimiter matches only at the start of input, so next() returns everything to the
        // end as one token; an empty stream has no token and gives "". Bytes are decoded with the
        // platform default charset.
        final Scanner scanner = new Scanner(body).useDelimiter("\\A");
        String s = scanner.hasNext() ? scanner.next() : "";
        try {
            // Closing a stream handed out by the buffering wrapper leaves its byte array intact,
            // so later getBody calls still see the full body.
            body.close();
        } catch (final IOException e) {
            e.printStackTrace();
        }
        return s;
    }

    /**
     * Copies in 4096-byte chunks and returns the total; for example, 10000 bytes are read as 4096,
     * 4096 and 1808. Neither stream is closed.
     */
    public final int copy(final InputStream in, final OutputStream cout) throws IOException {
        int byteCount = 0;
        final byte[] buffer = new byte[4096];

        int bytesRead;
        while (-1 != (bytesRead = in.read(buffer))) {
            cout.write(buffer, 0, bytesRead);
            byteCount += bytesRead;
        }
        // A stream with mark support is rewound to its mark; for a ByteArrayInputStream with no
        // mark set, that is its start, so the input can be read again.
        if (in.markSupported()) {
            in.reset();
        }
        return byteCount;
    }

    @Override
    public final ClientHttpResponse intercept(final HttpRequest request, final byte[] stream, final ClientHttpRequestExecution execution) throws IOException {

        // The decorator is what gets executed, so the header added below travels with the request.
        final HttpRequest wrapper = new HttpRequestDecorator(request);

        final HttpHeaders headers = wrapper.getHeaders();
        // add appends, so any Accept-Encoding value already present is kept and gzip joins it.
        headers.add("Accept-Encoding", "gzip");

        // request and response messages are built but not logged
        final String url = "URL: " + request.getURI();
        dumpHeaders(headers);

        final String s = new String(stream, "UTF-8");

        BufferingClientHttpResponseWrapper wrappedResponse = null;
        try {
            // Wrapping immediately after execution lets this method consume the body and still
            // return a response whose body can be read again.
            wrappedResponse = new BufferingClientHttpResponseWrapper(execution.execute(wrapper, stream));
            final String code = "Response Code: " + wrappedResponse.getStatusCode();

            // Consumes one stream over the buffered bytes; the wrapper hands out a new one on the
            // next getBody call.
            final String respStream = convertStreamToString(wrappedResponse.getBody());
            final String summary = "Response : #bytes=" + CommonUtils.safeLength(respStream) + ", Stream=" + respStream;

        } catch (RestClientException e) {
            Log.e(StandardTemplate.TAG, "Error:" + e);
            Log.e(StandardTemplate.TAG, "Error Body:" + e.getLocalizedMessage());
            // A null wrapper means execution itself failed before any response existed, so there
            // is no body to log.
            if (wrappedResponse == null) {
                Log.e(StandardTemplate.TAG, "Response is null!");
                wrappedResponse = null;
                return wrappedResponse;
            }

            // When a response does exist, its buffered body is logged before the method gives up
            // on it.
            final String respStream = convertStreamToString(wrappedResponse.getBody());
            Log.e(StandardTemplate.TAG, "Response : #bytes=" + CommonUtils.safeLength(respStream) + ", Stream=" + respStream);
            wrappedResponse = null;
        }


        // On success this is the buffering wrapper; after a caught RestClientException it is null.
        // IOExceptions from execution are not caught and reach the caller.
        return wrappedResponse;
    }
}
