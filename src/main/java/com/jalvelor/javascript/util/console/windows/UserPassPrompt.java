package com.jalvelor.javascript.util.console.windows;

import com.jalvelor.javascript.bridge.net.ICredentialSupplier;
import com.jalvelor.util.Inquire;

public class UserPassPrompt implements ICredentialSupplier {
	/**
	 * The username is ignored, so every user gets the same prompt.
	 */
	public String getPassword(String username) { return getPassword(); }
	public String getPassword() {
	    return PasswordField.readPassword("Password: ");
	}
	public void setDomain(String domain) { }
	public void setSuccess(boolean val) { }
	/**
	 * Callers are told to allow at most three attempts.
	 */
	public int getMaxRetries() {
		return 3;
	}
	public String getUsername() {
		System.out.print("Username:");
		// Returns null at end of input; the password's line stays in standard input.
		return Inquire.getString();
	}
}
