package com.google.android.gms.common;

/**
* Holds a fixed set of two entries, each built from decoded bytes.
*/
final class bo {
    static final f[] a = new f[]{new bo$1(f.a("")), new bo$2(f.a(""))};
}
