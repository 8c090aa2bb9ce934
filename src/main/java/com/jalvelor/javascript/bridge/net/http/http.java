/*
 * Gives scripts an HTTP client object bound to one URL. setURL parses the URL, creates the
 * HttpImpl that does the network work, and copies user:password from the URL's user info into it.
 * The auth, retry and header accessors all delegate to that HttpImpl, so they need a URL to have
 * been set first. The form and get properties each lazily create one request object and give it
 * this object as parent, so their submit calls go through the same HttpImpl, with its headers and
 * credentials.
 */
package com.jalvelor.javascript.bridge.net.http;

import com.jalvelor.javascript.bridge.TRMScriptableObject;
import com.jalvelor.javascript.bridge.net.http.impl.HttpImpl;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class http extends TRMScriptableObject {

    private static final int MAX_BUFFER_SIZE = 8192;
    private URL url;
    /**
     * Replaced on every setURL, so username, password, realm, retry count and headers set before a
     * URL change are dropped.
     */
    private HttpImpl http;
    private httpform httpform;
    private httpget httpget;
    
    protected File myLocalPath;
    
    public void jsConstructor(String urlString) {
        setURL(urlString);
    }

    /**
     * If new URL throws, url and http both keep their previous values and the error goes to
     * _handleException.
     */
    public void setURL(String u) {
        try {
            this.url = new URL(u);
            this.http = new HttpImpl(u);
            // check to see if we were given username/passwords
            String auth = url.getUserInfo();
            int spos;
            // Splits at the first colon, so user info "u:a:b" gives username "u" and password
            // "a:b"; user info with no colon sets neither.
            if (auth != null && (spos = auth.indexOf(":")) != -1) {
            	this.jsSet_username(auth.substring(0,spos));
            	this.jsSet_password(auth.substring(spos+1));
            }
        } catch (MalformedURLException e) {
            _handleException(e, new StringBuffer("Malformed URL:").append(u).toString());
        }
    }

    public void jsSet_username(String user) {
        this.http.setAuthUsername(user);
    }

    public String jsGet_username() {
        return this.http.getAuthUsername();
    }

    public void jsSet_password(String pass) {
        this.http.setAuthPassword(pass);
    }

    public String jsGet_password() {
        return this.http.getAuthPassword();
    }

    public void jsSet_realm(String realm) {
    	this.http.setAuthRealm(realm);
    }
    
    public String jsGet_realm() {
    	return this.http.getAuthRealm();
    }
    
    public HttpImpl getHttpIMPL() {
        return this.http;
    }

    public void jsSet_retries(int count) {
        this.http.setRetryCount(count);
    }

    public int jsGet_retries() {
        return this.http.getRetryCount();
    }

    /**
     * Built once and cached, so every read of form returns the same object with the fields already
     * added to it.
     */
    public Object jsGet_form() {
        if (this.httpform == null) {
            this.httpform = (httpform) newObject("httpform", new Object[] {
                this
            });
            
        }
        return this.httpform;        
    }

    public Object jsGet_get() {
        if (this.httpget == null) {
            this.httpget = (httpget) newObject("httpget", new Object[] {
                this
            });
            
        }
        return this.httpget;        
    }

    public Object jsGet_url() {
    	// URL.toString keeps any user info, so credentials given in the URL appear in this value.
    	return this.url.toString();
    }

    public void jsSet_url(String u) throws MalformedURLException {
    	setURL(u);
    }
    
    public void jsFunction_addHeader(String name, String value) {
    	this.http.addHeader(name, value);
    }

	public String getHeader(HttpURLConnection connection, String key) {
		return this.http.getHeader(connection, key);
	}
    
}
