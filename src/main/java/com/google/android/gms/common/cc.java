/*
 * Holds a shared static array containing one instance of each cc subclass.
 */
package com.google.android.gms.common;

final class cc {
	/**
	 * Both elements extend bh, so storing them here requires bh to be assignable to f.
	 */
	static final f[] a = new f[] { new cc$1(f.a("")), new cc$2(f.a("")) };

}
