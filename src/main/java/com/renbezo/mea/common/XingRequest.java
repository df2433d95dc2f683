package com.renbezo.mea.common;

import org.springframework.social.xing.api.Xing;

public abstract class XingRequest<RESULT, POST> extends BaseRestRequest<Xing, RESULT, POST> {

    // ===========================================================
    // Constants
    // ===========================================================
    private static final String TAG = XingRequest.class.getSimpleName();
    // ===========================================================
    // Constructors
    // ===========================================================

    /**
     * @param resultType class of the resulting object that will be deserialized
     *                   from request.
     * @param urlPath    url path to build the URL from.
     */
    public XingRequest(Class<RESULT> resultType, String urlPath) {
        super(resultType, urlPath);
    }

    /**
     * Alias for the binding, which MeaSpiceService sets before execution and which may be null.
     */
    public Xing getXing() {

        return this.getBinding();
    }

    public void setXing(Xing xing) {
        this.setBinding(xing);
    }
}
