package com.jalvelor.javascript.util.console.windows;

import com.jalvelor.javascript.bridge.net.ICredentialSupplier;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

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
		BufferedReader in = new BufferedReader( new InputStreamReader( System.in ) );
		System.out.print("Username:");
    	try {
			// Returns null at end of input or when reading fails.
			return in.readLine();
    	}	catch (IOException ioe) {
			ioe.printStackTrace();
			return null;
    	}
	}
}
