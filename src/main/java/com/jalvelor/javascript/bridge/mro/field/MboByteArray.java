/*
 * Exposes a Mbo's binary attribute to scripts. The value is read from the row by the attribute's
 * name and wrapped in a new ByteArray. Length and index reads go through the proxy object.
 */
package com.jalvelor.javascript.bridge.mro.field;

import com.jalvelor.javascript.bridge.io.ByteArray;
import com.jalvelor.javascript.bridge.mro.Mbo;
import com.jalvelor.javascript.bridge.mro.common.IMbo;
import com.jalvelor.javascript.database.interfaces.IDBFieldInfo;

import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

/**
 * Binary (BLOB) attribute of a Mbo: its bytes as a ByteArray, read through length and [i].
 */
public class MboByteArray extends MboAttributeBase {

  public void jsConstructor(Mbo inMbo, Object inInfo) {
    setMboParameters( inMbo, ((IDBFieldInfo)inInfo).getName());
  }

  /** A null attribute gives an empty ByteArray. */
  public ScriptableObject getScriptableInstance() {
    byte[] b = null;
    try {
      // If _handleException returns after a failure, b stays null and the empty array below is
      // used.
      b = ((IMbo)getRowObject()).getBytes( getName() );
    } catch(Exception ex) {
      _handleException(ex, "getting binary value for:"+getName());
    }
    return newObject("ByteArray", new Object[] {b == null ? new byte[0] : b});
  }

  public Object jsGet_initialvalue() throws Exception {
    return getScriptableInstance();
  }

  public int jsGet_length() {
    return ((ByteArray) getProxyObject()).getBytes().length;
  }

  public Object get(int index, Scriptable start) {
    // Without a Mbo, ordinary property lookup answers; otherwise the proxy is asked, passing
    // itself as the start object.
    return myMbo == null ? super.get(index, start) : getProxyObject().get(index, getProxyObject());
  }
}
