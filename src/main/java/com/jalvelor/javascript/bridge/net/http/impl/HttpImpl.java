/*
 * Runs HTTP requests for one URL with Apache Commons HttpClient. doGet and doPost build the
 * request method and store it in method, then execute creates a fresh client and state for each
 * call. Cookies come from a static map keyed by host, and credentials are scoped to the host, port
 * and realm. On a 401, execute asks the credential supplier for new credentials and calls itself
 * again. Headers and authentication settings persist on the object between calls, and stored
 * cookies are shared by every instance.
 */
package com.jalvelor.javascript.bridge.net.http.impl;

import com.jalvelor.javascript.bridge.net.CredentialSupplierFactory;
import com.jalvelor.logger.Logger;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.commons.httpclient.Cookie;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.HttpState;
import org.apache.commons.httpclient.URI;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.auth.AuthScope;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.RequestEntity;
import org.apache.commons.httpclient.methods.StringRequestEntity;
import org.apache.commons.httpclient.params.HttpMethodParams;

public class HttpImpl {
    protected File myLocalPath;
	private static final int MAX_BUFFER_SIZE = 8192;
	/**
	 * Counts 401 re-attempts over the object's life; only the constructor and
	 * setAuthorizationRetries set it back.
	 */
	private int authRetries;
	private String url;
	/**
	 * Static, so cookies received by one instance are sent by any later request to the same host
	 * from any instance.
	 */
	static HashMap Cookies = new HashMap();
	private Object response;
	/**
	 * The request execute runs; a GET for the passed URL is built only when this is still null.
	 */
	private HttpMethod method;
	/**
	 * Headers accumulate until the object is replaced and are copied onto requests only in doPost.
	 */
	private HashMap headers = new HashMap();
	private String authType;
	private String authRealm;
    private String authUsername;
	private String authPassword;
	private RetryHandler retryHandler = new RetryHandler(0);

	private com.jalvelor.javascript.bridge.net.ICredentialSupplier authHandler;

	public HttpImpl() {
		this.authRetries = 0;
		Class upClass = null;
		// If the factory has no "password.prompter" supplier, authHandler stays null and a 401 is
		// returned to the caller as is.
		this.setAuthHandler();
	}

	public HttpImpl(String urlString) {
		this();
		this.url = urlString;
	}
	
	public void setAuthHandler() {
        com.jalvelor.javascript.bridge.net.ICredentialSupplier handler = 
        	CredentialSupplierFactory.getEnv("password.prompter");
		if (handler != null) {
			this.authHandler = handler;
		}
	}

	public int getRetryCount() {
		return this.retryHandler.getRetryCount();
	}

	public void setAuthorizationRetries(int n) {
		this.authRetries = n;
	}

	public void setRetryCount(int n) {
		// A negative count is logged and ignored, leaving the previous count in place.
		if (n < 0) {
			Logger
				.error(
					"http->setRetryCount {} is an invalid number of retries",
					new Integer(n));
			return;
		}
		this.retryHandler.setRetryCount(n);
	}

	public void setAuthType(String t) {
		this.authType = t;
	}

	public void setAuthUsername(String user) {
		this.authUsername = user;
	}

	public String getAuthUsername() {
	    return this.authUsername;
	}
	
	public void setAuthPassword(String pass) {
		this.authPassword = pass;
	}

	public String getAuthPassword() {
	    return this.authPassword;
	}
	
	public void setAuthRealm(String realm) {
		this.authRealm = realm;
	}

	public String getAuthRealm() {
	    return this.authRealm;
	}

	public void setCookies(String domain, Cookie[] cookies) {
		HttpImpl.Cookies.put(domain, cookies);
	}

	public Cookie[] getCookies(String domain) {
		return (Cookie[]) HttpImpl.Cookies.get(domain);
	}

	public static class postInfo {
		String mimeType;
		String fetchMethod;

		public postInfo(String type, String fetchmethod) {
			mimeType = type;
			fetchMethod = fetchmethod;
		}
	}

	public void setGet(String url) {
		this.method = new GetMethod(url);
	}

	public httpresponseImpl doPost(HttpRequestImpl form) throws IOException {
		String postData = form.getPostData();
		// A form with no fields is posted with an empty body rather than refused.
		return this.doPost(form.getContentType(), postData == null ? "" : postData);
	}

	public httpresponseImpl doGet(String getData) throws IOException {
		StringBuffer newURL = new StringBuffer(this.url);

		if (getData != null) {
			newURL.append("?");
			newURL.append(getData);
		}
		// a new GET each time, so the current fields are sent and not a stored earlier method
		this.setGet(newURL.toString());
		return execute(newURL.toString());
	}

    public void addHeader(String name, String value) {
        this.headers.put(name, value);
    }

    public httpresponseImpl doPost(String contentType, String body) throws IOException {
        // Builds a new POST on each call, replacing any stored method, and sends the body as a
        // string entity.
        PostMethod post = new PostMethod(this.url);
        RequestEntity req = new StringRequestEntity(body);
        post.setRequestEntity(req);
        this.method = post;
        if (contentType != null) {
        	// Stored in the shared header map, so this content type is also sent by later posts on
        	// this object.
        	this.addHeader("Content-type", contentType);
        }
        
        Iterator iterator =  headers.keySet().iterator();

        while (iterator.hasNext()) {
        	String name = (String)iterator.next();
        	this.method.setRequestHeader(name, (String)headers.get(name));
        }
    	return execute(this.url);	
    }
    public httpresponseImpl execute() throws IOException {
		return execute(this.url);
	}

	public httpresponseImpl execute(String URL) throws IOException {
		// credentials embedded in the URL are kept out of the log
		String loggedURL = URL == null ? null : URL.replaceFirst("://[^/?#]*@", "://");
		Logger.info("HTTPImpl->excecute url='" + loggedURL + "'");
		// When a method is already stored, the request goes to that method's URI and URL serves
		// only for logging and the 401 retry call.
		if (this.method == null) {
			this.setGet(URL);
		}

		try {
			// State is fresh on each call, so cookies survive between requests only through the
			// static Cookies map.
			HttpState initialState = new HttpState();
			HttpClient client = new HttpClient();
			URI url = this.method.getURI();
			String host = url.getHost();

			Cookie[] siteCookies = this.getCookies(host);
			if (siteCookies != null) {
				for (int i = 0; i < siteCookies.length; i++) {
					initialState.addCookie(siteCookies[i]);
				}
			}
			if (this.authUsername != null) {
				initialState.setCredentials(
					new AuthScope(url.getHost(), url.getPort(), this.authRealm),
					new UsernamePasswordCredentials(this.authUsername,
						this.authPassword));
			}
			client.setState(initialState);

			HttpMethodParams params = method.getParams();
			// The cookie policy and the retry handler are set on the method's own parameters, so
			// they apply to this request.
			params.setCookiePolicy("compatibility");

			if (this.retryHandler != null) {
				params.setParameter("http.method.retry-handler",
					this.retryHandler);
				method.setDoAuthentication(true);
			}
			method.setParams(params);
			int statusCode = client.executeMethod(this.method);
			if (this.authHandler != null) {
				// After a 401 the supplier is told of the failure. While authRetries is below its
				// maximum, new credentials are taken and the same method is run again. With a
				// maximum of 3, at most three re-attempts happen over the object's life, after
				// which the 401 response is returned. Any other status marks success.
				if (statusCode == 401) {
					this.authHandler.setSuccess(false);
					if (this.authRetries < this.authHandler.getMaxRetries()) {
						this.authUsername = this.authHandler.getUsername();
						this.authPassword = this.authHandler.getPassword();
						this.authRetries++;
						return execute(URL);
					}
				} else {
					this.authHandler.setSuccess(true);
				}
			}

			// Every cookie in the client state, including ones that were sent, replaces the host's
			// earlier entry.
			Cookie[] cookies = client.getState().getCookies();
			if (cookies != null) {
				this.setCookies(host, cookies);
			}

			// The response keeps the method so its body can be read later through getData.
			httpresponseImpl response = new httpresponseImpl(
				statusCode, this.method);
			return response;

		} catch (UnknownHostException uhe) {
			throw new IOException("Unknown Host");
		} catch (IOException io) {
			return new httpresponseImpl(-1, io.getMessage());
		}
	}

    public String getHeader(HttpURLConnection connection, String key) {
    	// Reads from the given connection, not from any request this object ran.
    	return connection.getHeaderField(key);
    }
}
