/*
 * In-process variant of the server bridge. It takes the server from MXServer.getMXServer, ignores
 * credentials, and connects on demand the first time a set is requested.
 */
package com.jalvelor.javascript.bridge.mro.maximo52;

import com.jalvelor.common.RemoteServletQuery;
import com.jalvelor.javascript.bridge.TRMScriptableObject;
import com.jalvelor.javascript.bridge.mro.common.IMaximo;
import com.jalvelor.javascript.bridge.mro.common.IMroCache;
import com.jalvelor.javascript.database.interfaces.IDBResultSet;
import com.jalvelor.logger.Logger;

import java.util.AbstractMap;

import psdi.server.MXServer;

public class MXServerLocalImpl extends MXServerCommonImpl
{
    /**
     * Static, so one cache is shared by every local instance in the JVM. The first fetchCache call
     * creates it with that call's arguments, later arguments are ignored, and getMXCache returns
     * null until then.
     */
    private static IMroCache localMXCache; //the cache for the current Maximo Instance
	public IMroCache fetchCache(IMaximo Maximo, AbstractMap sysmap)
	{
	    if (localMXCache==null)
		{
			localMXCache = new MroCache(this,Maximo);
		}
		return localMXCache;
	}
	public IMroCache getMXCache()
    {
        return localMXCache;
    }
	public MXServerLocalImpl()
		{
			super();
		}
    /**
     * Overridden to do nothing, so a local bridge never changes the user's site.
     */
    public void setSite(String siteName)
	{
	}
	public void connect(RemoteServletQuery connectionInfo,String username, String password)
    {
		connectInfo = connectionInfo;
		try
        {
        	mxServer = MXServer.getMXServer();
        	Logger.debug("MXServerLocal:connect "+mxServer);
        }
        catch (Exception ex)
        {
            TRMScriptableObject.handleException(ex,"Connecting to InProc Maximo Instance");
        }
    }
	public IDBResultSet  getIMboSet(String tablename, String where,String orderby) throws Exception
	{
		if (mxServer==null)		// not connected yet
		{
			connect(null,null,null);				//call it for them, as it is local, connect info not needed.
		}
		return super.getIMboSet(tablename,where,orderby);
	}
}
