/*
 * Test processor that needs no login: it prints the raw query string to standard output, writes
 * nothing to the response and always returns true.
 */
package com.jalvelor.javascript.servlet;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class testRequest implements IProcessRequest {
  
  public String getURLPrefix() {
    return "testRequest";
  }

  public boolean processRequest(HttpServletRequest in, HttpServletResponse out)
    throws ServletException,IOException {
    String name = in.getQueryString();  
    System.out.println( new StringBuffer("TestRequest with:").append(name).append(" querystring").toString() );
    return true;
  }
}
