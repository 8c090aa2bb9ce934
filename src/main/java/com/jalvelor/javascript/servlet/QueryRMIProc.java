package com.jalvelor.javascript.servlet;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Tells javascript clients which rmi server to connect to
 */
public class QueryRMIProc extends ProcessRequest {
  /**
   * Return the URL that matches this Processor 
   * @return Prefix String
   */
  public String getURLPrefix() {
    return "queryRMI";
  }
    
  /**
   * Process Request. Sends the part of the server url after its last ':'
   * @param in HTTP Servlet Request
   * @param out HTTP Servlet Response
   * @exception javax.servlet.ServletException On error
   * @exception java.io.IOException On error
   */
  public boolean processRequest(HttpServletRequest in, HttpServletResponse out)
    throws ServletException,IOException {
      if ( !super.processRequest(in, out) )
        return false;  
      String response = TRMQueryServlet.server;
      int colonIndex = TRMQueryServlet.server.lastIndexOf(':');
      if(colonIndex > -1)
        response = TRMQueryServlet.server.substring(colonIndex + 1);
      ServletOutputStream outputStream = out.getOutputStream();
      outputStream.write(response.getBytes(), 0, response.length());
      outputStream.close();
      return true;
    }
}
