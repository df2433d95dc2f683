package com.google.android.gms.common;

/**
* First entry of {@link bo#a}; supplies its bytes on demand.
*/
final class bo$1 extends bh{

    bo$1(byte[] data){
        super(data);
    }
    @Override
    protected final byte[] b(){
        return f.a("");
    }
}
