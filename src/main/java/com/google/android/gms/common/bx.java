/*
 * Fills a two-element static array once, at class load, with anonymous subclasses of bh that each
 * override b().
 */
package com.google.android.gms.common;

final class bx {
    static final f[] a = new f[2];
    static {
        f[] arr = a;
        // Each override of b() calls f.a again on every call, rather than reusing the value passed
        // to the constructor.
        arr[0] = new bh(f.a("")) {
            @Override
            protected final byte[] b() {
                return f.a("");
            }
        };
        arr[1] = new bh(f.a("")) {
            @Override
            protected final byte[] b() {
                return f.a("");
            }
        };
    }
}
