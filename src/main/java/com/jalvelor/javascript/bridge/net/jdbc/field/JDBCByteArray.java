/*
 * Exposes a JDBC row's binary column to scripts as a new ByteArray, built from the row's current
 * value or, for initialvalue, from the stored initial DBValue. Any value that is not a byte[]
 * gives an empty array.
 */
package com.jalvelor.javascript.bridge.net.jdbc.field;

import com.jalvelor.javascript.bridge.io.ByteArray;
import com.jalvelor.javascript.bridge.net.jdbc.JDBCRow;
import com.jalvelor.javascript.database.DBValue;
import com.jalvelor.javascript.database.interfaces.IDBFieldInfo;

import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

/**
 * Binary attribute implementation for JDBC: the column's bytes as a ByteArray, read through
 * length and [i].
 */
public class JDBCByteArray extends JDBCAttributeBase
{
  public JDBCByteArray()
  {
    super();
  }

  public void jsConstructor(JDBCRow row, Object info)
  {
    this.setRowParameters(row.getRowImpl(), ((IDBFieldInfo)info).getName());
  }

  /**
   * @return a ByteArray of the current column value; a null column gives an empty one
   */
  public ScriptableObject getScriptableInstance()
  {
    Object bytes = null;
    try
    {
      bytes = this.getRowObject().get(this.getName()).getObject();
    }
    catch (Exception e)
    {
      // If _handleException returns, bytes stays null and the instanceof check below turns it into
      // an empty array.
      this._handleException(e, new StringBuffer("getting binary value for:").append(this.getName()).toString());
    }
    return newObject("ByteArray", new Object[] {bytes instanceof byte[] ? bytes : new byte[0]});
  }

  public Object jsGet_initialvalue() throws Exception
  {
    // Unlike the current value, this read has no catch, so a failure reaches the caller as the
    // declared Exception.
    Object bytes = ((DBValue)this.getInitialvalue()).getObject();
    return newObject("ByteArray", new Object[] {bytes instanceof byte[] ? bytes : new byte[0]});
  }

  public int jsGet_length()
  {
    return ((ByteArray) getProxyObject()).getBytes().length;
  }

  public Object get(int index, Scriptable start)
  {
    return getRowObject() == null ? super.get(index, start) : getProxyObject().get(index, getProxyObject());
  }
}
