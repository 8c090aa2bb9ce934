/*
 * Result of one HTTP request: a status code, a message and, for completed requests, the executed
 * HttpMethod. The body is read from that method on the first getData call and cached in data;
 * saveToFile and the script wrapper both read it through getData. Error results carry only a code
 * and a message, so their data stays null.
 */
package com.jalvelor.javascript.bridge.net.http.impl;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.HttpStatus;

public class httpresponseImpl {
    HttpURLConnection connection;
    int code;
    String message;
    byte[] data;
    HashMap headers;
    HttpMethod method;

    public httpresponseImpl() {
        // Code -1 marks a placeholder with no request behind it.
        this.code = -1;
        this.message = "emptyResponseImplementation";
        this.data = null;
        this.headers = new HashMap();
    }
    /**
     * Error result with no method, so getData returns null.
     */
    public httpresponseImpl(int Code, String Message) {
        this.code = Code;
        this.message = Message;
    }

    public httpresponseImpl(int Code, HttpMethod Method) {
        this.code = Code;
        this.method = Method;
        // The message comes from the standard status text, for example 404 gives "Not Found".
        message = HttpStatus.getStatusText(this.code);
    }

    public int getCode() {
        return this.code;
    }

    public Object getMessage() {
        return this.message;
    }

    public Map getHeaders() {
        return this.headers;
    }

    public Object getDefaultValue(Class typeHint) {
        StringBuffer text = new StringBuffer("[HTTP Response Object ");
        text.append("Code:");
        text.append(Integer.toString(this.code));
        text.append("/");
        text.append(this.message);
        text.append("]");
        return text.toString();
    }

    // copy a stream fully, then close both ends
    public static final void copyInputStream(InputStream in, 
              OutputStream out) throws IOException {
                // Copies in chunks of up to 1024 bytes, writing only the len bytes each read
                // returned.
                byte[] buffer = new byte[1024];
                int len;
                // read returns -1 at end of stream. Both streams are closed even when copying
                // fails.
                try {
                  try {
                    while((len = in.read(buffer)) >= 0) {
                      out.write(buffer, 0, len);
                    }
                  } finally {
                    in.close();
                  }
                } finally {
                  out.close();
                }
    }

    public File saveToFile(String filename) throws IOException {
        // The file is opened before any data is read, so an existing file is truncated even when
        // there is no body, and null is returned.
        FileOutputStream os = new FileOutputStream(filename);
        try {
            // Loads and caches the body so the check below sees it; the second getData call
            // returns the cached array.
            this.getData();
            if (this.data != null) {
                os.write(this.getData());
                File f = new File(filename);
                return f;
            }
        } finally {
            os.close();
        }
        return null;
    }

    public byte[] getData() throws IOException { 
        // The response stream can be read only once, so the bytes are cached. An empty body gives
        // a zero-length array, and a null stream leaves data null so a later call tries again.
        if (data == null && this.method != null) {
            InputStream in = this.method.getResponseBodyAsStream();
            if (in != null) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                copyInputStream(in,out);
                this.data = out.toByteArray();
            }
        } 
        return this.data;
    }
}
