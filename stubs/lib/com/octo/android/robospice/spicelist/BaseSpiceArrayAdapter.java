// Stand-in for com.octo.android.robospice.spicelist.BaseSpiceArrayAdapter (robospice-ui-spicelist, not served).
package com.octo.android.robospice.spicelist;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.octo.android.robospice.SpiceManager;

import java.util.List;

/**
 * Array adapter whose rows load their images through a SpiceManager.
 */
public abstract class BaseSpiceArrayAdapter<T> extends ArrayAdapter<T> {

    protected SpiceManager spiceManagerBinary;

    public BaseSpiceArrayAdapter(Context context, SpiceManager spiceManagerBinary, List<T> objects) {
        super(context, 0, objects);
        this.spiceManagerBinary = spiceManagerBinary;
    }
}
