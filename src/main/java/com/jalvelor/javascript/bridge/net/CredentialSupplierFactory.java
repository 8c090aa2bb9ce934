/*
 * Builds an ICredentialSupplier by reflection, from a class name given directly or read from a
 * system property.
 */
package com.jalvelor.javascript.bridge.net;

import com.jalvelor.logger.Logger;

public class CredentialSupplierFactory {

  public final static ICredentialSupplier getEnv(String propname) {
    String classname = System.getProperty(propname);

    // An unset property returns null without logging anything.
    if (classname == null) {
      return null;
    } else {
      return getInstance(classname);
    }
  }

  public final static ICredentialSupplier getInstance(String classname) {
    try {
      Class upClass = Class.forName(classname);
      // Needs a public no-argument constructor. A missing class, a failed instantiation or a class
      // that is not an ICredentialSupplier is logged and returns null.
      ICredentialSupplier up = (ICredentialSupplier) upClass.newInstance();

      return up;
    } catch (Exception e) {
      Logger.error("creating http password authorizer", e);

      return null;
    }
  }
}
