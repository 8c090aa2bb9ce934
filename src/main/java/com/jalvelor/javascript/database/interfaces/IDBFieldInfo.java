/*
 * Describes one schema column (name, script and implementation type codes, scale, length and
 * description), with constants naming each script type code.
 */
package com.jalvelor.javascript.database.interfaces;

/** Encapsulates a column in the schema */
public interface IDBFieldInfo
{
	/**
	 * Both arrays are indexed by the JS_TYPE codes below, so JS_TYPE_DATE (3) gives "date" and
	 * "Date".
	 */
	public final static String[] JS_TYPE_NAMES 	    = new String[] {"unknown","number","boolean","date","string","binary","null"};
	public final static String[] JS_OBJECT_NAMES 	= new String[] {"unknown","Number","Boolean","Date","String","ByteArray","null"};

	public final static int JS_TYPE_UNKNOWN		= 0;
	public final static int JS_TYPE_NUMBER		= 1;
	public final static int JS_TYPE_BOOLEAN		= 2;
	public final static int JS_TYPE_DATE		= 3;
	public final static int JS_TYPE_STRING		= 4;
	public final static int JS_TYPE_BINARY		= 5;
	public final static int JS_TYPE_NULL		= 6;
	public final static int JS_TYPE_COUNT		= 6;
	public String getName();
	public int getJSType();
	public int getIMPLType();
	public int getScale();
	public int getLength();
	public String getDescription();
}
