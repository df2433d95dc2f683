/*
 * Issues a GET to the profile endpoint and returns the body mapped onto MyProfileResponse; the
 * constructor hands the response class and URI to XingRequest.
 */
package com.renbezo.mea.modules.settings.requests;

import com.renbezo.mea.common.XingRequest;
import com.renbezo.mea.modules.settings.models.MyProfileResponse;

/**
 * The {@link XingRequest} subclass used to manage a GET /v1/users/me network request.
 */
public class MyProfileRequest extends XingRequest<MyProfileResponse, Object> {

    private static final String TAG = MyProfileRequest.class.getSimpleName();

    private static final String URI = "https://api.renbezo.com/v1/users/me";

    public MyProfileRequest() {
        super(MyProfileResponse.class, URI);
    }

    @Override
    public MyProfileResponse loadDataFromNetwork() {
        // Reads back the URI given to the superclass; getForObject converts the body to
        // MyProfileResponse with the configured message converters.
        return restOperations().getForObject(getRequestUri(), MyProfileResponse.class);
    }
}
