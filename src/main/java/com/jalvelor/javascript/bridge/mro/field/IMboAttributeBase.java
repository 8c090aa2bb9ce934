/*
 * Extends IAttributeBase with read-only, list and has-list queries, each of which may throw
 * Exception.
 */
package com.jalvelor.javascript.bridge.mro.field;

import com.jalvelor.javascript.database.IAttributeBase;

public interface IMboAttributeBase extends IAttributeBase {

  public boolean getReadOnly() throws Exception;
  public Object getList() throws Exception;
  public boolean getHasList() throws Exception;

}
