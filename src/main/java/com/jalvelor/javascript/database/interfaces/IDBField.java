package com.jalvelor.javascript.database.interfaces;

/** Encapsulates a column value in the database */
public interface IDBField
{
	public Object getObject() throws Exception;
	public int getJSType();
	public int getIMPLType();
	/**
	 * Unlike getObject, isNull declares no checked exception.
	 */
	public boolean isNull();
	public IDBFieldInfo getFieldInfo();
}
