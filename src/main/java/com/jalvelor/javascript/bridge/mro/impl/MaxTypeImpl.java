/*
 * Adapts a psdi MaxType value to the IDBColumnType interface, so column values can be read as null
 * checks, type codes, doubles, strings, booleans or dates. Every call forwards to the wrapped
 * MaxType, and its exceptions propagate unchanged.
 */
package com.jalvelor.javascript.bridge.mro.impl;

import com.jalvelor.javascript.database.interfaces.IDBColumnType;

import java.util.Date;

import psdi.util.MaxType;

public class MaxTypeImpl implements IDBColumnType
{
    MaxType maxtype;
    public MaxTypeImpl(MaxType mt)
    {
        maxtype = mt;
    }
	public boolean isNull() throws Exception
    {
       return maxtype.isNull();
    }
    public int getType()
    {
        return maxtype.getType();
    }
	public double asDouble() throws Exception
    {
        return maxtype.asDouble();
    }
    public String asString()
    {
		return maxtype.asString();
    }
	public boolean asBoolean() throws Exception
    {
		return maxtype.asBoolean();
    }
	public Date asDate() throws Exception
    {
		return maxtype.asDate();
    }
}
