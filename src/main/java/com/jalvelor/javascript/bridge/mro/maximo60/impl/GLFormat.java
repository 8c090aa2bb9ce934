package com.jalvelor.javascript.bridge.mro.maximo60.impl;

import com.jalvelor.javascript.bridge.mro.GLInfo;
import com.jalvelor.javascript.bridge.mro.common.IGLFormat;

import java.io.Serializable;

import psdi.util.MXApplicationException;
import psdi.util.MXFormat;

/**
 * Splits a GL account string into segments and formats segments back
 * into a GL account string, according to the segment definitions of a
 * <code>GLInfo</code>.
 */
public class GLFormat implements Serializable, IGLFormat
	{
	private static final long	serialVersionUID	= 1L;
	private int[] segmentTypes;
	private char[] segmentDelimiters;
	private String[] segmentNames;
	private String[] account;
	private String placeHolder;
	private boolean fullySpecified = false;
	private static boolean validateComponents = true;
	private boolean[] segmentRequired;
	private int[] segmentLengths;
	private int segmentCount;
	
	/**
	 * Takes the segment arrays from info as returned; every accessor below indexes them by segment
	 * number, so each must hold at least getSegmentCount() entries.
	 */
	private GLFormat(GLInfo info)
		{
		this.segmentCount=info.getSegmentCount();
		this.segmentNames=info.getSegmentNames();
		this.segmentLengths=info.getSegmentLengths();
		this.segmentTypes=info.getSegmentTypes();
		this.segmentRequired=info.getSegmentRequired();
		this.segmentDelimiters=info.getSegmentDelimiters();
		this.placeHolder=info.getPlaceHolder();
		}
	
	/**
	 * Not fully specified, so a blank required segment does not raise "segmentreqd" during
	 * parsing.
	 */
	public GLFormat(GLInfo info,String accountText) throws MXApplicationException 
		{
		this(info,accountText,false);
		}
	
	/**
	 * Segments are stored as given, without the type or required checks that parsing applies.
	 */
	public GLFormat(GLInfo info,String[] segments)
		{
		this(info);
		this.account=segments;
		this.fullySpecified=false;
		}
	public GLFormat(GLInfo info,String accountText,boolean full) throws MXApplicationException {
		
		
		this(info);
		fullySpecified=full;
		account=stringToSegments(accountText);	
		
	}
	
/** Checks a segment's type
 * this method also validates the value according
				* to the type, converting the value appropriately
	 * @param segment Segment index
	 * @param segmentValue Segment value
	 * @return Validated value
	 * @throws MXApplicationException
	 */
	public String checkType(int segment, String segmentValue)
			throws MXApplicationException {
		// Null, or a value beginning with the segment's place holder text, counts as blank and
		// yields "".
		if ((segmentValue == null)
			|| segmentValue.startsWith(segmentPlaceHolder(segment)))
			return "";
		switch (getSegmentType(segment)) {
		case 0:
			// no op
			break;
		case 1:
			// convert to upper
			segmentValue = segmentValue.toUpperCase();
			break;
		case 2:
			// convert to lower
			segmentValue = segmentValue.toLowerCase();
			break;
		// The value is only checked here: MXFormat.stringToInt raises on a bad number, and the
		// text comes back unchanged.
		case 6:
			// check int format
			MXFormat.stringToInt(segmentValue);
			break;
		// Any type code not listed above is rejected with "invalidtype", naming the segment.
		default:
			Object[] aobj = { getSegmentName(segment) };
			throw new MXApplicationException("system", "invalidtype", aobj);
		}
		return segmentValue;
	}	
	
	/**
	 * @return Place holder character
	 */
	public String getPlaceHolder() {
		return placeHolder;
	}

	/**The delimiter definition that is associated with the given segment in
	 * the user interface.
	 * @param segment Segment index
	 * @return User defined input/output delimiter
	 */
	public char getScreenDelimiter(int segment) {
		return segmentDelimiters[segment];
	}

	/**
	 * @return Segment count
	 */
	public int getSegmentCount() {
		return segmentCount;
	}

	/**The maximum number of characters in the segment.
	 * @param segment Segment index
	 * @return Length of segment
	 */
	public int getSegmentLength(int segment) {
		return segmentLengths[segment];
	}

	/** 
	 * @param segment Segment index
	 * @return Segment name
	 */
	public String getSegmentName(int segment) {
		return segmentNames[segment];
	}

	/**
	 * @return All string segments
	 */
		
	public String[] getSegments() {
		return account;
	}

	/**
	 * @param segment Segment index
	 * @return Segment type
	 */
	public int getSegmentType(int segment) {
		return segmentTypes[segment];
	}

	/**
	 * @return true if fully specified, false otherwise
	 */
	public boolean isFullySpecified() {

		return fullySpecified;
	}

	/**
	 * True when no later segment is required and none holds text, so nothing needs to follow this
	 * one.
	 */
	private boolean isLastSegment(String[] segments, int segment) {
		for (int j = segment + 1; j < segments.length; j++) {
			if (isSegmentRequired(j))
				return false;
			if (segments[j] != null && segments[j].length() > 0)
				return false;
		}
		return true;
	}

	/**
	 * @param segment Segment index
	 * @return true if segment is mandatory, false otherwise
	 */
	public boolean isSegmentRequired(int segment) {
		return segmentRequired[segment];
	}

	/** The text shown when a segment is blank: the place holder repeated
	 * for the length of the segment.
	 * @param segment Segment index
	 * @return Place holder for appropriate segment
	 */
	public String segmentPlaceHolder(int segment) {
		// For example, place holder "X" and length 4 give "XXXX".
		StringBuffer stringbuffer = new StringBuffer();
		for (int j = 0; j < getSegmentLength(segment); j++)
			stringbuffer.append(getPlaceHolder());

		return stringbuffer.toString();
	}

	
	/**
	 * A segment ends at its own delimiter or when it reaches its length. With lengths {4,3} and
	 * delimiter '-', both "1000-ABC" and "1000ABC" give {"1000","ABC"}.
	 */
	private String[] stringToSegments(String glaccount)
			throws MXApplicationException {

		char[] charArray = glaccount.toCharArray();
		String[] retval = new String[getSegmentCount()];
		int currentSegmentIndex = 0;
		int currentSegmentSize = 0;
		String currentSegmentValue = "";

		for (int i = 0; i < charArray.length; i++) {
			// Input with more segments than defined runs past the arrays and throws
			// ArrayIndexOutOfBoundsException.
			char delim = getScreenDelimiter(currentSegmentIndex);
			if (charArray[i] == delim) {
				retval[currentSegmentIndex] = currentSegmentValue;
				currentSegmentValue = "";
				currentSegmentIndex++;
				currentSegmentSize = 0;
			} else {
				if (currentSegmentSize == getSegmentLength(currentSegmentIndex)) {
					retval[currentSegmentIndex] = currentSegmentValue;
					currentSegmentValue = "";
					currentSegmentIndex++;
					currentSegmentSize = 0;
				}

				currentSegmentValue = new StringBuffer(currentSegmentValue)
						.append(charArray[i]).toString();
				currentSegmentSize++;
			}
		}
		retval[currentSegmentIndex] = currentSegmentValue;
		// Each segment is stored as checkType converts it.
		for (int segmentIndex = 0; (validateComponents) && segmentIndex < getSegmentCount(); segmentIndex++) {
			String segmentValue = retval[segmentIndex] = checkType(segmentIndex, retval[segmentIndex]);
			if (segmentValue.length() == 0
					&& isSegmentRequired(segmentIndex) && isFullySpecified()) {
				Object[] aobj1 = { getSegmentName(segmentIndex) };
				new MXApplicationException("system", "segmentreqd", aobj1)
						.printStackTrace();
				throw new MXApplicationException("system", "segmentreqd", aobj1);
			}
			
			// Blank or place-holder-only segments are stored as null, which toString treats as
			// empty.
			if (segmentValue != null
					&& (segmentValue
							.equals(segmentPlaceHolder(segmentIndex)) || segmentValue
							.length() == 0))

				retval[segmentIndex] = null;
		}
		return retval;
	}

	/**Builds the GL account string from the segments.
	 * @param withDelimiters
	 * @return String format
	 */
		
	public String toString(boolean withDelimiters) {
		StringBuffer stringbuffer = new StringBuffer();
		for (int i = 0; i < account.length; i++) {
			if (account[i] != null && account[i].length() > 0)
				stringbuffer.append(account[i]);
			else if (isSegmentRequired(i) | !isLastSegment(account, i))
				stringbuffer.append(segmentPlaceHolder(i));
			// No delimiter is written after the last segment that has content. With lengths
			// {4,3,2}, the result is "1000-ABC" when the optional third segment is blank.
			if (withDelimiters && !isLastSegment(account, i))
				stringbuffer.append(getScreenDelimiter(i));
		}

		return stringbuffer.toString();
	}
	
	public String toString()
		{
		return toString(true);
		}
	}
