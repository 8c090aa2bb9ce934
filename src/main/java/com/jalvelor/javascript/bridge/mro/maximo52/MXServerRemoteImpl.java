/*
 * Remote variant of the server bridge. connect looks up the server over RMI and authenticates
 * through its SECURITY service, and caches are shared per connection through a caller-supplied
 * map.
 */
package com.jalvelor.javascript.bridge.mro.maximo52;

import com.jalvelor.common.RemoteServletQuery;
import com.jalvelor.javascript.bridge.TRMScriptableObject;
import com.jalvelor.javascript.bridge.mro.common.IMaximo;
import com.jalvelor.javascript.bridge.mro.common.IMroCache;

import java.util.AbstractMap;

import psdi.security.SecurityServiceRemote;
import psdi.server.MXServerRemote;

public class MXServerRemoteImpl extends MXServerCommonImpl
{
	public IMroCache mxCache; //the cache for the current Maximo Instance
	public IMroCache fetchCache(IMaximo Maximo, AbstractMap sysmap)
	{
		// Keyed by the connection's string form, so bridges to the same server share the one cache
		// held in sysmap.
		String hashKey = Maximo.getConnectionInfo().toString();
		if (!sysmap.containsKey(hashKey))
		{
			mxCache = new MroCache(this,Maximo);
			sysmap.put(hashKey,mxCache);
		}
		else
		{
			mxCache = (IMroCache)sysmap.get(hashKey);

		}
		return mxCache;
    }
    public IMroCache getMXCache()
    {
        return mxCache;
    }
	public MXServerRemoteImpl()
	{
		super();
	}
	public void connect(RemoteServletQuery connectionInfo,String username, String password)
    {
		connectInfo = connectionInfo;
		String hosturi = connectInfo.toString();
		try
		{
			mxServer = (MXServerRemote) java.rmi.Naming.lookup(hosturi);
			SecurityServiceRemote securityserviceremote = (SecurityServiceRemote)mxServer.lookup("SECURITY");
			setUserInfo( securityserviceremote.authenticateUser(username, password));
			// The authenticated UserInfo is bound to the server. If any step throws, assignments
			// made before it, such as mxServer, remain set.
			getUserInfo().setMXServer(mxServer);
       }
       catch (Exception ex)
       {
            TRMScriptableObject.handleException(ex,"Connecting to Remote Maximo Instance:"+ex.getMessage());
       }
    }
}
