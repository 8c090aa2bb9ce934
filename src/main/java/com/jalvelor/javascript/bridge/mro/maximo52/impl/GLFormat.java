package com.jalvelor.javascript.bridge.mro.maximo52.impl;

import com.jalvelor.javascript.bridge.mro.GLInfo;
import com.jalvelor.javascript.bridge.mro.common.IGLFormat;

import java.io.Serializable;

import psdi.util.MXApplicationException;
import psdi.util.MXFormat;

/**
 * One GL account split into segments, with the format (lengths, types, required flags, delimiters,
 * placeholder) taken from GLInfo.
 */
public class GLFormat
implements Serializable, IGLFormat {
	private static final long serialVersionUID = 1L;
	private static boolean disableglswitch=false;
	private String[] account;
	private boolean fullySpecified = false;
	private int segmentCount;
	private String[] segmentNames;
	private int[] segmentLengths;
	private int[] segmentTypes;
	private boolean[] segmentRequired;
	private char[] segmentDelimiters;
	private String placeHolder;

	/** Constructs a new GLFormat object.
	 *  @param glInfo the parsed GL format
	 */

	private GLFormat(GLInfo glInfo) {

		this.segmentCount = glInfo.getSegmentCount();
		this.segmentNames = glInfo.getSegmentNames();
		this.segmentLengths = glInfo.getSegmentLengths();
		this.segmentTypes = glInfo.getSegmentTypes();
		this.segmentRequired = glInfo.getSegmentRequired();
		this.segmentDelimiters = glInfo.getSegmentDelimiters();
		this.placeHolder = glInfo.getPlaceHolder();
	}

	/** Constructs a new GLFormat object.
	 *  @param glInfo the parsed GL format
	 *  @param accountString the GL account in Maximo external format
	 */
	public GLFormat(GLInfo glInfo, String accountString)
	throws MXApplicationException {
		this(glInfo, accountString, false);
	}
	/**
	 * Segments are taken as given without validation. A null or empty entry means an unspecified
	 * segment.
	 */
	public GLFormat(GLInfo glInfo, String[] segments) {
		this(glInfo);
		account = segments;
		fullySpecified = false;
	}

	/** Constructs a new GLFormat object.
	 *  @param glInfo the parsed GL format
	 *  @param accountString the GL account in Maximo external format
	 *  @param specified true if the entire GL account is present in the accountString parameter
	 */
	public GLFormat(GLInfo glInfo, String accountString, boolean specified)
	throws MXApplicationException {
		this(glInfo);

		fullySpecified = specified;
		account = stringToSegments(accountString);
	}

	/** Validates a segment of the GL format for correct value and type.
	 *  @param segment the number of the segment in the format
	 *  @param segmentValue the segment's proposed value
	 *  @return the segment's correctly formatted value
	 *  @throws MXApplicationException if the validation fails
	 */
	public String checkType(int segment, String segmentValue)
	throws MXApplicationException {

		/*
		 * If the stringValue does not match the format type...
		 *   throw an appropriate exception.
		 *
		 * If the stringValue is equal to the segment's placeholder...
		 *   return an empty string.
		 */

		if (segmentValue.equals(segmentPlaceHolder(segment))) {
			// The placeholder test comes first, so an all-placeholder value (e.g. "XXX" for a
			// length-3 number segment with placeholder "X") is never type-checked.
			return "";
		}

		// Type 1 uppercases and falls through to 0. Any type other than 0, 1, 2 or 6 is rejected
		// with "invalidtype".
		switch (getSegmentType(segment)) {
		case 1: // upper
			segmentValue = segmentValue.toUpperCase();
			//fall through
		case 0: // any
			break;

		case 2: // lower
			segmentValue = segmentValue.toLowerCase();
			break;

		case 6: // number
			// Parsed only so that non-numeric text throws; the value is returned unchanged.
			MXFormat.stringToInt(segmentValue);
			break;

		default:
			Object[] args = { getSegmentName(segment) };
			throw new MXApplicationException("system", "invalidtype", args);
		}		

		return segmentValue;
	}

	/** Gets the account format's placeholder.
	 *  @return the account format's placeholder
	 */
	public String getPlaceHolder() {
		return placeHolder;
	}

	/** Returns the input mask delimiter for a segment of the format.
	 *  @param index the number of the segment in the format whose delimiter to return
	 *  @return the segment's screen delimiter
	 */
	public char getScreenDelimiter(int index) {
		return segmentDelimiters[index];
	}

	/** Gets the number of segments in the account string.
	 *  @return the number of segments in the account string
	 */
	public int getSegmentCount() {
		return segmentCount;
	}

	/** Gets the length in characters of the account's nth segment.
	 *  @param index the zero-based index of the segment
	 *  @return the account's nth segment's length in characters
	 */
	public int getSegmentLength(int index) {
		return segmentLengths[index];
	}

	/** Gets the name of the account's nth segment.
	 *  @param index the zero-based index of the segment
	 *  @return the account's nth segment's name
	 */
	public String getSegmentName(int index) {
		return segmentNames[index];
	}

	/** Gets the entire GL account, parsed into segments.
	 *  @return the GL account, as a String array
	 */
	public String[] getSegments() {
		return account;
	}

	/** Gets the type of the account's nth segment.
	 *  @param index the zero-based index of the segment
	 *  @return the integer value representing the account's nth segment's type
	 */
	public int getSegmentType(int index) {
		return segmentTypes[index];
	}

	/** Returns whether or not the GL account is fully specified
	 *  @return whether or not the GL account is fully specified
	 */
	public boolean isFullySpecified() {
		return fullySpecified;
	}

	/** Determines if this is the last segment in the format (every segment after it is empty and not required).
	 *  @param segments the array of segments to check for emptiness
	 *  @param index the index of the segment which is being checked
	 *  @return whether or not this is the last segment in the GL format
	 */
	private boolean isLastSegment(String[] segments, int index) {

		// Any required segment later on means this is not the last, even when that segment is
		// still empty.
		for (int j = index + 1; j < segments.length; j++) {
			if (isSegmentRequired(j)) {
				return false;
			} else if (segments[j] != null && segments[j].length() > 0) {
				return false;
			}
		}

		return true;
	}

	/** Determines whether or not a particular segment is required.
	 *  @param index the number of the segment in the format
	 *  @return whether or not that segment is required
	 */
	public boolean isSegmentRequired(int index) {
		return segmentRequired[index];
	}

	/** Get the placeholder for a particular segment of the format.
	 *  @param segment the number of the segment in the format
	 *  @return the segment placeholder
	 */
	public String segmentPlaceHolder(int segment) {

		/*
		 * Return one placeholder for every character of the segment.
		 */

		StringBuffer buffer = new StringBuffer();

		// One placeholder per character. Placeholder "X" and length 4 give "XXXX".
		for (int j = 0; j < getSegmentLength(segment); j++) {
			buffer.append(getPlaceHolder());
		}

		return buffer.toString();
	}

	/** Takes an account String, parses it into segments, and checks if they conform to the
	 *  account's format.
	 *  @param input the account string (external format)
	 *  @return a String array containing the segments passed in
	 *  @throws MXApplicationException if the account does not conform to the correct format.
	 */
	private String[] stringToSegments(String input)
	throws MXApplicationException {

		/*
		 * Segmentize stringValue according to format information
		 */

		char[] charArray = input.toCharArray();
		// Example with lengths 4,3 and delimiter '-' after the first: "1234-567" splits into
		// "1234" (charCount 4, skip '-' to 5), then "567" (charCount 8 = length). "1234567" also
		// parses, since delimiters are optional.
		int charCount = 0;
		String[] retval = new String[getSegmentCount()];

		for (int segmentIndex = 0; segmentIndex < getSegmentCount(); segmentIndex++) {
			String segmentValue = new String();

			// get a segment between delimiters
			if (charArray.length > 0 && charCount < charArray.length) {
				if (charCount + getSegmentLength(segmentIndex) <= input.length()) {
					segmentValue = input.substring(charCount, charCount + getSegmentLength(segmentIndex));
				} else {
					// A short final piece is kept as is. charCount still advances by the full
					// length and may pass the input's end.
					segmentValue = input.substring(charCount, input.length());
				}

				charCount += getSegmentLength(segmentIndex);

				if (charCount < charArray.length && charArray[charCount] == getScreenDelimiter(segmentIndex)) {
					charCount++;
				}
			}

			if (!disableglswitch) {
				// a given segment must have exactly the segment's length
				if (segmentValue.length() > 0 && segmentValue.length() != getSegmentLength(segmentIndex)) {
					// "12" for a length-4 segment fails here. Segments past the end of input are
					// empty and skip this check.
					throw new MXApplicationException("system", "invalidgl");
				}

				// validate the type
				if (checkType(segmentIndex, segmentValue).length() == 0 && isSegmentRequired(segmentIndex) && isFullySpecified()) {
					// if its a required segment
					Object[] args = { getSegmentName(segmentIndex) };
					new MXApplicationException("system", "segmentreqd", args).printStackTrace();
					throw new MXApplicationException("system", "segmentreqd", args);
				}

				// validate the type definition, keeping the converted value
				segmentValue = checkType(segmentIndex, segmentValue);
			}

			if (!segmentValue.equals(segmentPlaceHolder(segmentIndex)) && segmentValue.length() != 0) {
				// Placeholder-only and empty segments are stored as null.
				retval[segmentIndex] = segmentValue;
			} else {
				retval[segmentIndex] = null;
			}
		}

		// make sure we don't have any extra characters
		if (charCount != charArray.length) {
			// Catches trailing text ("1234-5678" with lengths 4,3) and, when validation is off, a
			// short last segment.
			throw new MXApplicationException("system", "maxlength");
		}

		return retval;
	}

	/** Gets the String value of the GL format with delimiters.
	 *  @return the String value of the GL format with delimiters
	 */
	public String toString() {
		return this.toString(true);
	}

	/** Gets the String value of the GL format, optionally with delimiters.
	 *  @param withDelimiters whether to insert the screen delimiters
	 *  @return the String value of the GL format
	 */
	public String toString(boolean withDelimiters) {

		/*
		 *  Iterate through account segments, checking to see if the
		 *  segment is specified, required, etc.
		 */

		StringBuffer buffer = new StringBuffer();

		// With lengths 4,3,2 and only the last optional, {"1234","567",null} gives "1234-567",
		// while {"1234",null,"89"} gives "1234-XXX-89" with placeholder "X".
		for (int i = 0; i < account.length; i++) {
			if (account[i] != null && account[i].length() > 0) {
				buffer.append(account[i]);
			} else if (isSegmentRequired(i) | !isLastSegment(account, i)) {
				// An empty segment still needs its placeholder when it is required or anything
				// follows it.
				buffer.append(segmentPlaceHolder(i));
			}

			if (withDelimiters && !isLastSegment(account, i)) {
				// No delimiter after the final segment or before a trailing run of empty optional
				// segments.
				buffer.append(getScreenDelimiter(i));
			}
		}

		return buffer.toString();
	}
}
