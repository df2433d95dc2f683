package com.google.android.gms.common;

/**
* Second entry of {@link bo#a}; supplies its bytes on demand.
*/
final class bo$2 extends bh{

    bo$2(byte[] data){
        super(data);
    }
    @Override
    protected final byte[] b(){
        return f.a("");
    }
}
