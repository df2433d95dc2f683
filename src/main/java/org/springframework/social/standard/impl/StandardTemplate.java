/*
 * Builds the Standard client on the RestTemplate that ApiBinding supplies. The constructor puts a
 * configured Jackson mapper on each JSON converter and appends one more converter. It then
 * attaches the request interceptor, or a wrapping request factory, and installs the error handler.
 * Last, it hands the template to a tweak utility. restOperations returns that configured template.
 * TAG is shared with the interceptor and error handler for their log lines.
 */
package org.springframework.social.standard.impl;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import java.util.LinkedList;
import java.util.List;

import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.social.common.JsonFormatHeaderRequestFactory;
import org.springframework.social.common.connect.ApiBinding;
import org.springframework.social.common.connect.TweakUtils;
import org.springframework.social.standard.Standard;
import org.springframework.util.ClassUtils;
import org.springframework.web.client.RestOperations;
import org.springframework.web.client.RestTemplate;

/**
 * {@link Standard} implementation.
 *
 */
public class StandardTemplate extends ApiBinding implements Standard {

    /**
     * Package-visible so JsonFormatInterceptor and StandardResponseErrorHandler log under this
     * class's simple name.
     */
    static final String TAG = StandardTemplate.class.getSimpleName();

    /** Checked once and remembered.*/
    private static boolean interceptorsSupported =
            ClassUtils.isPresent("org.springframework.http.client.ClientHttpRequestInterceptor", StandardTemplate.class.getClassLoader());

    /**
     * Holds the mapper made for the last Jackson converter found; stays null when the template has
     * none.
     */
    private ObjectMapper objectMapper;

    /** Instantiates a StandardTemplate
     */
    public StandardTemplate() {
        registerLinkedInJsonModule();
        registerJsonFormatInterceptor();
        // Replaces the default handler, so 4xx and 5xx responses reach
        // StandardResponseErrorHandler, which logs the body before throwing.
        getRestTemplate().setErrorHandler(new StandardResponseErrorHandler());
        TweakUtils.tweakHttpConnection(getRestTemplate());
    }

    //============== The interceptor stuff
    /**
     * Registers the JsonFormatInterceptor, or wraps the request factory when interceptors are not supported
     */
    private void registerJsonFormatInterceptor() {
        final RestTemplate restTemplate = getRestTemplate();
        // Decided once when the class loads, from whether ClientHttpRequestInterceptor can be
        // loaded by this class's loader.
        if (interceptorsSupported) {
            List<ClientHttpRequestInterceptor> interceptors = restTemplate.getInterceptors();
            if (interceptors == null) {
                interceptors = new LinkedList<ClientHttpRequestInterceptor>();
                restTemplate.setInterceptors(interceptors);
            }
            interceptors.add(new JsonFormatInterceptor(this));
        } else {
            // fallback for versions without interceptor support
            final JsonFormatHeaderRequestFactory ireq;
            // The current request factory is wrapped rather than replaced, so requests still go
            // through it underneath.
            ireq = new JsonFormatHeaderRequestFactory(restTemplate.getRequestFactory());
            restTemplate.setRequestFactory(ireq);
        }

    }

    private void registerLinkedInJsonModule() {
        // Each MappingJackson2HttpMessageConverter already on the template gets its own new
        // mapper; the field keeps only the last one.
        for (final HttpMessageConverter<?> messageConverter : getRestTemplate().getMessageConverters()) {
            if (messageConverter instanceof MappingJackson2HttpMessageConverter) {
                final MappingJackson2HttpMessageConverter converter = (MappingJackson2HttpMessageConverter) messageConverter;
                this.objectMapper = new ObjectMapper();
                // Lets a lone JSON value bind to a list or array field; for example, "a" is read
                // as ["a"].
                this.objectMapper.enable(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY);

                this.objectMapper.configure(SerializationFeature.WRITE_ENUMS_USING_TO_STRING, true);
                // Accepts numbers written with leading zeros, such as 007, instead of failing the
                // parse.
                this.objectMapper.configure(JsonParser.Feature.ALLOW_NUMERIC_LEADING_ZEROS, true);
                this.objectMapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);

                converter.setObjectMapper(this.objectMapper);
            }
        }

        final List<HttpMessageConverter<?>> messageConverters = getRestTemplate().getMessageConverters();
        // The appended converter keeps Jackson's default mapper and sits after the existing ones.
        // RestTemplate uses the first converter in the list that can handle a type, so the
        // configured converters are tried before it.
        messageConverters.add(new MappingJackson2HttpMessageConverter());
        getRestTemplate().setMessageConverters(messageConverters);
    }

    @Override
    public RestOperations restOperations() {
        return getRestTemplate();
    }
}
