/*
 * Declares boolean checks on a value: has list, required, read-only, null.
 */
package com.jalvelor.javascript.bridge.mro.common;

public interface IMboValueData {
  public boolean hasList();
  public boolean isRequired();
  public boolean isReadOnly();
  public boolean isNull();
}
