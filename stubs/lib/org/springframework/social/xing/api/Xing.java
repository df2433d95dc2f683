// Stand-in for org.springframework.social.xing.api.Xing (spring-social business-network binding, not served).
package org.springframework.social.xing.api;

import org.springframework.social.common.RestApiBinding;
import org.springframework.web.client.RestOperations;

/**
 * The business-network API: profile operations and raw REST access.
 */
public interface Xing extends RestApiBinding {

    ProfileOperations profileOperations();

    @Override
    RestOperations restOperations();
}
