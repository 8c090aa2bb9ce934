/*
 * Scriptable email that gathers headers, recipients and attachments from script calls, can merge a
 * Template, and delivers through an IEmailHandler loaded by class name. jsConstructor seeds server
 * and credentials from system properties; setTemplate copies the template's non-null single values
 * over them, while recipient and attachment lists are merged with the template's on every read.
 * jsFunction_send applies its arguments, checks recipients and then the server, and hands itself
 * to the handler.
 */
package com.jalvelor.javascript.bridge.net.smtp;

import com.jalvelor.javascript.bridge.TRMScriptableObject;
import com.jalvelor.javascript.bridge.io.FileSet;
import com.jalvelor.javascript.bridge.io.impl.FileImpl;
import com.jalvelor.logger.Logger;

import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.ScriptableObject;

/**
 * object representing a single email
 * 
 */
public class Email extends AbstractMessage {

	/**
	 * System property names read by jsConstructor for the default server, user and password; an
	 * unset property leaves the field null.
	 */
	public static final String KEY_SMTP = "com.jalvelor.javascript.bridge.net.smtp.server";
	public static final String KEY_USER = "com.jalvelor.javascript.bridge.net.smtp.user";
	public static final String KEY_PASS = "com.jalvelor.javascript.bridge.net.smtp.password";

	/**
	 * System property naming the IEmailHandler class to load; HANDLER_DEFAULT is used when it is
	 * unset.
	 */
	public static final String HANDLER_KEY = "com.jalvelor.javascript.bridge.net.smtp.class";
	public static final String HANDLER_DEFAULT = "com.jalvelor.javascript.bridge.net.smtp.J2EEHandler";

	/**
	 * Single values are copied from it once in setTemplate, but its lists are merged on each
	 * getTo, getCC, getBCC and getAttachments call.
	 */
	protected Template template;
	protected IEmailHandler handler;
	protected String sendpartial;

	/**
	 * default constructor. Defines the listproperties and listmethods function
	 * properties.
	 */
	public Email() {
		String[] functionNames = { "listproperties", "listmethods" };
		// DONTENUM keeps the two functions out of script for-in enumeration; their code lives on
		// TRMScriptableObject.
		defineFunctionProperties(functionNames, TRMScriptableObject.class, ScriptableObject.DONTENUM);
	}

	/**
	 * lazily instantiates the IEmailHandler class named by the HANDLER_KEY
	 * system property
	 */
	protected IEmailHandler getHandler() {		
		// If loading fails, the error goes to _handleException and handler stays null, so the next
		// call tries again.
		if (handler == null) {
			String classname = System.getProperty(HANDLER_KEY, HANDLER_DEFAULT);

			try {
				Class c = Class.forName(classname);
				// The class needs an accessible no-argument constructor; one not implementing
				// IEmailHandler fails the cast and is handled like a load error.
				handler = (IEmailHandler) c.newInstance();
			} catch (Exception e) {
				_handleException(e, "getting IEmailHandler object");
			}
		}
		return handler;
	}

	public void setTemplate(Object template) {
		if (!(template instanceof Template)) {
			// Anything other than a Template becomes the single argument of a new script Template
			// object.
			this.template = (Template) newObject("Template", new Object[]{ template });
		} else {
			this.template = (Template) template;
		}
		// Only non-null template values overwrite; a template without a subject keeps the current
		// one.
		from = this.template.from != null ? this.template.from : from;
		replyto = this.template.replyto != null ? this.template.replyto : replyto;
		subject = this.template.subject != null ? this.template.subject : subject;
		body = this.template.body != null ? this.template.body : body;
		server = this.template.server != null ? this.template.server : server;
		if (this.template.username != null) {
			this.username = this.template.username;
		}
		if (this.template.password != null) {
			this.password = this.template.password;
		}
	}

	public Vector getAttachments() {
		// A new Vector on each call: own entries first, then the template's, duplicates kept, so
		// changing it leaves the message untouched.
		Vector temp = new Vector(attachments);
		if (template != null) {
			temp.addAll(template.attachments);
		}
		return temp;
	}

	public Vector getTo() {
		Vector temp = new Vector(to);
		if (template != null) {
			temp.addAll(template.to);
		}
		return temp;
	}

	public Vector getCC() {
		Vector temp = new Vector(cc);
		if (template != null) {
			temp.addAll(template.cc);
		}
		return temp;
	}

	public Vector getBCC() {
		Vector temp = new Vector(bcc);
		if (template != null) {
			temp.addAll(template.bcc);
		}
		return temp;
	}

	// -----------------------------------------------------
	// METHOD BRIDGES
	// -----------------------------------------------------	
	
	/**
	 * @see com.jalvelor.javascript.bridge.TRMScriptableObject#jsConstructor
	 */	
	public void jsConstructor() {
		this.sendpartial = "true";
		
		// Unset properties give null here; send then fails on a null server unless one is set
		// later.
		this.server = System.getProperty(KEY_SMTP);
		this.username = System.getProperty(KEY_USER);
		this.password = System.getProperty(KEY_PASS);
	}

	/**
	 * send the message using the configured handler
	 */
	public boolean jsFunction_send(String username, String password, String smtp) {
		// In build mode nothing is checked or sent and success is reported.
		if (getBuildMode()) {return true;}

		// Arguments given here replace the user, password and server set before.
		if (!isUndef(username)) this.username = username;
		if (!isUndef(password)) this.password = password;
		if (!isUndef(smtp)) this.server = smtp;
		
		// The merged lists are checked, so template recipients count; with none, false is returned
		// before the server is looked at.
		if (getTo().size() <= 0 && getCC().size() <= 0 && getBCC().size() <= 0) {
			Logger.error("Bridge->SMTP->Error: No Recpient Addresses");
			return false;
		}

		boolean retval = false;
		if (server != null) {

			try {				
				// toString() is evaluated before Logger.debug is called, so a Template is built on
				// every send whatever the log level.
				Logger.debug("Bridge->SMTP->Trying Send \n********** Message Output Start **********\n{}\n********** Message Output Done  **********",
						toString());

				// The handler reports a failed delivery itself and answers false.
				retval = this.getHandler().send(this);

			} catch (Exception e) {
				// Any exception from loading the handler or sending becomes a false result.
				_handleException(e, "Bridge->SMTP->Error: Sending Message");
				retval = false;
			}
		} else {
			Logger.error("Bridge->SMTP->Error: No SMTP Server");
			retval = false;
		}
		return retval;
	}

	/**
	 * add recipient to message in To
	 */
	public void jsFunction_addto(Object value) {
		if (getBuildMode()) {return;}
		// A NativeArray is spread through addArrayToVector; any other value is stored as given,
		// without conversion to String.
		if (value instanceof NativeArray) {
			addArrayToVector(to, (NativeArray) value);
		} else {
			to.add(value);
		}
	}

	/**
	 * add recipient to message in CC
	 */
	public void jsFunction_addcc(Object value) {
		if (getBuildMode()) {return;}
		if (value instanceof NativeArray) {
			addArrayToVector(cc, (NativeArray) value);
		} else {
			cc.add(value);
		}
	}

	/**
	 * add recipient to message in BCC
	 */
	public void jsFunction_addbcc(Object value) {
		if (getBuildMode()) {return;}
		if (value instanceof NativeArray) {
			addArrayToVector(bcc, (NativeArray) value);
		} else {
			bcc.add(value);
		}
	}

	/**
	 * add an attachment to vector of attachments
	 */
	public void jsFunction_attach(Object value) {
		if (getBuildMode()) {return;}
		if (value instanceof NativeArray) {
			addArrayToVector(attachments, (NativeArray) value);
		} else if (value instanceof FileSet) {
			// A FileSet is expanded so each of its entries becomes its own attachment.
			Iterator iter = ((FileSet) value).iterator();
			while (iter.hasNext()) {
				attachments.add(iter.next());
			}
		} else {
			attachments.add(value);
		}
	}

	/**
	 * returning the Template form for the current SMTP message
	 */
	public Object jsFunction_buildTemplate() {
		if (getBuildMode()) {return null;}
		return newObject("Template", new Object[]{ this });
	}

	// -----------------------------------------------------
	// PROPERTY BRIDGES
	// -----------------------------------------------------

	/**
	 * FROM bridge get
	 */
	public String jsGet_from() {
		return from;
	}

	/**
	 * FROM bridge set
	 */
	public void jsSet_from(Object value) {
		// A null value throws NullPointerException here, as in the other setters that call
		// toString.
		from = value.toString();
	}

	/**
	 * REPLYTO bridge get
	 */
	public String jsGet_replyto() {
		return replyto;
	}

	/**
	 * REPLYTO bridge set
	 */
	public void jsSet_replyto(Object value) {
		replyto = value.toString();
	}

	/**
	 * SUBJECT bridge get
	 */
	public String jsGet_subject() {
		return subject;
	}

	/**
	 * SUBJECT bridge set
	 */
	public void jsSet_subject(Object value) {
		subject = value.toString();
	}

	/**
	 * Body bridge get
	 */
	public Body jsGet_body() {
		// Returns the held Body itself, so puts on it from script change this message's text.
		return body;
	}

	/**
	 * BODY bridge set
	 */
	public void jsSet_body(Object value) {
		// A fresh Body replaces the old one, so variables set on the previous Body are lost.
		body = new Body();
		body.jsConstructor(value.toString());
	}

	/**
	 * TO bridge get
	 */
	public Object jsGet_to() {
		// Returns a new script Array of the merged list; editing it does not change the message.
		return newObject("Array", getTo().toArray());
	}

	/**
	 * CC bridge get
	 */
	public Object jsGet_cc() {
		return newObject("Array", getCC().toArray());
	}

	/**
	 * BCC bridge get
	 */
	public Object jsGet_bcc() {
		return newObject("Array", getBCC().toArray());
	}

	/**
	 * Template bridge get
	 */
	public Object jsGet_template() {
		return template;
	}

	/**
	 * TEMPLATE bridge set
	 */
	public void jsSet_template(String value) {
		// The value is taken as a file path; a missing file is logged and the current template
		// kept.
		FileImpl file = new FileImpl(value);
		if (!file.exists()) {
			Logger.error("Error opening tmeplate:{}", value);
			return;
		}
		Template newTemplate = new Template();
		try {
			newTemplate.jsConstructor(file);
		} catch (Exception e) {
			_handleException(e, new StringBuffer("making template from:").append(value).toString());
		}
		// Runs even when jsConstructor failed, applying whatever non-null values the new template
		// has.
		setTemplate(newTemplate);
	}

	/**
	 * SERVER bridge get
	 */
	public String jsGet_server() {
		return server;
	}

	/**
	 * SERVER bridge set
	 */
	public void jsSet_server(Object value) {
		server = value.toString();
	}

	/**
	 * USERNAME bridge get
	 */
	public String jsGet_username() {
		return username;
	}

	/**
	 * USERNAME bridge set
	 */
	public void jsSet_username(Object value) {
		username = value.toString();
	}

	/**
	 * PASSWORD bridge get
	 */
	public String jsGet_password() {
		return password;
	}

	/**
	 * PASSWORD bridge set
	 */
	public void jsSet_password(Object value) {
		password = value.toString();
	}

	@Override
	public String toString() {
		// Renders the message as template text by building a Template from this email; the local
		// hides the template field.
		Template template = new Template();
		try {
			template.jsConstructor(this);
		} catch (IOException e) {
			_handleException(e, "constructing template in toString()");
		}
		return template.toString();
	}
}
