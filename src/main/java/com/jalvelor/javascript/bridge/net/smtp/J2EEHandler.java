/*
 * Builds and sends SMTP mail from an Email object through JavaMail. send fills a fresh SMTPMessage
 * step by step. First it copies whichever of from and replyto is set into the other. Then it sets
 * the sender, reply-to, recipients, body, subject and attachments, and finally connects a
 * transport and sends. Body and attachments share one multipart content whose first part holds the
 * body text. Transports are cached per server name in transportMap and reused across calls, and
 * failures caught in the fill steps are reported through handleException while sending still goes
 * ahead.
 */
package com.jalvelor.javascript.bridge.net.smtp;

import com.sun.mail.smtp.SMTPMessage;
import com.sun.mail.smtp.SMTPTransport;
import com.jalvelor.javascript.bridge.TRMScriptableObject;
import com.jalvelor.javascript.bridge.io.IFileEntry;
import com.jalvelor.logger.Logger;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Objects;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Address;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMultipart;

/**
 ** J2EEHandler provides means to send SMTP email using the Javamail api.
 **/
public class J2EEHandler implements IEmailHandler {

	/**
	 * Holds one SMTPTransport per server name; getTransport fills it and nothing here clears it.
	 */
	private HashMap transportMap = new HashMap();

	/**
	 * send allows you to send an Email object as a message. The Email object
	 * must have it's server, from, and at least one to, cc, or bcc address
	 * defined.
	 *
	 * @param email -
	 *            an Email object to send.
	 */
	public boolean send(Email email) {
		// this just gets defaults for the system.
		SMTPMessage message = new SMTPMessage(Session.getDefaultInstance(System
		        .getProperties(), null));

		// Must run before setFrom and setReplyTo, because they read the from and replyto fields it
		// may fill in.
		fixFromReplyTo(email);

		setFrom(email, message);
		setReplyTo(email, message);
		setRecipients(email, message);
		setBody(email, message);
		setSubject(email, message);
		setAttachments(email, message);

		// final step, session creation and sending...
		Transport transport = getTransport(email);
		// If getTransport failed, transport is null and connect throws, which the catch turns into
		// a false result.
		try {
			// the user and password the Email collected, when the server asks for them
			transport.connect(email.server, email.username, email.password);
			transport.sendMessage(message, message.getAllRecipients());

		} catch (Exception e) {
			TRMScriptableObject.handleException(e, "sending email");
			return false;
		} finally {
			// The transport is closed after each send but stays in transportMap, so the next send
			// to the same server connects it again.
			try {
				if (transport != null)
					transport.close();
			} catch (MessagingException e1) {
				// nothing to do.
			}
		}
		// True means the transport accepted the message; problems already reported in the fill
		// steps do not change it.
		return true;
	}
	protected void fixFromReplyTo(Email email) {
		boolean fromundef = (email.from == null || "".equals(email.from)) ? true : false;
		boolean reptoundef = (email.replyto == null || "".equals(email.replyto)) ? true : false;

		if (fromundef && ! reptoundef) {
			email.from = email.replyto;
		}
		if (reptoundef &&  ! fromundef) {
			email.replyto = email.from;
		}
	}
	
	/**
	 * When replyto differs from from, both addresses are added as From, with from first; otherwise
	 * only from is added. If an address fails to parse, it is reported and no From is added.
	 */
	protected void setFrom(Email email, SMTPMessage message) {
		try {
			Address[] addys;
			if (!Objects.equals(email.replyto, email.from)) {
				addys = new Address[2];
				addys[0] = new InternetAddress(email.from);
				addys[1] = new InternetAddress(email.replyto);
			} else {
				addys = new Address[1];
				addys[0] = new InternetAddress(email.from);
			}
			message.addFrom(addys);
		} catch (javax.mail.MessagingException e1) {
			TRMScriptableObject.handleException(e1,
			        "setting from in email");
		}
	}
	protected void setReplyTo(Email email, SMTPMessage message) {
		try {
			message.setReplyTo(new Address[] { new InternetAddress(email.replyto) });
		} catch (javax.mail.MessagingException e) {
			TRMScriptableObject.handleException(e,
			        "setting replyTo in email");
		}
	}
	/**
	 * Each list goes through _createAddyArray, so invalid entries are dropped one by one while the
	 * valid ones are still set.
	 */
	protected void setRecipients(Email email, SMTPMessage message) {
		
		try {
			message.setRecipients(Message.RecipientType.TO,
							_createAddyArray(email.getTo().toArray()));
			message.setRecipients(Message.RecipientType.CC,
							_createAddyArray(email.getCC().toArray()));
			message.setRecipients(Message.RecipientType.BCC,
					_createAddyArray(email.getBCC().toArray()));

		} catch (MessagingException e1) {
			TRMScriptableObject.handleException(e1, "in setRecipients");
		}
		
	}
	
	/**
	 * Writes the body into part 0 of the shared multipart. The body is sent as text/html when it
	 * contains "<HTML>" in any letter case, so "<html><body>Hi" matches; otherwise it is sent as
	 * text/plain. A null body leaves the empty text part in place.
	 */
	protected void setBody(Email email, SMTPMessage message) {
		try {
			MimeMultipart content = (MimeMultipart) this.getContent(message);
			MimeBodyPart bodyContent = (MimeBodyPart) content.getBodyPart(0);
			if (email.body != null)
				if (email.body.toString().toUpperCase().indexOf("<HTML>") > -1) {
					bodyContent.setContent(email.body.toString(), "text/html");
				} else {
					bodyContent.setContent(email.body.toString(), "text/plain");
				}
		} catch (Exception e) {
			TRMScriptableObject.handleException(e,
			        "Setting Email Body");
		}
		
	}
	protected void setSubject(Email email, SMTPMessage message) {
		try {
			if (email.subject != null)
				message.setSubject(email.subject);
		} catch (MessagingException e) {
			TRMScriptableObject.handleException(e,
			        "Setting Email Subject");
		}
	}
	/**
	 * An attachment may be a java.io.File, a script File wrapper, or anything whose toString is a
	 * path. Missing files are logged and skipped, and each existing file becomes a new part named
	 * after the file, added after the body part.
	 */
	protected void setAttachments(Email email, SMTPMessage message) {
		try {
			MimeMultipart content = (MimeMultipart) this.getContent(message);
			Iterator iter = email.getAttachments().iterator();
			while (iter.hasNext()) {
				MimeBodyPart attachment = new MimeBodyPart();
				File f;
				Object o = iter.next();
				if (o instanceof File) {
					f = (File) o;
				} else if (o instanceof com.jalvelor.javascript.bridge.io.File) {
					f = ((IFileEntry) o).getFileObject();
				} else
					f = new File(o.toString());

				if (f.exists()) {
					attachment.setDataHandler(new DataHandler(
					        new FileDataSource(f)));
					attachment.setFileName(f.getName());
					content.addBodyPart(attachment);
				} else {
					Logger.warn(" Attachment Failed->File does not exist: {}", f.getPath());
				}
			}
		} catch (Exception e) {
			TRMScriptableObject.handleException(e,
			        "Setting Email Attachments");
		}
	}

	/**
	 * Returns the message's multipart content and creates it on first use. If reading the content
	 * throws IOException, a new multipart is used. A multipart with no parts gets one empty text
	 * part and is installed as the message content, so callers can rely on part 0.
	 */
	private Object getContent(SMTPMessage message)
	        throws MessagingException, IOException {
		Object content;
		try {
			content = message.getContent();
		} catch (IOException ex) {
			content = new MimeMultipart();
		}

		if (!(content instanceof MimeMultipart)
				|| ((MimeMultipart) content).getCount() <= 0) {
			MimeBodyPart bodyContent = new MimeBodyPart();
			bodyContent.setText("");
			((MimeMultipart) content).addBodyPart(bodyContent);
			message.setContent((MimeMultipart) content);
			return content;
		}
		return (MimeMultipart) content;
	}

	/**
	 * Parses each entry's toString as an address, and invalid ones are reported and skipped.
	 * Example: three entries with the second invalid give an array of length 2 holding the first
	 * and the third.
	 */
	private Address[] _createAddyArray(Object[] temp) {
		Address[] retval = new Address[temp.length];
		int count = 0;
		for (int i = 0; i < temp.length; i++) {
			try {
				// An invalid address is reported and skipped.
				retval[count] = new InternetAddress(temp[i].toString());
				count++;
			} catch (AddressException e1) {
				TRMScriptableObject
				        .handleException(e1,
				                "creating new InternetAddressObject");
			}
		}
		return Arrays.copyOf(retval, count);
	}

	/**
	 * Returns the cached transport for email.server, or else creates one. Creation writes
	 * mail.smtp.host and mail.smtp.sendpartial into the JVM-wide system properties before getting
	 * the default session. On failure it reports the error, caches nothing and returns null.
	 */
	protected SMTPTransport getTransport(Email email)
	{
		SMTPTransport transport = (SMTPTransport)transportMap.get(email.server);
		if (transport == null)
		{
			//Get Properties
			Properties sessionProps = System.getProperties();
			sessionProps.setProperty("mail.smtp.host", email.server);
			sessionProps.setProperty("mail.smtp.sendpartial", email.sendpartial);

			//Get Session
			Session session = Session.getDefaultInstance(sessionProps);

			//Get Transport
			try
			{
				transport = (SMTPTransport)session.getTransport("smtp");
				transportMap.put(email.server, transport);
			}
			catch (Exception e)
			{
				TRMScriptableObject.handleException(e, "getTransport");
			}

		}
		return transport;
	}
}
