/*
 * Read-only script view of one column's metadata: jsConstructor takes a JDBCFieldInfoImpl and each
 * getter forwards to it, while the column name is copied once at construction.
 */
package com.jalvelor.javascript.bridge.net.jdbc;

import com.jalvelor.javascript.bridge.TRMScriptableObject;
import com.jalvelor.javascript.bridge.net.jdbc.impl.JDBCFieldInfoImpl;

public class JDBCFieldInfo extends TRMScriptableObject {
	private JDBCFieldInfoImpl fieldInfo;
	private String name;

	public JDBCFieldInfo() {
	}

	public void jsConstructor(Object obj) {
		fieldInfo = (JDBCFieldInfoImpl) obj;
		name = fieldInfo.getName();
	}

	public int jsGet_type() {
		return (fieldInfo.getIMPLType());
	}

	public int jsGet_length() {
		return (fieldInfo.getLength());
	}

	public boolean jsGet_isnumeric() {
		return (fieldInfo.isNumeric());
	}

	public boolean jsGet_required() {
		return (fieldInfo.isRequired());
	}

	public int jsGet_scale() {
		return (fieldInfo.getScale());
	}

	/**
	 * Script string conversion yields the column name, unlike Java toString, which returns a fixed
	 * label.
	 */
	public Object getDefaultValue(Class typeHint) {
		{
			return (name);
		}
	}

	public String jsGet_name() {
		return (name);
	}

	public String toString() {
		return ("[JDBCFieldInfo Object]");
	}

}
