/*
 * Adds a third readiness flag to ViewIsReadyManager: the task now runs only when the view is laid
 * out, the content is ready and setThirdConditionReady has been called. Each of the three setters
 * ends in the overridden check, so the last one to arrive starts the task.
 */
package com.renbezo.mea.common.ui;

import com.renbezo.mea.common.CommonUtils;

import java.util.concurrent.atomic.AtomicBoolean;

public final class ViewIsReadyManagerThreeConditions extends ViewIsReadyManager {
    private AtomicBoolean thirdConditionReady = new AtomicBoolean(false);

    @Override
    public final void checkConditionsAndPerform() {
        new StringBuilder("checkConditionsAndPerformTask=").append(toString());
        synchronized (lock) {
            // All three flags are read inside the lock that the base class and both layout
            // listeners share.
            if (viewReady.get() && contentReady.get() && thirdConditionReady.get()) {
                CommonUtils.runOnMainThread(task);
            }
        }
    }

    public final void setThirdConditionReady() {
        thirdConditionReady.set(true);
        checkConditionsAndPerform();
    }

    /**
     * Lets callers query the combined state without triggering the task.
     */
    public final boolean isReady() {
        boolean isReady;
        synchronized (lock) {
            isReady = viewReady.get() && contentReady.get() && thirdConditionReady.get();
            return isReady;
        }
    }

    @SuppressWarnings("StringBufferReplaceableByString")
    @Override
    public final String toString() {
        // The subclass section is appended directly after the base text, with no separator between
        // them.
        final StringBuilder sb = new StringBuilder(super.toString());
        sb.append("ViewIsReadyManagerThreeConditions{");
        sb.append("thirdConditionIsReady=").append(thirdConditionReady.get());
        sb.append('}');
        return sb.toString();
    }
}
