package com.renbezo.mea.common;

/**
 * Deprecated: implementing it produces compiler warnings for new code.
 */
@Deprecated
public interface EndOfDataSetListener {
    /**
     * Asks for the next page of data because the list has come near the end of its data set.
     */
    void onEndOfDataSetRequested();
}
