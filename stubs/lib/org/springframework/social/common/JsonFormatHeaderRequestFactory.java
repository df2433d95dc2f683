// Stand-in for org.springframework.social.common.JsonFormatHeaderRequestFactory (spring-social common binding support, not served).
package org.springframework.social.common;

import java.io.IOException;
import java.net.URI;

import org.springframework.http.HttpMethod;
import org.springframework.http.client.ClientHttpRequest;
import org.springframework.http.client.ClientHttpRequestFactory;

/**
 * Request factory used where ClientHttpRequestInterceptor is not available: each request created
 * by the wrapped factory gets the headers the bindings' interceptors would otherwise add.
 */
public class JsonFormatHeaderRequestFactory implements ClientHttpRequestFactory {

    private final ClientHttpRequestFactory delegate;

    public JsonFormatHeaderRequestFactory(ClientHttpRequestFactory delegate) {
        this.delegate = delegate;
    }

    @Override
    public ClientHttpRequest createRequest(URI uri, HttpMethod httpMethod) throws IOException {
        ClientHttpRequest request = delegate.createRequest(uri, httpMethod);
        request.getHeaders().add("Accept-Encoding", "gzip");
        return request;
    }
}
