package com.jalvelor.javascript.servlet;

import com.jalvelor.common.ResourceManager;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Save a resource file to the server
 */
public class SaveFile extends ProcessRequest {

  /**
   * Return the URL that matches this Processor 
   * @return Prefix String
   */
  public String getURLPrefix() {
    return "saveFile";
  }

  /**
   * Read save server side file request
   * @param in HTTP Servlet Request
   * @param out HTTP Servlet Response
   * @exception javax.servlet.ServletException On error
   * @exception java.io.IOException On error
   */
  public boolean processRequest(HttpServletRequest in, HttpServletResponse out)
    throws ServletException,IOException {
      String filePath = null;
      String fileData = null;
      if ( !super.processRequest(in, out) )
        return false;
      filePath = in.getParameter("path");
      fileData = in.getParameter("data");
      if( filePath == null ) {
        TRMQueryServlet.sendResponse(out, 406, "No path passed with saveFile POST");
        return false;
      } else if ( fileData == null ) {
        TRMQueryServlet.sendResponse(out, 406, "No data passed with saveFile POST");
        return false;
      } else {
        ResourceManager.getInstance().saveResource(filePath,fileData);
      }
      TRMQueryServlet.sendResponse(out, 200, "File Creation:OK");
      return true;
    } 
}
