/*
 * Spice service that gives each request an API binding before it is queued. A XingRequest gets the
 * ConnectionManager's Xing api or, when that is null, the api of the primary XingLoggedOut
 * connection. PremiumRequest and StandardRequest get the api of their own primary connection. Any
 * other request passes through unchanged. Responses are cached by a Jackson persister, and the
 * worker count follows the processor count.
 */
package com.renbezo.mea.common;

import android.app.Application;
import android.util.Log;

import com.octo.android.robospice.SpiceService;
import com.octo.android.robospice.persistence.CacheManager;
import com.octo.android.robospice.persistence.exception.CacheCreationException;
import com.octo.android.robospice.persistence.springandroid.json.jackson2.Jackson2ObjectPersisterFactory;
import com.octo.android.robospice.request.CachedSpiceRequest;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.Set;

import org.springframework.social.connect.Connection;
import org.springframework.social.premium.api.Premium;
import org.springframework.social.standard.Standard;
import org.springframework.social.xing.api.Xing;
import org.springframework.social.xing.connect.loggedout.XingLoggedOut;

import roboguice.util.temp.Ln;

public class MeaSpiceService extends SpiceService {

	/**
	 * Read once, at class load.
	 */
	private static int processorCount = Runtime.getRuntime().availableProcessors();

	public MeaSpiceService() {
		super();
		Ln.getConfig().setLoggingLevel(Log.ERROR);
	}

	@Override
	public void addRequest(CachedSpiceRequest<?> request, Set<RequestListener<?>> listRequestListener) {
		if (request.getSpiceRequest() instanceof XingRequest) {
			XingRequest xingRequest = (XingRequest) request.getSpiceRequest();
			ConnectionManager connectionManager = ConnectionManager.getInstance();
			Xing xingApi = connectionManager.getXingApi();
			// If both lookups come up empty, the request is bound to null.
			if(xingApi == null) {
				Connection<XingLoggedOut> connection = connectionManager.getPrimaryConnection(XingLoggedOut.class);
				if (connection != null) {
					xingApi = connection.getApi();
				}
			}
			xingRequest.setBinding(xingApi);
		} else if (request.getSpiceRequest() instanceof PremiumRequest) {
			PremiumRequest premiumRequest = (PremiumRequest) request.getSpiceRequest();
			Connection<Premium> connection = ConnectionManager.getInstance().getPrimaryConnection(Premium.class);
			Premium premiumApi = connection == null ? null : connection.getApi();
			premiumRequest.setBinding(premiumApi);
		} else if (request.getSpiceRequest() instanceof StandardRequest) {
			StandardRequest standardRequest = (StandardRequest) request.getSpiceRequest();
			Connection<Standard> connection = ConnectionManager.getInstance().getPrimaryConnection(Standard.class);
			Standard standardApi = connection == null ? null : connection.getApi();
			standardRequest.setBinding(standardApi);
		}
		// The binding is set before the parent queues the request, so it is already in place when
		// the request runs.
		super.addRequest(request, listRequestListener);
	}

	@Override
	public CacheManager createCacheManager(Application application) {
		CacheManager cacheManager = new CacheManager();
		Jackson2ObjectPersisterFactory pf = null;
		try {
			pf = new Jackson2ObjectPersisterFactory(application);
		}
		catch (CacheCreationException e) {
			// If the persister cannot be created, the manager is returned with no persister.
			e.printStackTrace();
		}
		if (pf != null) {
			cacheManager.addPersister(pf);
		}
		return cacheManager;
	}

	@Override
	public int getThreadCount() {
		// Leaves one core free: 4 processors give 3 threads, 2 give 1, and a single processor
		// still gives 1, since the count is never below one.
		return processorCount != 1 ? processorCount - 1 : 1;
	}

	@Override
	public int getThreadPriority() {
		return Thread.NORM_PRIORITY;
	}
}
