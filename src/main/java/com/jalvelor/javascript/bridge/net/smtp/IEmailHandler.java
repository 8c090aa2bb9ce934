package com.jalvelor.javascript.bridge.net.smtp;

/**
 * an interface for handling the post processing of the email to a mail server <br>
 * 
 */
public interface IEmailHandler {
	/**
	 * Delivers the given email; Email's send ignores the returned value.
	 */
	boolean send(Email email);
}
