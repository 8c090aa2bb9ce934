/*
 * Supplies a username, password and maximum retry count for authentication.
 */
package com.jalvelor.javascript.bridge.net.http.impl;

public interface ICredentialSupplier {
	public String getUsername();
	public String getPassword();
	
	public int getMaxRetries();
	
	
}
