package com.jalvelor.javascript.bridge.mro.common;

import com.jalvelor.javascript.database.interfaces.IDBResultSet;
import com.jalvelor.javascript.database.interfaces.IDBRow;

import java.util.Date;
import java.util.HashMap;

/**
 * Abstract interface to access a Mbo at the database level
 *
 *
 */
public interface IMbo extends IDBRow {

  //Go upstream to fetch the parent of the record
  public IDBRow getOwner() throws Exception;

  /**
   * Sets the new status together with its effective date and a memo.
   */
  public void changeStatus(String inStatus, Date inDate, String inMemo) throws Exception;

  public byte[] getBytes(String inHeader) throws Exception;

  /**
   * Follows the named relationship; the two-argument form adds a where filter.
   */
  public IDBResultSet getMboSet(String inRel) throws Exception;
  public IDBResultSet getMboSet(String inRel, String inWhere) throws Exception;
  public IDBResultSet getList(String inRel) throws Exception;
  public IMboValueData getMboValueData(String inField) throws Exception;

  /**
   *
   * @param inField String
   * @param inFlag long
   * @param inMode boolean
   */
  public void setFieldFlag(String inField, long inFlag, boolean inMode) throws Exception;

  public IDBRow duplicate() throws Exception;
  public IDBRow getCopySource();

  /**
   * Sends the request's name and entries, and returns the reply as a map.
   */
  public HashMap execRemoteRequest(IRemoteRequest request) throws Exception;

  public boolean isStateful();
  public String getInternalStatus();

}
