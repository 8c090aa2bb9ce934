package com.jalvelor.javascript.function.impl;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.mozilla.javascript.Context;

/**
 * C-style formatting for sprintf: %[flags][width][.precision][length] followed by d i u x X o c s
 * e E f g G, plus %% and %n; a length modifier (h, l, L...) is accepted and has no effect. Script
 * numbers arrive as Double (or Integer), so each argument is coerced to what its conversion takes;
 * an argument that is no number prints as text under a numeric conversion.
 */
public class PrintfFormat {

  private static final Pattern SPEC =
      Pattern.compile("%([-+ 0#]*)(\\d+)?(\\.\\d+)?(?:hh?|ll?|[Lqjzt])?([diuxXocseEfgG%n])");

  private final String format;

  public PrintfFormat(String format) {
    this.format = format;
  }

  public String sprintf(Object[] args) {
    StringBuffer sb = new StringBuffer();
    Matcher m = SPEC.matcher(format);
    int next = 0;
    while (m.find()) {
      char conv = m.group(4).charAt(0);
      String flags = m.group(1);
      String width = m.group(2) == null ? "" : m.group(2);
      String precision = m.group(3) == null ? "" : m.group(3);
      String text;
      if (conv == '%') {
        text = "%";
      } else if (conv == 'n') {
        text = "\n";
      } else {
        if (next >= args.length)
          throw new IllegalArgumentException("too few arguments for format: " + format);
        text = format(flags, width, precision, conv, args[next++]);
      }
      m.appendReplacement(sb, Matcher.quoteReplacement(text));
    }
    m.appendTail(sb);
    return sb.toString();
  }

  private static String format(String flags, String width, String precision, char conv,
      Object arg) {
    Double number = toNumber(arg);
    switch (conv) {
      case 'd': case 'i': case 'u': case 'x': case 'X': case 'o':
        if (number == null)
          return text(flags, width, "", arg);
        char c = (conv == 'i' || conv == 'u') ? 'd' : conv;
        return String.format(Locale.US, "%" + flags + width + c, new Long(number.longValue()));
      case 'e': case 'E': case 'f': case 'g': case 'G':
        if (number == null)
          return text(flags, width, "", arg);
        if (conv == 'g' || conv == 'G')
          return general(flags, width, precision, conv, number.doubleValue());
        return String.format(Locale.US, "%" + flags + width + precision + conv, number);
      case 'c':
        if (number != null)
          return text(flags, width, "", String.valueOf((char) number.intValue()));
        String s = Context.toString(arg);
        return text(flags, width, "", s.length() > 0 ? s.substring(0, 1) : s);
      default:
        return text(flags, width, precision, arg);
    }
  }

  /**
   * C's %g: %e when the exponent is below -4 or not below the precision (the significant digits,
   * 6 by default), %f otherwise, with trailing zeros dropped unless the flag # is given.
   */
  private static String general(String flags, String width, String precision, char conv,
      double v) {
    int p = precision.length() > 0 ? Math.max(1, Integer.parseInt(precision.substring(1))) : 6;
    String e = String.format(Locale.US, "%." + (p - 1) + "e", v);
    int at = e.indexOf('e');
    if (at < 0) // NaN and Infinity
      return String.format(Locale.US, "%" + flags + width + conv, v);
    int exp = Integer.parseInt(e.substring(at + 1));
    boolean scientific = exp < -4 || exp >= p;
    String digits = scientific ? e.substring(0, at)
        : String.format(Locale.US, "%." + Math.max(0, p - 1 - exp) + "f", v);
    int point = digits.indexOf('.');
    int decimals = point < 0 ? 0 : digits.length() - point - 1;
    while (flags.indexOf('#') < 0 && decimals > 0 && digits.charAt(point + decimals) == '0')
      decimals--;
    char form = scientific ? (conv == 'g' ? 'e' : 'E') : 'f';
    return String.format(Locale.US, "%" + flags + width + "." + decimals + form, v);
  }

  private static String text(String flags, String width, String precision, Object arg) {
    String justify = flags.indexOf('-') != -1 ? "-" : "";
    return String.format("%" + (width.length() > 0 ? justify + width : "") + precision + "s",
        arg instanceof String ? arg : Context.toString(arg));
  }

  private static Double toNumber(Object arg) {
    if (arg instanceof Number)
      return new Double(((Number) arg).doubleValue());
    if (arg instanceof Boolean || arg instanceof String) {
      double d = Context.toNumber(arg);
      if (!Double.isNaN(d))
        return new Double(d);
    }
    return null;
  }
}
