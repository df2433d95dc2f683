/*
 * Pages through an event's unanswered contact requests: each execute builds a request at the base
 * class's current offset and registers this object as its listener.
 */
package com.renbezo.mea.modules.guestlist.requests;

import com.octo.android.robospice.SpiceManager;
import com.renbezo.mea.common.PagedRequestListener;

public class OpenContactRequestWrapper extends PagedRequestListener {

    private static final String TAG = OpenContactRequestWrapper.class.getSimpleName();

    private final String eventId;

    public OpenContactRequestWrapper(SpiceManager spiceManager, String eventId) {
        super(spiceManager);
        this.eventId = eventId;
    }

    @Override
    protected void execute() {
        // The offset is read when execute runs, not when the wrapper is built.
        OpenContactRequestsRequestForPaging xingRequest = new OpenContactRequestsRequestForPaging(this.eventId, this.offset.get());
        this.spiceManager.execute(xingRequest, this);
    }
}
