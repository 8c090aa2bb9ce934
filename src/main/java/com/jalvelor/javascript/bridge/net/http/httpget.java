/*
 * Script object for a GET request. Properties set on it are mirrored into an HttpGetImpl, whose
 * joined fields become the query string when doGet appends them to the parent's URL. On an
 * IOException submit still returns an httpresponse, with code -1 and the exception message.
 */
package com.jalvelor.javascript.bridge.net.http;

import com.jalvelor.javascript.bridge.TRMScriptableObject;
import com.jalvelor.javascript.bridge.net.http.impl.HttpGetImpl;
import com.jalvelor.javascript.bridge.net.http.impl.HttpRequestImpl;
import com.jalvelor.javascript.bridge.net.http.impl.httpresponseImpl;

import java.io.IOException;
import java.util.HashMap;

import org.mozilla.javascript.Scriptable;

public class httpget extends TRMScriptableObject implements IHTTPRequest {
	HashMap vars;
	HttpRequestImpl get;
	http parent;

	public void jsConstructor(Object parentObject) {
		parent = (http) parentObject;
		get = new HttpGetImpl();
	}

	public String jsFunction_getType() {
		return "GET";
	}

	public void delete(String name) {
		get.remove(name);
		super.delete(name);
	}

	public void put(String name, Scriptable start, Object value) {
		// get is null until jsConstructor runs, so earlier property writes skip the field map.
		if (get != null) {
			if (value == null) {
				get.remove(name);
			} else {
				get.add(name, value.toString());
			}
		}
		super.put(name, start, value);
	}

	public void jsFunction_add(String name, String value) {
		this.get.add(name, value);
	}

	public String jsFunction_getPostData() {
		return this.get.getPostData();
	}

	public String jsFunction_getContentType() {
		return this.get.getContentType();
	}

	public Object jsFunction_submit() {
		// Build mode returns a placeholder response wrapping this object and sends nothing.
		if (getBuildMode()) {
			return newObject("httpresponse", new Object[] { this });
		} else {
			try {
				return newObject("httpresponse", new Object[] { parent
					.getHttpIMPL().doGet(get.getPostData()) });
			} catch (IOException e) {
				// execute already turns most IOExceptions into a -1 response; this catch handles
				// the "Unknown Host" IOException it throws.
				_handleException(e, "Error during httpget:" + e.getMessage());
				return newObject("httpresponse", new Object[] { new httpresponseImpl(-1, e.getMessage()) });
			}
		}
	}

	public String jsGet_body() {
		return this.get.getPostData();
	}

	public Object getDefaultValue(Class typeHint) {
		return "[HTTP Get Object]";
	}
}
