package com.jalvelor.common;

import com.jalvelor.javascript.bridge.net.http.impl.HttpImpl;
import com.jalvelor.javascript.bridge.net.http.impl.httpresponseImpl;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * HTTP GET/POST helpers.
 */
public class URLRequestor {

  /**
   * Given a URL string, all escaped properly, requests it
   * and returns the response body.
   * Throws an IOException if the response code is not 200.
   */
  public static String queryURL(String request) throws IOException
  {
      HttpImpl http = new HttpImpl(request);
      httpresponseImpl response = http.execute();
      if (response != null && response.getCode() == 200) {
          String resp = new String(response.getData());
          return resp;
      } else {
          if (response == null) {
              throw new IOException("No response");
          }
          throw new IOException("Code"+response.getCode()+":"+response.getMessage());
      }
  }

  /**
   * Returns the response body as a stream, or null if the
   * request did not return 200.
   */
  public static InputStream getURLInputStream(String request) throws IOException
  {
      HttpImpl http = new HttpImpl(request);
      httpresponseImpl response = http.execute();
      if (response != null && response.getCode() == 200) {
          ByteArrayInputStream bs = new ByteArrayInputStream(response.getData());
          return bs;
      } else {
           return null;
      }
  }

  /**
   * Posts the data as text/plain and returns the response body, or null
   * if the request did not return 200.
   */
  public static String postURL(String request, String data) throws IOException
  {
      HttpImpl http = new HttpImpl(request);
      httpresponseImpl response = http.doPost("text/plain", data);
      if (response.getCode() == 200) {
        return new String(response.getData());
      }
      return null;
  }

}
