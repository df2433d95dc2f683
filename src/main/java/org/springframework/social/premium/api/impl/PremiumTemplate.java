/*
 * Builds the RestTemplate used for every call to the premium server and exposes it through
 * restOperations. The constructor stores the Basic auth credentials, gives each Jackson converter
 * a configured mapper and appends a default Jackson converter. It then registers
 * JsonFormatInterceptor, or a header-setting request factory when interceptors are unavailable,
 * and installs PremiumResponseErrorHandler. The interceptor reads the credential fields through
 * its reference to this template on each request.
 */
package org.springframework.social.premium.api.impl;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import java.util.LinkedList;
import java.util.List;

import org.springframework.http.client.ClientHttpRequestFactory;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.social.common.JsonFormatHeaderRequestFactory;
import org.springframework.social.common.connect.ApiBinding;
import org.springframework.social.common.connect.TweakUtils;
import org.springframework.social.premium.api.Premium;
import org.springframework.util.ClassUtils;
import org.springframework.web.client.RestOperations;
import org.springframework.web.client.RestTemplate;

/**
 * This is the central class for interacting with the premium server via the Social SDK for the premium. It overrides
 * the {@link ObjectMapper} of the standard {@link RestOperations} with a custom configured one.
 *
 */
public class PremiumTemplate extends ApiBinding implements Premium {

    /**
     * Log tag shared with JsonFormatInterceptor and PremiumResponseErrorHandler.
     */
    static final String TAG = PremiumTemplate.class.getSimpleName();

    /*
     * Check classpath to see if Interceptors are available for use. Otherwise, the JSON format header is set
     * through a request factory.
     */
    private static boolean interceptorsSupported = ClassUtils.isPresent("org.springframework.http.client.ClientHttpRequestInterceptor", PremiumTemplate.class.getClassLoader());

    private ObjectMapper objectMapper;
    /**
     * Package-visible so that JsonFormatInterceptor can read these fields when it builds the
     * Authorization header.
     */
    final String basicAuthUser;
    final String basicAuthPassword;

    public PremiumTemplate(final String basicAuthUser, final String basicAuthPassword) {
        super();
        this.basicAuthUser = basicAuthUser;
        this.basicAuthPassword = basicAuthPassword;
        // The credentials are assigned above, before the interceptor that reads them is
        // registered.
        registerLinkedInJsonModule();
        registerJsonFormatInterceptor();
        RestTemplate restTemplate = getRestTemplate();
        restTemplate.setErrorHandler(new PremiumResponseErrorHandler());
        TweakUtils.tweakHttpConnection(restTemplate);
    }

    private void registerJsonFormatInterceptor() {
        RestTemplate restTemplate = getRestTemplate();
        // The flag is computed once, when the class loads. In the fallback branch this class adds
        // neither the Authorization header nor gzip, because only JsonFormatInterceptor sets them.
        if (interceptorsSupported) {
            List<ClientHttpRequestInterceptor> interceptors = restTemplate.getInterceptors();
            // When the template has no interceptor list yet, a new list is installed before this
            // template's interceptor is appended.
            if (interceptors == null) {
                interceptors = new LinkedList<ClientHttpRequestInterceptor>();
                restTemplate.setInterceptors(interceptors);
            }
            interceptors.add(new JsonFormatInterceptor(this));
        } else {
            ClientHttpRequestFactory requestFactory = restTemplate.getRequestFactory();
            restTemplate.setRequestFactory(new JsonFormatHeaderRequestFactory(requestFactory));
        }

    }

    /**
     * Overwrites the {@link ObjectMapper} of the Jackson {@link HttpMessageConverter} used by the internal
     * {@link RestTemplate} and appends a default Jackson converter to its converters.
     */
    private void registerLinkedInJsonModule() {
        RestTemplate rest = getRestTemplate();
        List<HttpMessageConverter<?>> converters = rest.getMessageConverters();
        for (HttpMessageConverter<?> converter : converters) {
            // Each existing Jackson converter gets its own new mapper, and the objectMapper field
            // keeps the last one created. The options accept a single JSON value where an array is
            // expected, write enums using toString, accept numbers such as 007, and leave null
            // fields out of serialized output.
            if (converter instanceof MappingJackson2HttpMessageConverter) {
                MappingJackson2HttpMessageConverter jsonConverter = (MappingJackson2HttpMessageConverter) converter;
                objectMapper = new ObjectMapper();
                objectMapper.enable(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY);
                objectMapper.configure(SerializationFeature.WRITE_ENUMS_USING_TO_STRING, true);
                objectMapper.configure(JsonParser.Feature.ALLOW_NUMERIC_LEADING_ZEROS, true);
                objectMapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
                jsonConverter.setObjectMapper(objectMapper);
            }
        }
        // The appended converter uses a default mapper and comes after the configured ones, so it
        // handles a type only when no earlier converter in the list does.
        converters.add(new MappingJackson2HttpMessageConverter());
        rest.setMessageConverters(converters);
    }

    @Override
    public RestOperations restOperations() {
        // Callers get the fully configured template, with the interceptor and error handler in
        // place.
        return getRestTemplate();
    }

}
