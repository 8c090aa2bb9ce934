/*
 * Declares one getter returning field information as a map.
 */
package com.jalvelor.javascript.database.interfaces;

import java.util.AbstractMap;

public interface IDBSetInfo
{
	public AbstractMap getFieldInfo();
}
