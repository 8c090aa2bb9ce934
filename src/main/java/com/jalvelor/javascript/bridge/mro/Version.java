/*
 * Exposes a server's version to scripts. jsConstructor takes the server object and caches its
 * version, and each getter reads one part of that cached version. The constructor must therefore
 * run before any getter.
 */
package com.jalvelor.javascript.bridge.mro;

import com.jalvelor.javascript.bridge.mro.common.IMXServer;
import com.jalvelor.javascript.bridge.mro.common.IVersion;

/**
 * <p>Title: MaxBridge</p>
 *
 * <p>Description: Class to get version information for mx and maxbridge</p>
 */

public class Version extends MaximoScriptableObject
{
  private IVersion version;

  /**
   * Names of the readable properties, handed to scripts as an Array by jsGet_fieldlist.
   */
  public static String[] fieldlist = {
      "major", "minor", "build","dbbuild"};

  public boolean equals(Object object)
  {
    return super.equals(object);
  }

  public void jsConstructor(Object impl)
  {
    IMXServer mxs = (IMXServer) impl;
    version = mxs.getVersion();
  }

  /* getters */

  public Object jsGet_fieldlist()
  {
    return newMaxBridgeObject("Array",fieldlist);
  }

  public String jsGet_major()
  {
    return version.getMajorVersion();
  }

  public String  jsGet_minor()
  {
    return version.getMinorVersion();
  }

  public String  jsGet_build()
  {
    return version.getBuild();
  }

  public String  jsGet_dbbuild()
  {
    return version.getDBBuild();
  }

  /**
   * Whatever the type hint, converting this object to a primitive in script gives the version's
   * own string form.
   */
  public Object getDefaultValue(Class typeHint)
  {
    return version.toString();
  }

}
