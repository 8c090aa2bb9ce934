/*
 * Declares a typed view of one column value, read through converting getters that may throw, plus
 * a null test.
 */
package com.jalvelor.javascript.database.interfaces;

/**
    rowset[23]["qty"].asDouble()
*/
public interface IDBColumnType
{
	public int getType();
	public double asDouble() throws Exception;
	public String asString() throws Exception;
	public boolean asBoolean() throws Exception;
	public java.util.Date asDate() throws Exception;
	public boolean isNull() throws Exception;
}
