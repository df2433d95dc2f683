/*
 * Ties the shared spice array adapter to OkHttpBitmapSpiceManager. Each public constructor turns
 * its input into a List and passes it down to the protected List constructor, which hands
 * everything to the base class.
 */
package com.octo.android.robospice.spicelist.okhttp;

import android.content.Context;

import com.octo.android.robospice.spicelist.BaseSpiceArrayAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Base class for array adapters backed by an {@link OkHttpBitmapSpiceManager}.
 */
public abstract class OkHttpSpiceArrayAdapter<T> extends BaseSpiceArrayAdapter<T> {

	public OkHttpSpiceArrayAdapter(Context context, OkHttpBitmapSpiceManager spiceManager) {
		this(context, spiceManager, new ArrayList<T>());
	}

	public OkHttpSpiceArrayAdapter(Context context, OkHttpBitmapSpiceManager spiceManager, T[] elements) {
		// Arrays.asList wraps the array in a list of constant size that is backed by it, so writes
		// through the list reach the array.
		this(context, spiceManager, Arrays.asList(elements));
	}

	protected OkHttpSpiceArrayAdapter(Context context, OkHttpBitmapSpiceManager spiceManager, List<T> elements) {
		super(context, spiceManager, elements);
	}
}
