/*
 * Form request whose body is sent as application/x-www-form-urlencoded.
 */
package com.jalvelor.javascript.bridge.net.http.impl;

public class HttpFormImpl extends HttpRequestImpl {
	public String getContentType() {
		return "application/x-www-form-urlencoded";
	}
}
