package com.jalvelor.javascript.util;

import java.util.Vector;

import org.mozilla.javascript.NativeArray;

public class StringUtil extends com.jalvelor.util.StringUtil {
//javascript support
	
	public static Vector nativeArrayToVector(NativeArray arr) {
		Vector v = new Vector();
		// Elements are copied in index order from 0 to getLength() - 1, each read with the array
		// itself as the start scope.
		for (int j = 0; j < arr.getLength(); j ++) {
			v.add(arr.get(j, arr));
		}
		return v;
	}
	
	public static String XMLEscape(String tagName, String s) {
		// A null or empty text with a tag name gives a self-closing element, such as "
		// <name/>\n".
		if((s == null || s.length() == 0) && tagName != null) {
			StringBuffer b = new StringBuffer("  <");
			b.append(tagName);
			b.append("/>\n");
			return b.toString();
		}
		// figure out how large a buffer we need - the text, some extra room for entity subs, plus the 2 tags.
		byte[] bytes = s.getBytes();
		// Capacity example: 40 bytes and tag "ab" give 40 + 8 + 4 = 52.
		StringBuffer buf = new StringBuffer(
			bytes.length + ((bytes.length / 20) * 4) + ( tagName.length() * 2));
		// place start node
		buf.append("  <");
		buf.append(tagName);
		buf.append(">");
		// do escapes...
		for(int i = 0; i < s.length(); i++) {
			// Only <, > and & are replaced; quotes pass through unchanged.
			switch(bytes[i]) {
				case '<':
				buf.append("&lt;");
				break;
				case '>':
				buf.append("&gt;");
				break;
				case '&':
				buf.append("&amp;");
				break;
				default:
				buf.append((char)bytes[i]);
			}
		}
		// place closing node
		buf.append("</");
		buf.append(tagName);
		buf.append(">\n");
		// return modified buffer..
       return buf.toString();
    }
	
}
