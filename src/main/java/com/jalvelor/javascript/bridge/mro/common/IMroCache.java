/*
 * Declares a metadata cache. It holds GL info, the table list, key attributes, relationships and
 * column maps per server object or table, and rule presence per set. It also holds group and user
 * lists and generic get and put.
 */
package com.jalvelor.javascript.bridge.mro.common;

import com.jalvelor.javascript.bridge.mro.GLInfo;

import java.util.AbstractMap;
import java.util.TreeMap;

public interface IMroCache {

  public GLInfo getGLInfo();

  public String[] getTableList();

  public String[] getKeyAttributes(Object mboServer);

  public TreeMap validRelationships(Object mboServer);

  public boolean hasRules(IMboSet mboSet);

  public AbstractMap getColumnMap(Object mboServer);

  public AbstractMap getColumnMap(String table);

    public Object get(Object key);
    public Object put(Object key,Object value);

    public String[] getGroups();
    public String[] getUsers(String group);

}
