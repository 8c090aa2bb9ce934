package com.jalvelor.javascript.bridge.net.smtp;

import com.jalvelor.util.StringUtil;

import java.util.Iterator;
import java.util.Vector;

/**
 * Parses plain-text templates made of header lines such as "to:a,b", then a "[message body]" line.
 * Everything after that line is the body.
 */
public class DefaultTemplateParser implements ITemplateParser {
	private static final String HEAD_TO = "to:";
	private static final String HEAD_CC = "cc:";
	private static final String HEAD_BCC = "bcc:";
	private static final String HEAD_FROM = "from:";
	private static final String HEAD_REPLY_TO = "reply-to:";
	private static final String HEAD_SUBJECT = "subject:";
	private static final String HEAD_ATTACH = "attach:";
	private static final String HEAD_SERVER = "server:";
	private static final String HEAD_BODY = "[message body]";

	private static final String SEPERATOR = ":";
	private static final String NEW_LINE = "\n";

	/**
	 * @see com.jalvelor.javascript.bridge.net.smtp.ITemplateParser#isParsable(java.lang.String)
	 */
	public boolean isParsable(String parsable) {
		// This check is case-sensitive and untrimmed, unlike getLineNum, which trims and
		// lowercases each line.
		boolean retval = false;
		retval |= parsable.startsWith(HEAD_TO);
		retval |= parsable.startsWith(HEAD_CC);
		retval |= parsable.startsWith(HEAD_BCC);
		retval |= parsable.startsWith(HEAD_FROM);
		retval |= parsable.startsWith(HEAD_REPLY_TO);
		retval |= parsable.startsWith(HEAD_SUBJECT);
		retval |= parsable.startsWith(HEAD_ATTACH);
		retval |= parsable.startsWith(HEAD_SERVER);
		retval |= parsable.startsWith(HEAD_BODY);

		return retval;
	}

	/**
	 * Parse a plain text email template
	 * 
	 * @see com.jalvelor.javascript.bridge.net.smtp.ITemplateParser#parse(com.jalvelor.javascript.bridge.net.smtp.Template,
	 *      java.lang.String)
	 */
	public void parse(Template template, String parsable) {
		// parse body seperately (it can contain lines with seperators)
		Vector lines = StringUtil.split(parsable, NEW_LINE);
		// Header lookups stop at the body marker, so body text that looks like a header is never
		// read as one.
		template.body = parseBody(lines);

		// these are only single value
		template.subject = parseLine(HEAD_SUBJECT, lines);
		template.replyto = parseLine(HEAD_REPLY_TO, lines);
		template.from = parseLine(HEAD_FROM, lines);
		template.server = parseLine(HEAD_SERVER, lines);

		// these are vectors
		template.to = com.jalvelor.util.StringUtil.split(parseLine(HEAD_TO, lines));
		template.cc = com.jalvelor.util.StringUtil.split(parseLine(HEAD_CC, lines));
		template.bcc = com.jalvelor.util.StringUtil.split(parseLine(HEAD_BCC, lines));
		template.attachments = com.jalvelor.util.StringUtil.split(parseLine(HEAD_ATTACH, lines));
	}

	/** parse line corresponding to given header string */
	protected String parseLine(String header, Vector lines) {
		int linenum = getLineNum(header, lines);
		if (linenum < 0) {
			return null;
		} else {
			// Keeps everything after the header, including a leading space: "subject: Hi" gives "
			// Hi".
			String retval = ((String) lines.get(linenum)).trim().substring(header.length());
			return retval;
		}
	}

	/**
	 * Parse everything in template file after HEAD_BODY. Return an empty Body
	 * object if not found
	 */
	protected Body parseBody(Vector lines) {
		int linenum = getLineNum(HEAD_BODY, lines);
		if (linenum < 0 || linenum >= lines.size() - 1) {
			return new Body();
		}

		// rebuild body
		StringBuffer retval = new StringBuffer();
		// Joins the lines after the marker with newlines; null lines become empty.
		for (int i = linenum + 1; i < lines.size(); i++) {
			Object line = lines.get(i);
			line = line == null ? "" : line;
			retval.append(new StringBuffer().append(line).append(NEW_LINE).toString());
		}
		// truncate last NEW_LINE
		String tmp = retval.toString().substring(0, retval.toString().length() - 1);
		Body b = new Body();
		b.jsConstructor(tmp);
		return b;
	}

	/**
	 * return the line number corresponding to the given header string, or -1
	 * if none is found or we encountered HEAD_BODY before reaching the header
	 * 
	 * @param header
	 *            header to search for (lowerccase)
	 * @return line number corresponding to header, or -1
	 */
	private int getLineNum(String header, Vector lines) {
		// Matches trimmed, lowercased lines, so every header constant must be lowercase to be
		// found.
		for (int i = 0; i < lines.size(); i++) {
			String line = ((String) lines.get(i)).trim();
			if (line.toLowerCase().startsWith(header)) { // found!
				return i;
			} else if (line.toLowerCase().startsWith(HEAD_BODY)) {
				break; // encountered body before header
			}
		}
		return -1;
	}

	/**
	 * compile and output string of header values as they would appear in
	 * template
	 */
	public static String serialize(Template template) {
		// Writes the headers in a fixed order, then the body marker and body. Null single values
		// print as "null".
		StringBuffer retval = new StringBuffer();
		retval.append(HEAD_SERVER).append(template.server).append(NEW_LINE);
		retval.append(HEAD_TO);
		_appendVector(retval, template.to, ",");
		retval.append(NEW_LINE);
		retval.append(HEAD_CC);
		_appendVector(retval, template.cc, ",");
		retval.append(NEW_LINE);
		retval.append(HEAD_BCC);
		_appendVector(retval, template.bcc, ",");
		retval.append(NEW_LINE);
		retval.append(HEAD_FROM).append(template.from).append(NEW_LINE);
		retval.append(HEAD_REPLY_TO).append(template.replyto).append(NEW_LINE);
		retval.append(HEAD_SUBJECT).append(template.subject).append(NEW_LINE);
		retval.append(HEAD_ATTACH);
		_appendVector(retval, template.attachments, ",");
		retval.append(NEW_LINE);
		retval.append(HEAD_BODY).append(NEW_LINE);
		retval.append(template.body);
		return retval.toString();
	}

	/**
	 * Joins the elements with delim and no trailing delimiter: a and b give "a,b". An empty vector
	 * appends nothing.
	 */
	private static void _appendVector(StringBuffer retval, Vector v, String delim) {
		Iterator iter = v.iterator();
		String current = null;
		while (iter.hasNext()) {
			current = iter.next().toString();
			retval.append(current);
			if (iter.hasNext())
				retval.append(delim);
		}
	}
}
