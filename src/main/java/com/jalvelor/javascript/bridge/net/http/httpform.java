/*
 * Script object for a POST request. Properties assigned or deleted on it are mirrored into an
 * HttpFormImpl as url-encoded fields. submit sends either the registered data object or the joined
 * fields through the parent's HttpImpl and wraps the result in an httpresponse. In build mode
 * submit makes no network call.
 */
package com.jalvelor.javascript.bridge.net.http;

import com.jalvelor.javascript.bridge.TRMScriptableObject;
import com.jalvelor.javascript.bridge.net.http.impl.HttpFormImpl;
import com.jalvelor.logger.Logger;

import java.util.HashMap;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

public class httpform extends TRMScriptableObject implements IHTTPRequest {
	HashMap vars;
	HttpFormImpl form;
	http parent;
	/**
	 * When set, submit posts this object in place of the form fields.
	 */
	Object formDataObject;

	/**
	 * Static registry shared by all forms, keyed by the data object's Java class name. Each entry
	 * gives the content type to send and the name of the script method called to get the body
	 * text.
	 */
	static HashMap postData = new HashMap();

	public static class postInfo {
		String mimeType;
		String fetchMethod;

		public postInfo(String type, String fetchmethod) {
			mimeType = type;
			fetchMethod = fetchmethod;
		}
	}

	static {
		postData.put("org.mozilla.javascript.xmlimpl.XML", new postInfo(
			"text/xml", "toString"));
	}

	public void jsSet_data(Object data) {
		formDataObject = data;
	}

	public Object jsGet_data() {
		return formDataObject;
	}

	public void jsConstructor(Object parentObject) {
		parent = (http) parentObject;
		form = new HttpFormImpl();
	}

	public String jsFunction_getType() {
		return "POST";
	}
	public void delete(String name) {
		form.remove(name);
		super.delete(name);
	}
	public void put(String name, Scriptable start, Object value) {
		// form is null until jsConstructor runs, so properties set before then are kept only on
		// the script object.
		if (form != null) {
			if (value == null) {
				form.remove(name);
			} else {
				// Any value is stored as its toString text, which HttpRequestImpl.add then
				// url-encodes.
				form.add(name, value.toString());
			}
		}
		super.put(name, start, value);
	}

	public Object jsFunction_submit() {
		String contentType = null;
		String postdata = null;
		if (getBuildMode()) {
			// The response is built from this form, not from a response implementation, so
			// httpresponse falls back to its empty build-mode result.
			return newObject("httpresponse", new Object[] { this });
		}
		if (this.formDataObject != null) {
			// An unregistered class is logged and undefined is returned, with no fallback to the
			// form fields.
			if (!postData.containsKey(formDataObject.getClass().getName())) {
				Logger
					.error("httpform->post: data member is not a recognizable postable object");
				return Context.getUndefinedValue();
			}

			postInfo info = (postInfo) postData.get(formDataObject.getClass()
				.getName());
			contentType = info.mimeType;
			// The registered method is called with no arguments and its result is cast to String;
			// for XML this is toString, sent as text/xml.
			postdata = (String) ScriptableObject.callMethod(
				(Scriptable) formDataObject, info.fetchMethod, new Object[0]);
		} else {
			contentType = this.form.getContentType();
			postdata = this.form.getPostData();
		}
		// getPostData returns null when no fields were added, so an empty form is refused here and
		// never sent.
		if (postdata == null) {
			Logger
				.error("httpFormPost: form data is null.  populate form.variables before posting");
			return Context.getUndefinedValue();
		} else {
			try {
				// doPost also stores the content type in the HttpImpl's header map, where it stays
				// for later posts on the same parent.
				return newObject("httpresponse", new Object[] { parent
					.getHttpIMPL().doPost(contentType, postdata) });
			} catch (Exception e) {
				_handleException(e, new StringBuffer("Error during httpformPost:")
					.append(e.getMessage()).toString());
				return Context.getUndefinedValue();
			}
		}
	}

    public void jsFunction_add(String name, String value) {
		this.form.add(name, value);
	}

    public String jsFunction_getPostData() {
        return this.form.getPostData();
    }

    public String jsFunction_getContentType() {
        return this.form.getContentType();
    }

    public String jsGet_body() {
        return this.form.getPostData();
    }

	public Object getDefaultValue(Class typeHint) {
		return "[HTTP Form Object]";
	}
}
