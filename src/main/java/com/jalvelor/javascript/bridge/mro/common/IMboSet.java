package com.jalvelor.javascript.bridge.mro.common;

import com.jalvelor.javascript.database.interfaces.IDBResultSet;
import com.jalvelor.javascript.database.interfaces.IDBRow;

/**
 * Abstract interface to access a MboSet at the database level.
 *
 */
public interface IMboSet extends IDBResultSet {
  /**
   * Gives the native set that this interface wraps.
   */
  public Object getRealMboSet();
  public String getApp() throws Exception;
  public void setApp(String app) throws Exception;
  /**
   * Cache used for metadata lookups on this set; see IMroCache.
   */
  public void setMroCache(IMroCache cache);
  public IMroCache getMroCache();
  public String getWhere() throws Exception;

  //Record owner
  public IDBRow getOwner() throws Exception;

  //Pass through access to the columns that define the current record
  public String[] getKeyAttributes() throws Exception;

  //if MboSet doesn't connect to a real record then 'virtual'
  public boolean isVirtual();
}
