/*
 * Tracks paged fetching for a request that subclasses start in execute(), keeping the page number,
 * item offset and server-reported counts between calls. A fetch begins through triggerFetching or
 * triggerNextPageIfNoRequestIsPending. onRequestSuccess or onRequestFailure then hands the outcome
 * to the registered ResultHolders on the main thread and clears the pending flag, which lets the
 * next fetch start.
 */
package com.renbezo.mea.common;

import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.renbezo.mea.common.models.GetMetaDataDelegate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Simple helper which makes sure that only one request is pending at a time.
 * Pages are fetched in steps of {@code LIMIT} items via {@code triggerNextPageIfNoRequestIsPending()}.
 *
 */
public abstract class PagedRequestListener implements RequestListener {
    private static final String TAG = PagedRequestListener.class.getSimpleName();
    private static final int LIMIT = 10;

    protected final Map<String, String> uriVariables = new HashMap<String, String>();
    public final SpiceManager spiceManager;

    private final List<ResultHolder> requestFailureRunnables = new ArrayList<ResultHolder>();
    private final List<ResultHolder> requestSuccessRunnables = new ArrayList<ResultHolder>();
    protected String url;
    /**
     * Whenever offset is set here, it becomes currentPage times LIMIT, so page 2 means offset 20.
     */
    protected AtomicInteger currentPage = new AtomicInteger(0);
    protected AtomicInteger total = new AtomicInteger(0);
    public AtomicInteger offset = new AtomicInteger(0);
    private AtomicBoolean isRequestPending = new AtomicBoolean(false);
    /**
     * Item count from the last metadata response. It starts at 0, so no next page is fetched until
     * a response reports at least LIMIT items.
     */
    private AtomicInteger currentItemCount = new AtomicInteger(0);


    public PagedRequestListener(SpiceManager spiceManager) {
        this.spiceManager = spiceManager;
    }

    public int getCurrentPage() {
        return currentPage.get();
    }

    protected abstract void execute();

    public boolean isRequestPending() {
        return isRequestPending.get();
    }

    @Override
    public void onRequestFailure(SpiceException e) {
        for (ResultHolder runnable : requestFailureRunnables) {
            runnable.setException(e);
            CommonUtils.runOnMainThread(runnable);
        }
        requestFailureRunnables.clear();
        // Rolls back the page that was advanced for the failed request, never going below 0, and
        // resets offset to match; for example, page 3 becomes 2 with offset 20.
        int decrementedPage = currentPage.get() > 0 ? currentPage.decrementAndGet() : 0;
        offset.set(decrementedPage * LIMIT);
        isRequestPending.set(false);
    }

    @Override
    public void onRequestSuccess(Object response) {
        for (ResultHolder runnable : requestSuccessRunnables) {
            runnable.setResponse(response);
            // Total and item count are read only from GetMetaDataDelegate responses, and only
            // while at least one success holder is registered.
            if (response != null && response instanceof GetMetaDataDelegate) {
                total.set(((GetMetaDataDelegate) response).getTotal());
                currentItemCount.set(((GetMetaDataDelegate) response).getCurrentItemCount());
            }
            CommonUtils.runOnMainThread(runnable);
        }
        requestSuccessRunnables.clear();
        isRequestPending.set(false);
    }

    public void removeAllCallbacks() {
        requestFailureRunnables.clear();
        requestSuccessRunnables.clear();
    }

    public void triggerFetching(ResultHolder failureRunnable, ResultHolder successRunnable) {
        // compareAndSet lets only one caller start a request; while one is pending, further calls
        // return without registering their holders or calling execute.
        if (isRequestPending.compareAndSet(false, true)) {
            if (failureRunnable != null) {
                requestFailureRunnables.add(failureRunnable);
            }
            if (successRunnable != null) {
                requestSuccessRunnables.add(successRunnable);
            }
            execute();
        }
    }

    /**
     * Example: after a response with 10 items on page 1, the page becomes 2 and the offset 20, and
     * a fetch starts. With 7 items, the increment is undone and nothing is fetched. The resulting
     * page is returned in either case.
     */
    public int triggerNextPageIfNoRequestIsPending(ResultHolder failureRunnable, ResultHolder successRunnable) {
        if (!isRequestPending.get()) {
            int incrementedPage = currentPage.incrementAndGet();
            int newOffset = incrementedPage * LIMIT;
            // a page with fewer than LIMIT items was the last one
            if (currentItemCount.get() < LIMIT) {
                currentPage.decrementAndGet();
            } else {
                offset.set(newOffset);
                triggerFetching(failureRunnable, successRunnable);
            }
        }
        return currentPage.get();
    }
}
