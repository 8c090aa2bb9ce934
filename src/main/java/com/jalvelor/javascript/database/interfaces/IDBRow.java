/*
 * Declares one row of a result set. The row tracks whether it is to be added, modified or deleted,
 * and links back to its owning IDBResultSet through setDBResultSet and getThisDBResultSet. Fields
 * are read and written by name, through DBValue, typed getters, put and null checks.
 * getMissingFields reports field names as a string array.
 */
package com.jalvelor.javascript.database.interfaces;

import com.jalvelor.javascript.database.DBValue;

public interface IDBRow
{
	public void delete();
	public String getName() throws Exception;
	public boolean toBeAdded() throws Exception;
	public boolean isModified() throws Exception;
	public boolean isDeleted() throws Exception;
	public IDBResultSet getThisDBResultSet() throws Exception;
	public void setDBResultSet(IDBResultSet set);
	public String getString(String fieldName) throws Exception;
	public DBValue get(String fieldName) throws Exception;
	public boolean has(String fieldName) throws Exception;
	public void put(String fieldName,Object value)throws Exception;
	public boolean isNull(String fieldName) throws Exception;
	public boolean isRequired(String fieldName) throws Exception;
	public IDBColumnType getInitialValue(String fieldIndex) throws Exception;
	public double getDouble(String field) throws Exception;
	public int getInt(String field) throws Exception;
	public String[] getMissingFields() throws Exception;
	public boolean getBoolean(String field) throws Exception;
	public java.util.Date getDate(String field) throws Exception;
	public IDBRow copy() throws Exception;
	public Object getNativeImplObject() throws Exception;
}
