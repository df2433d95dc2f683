/*
 * Records a visit to one user's profile by posting to that user's visits endpoint. It sends no
 * request body and returns the reply as a String.
 */
package com.renbezo.mea.tracking;

import com.renbezo.mea.common.XingRequest;

public class UserVisitRequest extends XingRequest {

    private static final String TAG = UserVisitRequest.class.getSimpleName();

    public UserVisitRequest(String xingId) {
        super(String.class, "https://api.renbezo.com/v1/users/{user_id}/visits");
        addVariable("user_id", xingId);
        // Uses the same priority value as DsTrackingRequest.
        setPriority(100);
    }

    @Override
    public Object loadDataFromNetwork() {
        return restOperations().postForObject(getRequestUri(), null, String.class);
    }
}
