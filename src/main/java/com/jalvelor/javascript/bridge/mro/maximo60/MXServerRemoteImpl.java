/*
 * Connects to a Maximo server over RMI. connect looks the server up by the connection string,
 * authenticates through its SECURITY service with the local host name, and stores the returned
 * UserInfo. fetchCache shares one cache per connection string through the caller's map, and
 * getMXCache returns whatever fetchCache last stored, so fetchCache must run before any call that
 * needs the cache.
 */
package com.jalvelor.javascript.bridge.mro.maximo60;

import com.jalvelor.common.RemoteServletQuery;
import com.jalvelor.javascript.bridge.TRMScriptableObject;
import com.jalvelor.javascript.bridge.mro.common.IMaximo;
import com.jalvelor.javascript.bridge.mro.common.IMroCache;

import java.net.InetAddress;
import java.rmi.Naming;
import java.util.AbstractMap;
import java.util.Locale;
import java.util.TimeZone;

import psdi.security.SecurityServiceRemote;
import psdi.security.UserInfo;
import psdi.server.MXServerRemote;

/**
 * Handles functionality associated with connecting to a Remote MAXIMO Instance.
 * Please see description for MXServerCommonImpl for details about design decisions
 * made on return types.
 */
public class MXServerRemoteImpl extends MXServerCommonImpl {
  public IMroCache mxCache;

  public IMroCache fetchCache(IMaximo Maximo, AbstractMap sysmap) {
    // The connection info's string form is the key, so instances reached through the same
    // connection string share one cache; Maximo and sysmap must both be non-null.
    String hashKey = Maximo.getConnectionInfo().toString();

    if (!sysmap.containsKey(hashKey)) {
      mxCache = new MroCache(this, Maximo);
      sysmap.put(hashKey, mxCache);
    } else {
      mxCache = (IMroCache) sysmap.get(hashKey);
    }

    return mxCache;
  }

  public IMroCache getMXCache() {
    // Null until fetchCache has run on this instance.
    return mxCache;
  }

  public void connect(RemoteServletQuery connectionInfo, String username, String password) {
    connectInfo = connectionInfo;

    String hosturi = connectInfo.toString();

    try {
      mxServer = (MXServerRemote) Naming.lookup(hosturi);
      SecurityServiceRemote securityserviceremote = (SecurityServiceRemote) mxServer
        .lookup("SECURITY");
      UserInfo userinfo = securityserviceremote.authenticateUser(username, password,
          InetAddress.getLocalHost().getHostName());
      setUserInfo(userinfo);
    } catch (Exception e) {
      TRMScriptableObject.handleException(e, "Connecting to Remote Maximo Instance" + e.getMessage());
    }
  }

  public Locale getLocale() {
    return myUserInfo.getLocale();
  }

  public TimeZone getTimeZone() {
    return myUserInfo.getTimeZone();
  }
}
