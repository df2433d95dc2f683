/*
 * Pages through an event's guest list by building a GuestListRequest for the configured type at
 * the offset held by PagedRequestListener. It registers itself as the listener, so every page's
 * result or failure is handled by that base class.
 */
package com.renbezo.mea.modules.guestlist.requests;

import com.octo.android.robospice.SpiceManager;
import com.renbezo.mea.common.PagedRequestListener;
import com.renbezo.mea.modules.guestlist.activities.GuestListType;

public class GuestListRequestWrapper extends PagedRequestListener {

    private static final String TAG = GuestListRequestWrapper.class.getSimpleName();
    private final GuestListType type;
    private final String eventId;

    public GuestListRequestWrapper(SpiceManager spiceManager, GuestListType type, String eventId) {
        super(spiceManager);
        this.type = type;
        this.eventId = eventId;
    }

    @Override
    protected void execute() {
        // Reads the offset at call time, so each execute fetches whatever page the base class
        // currently points to.
        GuestListRequest xingRequest = new GuestListRequest(this.eventId, this.offset.get(), type);
        this.spiceManager.execute(xingRequest, this);
    }
}
