package com.jalvelor.javascript.database;

import com.jalvelor.javascript.database.interfaces.IDBField;
import com.jalvelor.javascript.database.interfaces.IDBFieldInfo;

/**
 ** This is a generic value for calling stored procedures.
 ** Only Value information, the TYPE of DB is not guaranteed unless it's
 ** a part of a full IDBField 
 **/
public class DBValue implements IDBField {
	
	private Object dataObject;
	private IDBFieldInfo info;
	public String getTypeString()
	{
		// The JS type number is used as an index into JS_TYPE_NAMES.
		return IDBFieldInfo.JS_TYPE_NAMES[info.getJSType()];
	}
	/**
	 * Leaves info null, so setFieldInfo must be called before getName, getTypeString or the type
	 * getters.
	 */
	public DBValue()
	{
		
	}
	public DBValue(Object o, IDBFieldInfo fieldinfo)
	{
		dataObject = o;
		info = fieldinfo;
	}
	public boolean isNull() {
		if (dataObject == null)
			return true;
		else
			return false;
	}

	public String getName() {
		return info.getName();
	}

	public IDBFieldInfo getFieldInfo() {
		return info;
	}

	public void setFieldInfo(IDBFieldInfo i) {
		info = i;
	}
	
	public Object getObject() throws Exception {
		return dataObject;
	}
    public void setObject(Object o) {
		dataObject = o;
	}
	public String toString() {
		// Null data gives null, not the text "null".
		return dataObject == null ? null : dataObject.toString();
	}
	public int getJSType() {
		return info.getJSType();
	}
	public int getIMPLType() {
		return info.getIMPLType();
	}
  }
