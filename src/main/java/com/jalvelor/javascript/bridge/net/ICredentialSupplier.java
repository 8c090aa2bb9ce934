/*
 * Declares a credential source: domain setting, username and password lookup, success reporting
 * and a retry limit.
 */
package com.jalvelor.javascript.bridge.net;

public interface ICredentialSupplier {

  public void setDomain(String domain);

  public void setSuccess(boolean success);

  public String getUsername();

  public String getPassword();

  public String getPassword(String username);
  
  public int getMaxRetries();

}
