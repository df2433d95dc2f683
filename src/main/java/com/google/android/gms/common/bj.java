/*
 * Builds a static two-element array of anonymous subclasses, each passing one f.a result to its
 * constructor and returning another f.a result from b.
 */
package com.google.android.gms.common;

final class bj {
    static final f[] a = {
        new bh(f.a("")) {
            @Override
            protected byte[] b() {
                return f.a("");
            }
        },
        new bh(f.a("")) {
            @Override
            protected byte[] b() {
                return f.a("");
            }
        },
    };
}
