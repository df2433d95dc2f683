// Stand-in for org.springframework.social.common.connect.TweakUtils (spring-social common binding support, not served).
package org.springframework.social.common.connect;

import android.os.Build;

import org.springframework.web.client.RestTemplate;

/**
 * Connection settings shared by the API bindings.
 */
public final class TweakUtils {

    /**
     * Before Froyo, HttpURLConnection could hand out a broken pooled connection; connection reuse
     * is switched off there.
     */
    public static void tweakHttpConnection(RestTemplate restTemplate) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            System.setProperty("http.keepAlive", "false");
        }
    }
}
