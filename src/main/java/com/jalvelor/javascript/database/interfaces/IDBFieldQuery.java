/*
 * Declares a single query returning a map of fields, which may throw.
 */
package com.jalvelor.javascript.database.interfaces;

import java.util.AbstractMap;

public interface IDBFieldQuery
{
	public AbstractMap getFieldMap() throws Exception;
}
