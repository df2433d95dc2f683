package com.renbezo.mea.common;

import org.springframework.social.premium.api.Premium;

/**
 * Base class for all Premium requests. All constants that identify
 * specific requests must be provided by subclasses.</br>
 * The {@link Premium} binding must be set before the request is run.
 * 
 * @param <RESULT> the Object type used at response deserialization.
 */
public abstract class PremiumRequest<RESULT, POST> extends BaseRestRequest<Premium, RESULT, POST> {

    /**
     * A tag for debugging purposes.
     */
    @SuppressWarnings("unused")
    private static final String TAG = PremiumRequest.class.getSimpleName();

    /**
     * Constructor.
     * 
     * @param mResultType the desired return type.
     */
    public PremiumRequest(final Class mResultType, final String uri) {
        // The raw Class is passed on unchecked, so it must match RESULT or the result cast fails
        // at runtime.
        super(mResultType, uri);
    }

    // // Binding

    public Premium getPremium() {
        // This is null until setPremium is called.
        return getBinding();
    }

    /**
     * This must be called before the request runs.
     */
    public void setPremium(final Premium premium) {
        setBinding(premium);
    }

}
