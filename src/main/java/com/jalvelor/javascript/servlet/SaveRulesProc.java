package com.jalvelor.javascript.servlet;

import com.jalvelor.common.ResourceManager;

import java.io.BufferedReader;
import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Save a rule file posted in the request body
 */
public class SaveRulesProc extends ProcessRequest {

  /**
   * Return the URL that matches this Processor 
   * @return Prefix String
   */
  public String getURLPrefix() {
    return "saveRules";
  }

  /**
   * Read new rule file from the request body and save it as a resource
   * @param in HTTP Servlet Request
   * @param out HTTP Servlet Response
   * @exception javax.servlet.ServletException On error
   * @exception java.io.IOException On error
   */
  public boolean processRequest(HttpServletRequest in, HttpServletResponse out)
    throws ServletException,IOException {
      if ( !super.processRequest(in, out) )
        return false;
      String path = in.getParameter("path");
      System.out.println(new StringBuffer("Reading rules file ").append(path).toString());
      BufferedReader reader = in.getReader();
      String line = null;
      StringBuffer buffer = new StringBuffer();
      while( (line = reader.readLine()) != null ) {
        System.out.println(line);
        buffer.append(new StringBuffer(String.valueOf(line)).append("\n").toString());
      }
      ResourceManager.getInstance().saveResource( path, buffer.toString() );
      return true;
    }
}
