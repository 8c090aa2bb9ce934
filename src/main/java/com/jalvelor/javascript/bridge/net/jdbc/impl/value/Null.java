/*
 * Column value that adds only a toString returning the text null, whatever object the superclass
 * holds.
 */
package com.jalvelor.javascript.bridge.net.jdbc.impl.value;

import com.jalvelor.javascript.bridge.net.jdbc.impl.JDBCRowImpl;
import com.jalvelor.javascript.bridge.net.jdbc.impl.JDBCValue;

public class Null extends JDBCValue {
	public Null(java.lang.String name, JDBCRowImpl row) throws Exception {
		super(name, row);
	}

	public java.lang.String toString() {
		return "null";
	}
}
