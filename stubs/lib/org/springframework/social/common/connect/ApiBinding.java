// Stand-in for org.springframework.social.common.connect.ApiBinding (spring-social common binding support, not served).
package org.springframework.social.common.connect;

import org.springframework.web.client.RestTemplate;

/**
 * Base class of the API bindings that need no OAuth signing: each instance owns one RestTemplate
 * with the default message converters.
 */
public abstract class ApiBinding {

    private final RestTemplate restTemplate;

    protected ApiBinding() {
        restTemplate = new RestTemplate(true);
    }

    public RestTemplate getRestTemplate() {
        return restTemplate;
    }
}
