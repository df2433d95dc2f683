/*
 * Opens a GET connection to one url and returns true only for response code 200. IO errors
 * propagate to the caller's Future, and once the connection is open it is disconnected in the
 * finally block.
 */
package com.renbezo.mea.common;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

final class UrlAvailabilityChecker implements Callable {

  private final     ImageUrlResolver resolver;

  private final     String url;

  public UrlAvailabilityChecker(ImageUrlResolver resver, String url) {
    this.resolver = resver;
    this.url = url;
  }

  @Override
  public final Object call() throws IOException {
    URL u = new URL(url);
    HttpURLConnection huc = (HttpURLConnection) u.openConnection();
    huc.setRequestMethod("GET");
    try {
      huc.connect();
      int responseCode = huc.getResponseCode();
      // Any other code, 204 or 404 alike, yields false.
      return HttpURLConnection.HTTP_OK == responseCode;
    } finally {
      huc.disconnect();
    }
  }
}
