/*
 * Turns any Throwable into an SQLException: an SQLException comes back as it is, an Error is
 * rethrown, and anything else is printed to the DriverManager log stream when one is set and then
 * wrapped. The wrapper keeps the cause and prints its trace after its own line.
 */
package com.inet.pool;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.sql.DriverManager;
import java.sql.SQLException;

public class WrappedSQLException extends SQLException {
    private Throwable cause;

    WrappedSQLException(final Throwable cause) {
      // A message under 20 characters, or none, is replaced by the cause's toString, which adds
      // the class name in front.
      super(cause.getMessage() != null && cause.getMessage().length() >= 20 ?
              cause.getMessage() : cause.toString());
      this.cause = cause;
  }

  static SQLException toSQLException(final Throwable th) {
      if (th instanceof SQLException) {
          return (SQLException) th;
      }
      if (th instanceof Error) {
          throw (Error) th;
  }

      final PrintStream logger = DriverManager.getLogStream();
      if (logger != null) {
          th.printStackTrace(logger);
  }
      return new WrappedSQLException(th);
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
