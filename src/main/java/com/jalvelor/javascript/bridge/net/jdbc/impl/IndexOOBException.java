/*
 * A SQLException that carries a row index and reports it in its message; the forward-only result
 * set throws it when asked for a negative row index.
 */
package com.jalvelor.javascript.bridge.net.jdbc.impl;

import java.sql.SQLException;

public class IndexOOBException extends SQLException {
	int index;
	
	public IndexOOBException(int index) {
		this.index = index;
	}
	
	public String getMessage() {
		return 	"Index out of bounds:"+index;
	}
}
