// Stand-in for org.springframework.social.xing.api.impl.XingTemplate (spring-social business-network binding, not served).
package org.springframework.social.xing.api.impl;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import java.util.ArrayList;
import java.util.List;

import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.social.common.connect.TweakUtils;
import org.springframework.social.oauth1.AbstractOAuth1ApiBinding;
import org.springframework.social.xing.api.ProfileOperations;
import org.springframework.social.xing.api.Xing;
import org.springframework.web.client.RestOperations;

/**
 * The business-network API for a logged-in user: every request is OAuth 1 signed. JSON is read and
 * written with Jackson 2, configured like the logged-out binding's mapper.
 */
public class XingTemplate extends AbstractOAuth1ApiBinding implements Xing {

    private final ProfileOperations profileOperations;

    public XingTemplate(String consumerKey, String consumerSecret, String accessToken, String accessTokenSecret) {
        super(consumerKey, consumerSecret, accessToken, accessTokenSecret);
        // The profile operations here are an empty object with no methods, while the binding's
        // real profile operations make API calls.
        profileOperations = new ProfileOperations() {
        };
        TweakUtils.tweakHttpConnection(getRestTemplate());
    }

    @Override
    public ProfileOperations profileOperations() {
        return profileOperations;
    }

    @Override
    public RestOperations restOperations() {
        return getRestTemplate();
    }

    /**
     * The base class would add spring-social's Jackson 1 converter; Jackson 2 is used instead.
     */
    @Override
    protected List<HttpMessageConverter<?>> getMessageConverters() {
        List<HttpMessageConverter<?>> converters = new ArrayList<HttpMessageConverter<?>>();
        converters.add(new StringHttpMessageConverter());
        converters.add(getFormMessageConverter());
        MappingJackson2HttpMessageConverter jsonConverter = new MappingJackson2HttpMessageConverter();
        ObjectMapper objectMapper = new ObjectMapper();
        objectMapper.enable(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY);
        objectMapper.configure(SerializationFeature.WRITE_ENUMS_USING_TO_STRING, true);
        objectMapper.configure(JsonParser.Feature.ALLOW_NUMERIC_LEADING_ZEROS, true);
        objectMapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
        jsonConverter.setObjectMapper(objectMapper);
        converters.add(jsonConverter);
        converters.add(getByteArrayMessageConverter());
        return converters;
    }
}
