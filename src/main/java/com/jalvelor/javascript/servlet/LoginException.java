/*
 * Checked exception whose message ProcessRequest returns to the client with a 401 status.
 */
package com.jalvelor.javascript.servlet;

public class LoginException extends Exception {
  public LoginException(String s) {
    super(s);
  }
}
