/*
 * Exposes a boolean column as a scriptable attribute whose script instance is a JavaScript Boolean
 * built from the row's current value.
 */
package com.jalvelor.javascript.bridge.mro.field;

import com.jalvelor.javascript.bridge.mro.Mbo;
import com.jalvelor.javascript.database.interfaces.IDBColumnType;
import com.jalvelor.javascript.database.interfaces.IDBFieldInfo;

import org.mozilla.javascript.ScriptableObject;

public class MboBoolean
                              extends MboAttributeBase {

  public void jsConstructor(Mbo inMbo, Object inInfo) {
    setMboParameters( inMbo, ((IDBFieldInfo)inInfo).getName());
  }

  public ScriptableObject getScriptableInstance() {

    boolean b=false;
    try {
      b = getRowObject().getBoolean( getName() );
    } catch(Exception ex) {
      // If _handleException returns instead of throwing, b is still false, so a Boolean false is
      // returned.
      _handleException(ex, "getting boolean value for:"+getName());
    }

    return newObject("Boolean", new Object[] {b?Boolean.TRUE:Boolean.FALSE});
  }

  //Need a special case for initalvalue, handled by IAttributeBase
  public Object jsGet_initialvalue() throws Exception {
    IDBColumnType dbt = super.getInitialvalue();
    return dbt.asBoolean()?Boolean.TRUE:Boolean.FALSE;
  }

    public Object getDefaultValue(Class clz) {

        // A String hint gets the string form; any other hint gets the row's boolean, or the text
        // "[error]" if reading fails.
        if (clz==String.class) return getStringValue();

        try {
            boolean b = getRowObject().getBoolean(getName());
            return b?Boolean.TRUE:Boolean.FALSE;
        } catch(Exception ex) {
            return "[error]";

        }
    }

    public String jsFunction_toString() {

        return toString();
    }

}
