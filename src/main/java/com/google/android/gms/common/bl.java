/*
 * Holds a static array with one instance of each bh subclass, filled once at class initialization.
 */
package com.google.android.gms.common;

final class bl
{
    static final f[] a;

    static {
        a = new f[] { new bl$1(f.a("")), new bl$2(f.a("")) };
    }
}
