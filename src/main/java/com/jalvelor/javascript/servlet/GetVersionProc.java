package com.jalvelor.javascript.servlet;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import psdi.util.Version;

/**
 * Return servlet version
 */
public class GetVersionProc extends ProcessRequest {
  /**
   * Return the URL that matches this Processor 
   * @return Prefix String
   */
  public String getURLPrefix() {
    return "getVersion";
  }

  /**
   * Write the Maximo version string to the client
   * @param in HTTP Servlet Request
   * @param out HTTP Servlet Response
   * @exception javax.servlet.ServletException On error
   * @exception java.io.IOException On error
   */
  public boolean processRequest(HttpServletRequest in, HttpServletResponse out)
    throws ServletException,IOException {

    if ( !super.processRequest(in, out) )
      return false;
    ServletOutputStream servletoutputstream = out.getOutputStream();
    servletoutputstream.write( Version.getString().getBytes(),0,Version.getString().length() );
    servletoutputstream.close();
    return true;
  }
}
