package com.jalvelor.javascript.servlet;

import com.jalvelor.common.ResourceManager;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Sends rule files down to the client
 */
public class GetRulesProc extends ResourceProc {

  /**
   * Return the URL that matches this Processor 
   * @return Prefix String
   */
  public String getURLPrefix() {   
    return "getRules";
  }

  /**
   * Read Resource file, send contents to client
   * @param in HTTP Servlet Request
   * @param out HTTP Servlet Response
   * @exception javax.servlet.ServletException On error
   * @exception java.io.IOException On error
   */
  public boolean processRequest(HttpServletRequest in, HttpServletResponse out)
    throws ServletException, IOException {
    if ( !super.processRequest(in, out) )
      return false;
    String path = in.getParameter("path");
    String retval = ResourceManager.getInstance().getResource(path);
    if ( retval != null )
      sendContent( new ByteArrayInputStream(retval.getBytes()), out );
    return true;   
  } 
}
