/*
 * Script-side view of a finished request, reading code, message, headers and body from an
 * httpresponseImpl. The constructor takes either the impl produced by HttpImpl or, in build mode,
 * any object, for which an empty impl with code -1 is used. The body is exposed as a ByteArray
 * script object or written to a file.
 */
package com.jalvelor.javascript.bridge.net.http;

import com.jalvelor.javascript.bridge.TRMScriptableObject;
import com.jalvelor.javascript.bridge.net.http.impl.httpresponseImpl;

import java.io.IOException;
import java.net.HttpURLConnection;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.ScriptableObject;

public class httpresponse extends TRMScriptableObject {
	HttpURLConnection connection;
	int code;
	String message;

	Object data = null;
	httpresponseImpl response;

	ScriptableObject headers = null;
	
	public void jsConstructor(Object cobject) {
		if (getBuildMode()) {
			response = new httpresponseImpl();
		}
		// A passed impl replaces the build-mode placeholder, so a real response wins when both
		// apply.
		if (cobject instanceof httpresponseImpl) {
			response = (httpresponseImpl) cobject;
		}
	}
	
	public int jsGet_code() {
		return response.getCode();
	}
	
	public Object jsGet_message() {
		return response.getMessage();
	}

	public Object jsGet_headers() {
		// The impl's headers map is filled only by its no-argument constructor, so a build-mode
		// response gives an empty map.
		return response.getHeaders();
	}
	
    public Object jsGet_data() {
        try {
            // getData reads the body once and caches it, so repeated reads of data return the same
            // bytes.
            return newObject("ByteArray",new Object[]{response.getData()});
        } catch (IOException ioe) {
            _handleException(ioe, "Error getting http response data");
            return Context.getUndefinedValue();
        }
    }
    
    public void jsFunction_saveToFile(String name) {
        try {
            this.response.saveToFile(name);
        } catch (Exception e) {
            _handleException(e, "saving httpresponse to file");
        }
    }
    
	/**
	 * For a 200 response this yields "[HTTP Response Code:200 Message:OK]".
	 */
	public Object getDefaultValue(Class typeHint) {
		StringBuffer text = new StringBuffer("[HTTP Response ");
		text.append("Code:");
		text.append(Integer.toString(this.jsGet_code()));
		text.append(" Message:");
		text.append(this.jsGet_message());
		text.append("]");
		return text.toString();
	}
	

}
