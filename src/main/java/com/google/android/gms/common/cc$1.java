/*
 * Passes its constructor bytes to the superclass and overrides b to return f.a of a constant.
 */
package com.google.android.gms.common;

final class cc$1 extends bh {

	cc$1(byte[] bytes) {
		super(bytes);
	}

	@Override
	protected final byte[] b() {
		return f.a("");
	}
}
