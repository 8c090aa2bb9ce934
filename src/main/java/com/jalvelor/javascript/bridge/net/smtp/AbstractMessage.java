/*
 * Message state shared by scriptable messages: header and connection strings, a Body, and
 * recipient and attachment Vectors that start empty, so adding needs no null check.
 */
package com.jalvelor.javascript.bridge.net.smtp;

import com.jalvelor.javascript.bridge.TRMScriptableObject;

import java.util.Vector;

public abstract class AbstractMessage extends TRMScriptableObject {
    protected String from;
    protected String replyto;
    protected String subject;
    protected Body body;
    protected Vector to = new Vector();
    protected Vector cc = new Vector();
    protected Vector bcc = new Vector();
    protected Vector attachments = new Vector();
    protected String server;
    protected String username;
    protected String password;

}
