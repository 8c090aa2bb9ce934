package com.jalvelor.javascript.servlet;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Implement to create new servlet processing class.
 * Set the property <br>
 * com.jalvelor.javascript.servlet.action.[MY PROPERTY NAME] = [MY FULL CLASS NAME]
 * 
 */
public interface IProcessRequest {

  /**
   * Process the connection request
   * @param in HTTP Servlet Request
   * @param out HTTP Servlet Response
   * @exception javax.servlet.ServletException On error
   * @exception java.io.IOException On error
   */
  public boolean processRequest(HttpServletRequest in, HttpServletResponse out)
    throws ServletException,IOException;

  /**
   * The web imbedded name to fire this class request from.
   * @return Prefix String
   *
   */
  public String getURLPrefix();


}
