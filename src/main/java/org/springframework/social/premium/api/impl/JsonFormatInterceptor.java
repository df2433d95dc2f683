/*
 * Request interceptor that PremiumTemplate registers on its RestTemplate: each outgoing request
 * gets a gzip Accept-Encoding header and a Basic Authorization header built from the template's
 * credentials, then runs through the rest of the chain. The response is wrapped in
 * BufferingClientHttpResponseWrapper and its body is read once here, so the bytes are cached and
 * the RestTemplate can still read the body afterwards. A RestClientException from this step is
 * logged with whatever body is available and then rethrown.
 */
package org.springframework.social.premium.api.impl;

import android.util.Log;

import com.renbezo.mea.common.CommonUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Scanner;
import java.util.Set;

import org.springframework.http.HttpBasicAuthentication;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpRequest;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;
import org.springframework.social.support.HttpRequestDecorator;
import org.springframework.web.client.RestClientException;

final class JsonFormatInterceptor implements ClientHttpRequestInterceptor {

    /**
     * The credentials are read from this template on every request, not copied when the
     * interceptor is constructed.
     */
    final PremiumTemplate premiumTemplate;

    JsonFormatInterceptor(final PremiumTemplate premiumTemplate) {
        this.premiumTemplate = premiumTemplate;
    }

    private void dumpHeaders(final HttpHeaders headers) {
        if (headers != null) {
            Set<String> keySet = headers.keySet();
            for (String key : keySet) {
                // the header line is built but not written to the log
                String line = "intercept: header key=" + key + "=" + headers.get(key);
            }
        }
    }

    /**
     * The \\A delimiter matches only at the start of input, so the Scanner returns the whole
     * stream as one token; a null or empty stream yields an empty string. The stream is closed
     * afterwards, but on the buffered wrapper that stream is only a byte-array copy, so later
     * getBody calls still work.
     */
    public final String convertStreamToString(final InputStream is) {
        String res = "";
        if (is != null) {
            Scanner s = new Scanner(is).useDelimiter("\\A");
            if (s.hasNext()) {
                res = s.next();
            }
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return res;
    }

    /**
     * Copies in 4096-byte chunks and returns the total; for example, 10000 bytes are written as
     * 4096, 4096 and 1808. The reset afterwards rewinds the input only when it supports mark and
     * reset; otherwise the IOException is swallowed.
     */
    public final int copy(final InputStream input, final OutputStream output) throws IOException {
        byte[] buffer = new byte[4096];
        int count = 0;
        int n = 0;
        while (-1 != (n = input.read(buffer))) {
            output.write(buffer, 0, n);
            count += n;
        }
        try {
            input.reset();
        } catch (IOException e) {
            // the stream cannot be rewound; the copy itself is complete
        }
        return count;
    }

    @Override
    public final ClientHttpResponse intercept(final HttpRequest request, final byte[] body,
                                              final ClientHttpRequestExecution execution) throws IOException {
        // Headers are added to the decorator, and the decorator is what gets executed below.
        HttpRequest requestWrapper = new HttpRequestDecorator(request);
        requestWrapper.getHeaders().add("Accept-Encoding", "gzip");
        HttpBasicAuthentication authHeader = new HttpBasicAuthentication(premiumTemplate.basicAuthUser,
                premiumTemplate.basicAuthPassword);
        requestWrapper.getHeaders().setAuthorization(authHeader);

        dumpHeaders(requestWrapper.getHeaders());
        String bodyString = new String(body, "UTF-8");
        BufferingClientHttpResponseWrapper response = null;
        try {
            // Wrapping before any read is what lets the body be read both here and by the
            // RestTemplate after this method returns.
            response = new BufferingClientHttpResponseWrapper(execution.execute(requestWrapper, body));
            String statusMessage = "Response Code: " + response.getStatusCode();

            // reading the body buffers it in the wrapper
            InputStream is = response.getBody();
            String streamString = convertStreamToString(is);
            String responseMessage = "Response : #bytes=" + CommonUtils.safeLength(streamString) + ", Stream="
                    + streamString;
        } catch (RestClientException e) {
            Log.e(PremiumTemplate.TAG, "Error:" + e);
            Log.e(PremiumTemplate.TAG, "Error Body:" + e.getLocalizedMessage());
            // The response is still null when the exception came from execute or from the wrapper
            // constructor, so there is no body to show.
            if (response == null) {
                Log.e(PremiumTemplate.TAG, "Response is null!");
            } else {
                InputStream is = response.getBody();
                String streamString = convertStreamToString(is);
                Log.e(PremiumTemplate.TAG,
                        "Response : #bytes=" + CommonUtils.safeLength(streamString) + ", Stream=" + streamString);
            }
            // On a RestClientException the exception is passed on to the caller.
            throw e;
        }
        return response;
    }
}
