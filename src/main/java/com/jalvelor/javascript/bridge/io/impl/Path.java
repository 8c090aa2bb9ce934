/*
 * Decides whether a path is absolute from its first two characters: a leading / or \, or a letter
 * followed by a colon, so C:\tmp and /tmp count and tmp/x does not. The path must not be empty,
 * because charAt(0) throws on an empty string.
 */
package com.jalvelor.javascript.bridge.io.impl;

public class Path {
  public static boolean isAbsolute(String path) {
    // / or \ at begin, or a drive letter
    char c1=path.charAt(0);
    char c2=path.length()>1?path.charAt(1):' ';
    if ( (c1=='/' || c1=='\\') || ( Character.isLetter(c1) && c2==':' ) ) return true;
    return false;
  }
  public static boolean isRelative(String path) {
    return !Path.isAbsolute(path);
  }
}
