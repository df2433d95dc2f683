package com.renbezo.mea.common.ui;

/**
 * Implemented by PagingArrayAdapter to switch its load-more check on and off.
 */
public interface EndOfDataSetCheckable {

    /**
     * Enable disable the end-of-data set reached callback
     *
     * @param checkEndOfDataSetEnabled 'true' for the call-back is enabled, 'false' for disabled
     */
    public void setCheckEndOfDataSetEnabled(boolean checkEndOfDataSetEnabled);

}
