/*
 * Checked exception whose message reports where and why a script failed.
 */
package com.jalvelor.javascript;

public class ScriptExecException extends Exception {

  public ScriptExecException(String msg) {
    super(msg);
  }

}
