/*
 * Adds an Accept-Encoding of gzip and an APIKEY Authorization header to each outgoing request,
 * then runs it. The response is wrapped in the buffering wrapper before its body is read here, so
 * the message converters can still read the full body afterwards. XingLoggedOutTemplate creates
 * this interceptor with its key and adds it to its RestTemplate. A RestClientException during the
 * call is logged and turned into a null response rather than rethrown.
 */
package org.springframework.social.xing.connect.loggedout;

import android.util.Log;

import com.renbezo.mea.common.CommonUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Scanner;
import java.util.Set;

import org.springframework.http.HttpAuthentication;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpRequest;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;
import org.springframework.social.support.HttpRequestDecorator;
import org.springframework.web.client.RestClientException;

/**
 * Interceptor that requests gzip encoding, adds the API key authorization header
 * and buffers the response so its body can be read more than once.
 */
final class JsonFormatInterceptor implements ClientHttpRequestInterceptor {

  final XingLoggedOutTemplate template;
  private String apiKey;

  public JsonFormatInterceptor(XingLoggedOutTemplate template, String apiKey) {
    this.template = template;
    this.apiKey = apiKey;
  }

  private void dumpHeaders(HttpHeaders headers) {
    if (headers == null) {
      return;
    }
    Set<String> keys = headers.keySet();
    for (String key : keys) {
      // trace line is built but not logged
      String line = "intercept: header key=" + key + "=" + headers.get(key);
    }
  }

  public final String convertStreamToString(InputStream is) {
    if (is == null) {
      return "";
    }
    // The \A delimiter matches only at the start of input, so next() returns the whole stream as
    // one token; an empty stream gives "".
    Scanner s = new Scanner(is).useDelimiter("\\A");
    String result = s.hasNext() ? s.next() : "";
    try {
      is.close();
    } catch (IOException e) {
      e.printStackTrace();
    }
    return result;
  }

  /**
   * Returns the number of bytes written. The input must support reset, since it is rewound after
   * the copy.
   */
  public final int copy(final InputStream in, final OutputStream out) throws IOException {
    int byteCount = 0;
    byte[] buffer = new byte[4096];
    int bytesRead;
    while (-1 != (bytesRead = in.read(buffer))) {
      out.write(buffer, 0, bytesRead);
      byteCount += bytesRead;
    }
    in.reset();
    return byteCount;
  }

  public final ClientHttpResponse intercept(final HttpRequest request, final byte[] body, final ClientHttpRequestExecution execution) throws IOException {
    // A final local copy is captured by the anonymous HttpAuthentication below.
    final String apiKey = this.apiKey;
    HttpRequest wrapper = new HttpRequestDecorator(request);
    wrapper.getHeaders().add("Accept-Encoding", "gzip");
    wrapper.getHeaders().setAuthorization(new HttpAuthentication() {
      @Override
      public String getHeaderValue() {
        // For an apiKey of k, the header value is APIKEY api_key="k".
        return "APIKEY api_key=\"" + apiKey + "\"";
      }
    });
    // trace messages are built but not logged
    String urlLine = "URL: " + request.getURI();
    dumpHeaders(wrapper.getHeaders());
    String bodyStr = new String(body, "UTF-8");
    ClientHttpResponse response = null;
    try {
      // Wrapping comes before the body is read on the next lines, so that reading does not drain
      // the stream for later consumers.
      response = new BufferingClientHttpResponseWrapper(execution.execute(wrapper, body));
      String codeLine = "Response Code: " + response.getStatusCode();
      String respBody = convertStreamToString(response.getBody());
      String respLine = "Response : #bytes=" + CommonUtils.safeLength(respBody) + ", Stream=" + respBody;
      return response;
    } catch (RestClientException ex) {
      Log.e(XingLoggedOutTemplate.TAG, "Error:" + ex);
      Log.e(XingLoggedOutTemplate.TAG, "Error Body:" + ex.getLocalizedMessage());
      if (response == null) {
        Log.e(XingLoggedOutTemplate.TAG, "Response is null!");
      } else {
        String respBody = convertStreamToString(response.getBody());
        Log.e(XingLoggedOutTemplate.TAG, "Response : #bytes=" + CommonUtils.safeLength(respBody) + ", Stream=" + respBody);
      }
      return null;
    }
  }
}
