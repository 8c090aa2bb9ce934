/*
 * Declares the type, content type and body that a script-side HTTP request object reports.
 */
package com.jalvelor.javascript.bridge.net.http;

public interface IHTTPRequest {
		public String jsFunction_getType(); 
		public String jsFunction_getContentType();
		public String jsFunction_getPostData();
}
