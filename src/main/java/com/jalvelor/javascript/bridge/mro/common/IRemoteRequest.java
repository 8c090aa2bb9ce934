/*
 * Declares a named request built from key/value pairs, readable back as a map.
 */
package com.jalvelor.javascript.bridge.mro.common;

import java.util.AbstractMap;

public interface IRemoteRequest {
  public void put(String key, Object value);
  public void setName(String name);
  public Object get(String key);
  public AbstractMap getMap();
}
