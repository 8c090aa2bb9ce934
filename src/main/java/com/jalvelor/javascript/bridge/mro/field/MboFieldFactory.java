/*
 * Chooses a field wrapper by prefixing "Mbo" to the JSObjectMap name for the field's type code, so
 * DATE becomes MboDate. It then constructs that wrapper in the Mbo's parent scope, passing the Mbo
 * and field info. It needs a Context entered on the calling thread.
 */
package com.jalvelor.javascript.bridge.mro.field;

import com.jalvelor.javascript.bridge.mro.Mbo;
import com.jalvelor.javascript.database.interfaces.IDBFieldInfo;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.ScriptableObject;

public class MboFieldFactory {

  public MboFieldFactory() {

  }

  public static ScriptableObject getMboFieldInstance(Mbo inMbo, IDBFieldInfo fieldInfo) throws Exception {

    String jsClass = "Mbo"+IMboDataType.JSObjectMap[fieldInfo.getIMPLType()];
    return (ScriptableObject)Context.getCurrentContext().newObject(inMbo.getParentScope(), jsClass,  new Object[] { inMbo, fieldInfo });
  }
}
