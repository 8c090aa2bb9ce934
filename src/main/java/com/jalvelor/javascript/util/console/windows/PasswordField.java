package com.jalvelor.javascript.util.console.windows;

import com.jalvelor.util.Inquire;

import java.io.Console;

/**
 * Reads a password from the console without echoing it. Without a console (input piped in) the
 * next line of standard input is read as it is.
 */
public class PasswordField {

  public static String readPassword(String prompt) {
    Console console = System.console();
    if (console != null) {
      char[] password = console.readPassword(prompt);
      return password == null ? null : new String(password);
    }
    System.out.print(prompt);
    System.out.flush();
    return Inquire.getString();
  }
}
