/*
 * Wraps another exception with a context message and a connection; its trace comes from the
 * wrapped exception and its message is built by MaximoScriptableObject.formatException.
 */
package com.jalvelor.javascript.bridge.mro;

import com.jalvelor.javascript.bridge.mro.common.IMaximo;

import java.io.PrintStream;
import java.io.PrintWriter;

public class MaximoException extends Exception {
  String message;
  Exception thrower;
  IMaximo maximo;
  String expandedMessage;

  public MaximoException(IMaximo maximo, Exception exception, String message) {
    super();
    this.message = message;
    this.thrower = exception;
    this.maximo = maximo;
  }

    public String getLocalizedMessage() {
    return getMessage();
  }

  /**
   * Returns the wrapped exception's trace when there is one. The Throwable constructor runs this
   * during super(), before thrower is assigned, so that first call takes the null branch.
   */
  public Throwable fillInStackTrace() {
    if (thrower == null) {
      return super.fillInStackTrace();
    }
    return thrower.fillInStackTrace();
  }

    public void printStackTrace() {
    thrower.printStackTrace();
  }

    public void printStackTrace(PrintStream s) {
    thrower.printStackTrace(s);
  }

    public void printStackTrace(PrintWriter s) {
    thrower.printStackTrace(s);
  }

    public String toString() {
    return new StringBuffer().append("(").append(getMessage()).append(") ").
        append(thrower.
               toString()).toString();
  }

  public String getMessage() {

    return MaximoScriptableObject.formatException(this.maximo, thrower, message);
  }
}
