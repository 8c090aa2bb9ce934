/*
 * Contract for field objects bound to a database row by name. It covers getters and setters for
 * the row and the name, the null and required checks and the initial value read through the row,
 * the script proxy instance, and the conversions getDefaultValue and toString.
 */
package com.jalvelor.javascript.database;

import com.jalvelor.javascript.database.interfaces.IDBColumnType;
import com.jalvelor.javascript.database.interfaces.IDBRow;

import org.mozilla.javascript.ScriptableObject;

/**
 ** This is the common interface for all attributeDB objects. It provides common
 ** opperations on fields.
 **/
public interface IAttributeBase
{
	public void setRowObject(IDBRow row);
	public IDBRow getRowObject();
	public void setName(String name);
	public String getName();
	public boolean getIsnull() throws Exception;
	public ScriptableObject getScriptableInstance();
	public void setValue(Object value) throws Exception;
	public boolean getRequired() throws Exception;
	public IDBColumnType getInitialvalue() throws Exception;
	public Object getDefaultValue(Class typeHint);
	public String toString();	
}
