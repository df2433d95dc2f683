/*
 * Carries one tracking event as a Jackson-mapped bean: six named properties plus a map that
 * catches every other JSON key. Reading stores unknown keys in the map, and writing emits them
 * again as top-level properties beside the named ones. That way a round trip keeps fields this
 * class does not declare. It implements Serializable, as does DsTrackingCollection, which holds a
 * list of these.
 */
package com.renbezo.mea.tracking.dstracking.models;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class DsTracking implements Serializable {

    private String token;
    /**
     * A boxed Long, so an index that was never set stays null instead of 0.
     */
    private Long index;
    private String consumer;
    private String urn;
    /**
     * Binds to the JSON key interaction_type rather than interactionType. The getter and setter
     * carry the same annotation, so reading and writing use the same key.
     */
    @JsonProperty("interaction_type")
    private String interactionType;
    private String service;
    /**
     * Starts empty and is never replaced, so the any-setter always has a map to put into. A key
     * set twice keeps the later value.
     */
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    /**
     * @return The token
     */
    public String getToken() {
        return token;
    }

    /**
     * @param token The token
     */
    public void setToken(String token) {
        this.token = token;
    }

    /**
     * @return The index
     */
    public Long getIndex() {
        return index;
    }

    /**
     * @param index The index
     */
    public void setIndex(Long index) {
        this.index = index;
    }

    /**
     * @return The consumer
     */
    public String getConsumer() {
        return consumer;
    }

    /**
     * @param consumer The consumer
     */
    public void setConsumer(String consumer) {
        this.consumer = consumer;
    }

    /**
     * @return The urn
     */
    public String getUrn() {
        return urn;
    }

    /**
     * @param urn The urn
     */
    public void setUrn(String urn) {
        this.urn = urn;
    }

    /**
     * @return The interactionType
     */
    @JsonProperty("interaction_type")
    public String getInteractionType() {
        return interactionType;
    }

    /**
     * @param interactionType The interactionType
     */
    @JsonProperty("interaction_type")
    public void setInteractionType(String interactionType) {
        this.interactionType = interactionType;
    }

    /**
     * @return The service
     */
    public String getService() {
        return service;
    }

    /**
     * @param service The service
     */
    public void setService(String service) {
        this.service = service;
    }

    /**
     * Returns the live map, not a copy. Changes made through it show up in the next serialization
     * and in toString.
     */
    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return additionalProperties;
    }

    /**
     * Jackson calls this for each JSON key without a matching property. For example,
     * {"urn":"x","extra":1} sets urn and stores extra mapped to 1 here.
     */
    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        additionalProperties.put(name, value);
    }

    /**
     * Extra properties print through HashMap.toString, so their order is not fixed.
     */
    @Override
    public String toString() {
        return "DsTracking{" +
                "token='" + token + '\'' +
                ", index=" + index +
                ", consumer='" + consumer + '\'' +
                ", urn='" + urn + '\'' +
                ", interactionType='" + interactionType + '\'' +
                ", service='" + service + '\'' +
                ", additionalProperties=" + additionalProperties +
                '}';
    }
}
