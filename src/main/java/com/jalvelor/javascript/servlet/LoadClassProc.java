package com.jalvelor.javascript.servlet;

import java.io.IOException;
import java.io.InputStream;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Send a class file to client
 */
public class LoadClassProc extends ProcessRequest {

  /**
   * Return the URL that is serviced by this processing class
   * @return A String with associated URL
   */
  public String getURLPrefix() {
    return "loadClass";
  }

  /**
   * Process Request.
   * @param in HTTP Servlet Request
   * @param out HTTP Servlet Response
   * @exception javax.servlet.ServletException On error
   * @exception java.io.IOException On error
   * @return true if connected to server and the class file was sent
   */
  public boolean processRequest(HttpServletRequest in, HttpServletResponse out)
    throws ServletException,IOException {
      if ( !super.processRequest(in, out) )
        return false;

      String classtosend = in.getParameter("class");
      if(classtosend == null) {
          TRMQueryServlet.sendResponse(out, 404, "missing 'class' parameter in classloader request");
          return false;
      }
      String resourcePath = new StringBuffer("/").append(classtosend.replace('.', '/')).append(".class").toString();
      InputStream inputStream = getClass().getResourceAsStream(resourcePath);
      if(inputStream == null) {
          TRMQueryServlet.sendResponse(out, 404, new StringBuffer("TRMClassLoaderServlet: Failed to access < ").append(resourcePath).append(" >").toString());
          return false;
      }
      try {
      byte buffer[] = new byte[1024];
      ServletOutputStream outputStream = out.getOutputStream();
      for(int count = 0; (count = inputStream.read(buffer)) >= 0;)
          outputStream.write(buffer, 0, count);
      outputStream.close();
      } finally {
          inputStream.close();
      }
      return true;
    }
}
