/*
 * Declares the server-side contract the bridge calls: a connection from a servlet query with an
 * app and language code, session context such as locale, time zone, site, user and organization,
 * configuration and system properties, GL and number formats, and wrapping between native objects
 * and the IDBRow and IDBResultSet interfaces. getIMboInstance is overloaded in both directions: an
 * IDBRow in gives an IMbo, while any other Object in gives an IDBRow.
 */
package com.jalvelor.javascript.bridge.mro.common;

import com.jalvelor.common.RemoteServletQuery;
import com.jalvelor.javascript.bridge.mro.wrapper.MROMboSetInfo;
import com.jalvelor.javascript.database.interfaces.IDBResultSet;
import com.jalvelor.javascript.database.interfaces.IDBRow;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.AbstractMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;
import java.util.TimeZone;

public interface IMXServer {
  public void connect( RemoteServletQuery request, String inApp, String inLancode );

  public IMroCache fetchCache(IMaximo maximo, AbstractMap actualMap);

  public IMroCache getMXCache();

  public Hashtable getConfig() throws RemoteException;

  public IGLFormat getGLFormat(String scGL);
  public IGLFormat getGLFormat(String[] scGL);

  public IMbo getIMboInstance( IDBRow mbo ) throws Exception;
  public IDBRow getIMboInstance( Object source ) throws Exception;

  public IDBResultSet getIMboSet( String app, String where, String mboName) throws Exception;
  public IDBResultSet getServiceIMboSet( String mboName, String paramAttribute ) throws Exception;

  public IDBResultSet getIMboSetInstance(Object mboset);

  public Object getLaborCode();

  public Locale getLocale();

  public MROMboSetInfo getMboSetInfo(String app);

  public IMXFormat getMXFormat();

  public Object getOrganization();

  public Object getSite();
  public void setSite(String toSet);

  public Properties getSystemProperties() throws RemoteException;

  public TimeZone getTimeZone();
  public Object getUserGroup();
  public Object getUserName();
  public AbstractMap getValidRelationships(Object mboServer);
  public IVersion getVersion();
  public void setUserInfo(Object userInfo);

  /**
   * Returns a java.rmi.Remote for the given name, so callers must cast it to the remote interface
   * they need.
   */
  public Remote lookup( String name ) throws Exception;

  public String getErrorMessage(String group, String key);

  /**
   * Declared to throw Exception, unlike getErrorMessage, which only returns the text for the same
   * group and key.
   */
  public void throwErrorMessage(String group, String key) throws Exception;

}
