package com.jalvelor.javascript.util.console.windows;

import java.io.Console;
import java.io.IOException;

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
    StringBuffer line = new StringBuffer();
    try {
      int c;
      // One byte at a time, so nothing past this line is taken from standard input.
      while ((c = System.in.read()) != -1 && c != '\n') {
        if (c != '\r')
          line.append((char) c);
      }
      if (c == -1 && line.length() == 0)
        return null;
    } catch (IOException e) {
      return null;
    }
    return line.toString();
  }
}
