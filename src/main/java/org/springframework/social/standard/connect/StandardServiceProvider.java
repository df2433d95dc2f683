/*
 * Supplies Standard API instances without any credentials or settings; every getApi call
 * constructs a fresh StandardTemplate with its converters, interceptor and error handler.
 */
package org.springframework.social.standard.connect;

import org.springframework.social.ServiceProvider;
import org.springframework.social.standard.Standard;
import org.springframework.social.standard.impl.StandardTemplate;

/**
 * Service Provider to access Standard
 *
 */
public class StandardServiceProvider implements ServiceProvider<Standard> {

    private static final String TAG = StandardServiceProvider.class.getSimpleName();


    public Standard getApi() {
        return new StandardTemplate();
    }

}
