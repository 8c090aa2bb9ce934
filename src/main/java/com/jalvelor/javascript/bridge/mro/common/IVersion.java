/*
 * Declares version facts as strings: product name, major, minor, build and database builds.
 */
package com.jalvelor.javascript.bridge.mro.common;

public interface IVersion {
  public String getProductName();
  public String getMajorVersion();
  public String getMinorVersion();
  public String getBuild();
  public String getDBBuild();
  public String getLastReleaseDBBuild();
}
