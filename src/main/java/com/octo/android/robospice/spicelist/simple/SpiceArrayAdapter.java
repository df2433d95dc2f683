/*
 * Binds the shared spice array adapter to BitmapSpiceManager. The public constructors turn either
 * nothing or an array into a List and forward it to the protected List constructor, which passes
 * everything to the base class.
 */
package com.octo.android.robospice.spicelist.simple;

import android.content.Context;

import com.octo.android.robospice.spicelist.BaseSpiceArrayAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Base class for array adapters backed by a {@link BitmapSpiceManager}.
 */
public abstract class SpiceArrayAdapter<T> extends BaseSpiceArrayAdapter<T> {
        
    public SpiceArrayAdapter(Context context, BitmapSpiceManager spiceManager) {
        this(context, spiceManager, new ArrayList<T>());
    }
    
    public SpiceArrayAdapter(Context context, BitmapSpiceManager spiceManager, T[] elements) {
        // The array is wrapped by Arrays.asList, not copied, so the list has the array's length
        // and shares its elements.
        this(context, spiceManager, Arrays.asList(elements));
    }
    
    protected SpiceArrayAdapter(Context context, BitmapSpiceManager spiceManager, List<T> elements) {
    	super(context, spiceManager, elements);
    }
}
