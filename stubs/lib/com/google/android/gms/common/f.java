// Stand-in for com.google.android.gms.common.f (Google Play services internal certificate data holder, not served).
package com.google.android.gms.common;

import java.io.UnsupportedEncodingException;

/**
 * Holds one signing certificate of the certificate tables.
 */
abstract class f {

    protected f(byte[] bytes) {
    }

    /**
     * The certificate bytes as written in the tables: one char per byte.
     */
    protected static byte[] a(String s) {
        try {
            return s.getBytes("ISO-8859-1");
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }
}
