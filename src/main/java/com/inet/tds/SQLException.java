/*
 * An SQLException that wraps another Throwable: it takes the cause's message when that has at
 * least 20 characters, else the cause's toString, and prints the cause's stack trace right after
 * its own line.
 */
package com.inet.tds;

import java.io.PrintStream;
import java.io.PrintWriter;

public class SQLException extends java.sql.SQLException {
  private Throwable cause;

  /**
   * Package-private, so only com.inet.tds code creates it.
   */
  SQLException(final Throwable cause) {
    super(cause.getMessage() != null && cause.getMessage().length() >= 20 ?
        cause.getMessage() : cause.toString());
    this.cause = cause;
  }

  @Override
  public void printStackTrace() {
    printStackTrace(System.err);
  }

  @Override
  public void printStackTrace(final PrintStream s) {
    if (cause == null) {
      super.printStackTrace();
      return;
  }
    synchronized (s) {
      s.println(this);
      cause.printStackTrace(s);
  }
  }

  @Override
  public void printStackTrace(final PrintWriter s) {
    if (cause == null) {
      super.printStackTrace();
      return;
  }
    synchronized (s) {
      s.println(this);
      cause.printStackTrace(s);
  }
  }
}
