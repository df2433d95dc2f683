/*
 * Declares a static two-entry array of anonymous bh subclasses, each overriding b() to return
 * f.a("").
 */
package com.google.android.gms.common;

final class bk {
    static final f[] a = new f[]{new bh(f.a("")) {
        @Override
        protected final byte[] b() {
            // Calls f.a("") on every b() call instead of reusing the constructor argument.
            return f.a("");
        }
    }, new bh(f.a("")) {
        @Override
        protected final byte[] b() {
            return f.a("");
        }
    }};
}
