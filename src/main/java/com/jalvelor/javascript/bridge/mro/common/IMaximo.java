/*
 * Declares what the shared JavaScript bridge needs from a back end. That covers MboSet lookup by
 * app, with an optional where clause and owner, and service result sets. It covers conversion
 * between native objects and the IMbo, IDBRow and IDBResultSet wrappers, GL and number formats,
 * and per-object key attributes, column maps and relationships. It also covers a cache keyed by
 * the native MboSet, plus connection details, host, groups, users and error messages.
 */
package com.jalvelor.javascript.bridge.mro.common;

import com.jalvelor.common.RemoteServletQuery;
import com.jalvelor.javascript.bridge.IDBAsset;
import com.jalvelor.javascript.bridge.mro.MboSet;
import com.jalvelor.javascript.database.interfaces.IDBResultSet;
import com.jalvelor.javascript.database.interfaces.IDBRow;

import java.util.AbstractMap;

/**
 * Defines the interface between the shared javascript bridge and the
 * individual implementations.
 *
 */
public interface IMaximo
                            extends IDBAsset {

  /**
   * Each flag is a distinct single bit (1, 2, 8), so flags can be OR-ed together; NOVALIDATION |
   * NOACTION gives 9, and each bit can still be tested on its own.
   */
  final static long NOVALIDATION = 1L;
  final static long NOACCESSCHECK = 2L;
  final static long NOACTION = 8L;

  public IMXFormat getMXFormat();
  public MboSet getMboSet(String app) throws Exception;
  public MboSet getMboSet(String app, String where) throws Exception;
  public MboSet getMboSet(String app, String where, String owner) throws Exception;

  public IDBResultSet getIMboSet( String app, String where, String owner) throws Exception;
  public IDBResultSet getServiceResultSet( String serviceName, String primaryKey ) throws Exception;
  public IMbo getIMboInstance( IDBRow inRow ) throws Exception;
  public IDBResultSet getIMboSetInstance(IDBResultSet inMboSet);

  public IGLFormat getGLFormat(String scGL);
  public IGLFormat getGLFormat(String[] scGL);

  public String[] getKeyAttributes(Object object);
  public AbstractMap getColumnMap(Object object);
  public AbstractMap getValidRelationships(Object object);
  public boolean hasRules(IDBResultSet rs);

  /**
   * getCache and putCache take the native MboSet object as the key, not its IDBResultSet wrapper.
   */
  public Object getCache(Object nativeMboSet);
  public void putCache(Object nativeMboSet, Object toCache);

  //Implementation specific
  public boolean isLocalConnection();
  public AbstractMap getSystemCache();


  public IDBResultSet wrapMboSet(Object inMboSet);
  public IDBRow wrapMbo(Object inMbo) throws Exception;

  public String getHost();

  public RemoteServletQuery getConnectionInfo();
  public String[] getGroups();
  public String[] getUsers(String group);

  public String getErrorMessage(String group, String key);


}
