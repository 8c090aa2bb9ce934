package com.jalvelor.javascript.bridge.net.jdbc.impl;

import com.jalvelor.javascript.bridge.TRMScriptableObject;

import org.mozilla.javascript.Context;

//null value for DB access
public class JDBCNullValue extends TRMScriptableObject {

	/**
	 * Converts to script undefined, not null, when a primitive value is requested.
	 */
	public Object getDefaultValue(Class typeHint) {
		return Context.getUndefinedValue();
	}

	
	
}
