/*
 * Declares the Standard client as a REST API binding whose only operation is handing out its
 * RestOperations.
 */
package org.springframework.social.standard;

import org.springframework.social.common.RestApiBinding;
import org.springframework.web.client.RestOperations;

/**
 * Spring Client for Standard
 */
public interface Standard extends RestApiBinding {

    @Override
    RestOperations restOperations();
}
