/*
 * Binds a scriptable attribute to one named column of a bridge Mbo. It answers readonly, haslist
 * and list by asking that Mbo's underlying IMbo for the column's value data. The no-argument
 * constructor registers those property names, and setMboParameters then stores the Mbo, its row
 * and the column name; the getters need that done first.
 */
package com.jalvelor.javascript.bridge.mro.field;

import com.jalvelor.javascript.bridge.mro.MaximoScriptableObject;
import com.jalvelor.javascript.bridge.mro.Mbo;
import com.jalvelor.javascript.database.AttributeBase;
import com.jalvelor.javascript.database.interfaces.IDBFieldInfo;

import org.mozilla.javascript.ScriptableObject;

/**
 * Base for attributes bound to a column of a bridge Mbo.
 *
 */
public abstract class MboAttributeBase extends AttributeBase {

  protected Mbo myMbo;

  /**
   * Registered in the no-arg constructor; each name resolves to the getter with the capitalised
   * name, e.g. "haslist" to getHaslist.
   */
  static String[] properties = { "readonly", "haslist", "list" };

  protected void _handleException(Throwable ex, String str) {

    MaximoScriptableObject._handleException( myMbo.getMaximoInstance(), ex, str);

  }

  public MboAttributeBase(Mbo inMbo, Object inInfo) {
    // this() runs first so the properties exist before binding; inInfo must be an IDBFieldInfo or
    // the cast fails.
    this();
    setMboParameters( inMbo, ((IDBFieldInfo)inInfo).getName());
  }

  public MboAttributeBase() {
    for (int i=0;i<properties.length;i++) {
      String s = properties[i];
      defineProperty( s, MboAttributeBase.class, ScriptableObject.DONTENUM);
    }
  }

  public void setMboParameters( Mbo inMbo, String columnName) {
    myMbo = inMbo;
    setRowObject( inMbo.getMaximoMbo());
    setName( columnName );
  }

  public Mbo getBridgeMbo() {
    return myMbo;
  }

  public boolean getReadonly() throws Exception {
    return myMbo.getMaximoMbo().getMboValueData( getName()).isReadOnly();
  }

  public boolean getHaslist() throws Exception {
    return myMbo.getMaximoMbo().getMboValueData( getName()).hasList();
  }

  public Object getList() throws Exception {
    return myMbo.jsFunction_getList( getName() );
  }

  public abstract Object jsGet_initialvalue() throws Exception;
}
