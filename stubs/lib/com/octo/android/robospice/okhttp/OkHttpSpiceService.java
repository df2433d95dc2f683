// Stand-in for com.octo.android.robospice.okhttp.OkHttpSpiceService (robospice-okhttp, not served).
package com.octo.android.robospice.okhttp;

import com.octo.android.robospice.SpiceService;

/**
 * SpiceService base of the OkHttp flavour; subclasses declare the cache manager.
 */
public abstract class OkHttpSpiceService extends SpiceService {
}
