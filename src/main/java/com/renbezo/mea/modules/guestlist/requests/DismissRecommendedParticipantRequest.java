/*
 * Dismisses one participant's recommendation for one event by sending an HTTP DELETE to the
 * dismiss_recommendation endpoint, with both path placeholders filled in by the constructor. There
 * is no response body to read, so loadDataFromNetwork returns null.
 */
package com.renbezo.mea.modules.guestlist.requests;

import com.renbezo.mea.common.XingRequest;

import org.springframework.web.client.RestOperations;

public class DismissRecommendedParticipantRequest extends XingRequest<String, Object> {
    private static final String URI = "https://api.network.example/vendor/events/mea/events/{event_id}/participants/{user_id}/dismiss_recommendation";

    private static final String PARAM_EVENT_ID = "event_id";
    private static final String PARAM_USER_ID = "user_id";

    /**
     * Takes userId before eventId, which is the reverse of the argument order the other event
     * requests here use.
     */
    public DismissRecommendedParticipantRequest(String userId, String eventId) {
        super(String.class, URI);
        addVariable(PARAM_EVENT_ID, eventId);
        addVariable(PARAM_USER_ID, userId);
    }

    @Override
    public String loadDataFromNetwork() {
        RestOperations mRestOperations = restOperations();
        mRestOperations.delete(getRequestUri());
        return null;
    }
}
