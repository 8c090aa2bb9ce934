/*
 * Exposes two psdi MXFormat conversions. stringToInt catches any failure, reports it through
 * TRMScriptableObject.handleException and returns -1, while getMaxTypeAsInt passes straight
 * through unguarded.
 */
package com.jalvelor.javascript.bridge.mro.impl;

import com.jalvelor.javascript.bridge.TRMScriptableObject;
import com.jalvelor.javascript.bridge.mro.common.IMXFormat;

public class MXFormatImpl implements IMXFormat
{
    public int stringToInt(String inStr)
    {
        try
        {
            return psdi.util.MXFormat.stringToInt(inStr);
        }
        catch (Exception ex)
        {
            TRMScriptableObject.handleException(ex,"converting GLString to Int");
            return -1;
        }
    }
    public int  getMaxTypeAsInt(String inStr)
    {
        return psdi.util.MXFormat.getMaxTypeAsInt(inStr);
    }
}
