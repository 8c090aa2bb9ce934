package com.jalvelor.javascript.servlet;

import java.io.IOException;
import java.io.InputStream;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;

/**
 * Base class for processing handlers that grab files from the JVM and dump them back out to the client
 */
public abstract class ResourceProc extends ProcessRequest {

  /**
   * Process base class is generic to handle a 'resource' request
   * @return Prefix String
   */
  public String getURLPrefix() {
    return "loadResource";    
  }

  /**
   * Utility function to send a class file down
   * @param resourcePath String path to resource
   * @param out HTTP Servlet Response
   * @return Amount of data sent
   * @exception java.io.IOException On error
   */
  protected int sendClass(String resourcePath, HttpServletResponse out) throws IOException {
    System.out.println( new StringBuffer("ResourceProc load:'").append(resourcePath).append("'").toString() );
    InputStream inputStream = getClass().getResourceAsStream(resourcePath);
    if(inputStream == null) {
      TRMQueryServlet.sendResponse(out, 404, 
          new StringBuffer("TRMClassLoaderServlet: Failed to access < ").append(resourcePath).append(" >").toString()
        );
      return 0;
    } 
    try {
      return sendContent(inputStream, out);
    } finally {
      inputStream.close();
    }
  }

  /**
   * Handle the actual sending of data to the client
   * @param inputStream InputStream providing data to send
   * @param out HTTP Servlet Response
   * @return Amount of data sent
   * @exception java.io.IOException On error
   */
  protected int sendContent(InputStream inputStream, HttpServletResponse out) throws IOException {
    int retval = 0;
    byte buffer[] = new byte[1024];
    ServletOutputStream outputStream = out.getOutputStream();
    for(int count = 0; (count = inputStream.read(buffer)) >= 0;) {
      outputStream.write(buffer, 0, count);
      retval += count;
    }
    outputStream.close();
    return retval;
  }
}
