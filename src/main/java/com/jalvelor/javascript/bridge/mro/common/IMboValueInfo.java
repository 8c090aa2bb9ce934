package com.jalvelor.javascript.bridge.mro.common;

/**
 *
 * This interface is very similar to IDBFieldInfo except that it
 * refers to the internal representation of the data type.
 *
 */
public interface IMboValueInfo {
  public String getName();
  /**
   * getTypeAsInt is the numeric form of getType. getScale matters for numeric types.
   */
  public int getTypeAsInt();
  public String getType();
  public boolean isNumeric();
  public int getScale();
}
