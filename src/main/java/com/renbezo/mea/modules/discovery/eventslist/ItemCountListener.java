/*
 * Receives the list's item count after each page request, with 0 on failure.
 */
package com.renbezo.mea.modules.discovery.eventslist;

public abstract interface ItemCountListener {

	public abstract void onItemCountChanged(int i);
}
