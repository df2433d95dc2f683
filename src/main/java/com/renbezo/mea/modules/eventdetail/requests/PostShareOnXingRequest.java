package com.renbezo.mea.modules.eventdetail.requests;

import com.renbezo.mea.common.XingRequest;

/**
 * Posts a status message (the share text with the event link) to the signed-in user's network
 * feed on behalf of the app.
 */
public class PostShareOnXingRequest extends XingRequest<String, String> {

    private static final String TAG = PostShareOnXingRequest.class.getSimpleName();

    private static final String URI = "https://api.renbezo.com/v1/users/me/status_message";

    public static final String BODY_APP_ID = "app_id";
    public static final String BODY_MESSAGE = "message";

    public PostShareOnXingRequest(String appId, String message) {
        super(String.class, URI);

        addBody(BODY_APP_ID, appId);
        addBody(BODY_MESSAGE, message);
    }

    @Override
    public String loadDataFromNetwork() {
        // The reply body is not read by the caller; any 2xx counts as success.
        return restOperations().postForObject(getRequestUri(), getPostBody(), String.class);
    }
}
