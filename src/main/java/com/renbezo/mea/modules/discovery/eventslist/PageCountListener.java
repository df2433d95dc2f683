package com.renbezo.mea.modules.discovery.eventslist;

/**
 * Receives the fragment's totalCount after every response, or 0 after a failure.
 */
public abstract interface PageCountListener {

	public abstract void onPageCountChanged(int i);
}
