// Stand-in for com.octo.android.robospice.spicelist.simple.BitmapSpiceManager (robospice-ui-spicelist, not served).
package com.octo.android.robospice.spicelist.simple;

import com.octo.android.robospice.SpiceManager;

/**
 * SpiceManager bound to a {@link BitmapSpiceService}.
 */
public class BitmapSpiceManager extends SpiceManager {

    public BitmapSpiceManager() {
        super(BitmapSpiceService.class);
    }
}
