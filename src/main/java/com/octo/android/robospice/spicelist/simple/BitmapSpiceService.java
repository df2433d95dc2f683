/*
 * Plain spice service for bitmap requests. Its cache manager gets a single persister that keeps
 * bitmaps in files of the application, and getThreadCount returns the constant DEFAULT_NUM_THREADS
 * instead of the parent's value.
 */
package com.octo.android.robospice.spicelist.simple;

import android.app.Application;

import com.octo.android.robospice.SpiceService;
import com.octo.android.robospice.persistence.CacheManager;
import com.octo.android.robospice.persistence.binary.InFileBitmapObjectPersister;
import com.octo.android.robospice.persistence.exception.CacheCreationException;

/**
 * {@link SpiceService} that declares a {@link CacheManager} able to store
 * bitmaps in files.
 */
public class BitmapSpiceService extends SpiceService {
	
	private static final int DEFAULT_NUM_THREADS = 3;
	
	// ============================================================================================
	// INHERITED METHODS
	// ============================================================================================
	
	@Override
	public CacheManager createCacheManager(Application application) throws CacheCreationException {
		CacheManager cacheManager = new CacheManager();
		// This persister is what lets bitmap results be stored in cache files and read from them.
		cacheManager.addPersister(new InFileBitmapObjectPersister(application));
		return cacheManager;
	}
	
	/**
	 * Uses a pool of 3 threads.
	 */
    @Override
    public int getThreadCount() {
    	return DEFAULT_NUM_THREADS;
    }
}
