/*
 * Posts a DsTrackingCollection to the tracking endpoint and returns the reply as a String.
 * DsTrackingSender builds and queues it.
 */
package com.renbezo.mea.tracking.dstracking;

import com.renbezo.mea.common.XingRequest;
import com.renbezo.mea.tracking.dstracking.models.DsTrackingCollection;

public class DsTrackingRequest extends XingRequest {

    private static final String TAG = DsTrackingRequest.class.getSimpleName();
    /**
     * Kept by reference, not copied.
     */
    private final DsTrackingCollection trackingCollection;

    public DsTrackingRequest(DsTrackingCollection trackingCollection) {
        super(String.class, "https://api.renbezo.com/vendor/events/mea/tracking");
        this.trackingCollection = trackingCollection;
        setPriority(100);
    }

    @Override
    public Object loadDataFromNetwork() {
        // The collection is sent as the request body. Whatever it holds when the request runs is
        // what gets serialized, not a snapshot from construction time.
        return restOperations().postForObject(getRequestUri(), trackingCollection, String.class);
    }
}
