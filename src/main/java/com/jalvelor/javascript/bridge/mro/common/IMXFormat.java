/*
 * Declares conversions from a string or a type name to int.
 */
package com.jalvelor.javascript.bridge.mro.common;

public interface IMXFormat {

  int stringToInt(String str);
  int getMaxTypeAsInt(String type);

}
