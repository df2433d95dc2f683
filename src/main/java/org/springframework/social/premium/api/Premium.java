package org.springframework.social.premium.api;

import org.springframework.social.common.RestApiBinding;
import org.springframework.web.client.RestOperations;

/**
 * Interface implemented by {@link PremiumTemplate} to perform authenticated requests with the premium API.
 */
public interface Premium extends RestApiBinding {

    /**
     * Returns the {@link org.springframework.web.client.RestOperations} object used by {@link PremiumTemplate} to
     * perform authenticated requests with the premium API.
     *
     * @return returns the {@link org.springframework.web.client.RestOperations} object used to perform authenticated
     * requests with the premium API.
     */
    @Override
    RestOperations restOperations();
}
