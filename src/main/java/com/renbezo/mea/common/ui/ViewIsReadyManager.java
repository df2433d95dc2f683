/*
 * Runs a task once two conditions hold: the watched view has finished a layout pass and the caller
 * has reported its content ready. setup or setupWithCallback stores the task and registers a
 * one-shot global layout listener that sets viewReady; setContentReady sets contentReady. Both
 * paths call checkConditionsAndPerform, so whichever arrives last triggers the task, and any later
 * call made while both flags are true hands the task over again.
 */
package com.renbezo.mea.common.ui;

import android.view.View;
import android.view.ViewTreeObserver;

import com.renbezo.mea.common.CommonUtils;

import java.util.concurrent.atomic.AtomicBoolean;

public class ViewIsReadyManager {
    protected static final String TAG = ViewIsReadyManager.class.getSimpleName();
    private String fragmentTag;
    /**
     * Set only by the layout listeners registered in setup; nothing shown clears it again.
     */
    protected AtomicBoolean viewReady = new AtomicBoolean(false);
    protected AtomicBoolean contentReady = new AtomicBoolean(false);
    /**
     * Shared with the listeners and subclasses so the condition check and the task hand-off happen
     * as one step.
     */
    protected Object lock = new Object();

    protected Runnable task;
    protected String tag;

    @SuppressWarnings("unused")
    public final void resetContentReady() {
        // Clears only the content flag, so the next setContentReady can run the task again on the
        // already laid-out view.
        contentReady.set(false);
    }

    public final void setContentReady() {
        contentReady.set(true);
        checkConditionsAndPerform();
    }

    /**
     * Must be called before the view's first layout for the listener to observe it; the task is
     * stored before the listener is added, so it is set by the time viewReady can become true.
     */
    public final void setup(final String fragmentTag, final View view, Runnable task) {
        this.fragmentTag = fragmentTag;
        this.task = task;
        tag = fragmentTag;
        ViewTreeObserver vto = view.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewReadyListener(this, fragmentTag, view));
    }

    public final void setupWithCallback(final String fragmentTag, final View view, Runnable task, Runnable callback) {
        this.fragmentTag = fragmentTag;
        this.task = task;
        tag = fragmentTag;
        ViewTreeObserver vto = view.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewReadyCallbackListener(this, fragmentTag, view, callback));
    }

    public void checkConditionsAndPerform() {
        synchronized (lock) {
            if (viewReady.get() && contentReady.get()) {
                // Passes the stored task to CommonUtils.runOnMainThread under the lock.
                CommonUtils.runOnMainThread(task);
            }
        }
    }

    @SuppressWarnings("StringBufferReplaceableByString")
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("ViewIsReadyManager{");
        sb.append("fragmentTag='").append(fragmentTag).append('\'');
        sb.append(", viewIsReady=").append(viewReady.get());
        sb.append(", contentReady=").append(contentReady.get());
        sb.append('}');
        return sb.toString();
    }
}
