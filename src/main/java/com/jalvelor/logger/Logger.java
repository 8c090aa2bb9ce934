/*
 * Routes static log calls through one shared ILogger to the console. Each static method forwards
 * its arguments unchanged to the held logger. The built-in ConsoleLogger first checks the level
 * flag. For a message with arguments it fills placeholders through format; for a Throwable it
 * appends the exception's toString in parentheses. Either way it prints one line of the form
 * LEVEL: text.
 */
package com.jalvelor.logger;

/**
 * Static log facade. Every call is handed on to one ILogger; the default one writes to
 * System.out, where the script's own output goes, fills the {} placeholders in order and leaves
 * debug messages out.
 */
public class Logger {

  /**
   * Every static method forwards to this one instance, so the overload the caller picks here is
   * the one the logger receives.
   */
  private static ILogger logger = new ConsoleLogger();

  /**
   * Overloads are chosen at compile time. A second argument whose static type is Throwable reaches
   * the Throwable variant, while a Throwable passed as Object, or as either of two arguments, is
   * printed through a placeholder.
   */
  public static void debug(String message) { logger.debug(message); }
  public static void debug(String message, Object arg) { logger.debug(message, arg); }
  public static void debug(String message, Throwable t) { logger.debug(message, t); }
  public static void debug(String message, Object arg1, Object arg2) { logger.debug(message, arg1, arg2); }

  public static void info(String message) { logger.info(message); }
  public static void info(String message, Object arg) { logger.info(message, arg); }
  public static void info(String message, Throwable t) { logger.info(message, t); }
  public static void info(String message, Object arg1, Object arg2) { logger.info(message, arg1, arg2); }

  public static void warn(String message) { logger.warn(message); }
  public static void warn(String message, Object arg) { logger.warn(message, arg); }
  public static void warn(String message, Throwable t) { logger.warn(message, t); }
  public static void warn(String message, Object arg1, Object arg2) { logger.warn(message, arg1, arg2); }

  public static void error(String message) { logger.error(message); }
  public static void error(String message, Object arg) { logger.error(message, arg); }
  public static void error(String message, Throwable t) { logger.error(message, t); }
  public static void error(String message, Object arg1, Object arg2) { logger.error(message, arg1, arg2); }

  /**
   * Each {} takes the next argument; placeholders beyond the arguments stay as they are and
   * arguments beyond the placeholders are dropped.
   */
  static String format(String message, Object[] args) {
    StringBuffer sb = new StringBuffer();
    int from = 0;
    int pos;
    int arg = 0;
    // The loop stops when arguments run out or no {} is left after from. For "a {} b {}" with one
    // argument "x", the first {} is found at 2, "a " and "x" are appended and from becomes 4. The
    // loop then ends, and the tail " b {}" gives "a x b {}".
    while (arg < args.length && (pos = message.indexOf("{}", from)) != -1) {
      // StringBuffer.append(Object) writes a null argument as "null".
      sb.append(message.substring(from, pos)).append(args[arg++]);
      // Searching resumes after this placeholder in message, never in the built text, so a {}
      // inside an argument value is not filled again.
      from = pos + 2;
    }
    // The rest of the message after the last filled placeholder is kept as is; a message without
    // {} comes back whole.
    return sb.append(message.substring(from)).toString();
  }

  static class ConsoleLogger implements ILogger {
    /**
     * Fixed at false with no setter, so every debug call reaches log and returns without printing.
     */
    public boolean isDebugEnabled() { return false; }
    public boolean isErrorEnabled() { return true; }
    public boolean isInfoEnabled() { return true; }
    public boolean isWarnEnabled() { return true; }

    void log(String level, boolean enabled, String message, Object[] args) {
      // The level check comes first, so a disabled level never runs format. String.valueOf turns a
      // null message into "null" before format searches it.
      if (enabled)
        System.out.println(level + ": " + format(String.valueOf(message), args));
    }

    void log(String level, boolean enabled, String message, Throwable t) {
      // This path skips format, so any {} stays literal. The exception shows only through its
      // toString (a null one as "null"), with no stack trace.
      if (enabled)
        System.out.println(level + ": " + message + " (" + t + ")");
    }

    /**
     * An empty array makes format's loop stop at once, so the message prints verbatim even if it
     * contains {}.
     */
    public void debug(String message) { log("DEBUG", isDebugEnabled(), message, new Object[0]); }
    public void debug(String message, Object arg) { log("DEBUG", isDebugEnabled(), message, new Object[] {arg}); }
    public void debug(String message, Throwable t) { log("DEBUG", isDebugEnabled(), message, t); }
    public void debug(String message, Object arg1, Object arg2) { log("DEBUG", isDebugEnabled(), message, new Object[] {arg1, arg2}); }

    public void error(String message) { log("ERROR", isErrorEnabled(), message, new Object[0]); }
    public void error(String message, Object arg) { log("ERROR", isErrorEnabled(), message, new Object[] {arg}); }
    public void error(String message, Throwable t) { log("ERROR", isErrorEnabled(), message, t); }
    public void error(String message, Object arg1, Object arg2) { log("ERROR", isErrorEnabled(), message, new Object[] {arg1, arg2}); }

    public void info(String message) { log("INFO", isInfoEnabled(), message, new Object[0]); }
    public void info(String message, Object arg) { log("INFO", isInfoEnabled(), message, new Object[] {arg}); }
    public void info(String message, Throwable t) { log("INFO", isInfoEnabled(), message, t); }
    public void info(String message, Object arg1, Object arg2) { log("INFO", isInfoEnabled(), message, new Object[] {arg1, arg2}); }

    public void warn(String message) { log("WARN", isWarnEnabled(), message, new Object[0]); }
    public void warn(String message, Object arg) { log("WARN", isWarnEnabled(), message, new Object[] {arg}); }
    public void warn(String message, Throwable t) { log("WARN", isWarnEnabled(), message, t); }
    public void warn(String message, Object arg1, Object arg2) { log("WARN", isWarnEnabled(), message, new Object[] {arg1, arg2}); }
  }
}
