// Stand-in for org.springframework.social.common.RestApiBinding (spring-social common binding support, not served).
package org.springframework.social.common;

import org.springframework.web.client.RestOperations;

/**
 * An API binding that exposes the RestOperations it performs its HTTP calls with.
 */
public interface RestApiBinding {

    RestOperations restOperations();
}
