package com.jalvelor.javascript.bridge.net.http.impl;

import java.io.IOException;

import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.HttpMethodRetryHandler;
import org.apache.commons.httpclient.NoHttpResponseException;

public class RetryHandler implements HttpMethodRetryHandler {
	public int retryCount = 0;
	
	public RetryHandler(int count) {
		super();
		this.setRetryCount(count);
	}

	public int getRetryCount() {
		return this.retryCount;
	}
	
	public void setRetryCount( int count ) {
		this.retryCount = count;
	}
	
    /**
     * executionCount counts attempts so far, so with retryCount 2 a method runs at most 3 times.
     */
    public boolean retryMethod(
            final HttpMethod method, 
            final IOException exception, 
            int executionCount) {
            if (executionCount > this.retryCount) {
                // Do not retry if over max retry count
                return false;
            }
            if (exception instanceof NoHttpResponseException) {
                // Retry if the server dropped connection on us
                return true;
            }
            if (!method.isRequestSent()) {
                // Retry if the request has not been sent fully
                return true;
            }
            // otherwise do not retry
            return false;
    }
}
