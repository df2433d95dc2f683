// Stand-in for org.springframework.social.xing.api.ProfileOperations (spring-social business-network binding, not served).
package org.springframework.social.xing.api;

/**
 * Profile operations of the business-network API. The app calls none of them.
 */
public interface ProfileOperations {
}
