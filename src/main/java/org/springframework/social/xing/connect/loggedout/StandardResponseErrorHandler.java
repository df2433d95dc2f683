/*
 * Replaces Spring's default error handling for this binding. It reads the whole error body, logs
 * it, and then throws a client or server exception that carries the body and the charset from the
 * content type. Statuses outside those two series produce a plain RestClientException.
 */
package org.springframework.social.xing.connect.loggedout;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.client.ClientHttpResponse;
import org.springframework.util.FileCopyUtils;
import org.springframework.web.client.DefaultResponseErrorHandler;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.HttpServerErrorException;
import org.springframework.web.client.RestClientException;

/**
 * Errorhandler that logs the response body and throws exceptions carrying it.
 */
class StandardResponseErrorHandler extends DefaultResponseErrorHandler {

  /**
   * Never returns null: a missing body or an IOException while reading yields an empty array.
   */
  private byte[] getResponseBody(ClientHttpResponse response) {
    try {
      InputStream responseBody = response.getBody();
      if (responseBody != null) {
        return FileCopyUtils.copyToByteArray(responseBody);
      }
    } catch (IOException ex) {
      // ignore
    }
    return new byte[0];
  }

  @Override
  public void handleError(ClientHttpResponse response) throws IOException {

    HttpStatus statusCode = response.getStatusCode();

    MediaType mt = response.getHeaders().getContentType();

    // Stays null when the response has no Content-Type or the type names no charset.
    Charset charset = null;
    if (mt != null) {
      charset = mt.getCharSet();
    }

    byte[] body = getResponseBody(response);
    // This decodes with the platform default charset, not the charset taken from the content type.
    Log.e(XingLoggedOutTemplate.TAG, "Error Body:" + new String(body));

    // For example, 404 is in the CLIENT_ERROR series and gives HttpClientErrorException, while 503
    // gives HttpServerErrorException.
    switch (statusCode.series()) {
      case CLIENT_ERROR:
        throw new HttpClientErrorException(statusCode, response.getStatusText(), body, charset);
      case SERVER_ERROR:
        throw new HttpServerErrorException(statusCode, response.getStatusText(), body, charset);
      default:
        throw new RestClientException("Unknown status code [" + statusCode + "]");
    }
  }
}
