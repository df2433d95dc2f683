// Stand-in for com.google.android.gms.common.bh (Google Play services internal certificate data holder, not served).
package com.google.android.gms.common;

/**
 * A certificate whose full bytes are produced by {@link #b()}.
 */
abstract class bh extends f {

    bh(byte[] prefix) {
        super(prefix);
    }

    protected abstract byte[] b();
}
