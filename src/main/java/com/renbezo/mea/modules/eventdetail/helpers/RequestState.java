package com.renbezo.mea.modules.eventdetail.helpers;

import com.renbezo.mea.common.CommonUtils;

/**
 * Tracks one load cycle of the event detail screen: the event detail request and, when the event
 * has an event guide, the premium summary request that follows it. The completion runnable is
 * posted to the main thread once, when the detail request has finished with NONE or STANDARD
 * content, or when it brought EVENT_GUIDE content and the summary request has finished as well
 * (successfully or not). Posting lets the reporting listener finish its own work first.
 */
public class RequestState {

    private final Runnable onComplete;

    private boolean pending = true;
    private boolean detailFinished = false;
    private boolean summaryFinished = false;
    private DetailContent detailContent = DetailContent.NONE;

    public RequestState(Runnable onComplete) {
        this.onComplete = onComplete;
    }

    /**
     * Abandons this cycle: it is no longer pending and will not complete.
     */
    public void reset() {
        pending = false;
        detailFinished = false;
        summaryFinished = false;
        detailContent = DetailContent.NONE;
    }

    /**
     * True from creation until the cycle completed or was reset.
     */
    public boolean isPending() {
        return pending;
    }

    public void onEventDetailFinished(RequestResult result, DetailContent content) {
        detailFinished = true;
        detailContent = result == RequestResult.SUCCESS ? content : DetailContent.NONE;
        completeIfDone();
    }

    public void onSummaryFinished(RequestResult result) {
        summaryFinished = true;
        completeIfDone();
    }

    private void completeIfDone() {
        if (pending && detailFinished
                && (detailContent != DetailContent.EVENT_GUIDE || summaryFinished)) {
            pending = false;
            CommonUtils.runOnMainThread(onComplete);
        }
    }
}
