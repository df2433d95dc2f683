package com.renbezo.mea.common;

/**
 * Deprecated: implementing it produces compiler warnings for new code.
 */
@Deprecated
public interface Resettable {
    /**
     * Resets the internal state of this object so it can be reused.
     */
    void reset();
}
