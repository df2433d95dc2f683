/*
 * Sets up the RestTemplate for API calls made without a signed-in user. The constructor configures
 * the Jackson converters, adds the API key interceptor, installs the logging error handler and
 * then applies the connection tweaks. After that, callers work through restOperations. Profile
 * operations are not offered by this binding.
 */
package org.springframework.social.xing.connect.loggedout;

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
import org.springframework.social.xing.api.ProfileOperations;
import org.springframework.util.ClassUtils;
import org.springframework.web.client.RestOperations;
import org.springframework.web.client.RestTemplate;

/**
 * Provides an implementation of the {@link XingLoggedOut} interface.
 */
public class XingLoggedOutTemplate extends ApiBinding implements XingLoggedOut {

    /**
     * Log tag shared by the interceptor and the error handler in this package.
     */
    static final String TAG = XingLoggedOutTemplate.class.getSimpleName();

    private static boolean interceptorsSupported;

    static {
        // Checked once at class load. It selects between the interceptor and the request-factory
        // wrapper in registerJsonFormatInterceptor.
        interceptorsSupported = ClassUtils.isPresent("org.springframework.http.client.ClientHttpRequestInterceptor",
                XingLoggedOutTemplate.class.getClassLoader());
    }

    private String apiKey;
    private ObjectMapper objectMapper;

    /**
     * Creates a new {@link XingLoggedOutTemplate} that authorizes its requests with the given API key.
     * @param apiKey the API key sent with each request.
     */
    public XingLoggedOutTemplate(String apiKey) {
        super();
        // The key must be set before registerJsonFormatInterceptor runs, because the interceptor
        // is built with it.
        this.apiKey = apiKey;
        registerLinkedInJsonModule();
        registerJsonFormatInterceptor();
        // Replaces the default handler so error responses are logged with their body before an
        // exception is thrown.
        getRestTemplate().setErrorHandler(new StandardResponseErrorHandler());
        TweakUtils.tweakHttpConnection(getRestTemplate());
    }

    @Override
    public ProfileOperations profileOperations() {
        // Always throws; callers must use restOperations instead.
        throw new RuntimeException("profileOperations not supported");
    }

    @Override
    public RestOperations restOperations() {
        return getRestTemplate();
    }

    // internal helpers

    private void registerJsonFormatInterceptor() {
        RestTemplate restTemplate = getRestTemplate();
        if (interceptorsSupported) {
            List<ClientHttpRequestInterceptor> interceptors = restTemplate.getInterceptors();
            // A null interceptor list is replaced by a new one that is registered with the
            // template before the interceptor is added.
            if (interceptors == null) {
                interceptors = new LinkedList<ClientHttpRequestInterceptor>();
                restTemplate.setInterceptors(interceptors);
            }
            // Appended after any interceptors already present, so it runs after them.
            interceptors.add(new JsonFormatInterceptor(this, apiKey));
        } else {
            ClientHttpRequestFactory requestFactory = restTemplate.getRequestFactory();
            // Without interceptor support, the existing factory is wrapped instead, and no API key
            // header is added on this path.
            restTemplate.setRequestFactory(new JsonFormatHeaderRequestFactory(requestFactory));
        }
    }

    /**
     * Each Jackson 2 converter present gets its own new ObjectMapper; the field ends up holding
     * the one set on the last converter.
     */
    private void registerLinkedInJsonModule() {
        // Register a custom ObjectMapper for Jackson 2.x
        for (HttpMessageConverter<?> converter : getRestTemplate().getMessageConverters()) {
            if (converter instanceof MappingJackson2HttpMessageConverter) {
                MappingJackson2HttpMessageConverter jacksonConverter = (MappingJackson2HttpMessageConverter) converter;
                objectMapper = new ObjectMapper();
                // A single JSON value is accepted where a list is expected, so "a" reads as ["a"].
                objectMapper.enable(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY);
                objectMapper.configure(SerializationFeature.WRITE_ENUMS_USING_TO_STRING, true);
                // Numbers written with leading zeros, such as 007, parse instead of failing.
                objectMapper.configure(JsonParser.Feature.ALLOW_NUMERIC_LEADING_ZEROS, true);
                // Null properties are left out when serializing.
                objectMapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
                jacksonConverter.setObjectMapper(objectMapper);
            }
        }
        List<HttpMessageConverter<?>> messageConverters = getRestTemplate().getMessageConverters();
        // Adds one more Jackson converter with default settings at the end of the list.
        // RestTemplate tries converters in order, so the configured ones above are tried first.
        messageConverters.add(new MappingJackson2HttpMessageConverter());
        getRestTemplate().setMessageConverters(messageConverters);
    }

}
