package com.jalvelor.javascript.bridge.mro.maximo60;

import com.jalvelor.common.RemoteServletQuery;
import com.jalvelor.javascript.bridge.TRMScriptableObject;
import com.jalvelor.javascript.bridge.mro.common.IMaximo;
import com.jalvelor.javascript.bridge.mro.common.IMroCache;
import com.jalvelor.javascript.database.interfaces.IDBResultSet;
import com.jalvelor.logger.Logger;

import java.util.AbstractMap;
import java.util.Locale;
import java.util.TimeZone;

import psdi.server.MXServer;

/**
 * Handles functionality associated with running with In-Process MAXIMO.
 * Please see description for MXServerCommonImpl for details about design decisions
 * made on return types.
 */
public class MXServerLocalImpl extends MXServerCommonImpl {
  private static IMroCache localMXCache = null;

  public IMroCache fetchCache(IMaximo Maximo, AbstractMap sysmap) {
    synchronized (MXServerLocalImpl.class) {
      if (localMXCache == null) {
        localMXCache = new MroCache(this, Maximo);
      }

      return localMXCache;
    }
  }

  public IMroCache getMXCache() {
    return fetchCache(null, null);
  }

  public void connect(RemoteServletQuery connectionInfo, String username, String password) {
    connectInfo = connectionInfo;
    Logger.debug("Connecting Local MXServer Instance");

    try {
      // No need to pass parameters.  Keep it simple...
      // All properties can be obtained by lookups.
      mxServer = MXServer.getMXServer();
    } catch (Exception e) {
      TRMScriptableObject.handleException(e, "Connecting to InProc Maximo Instance");
    }
  }

  public Locale getLocale() {
    return myUserInfo.getLocale();
  }

  public TimeZone getTimeZone() {
    return myUserInfo.getTimeZone();
  }

  public IDBResultSet getIMboSet(String tablename, String where, String orderby) throws Exception {
    if (mxServer == null) {
      this.connect(null, null, null);
    }

    return super.getIMboSet(tablename, where, orderby);
  }
}
