package com.jalvelor.javascript.servlet;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Connects the client to the server
 */
public class ProcessRequest implements IProcessRequest {
  
  /**
   * Constructor. Does nothing interesting
   */
   public ProcessRequest() {

   }

  /**
   * Return the URL that matches this Processor 
   * @return Prefix String
   */
  public String getURLPrefix() {
    return "ProcessRequestBase";
  }

  /**
   * Process Request
   * @param in HTTP Servlet Request
   * @param out HTTP Servlet Response
   * @exception javax.servlet.ServletException On error
   * @exception java.io.IOException On error
   * @return true if connected to server
   */
  public boolean processRequest(HttpServletRequest in, HttpServletResponse out)
    throws ServletException,IOException {
      try {        
        TRMQueryServlet.rmiConnect(in);
      } catch( LoginException le ) {
        if( TRMQueryServlet.getDebug() )
          le.printStackTrace();
        TRMQueryServlet.sendResponse( out, HttpServletResponse.SC_UNAUTHORIZED, le.getMessage() );
        return false;
      } catch (Exception e) {
        if( TRMQueryServlet.getDebug() )
          e.printStackTrace();
        TRMQueryServlet.sendResponse( out, HttpServletResponse.SC_NOT_FOUND, e.getMessage() );
        return false;
      }
      return true;
  }
}
