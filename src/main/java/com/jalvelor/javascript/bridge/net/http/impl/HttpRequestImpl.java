/*
 * Holds request fields, url-encoded when added, and joins them as name=value pairs separated by
 * "&". The joined text is used as the POST body or the GET query. Subclasses supply the content
 * type.
 */
package com.jalvelor.javascript.bridge.net.http.impl;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;

public abstract class HttpRequestImpl {
	HashMap vars = new HashMap();

	public void add(String name, String value) {
		// The one-argument encode uses the platform default charset, so "a b&c" is stored as
		// "a+b%26c". Names are not encoded, and re-adding a name replaces its value.
		this.vars.put(name, URLEncoder.encode(value));
	}

	public void remove(String name) {
		vars.remove(name);
	}

	public abstract String getContentType();

	public String getPostData() {
		boolean hasOne = false;
		StringBuffer body = new StringBuffer();

		// No fields gives null rather than "". Callers use this: httpform refuses to post, and
		// doGet adds no query.
		if (this.vars.keySet().size() == 0) {
			return null;
		}

		// HashMap iteration order is unspecified, so the order of the pairs can differ from the
		// order they were added.
		Iterator iterator = vars.keySet().iterator();
		while (iterator.hasNext()) {
			String key = (String)iterator.next();
			if (hasOne) {
				body.append("&");
			}
			body.append(key);
			body.append("=");
			body.append(vars.get(key).toString());
			hasOne = true;
		}
		return body.toString();
	}
}
