/*
 * Wraps a client HTTP response so that its body is read from the network only once and kept as a
 * byte array. Each later getBody call hands out a fresh stream over those bytes. Headers, status
 * and close pass straight through to the wrapped response.
 */
package org.springframework.social.xing.connect.loggedout;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.client.ClientHttpResponse;
import org.springframework.util.FileCopyUtils;

final class BufferingClientHttpResponseWrapper implements ClientHttpResponse {

  private final ClientHttpResponse response;
  /**
   * Stays null until the first getBody call that gets a non-null stream, and holds the whole body
   * from then on.
   */
  private byte[] body;

  BufferingClientHttpResponseWrapper (ClientHttpResponse response) {
    this.response = response;
  }

  // Implementation of ClientHttpResponse

  public final void close() {
    this.response.close();
  }

  public final InputStream getBody() throws IOException {
    // A non-null stream is copied only once; later calls reuse the stored bytes.
    if (this.body == null) {
      InputStream body = this.response.getBody();
      if (body != null) {
        this.body = FileCopyUtils.copyToByteArray(body);
      }
    }
    // Each call gets its own stream starting at byte zero, so reading it does not use up the body
    // for other readers.
    return (this.body != null) ? new ByteArrayInputStream(this.body) : null;
  }

  public final HttpHeaders getHeaders() {
    return this.response.getHeaders();
  }

  public final int getRawStatusCode() throws IOException {
    return this.response.getRawStatusCode();
  }

  public final HttpStatus getStatusCode() throws IOException {
    return this.response.getStatusCode();
  }

  public final String getStatusText() throws IOException {
    return this.response.getStatusText();
  }

}
