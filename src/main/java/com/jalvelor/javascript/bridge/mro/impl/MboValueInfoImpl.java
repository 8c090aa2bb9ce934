/*
 * Adapts psdi attribute metadata to IMboValueInfo, forwarding name, type, numeric flag and scale
 * to the wrapped MboValueInfo.
 */
package com.jalvelor.javascript.bridge.mro.impl;

import com.jalvelor.javascript.bridge.mro.common.IMboValueInfo;

import psdi.mbo.MboValueInfo;

public class MboValueInfoImpl implements IMboValueInfo
{
    MboValueInfo info;

    /**
     * Takes Object and casts it, so anything other than a MboValueInfo fails here with a
     * ClassCastException.
     */
    public MboValueInfoImpl(Object inInfo)
    {
        info = (MboValueInfo)inInfo;
    }
	public String getName()
    {
        return info.getName();
    }
	public int getTypeAsInt()
    {
        return info.getTypeAsInt();
    }
	public String getType()
    {
        return info.getType();
    }
	public boolean isNumeric()
    {
        return info.isNumeric();
    }
	public int getScale()
    {
        return info.getScale();
    }

}
