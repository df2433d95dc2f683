/*
 * Subclass of bh that passes its constructor bytes to super and returns f.a output from b().
 */
package com.google.android.gms.common;

final class bl$1 extends bh
{
    bl$1(final byte[] array) {
        super(array);
    }
    
    @Override
    protected final byte[] b() {
        return f.a("");
    }
}
