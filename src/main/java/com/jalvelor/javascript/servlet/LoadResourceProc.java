package com.jalvelor.javascript.servlet;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Read resource file and dump contents back to the client
 */
public class LoadResourceProc extends ResourceProc {

  /**
   * Return the URL that matches this Processor 
   * @return Prefix String
   */
  public String getURLPrefix() {
    return "loadResource";
  }

  /**
   * Read Resource file, send contents to client
   * @param in HTTP Servlet Request
   * @param out HTTP Servlet Response
   * @exception javax.servlet.ServletException On error
   * @exception java.io.IOException On error
   */
  public boolean processRequest(HttpServletRequest in, HttpServletResponse out)
    throws ServletException,IOException {
      if ( !super.processRequest(in, out) )
        return false;

      String classtosend = in.getParameter("class");
      if(classtosend == null) {
          TRMQueryServlet.sendResponse(out, 404, "missing 'class' parameter in classloader resource request");
          return false;
      }
      // Only resources inside a package folder are served, never the configuration at the root
      // of the class path, and no path may climb out of its folder.
      if(classtosend.replaceFirst("^/+", "").indexOf('/') == -1 || ("/" + classtosend + "/").indexOf("/../") != -1) {
          TRMQueryServlet.sendResponse(out, 404, "only resources inside a package folder are served");
          return false;
      }
      sendClass( new StringBuffer("/").append(classtosend).toString(), out);
      return true;
    }
}
