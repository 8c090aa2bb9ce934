/*
 * Holds a set's field information map, relationship information map and key attribute names,
 * returned as they are by plain getters.
 */
package com.jalvelor.javascript.bridge.mro;

import java.util.HashMap;

public class MboSetInformation
{
	private HashMap fields;
	private HashMap relations;
	private String[] keyattrs;
	
	public HashMap getFieldInfo() 
	{
		return fields;
	}
	
	public HashMap getRelationshipInfo()
	{
		return relations;
	}
	
	public String[] getKeyAttributes()
	{
		return keyattrs;
	}

}
