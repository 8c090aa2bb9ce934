/*
 * Checked exception whose message names a script file that could not be opened.
 */
package com.jalvelor.javascript;

public class JSFileNotFoundException extends Exception {

  public JSFileNotFoundException(String msg) {
    super(msg);
  }

}
