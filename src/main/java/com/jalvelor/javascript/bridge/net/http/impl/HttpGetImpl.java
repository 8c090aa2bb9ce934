/*
 * GET request; a null content type means no Content-type header.
 */
package com.jalvelor.javascript.bridge.net.http.impl;

public class HttpGetImpl extends HttpRequestImpl {
	public String getContentType() {
		return null;
	}
}
