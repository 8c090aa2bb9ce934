package com.jalvelor.javascript.bridge.net.jdbc.field;

import com.jalvelor.javascript.bridge.net.jdbc.JDBCRow;
import com.jalvelor.javascript.database.interfaces.IDBFieldInfo;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.ScriptableObject;

/** 
 * Called by the creation factory for JDBC implementation rows
 * to create the appropriate JDBC<JavascriptType> for the field.
 */

public class JDBCFieldFactory 
{
  /** 
   * returns the proper object for a field based upon its type from the RowDef 
   * @param row JDBCRow parent object
   * @param info Field information from the RowDef
   * {@see com.jalvelor.javascript.database.interfaces.IDBFieldInfo}
   * {@see com.jalvelor.javascript.bridge.net.jdbc.JDBCRow}
   * @return ScriptableObject instance
   * @throws Exception if the object cannot be created
   */
  public static ScriptableObject getMboFieldInstance(JDBCRow row,
                                                     IDBFieldInfo info) 
    throws Exception 
  {
    // The script constructor name is "JDBC" followed by the type name, so a type named Date gives
    // "JDBCDate". getJSType must be a valid index into JS_OBJECT_NAMES, otherwise
    // ArrayIndexOutOfBoundsException is thrown.
    String objectName = 
      new StringBuffer("JDBC").append( IDBFieldInfo.JS_OBJECT_NAMES[info.getJSType()]).toString();
    // Needs a Rhino Context entered on the current thread, and a constructor of that name defined
    // in the row's parent scope. row and info are passed on as the jsConstructor arguments.
    ScriptableObject attr = 
      (ScriptableObject)Context.getCurrentContext().newObject(row.getParentScope(), objectName,
                                                              new Object[] { row, info });
    return attr;
  }
}
