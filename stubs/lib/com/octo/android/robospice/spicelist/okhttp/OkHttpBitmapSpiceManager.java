// Stand-in for com.octo.android.robospice.spicelist.okhttp.OkHttpBitmapSpiceManager (robospice-ui-spicelist, not served).
package com.octo.android.robospice.spicelist.okhttp;

import com.octo.android.robospice.SpiceManager;

/**
 * SpiceManager bound to an {@link OkHttpBitmapSpiceService}.
 */
public class OkHttpBitmapSpiceManager extends SpiceManager {

    public OkHttpBitmapSpiceManager() {
        super(OkHttpBitmapSpiceService.class);
    }
}
