package com.renbezo.mea.common;

import org.springframework.social.standard.Standard;

/**
 * Base class for all Standard requests. All constants that identify
 * specific requests must be provided by subclasses.</br>
 * The {@link Standard} binding must be set before the request is run.
 * 
 * @param <RESULT> the Object type used at response deserialization.
 */
public abstract class StandardRequest<RESULT, POST> extends BaseRestRequest<Standard, RESULT, POST> {

    /**
     * A tag for debugging purposes.
     */
    @SuppressWarnings("unused")
    private static final String TAG = StandardRequest.class.getSimpleName();

    /**
     * Constructor.
     * 
     * @param mResultType the desired return type.
     */
    public StandardRequest(final Class mResultType, final String uri) {
        // The raw Class is passed on unchecked, so it must match RESULT or the result cast fails
        // at runtime.
        super(mResultType, uri);
    }

    // // Binding

    public Standard getStandard() {
        // This is null until setStandard is called.
        return getBinding();
    }

    /**
     * This must be called before the request runs.
     */
    public void setStandard(final Standard standard) {
        setBinding(standard);
    }

}
