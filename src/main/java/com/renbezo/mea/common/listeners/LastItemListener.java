/*
 * Callback invoked with the next page number once the last item is reached.
 */
package com.renbezo.mea.common.listeners;

public interface LastItemListener {

    public void onLastItemReached(int nextPage);
}
