/*
 * Static string helpers: search and replace, joining and splitting on a separator, splitting that
 * respects quotes, quote escaping and indenting multi-line text. split is the common base: it
 * trims each piece and marks empty pieces with null, and quoteSplit follows the same rules but
 * ignores separators inside quotes.
 */
package com.jalvelor.util;

import java.util.Vector;

/**
 * A collection of static methods that perform handy String functions
 */
public class StringUtil {
  /**
   * Shared empty vector returned by split for a null source; adding to it changes it for every
   * later call.
   */
  private static Vector nullOne = new Vector();
  /**
   * Source of mlIndent's indentation, so prepend cannot exceed its length.
   */
  private static String spaces = "                                  ";

	public static final String searchReplace(String source, String search, String replace) {
		return searchReplace(source, search, replace, 0);
	}
	
	/**
	 * Each pass searches from just after the last replacement, so a replacement containing the
	 * search text is not rescanned: replacing "X" with "XX" in "aX" gives "aXX". There is one
	 * recursion per match.
	 */
	public static final String searchReplace(String _source, String search, String replace, int startIndex) {
	    int index = _source.indexOf(search, startIndex );
	    if ( index != -1 ) {
			_source = new String(_source.substring(0,index) + replace + _source.substring(index + search.length()));
			index += replace.length();
			_source = searchReplace( _source, search, replace, index );
    	}
		return _source;
	}
	
  public static String join(Vector v, String seperator) {
    // The capacity is only a size hint; the buffer grows as needed.
    StringBuffer buf = new StringBuffer(24 * v.size());
    for (int i = 0; i < v.size(); i++) {
      if (i > 0) {
        buf.append(seperator);
      }
      buf.append(v.get(i));
    }
    return buf.toString();
  }

	/**
	  Searches "source" String and adds escape "\" for quotes
	 */
	public static final String quotify(String source) {
		StringBuffer buf = new StringBuffer(source.length() + 80);
		for (int i = 0; i < source.length(); i++) {
			char current;
			// A backslash goes before each double or single quote through the case fall-through,
			// so it's becomes it\'s; existing backslashes are left as they are.
			switch (current = source.charAt(i)) {
				case '"':
				case '\'':
					buf.append('\\');
			}
			buf.append(current);
		}
		return buf.toString();
	}
	
	public static final Vector quoteSplit(String source, char tokenChar) {
		Vector vec = new Vector();
		boolean inDquote = false;
		boolean inSquote = false;
		int lastidx = 0;
		
		for (int i = 0; i < source.length(); i++) {
			char current;
			// Each quote kind toggles only outside the other, so an apostrophe inside double
			// quotes does not change state; a backslash escapes nothing.
			switch (current = source.charAt(i)) {
				case '"': if (!inSquote) { inDquote = !inDquote; } break;
				case '\'': if (!inDquote) { inSquote = !inSquote; } break;
				case '\\': break;
				default:
					if (current == tokenChar && !inSquote && !inDquote) {
						String s = source.substring(lastidx, i);
						s = s.trim();
						if (s.length() > 0) {
						  // trim out quotes
						  if (s.charAt(0)=='"' && s.charAt(s.length()-1)=='"') {
							  s = s.substring(1, s.length()-1);
						  }
							vec.add(s);
						} else {
							vec.add(null);
						}
						lastidx = i + 1;
					}
			}
		}
		
		// now get last one
		if (lastidx < source.length()) {
			String s = source.substring(lastidx).trim();
			// trim out quotes
			if (s.length() > 1 && s.charAt(0)=='"' && s.charAt(s.length()-1)=='"') {
				s = s.substring(1, s.length()-1);
			}
			vec.add(s);
		} else {
			vec.add(null);
		}
		
		return vec;
	}
	
	/**
	 * @param source String
	 * @return Vector
	 */
	public static final Vector split(String source) {
		return split(source, ",");
	}
	
	/**
	 * Always splits on commas outside quotes; token is not read.
	 */
	public static final Vector CSVsplit(String source, String token) {
		Vector v = quoteSplit(source, ',');
		return v;
	}
	
	/**
	 * @param source String
	 * @param token String
	 * @return Vector
	 */
	public static final Vector split(String source, String token) {
		if (source == null) {
			return nullOne;
		}
		Vector vec = new Vector();
		int loc = 0;
		// Without the token the source comes back whole and untrimmed as the only element.
		if ((loc = source.indexOf(token)) == -1) {
			vec.add(source);
			return vec;
		}
		int token_len = token.length();
		int lastidx = 0;
		int index = 0;
		while (loc != -1) {
			// Pieces are trimmed and empty ones become null, so split("a, ,b", ",") gives "a",
			// null, "b".
			String s = source.substring(lastidx, loc);
			s = s.trim();
			if (s.length() > 0) {
				vec.add(s);
			} else {
				vec.add(null);
			}
			lastidx = loc + token_len;
			loc = source.indexOf(token, loc + token_len);
			index++;
		}
		String s = source.substring(lastidx);
		s = s.trim();
		if (s.length() > 0) {
			vec.add(s);
		} else {
			vec.add(null);
		}
		return vec;
	}

  public static String mlIndent(String s, int prepend) {
    String r = "\n" + spaces.substring(0, prepend);
	  // Each newline becomes a newline plus prepend spaces, and the first line gets the same
	  // prefix: mlIndent("a\nb", 2) gives "  a\n  b".
	  String news = StringUtil.searchReplace(s.replace('\n', '\021'), "\021", r);
    return spaces.substring(0, prepend) + news;
  }
	
	
}
