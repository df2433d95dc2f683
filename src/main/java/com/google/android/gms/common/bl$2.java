/*
 * Another bh subclass: constructor bytes go to super, and b() returns f.a output.
 */
package com.google.android.gms.common;

final class bl$2 extends bh
{
    bl$2(final byte[] array) {
        super(array);
    }
    
    @Override
    protected final byte[] b() {
        return f.a("");
    }
}
