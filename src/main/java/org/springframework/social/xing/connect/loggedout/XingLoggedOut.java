package org.springframework.social.xing.connect.loggedout;

import org.springframework.social.xing.api.Xing;

/**
 * The Xing API as seen by a user who is not logged in: requests are authorized with the app's API
 * key instead of a user's token.
 */
public interface XingLoggedOut extends Xing {
}
