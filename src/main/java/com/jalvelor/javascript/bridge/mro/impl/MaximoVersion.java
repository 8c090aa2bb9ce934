/*
 * Takes a snapshot of psdi.util.Version at construction as a name-to-string map and serves it
 * through the IVersion getters. Only the text form returned by toString is read live from
 * Version.getString.
 */
package com.jalvelor.javascript.bridge.mro.impl;

import com.jalvelor.javascript.bridge.mro.common.IVersion;

import java.util.HashMap;

import psdi.util.Version;

public class MaximoVersion implements IVersion
{
    public String[] propNames = {   "productName","majorVersion","minorVersion","DBBuild","build",
                                    "lastReleaseDBbuild"};
    public String majorVersion;
    public HashMap nvPairs = new HashMap();
    public MaximoVersion()
    {
        // Each name in propNames must match a public static field of Version. A missing or
        // unreadable field stores an empty string, so the getters return "" rather than null for
        // it.
        for (int i = 0; (i < propNames.length); i++)
        {
            try
            {
                // read the static field of psdi.util.Version by name
                nvPairs.put(propNames[i],
                            Version.class.getField( propNames[i]).get(null).toString()
                           );
            }
            catch (Exception ex)
            {
                nvPairs.put(propNames[i],"");
            }
        }
        majorVersion = (String) nvPairs.get("majorVersion");
        // Strips the eight-character "Release " prefix, so "Release 5.2" becomes "5.2". An empty
        // fallback value does not match the prefix and is left as is.
        if(majorVersion.startsWith("Release "))
        {
            majorVersion = majorVersion.substring(8);
        }
    }
    public String toString()
    {
        return psdi.util.Version.getString();
    }
    public String getProductName()
    {
        return (String) nvPairs.get("productName");
    }
    public String getMajorVersion()
    {
        return majorVersion;
    }
    public String getMinorVersion()
    {
        return (String) nvPairs.get("minorVersion");
    }
    public String getBuild()
    {
        return (String) nvPairs.get("build");
    }
    public String getDBBuild()
    {
        return (String) nvPairs.get("DBBuild");
    }
    public String getLastReleaseDBBuild()
    {
        return (String) nvPairs.get("lastReleaseDBbuild");
    }
}
