/*
 * Loads a single user profile with a GET on the users endpoint and parses the JSON body into
 * XingProfileResponse.
 */
package com.renbezo.mea.modules.userprofile.requests;

import com.renbezo.mea.common.XingRequest;
import com.renbezo.mea.modules.userprofile.models.XingProfileResponse;

/**
 * Loads xing user profile
 */

public class XingProfileRequest extends XingRequest<XingProfileResponse, Object> {

    private static final String TAG = XingProfileRequest.class.getSimpleName();
    private static final String URI = "https://api.renbezo.com/v1/users/{user_id}";
    private static final String VAR_USER_ID = "user_id";

    /**
     * The one id fills the {user_id} placeholder. No event id is involved, unlike the participant
     * requests.
     */
    public XingProfileRequest(String xingId) {
        super(XingProfileResponse.class, URI);
        addVariable(VAR_USER_ID, xingId);
    }

    @Override
    public XingProfileResponse loadDataFromNetwork() {
        return restOperations().getForObject(getRequestUri(), XingProfileResponse.class);
    }
}
