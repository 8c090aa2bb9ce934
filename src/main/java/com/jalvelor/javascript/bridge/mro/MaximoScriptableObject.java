/*
 * Base for script-facing wrappers that share one connection reference. newMaxBridgeObject
 * constructs Rhino objects by constructor name in the parent scope and gives every
 * MaximoScriptableObject result the same maxInstance before calling init. The exception helpers
 * build readable messages and pass them to TRMScriptableObject.handleException.
 */
package com.jalvelor.javascript.bridge.mro;

import com.jalvelor.javascript.bridge.TRMScriptableObject;
import com.jalvelor.javascript.bridge.mro.common.IMaximo;
import com.jalvelor.javascript.util.StringUtil;

import java.lang.reflect.Method;
import java.util.Vector;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.ScriptableObject;

public class MaximoScriptableObject extends TRMScriptableObject {
    protected Mbo bridgeMbo;
    protected IMaximo maxInstance;

    protected void _handleException(Throwable exception, String msg) {
        _handleException(getMaximoInstance(), exception, msg);
    }

    public static void _handleException(IMaximo maximo, Throwable exception,
            String msg) {
        TRMScriptableObject.handleException(exception, formatException(maximo,
                exception, msg));
    }

    /**
     * Only exceptions whose class name starts with psdi, whose message contains '#', and which
     * arrive with a connection are reformatted. The first two '#' pieces are looked up as group
     * and key, and each {n} in the found text is replaced by the nth getParameters value, so
     * "system#notfound" with ["X"] and text "Record {0} missing" yields "Record X missing".
     */
    public static String formatException(IMaximo maximo, Throwable exception,
            String msg) {
        String exmsg = exception.getMessage();
        if (exmsg != null && exmsg.indexOf('#') > -1 && maximo != null
                && exception.getClass().getName().startsWith("psdi")) {
            // in case maximo and maximo exception could help us
            // format exception messag
            Vector v = StringUtil.split(exmsg, "#");
            if (v != null && v.size() > 1) {
                String group = v.get(0).toString();
                String key = v.get(1).toString();
                String tmp = maximo.getErrorMessage(group, key);
                if (tmp != null) {
                    try {
                        Method m = exception.getClass().getMethod(
                                "getParameters", null);
                        Object[] o = (Object[]) m.invoke(exception, null);
                        for (int j = 0; j < o.length; j++) {
                            tmp = StringUtil.searchReplace(tmp, new StringBuffer(
                                    "{").append(j).append("}").toString(), o[j]
                                    .toString());
                        }
                    } catch (Exception e) {
                    } // for any reason if at least the message is there...

                    exmsg = tmp;
                }
            }
        }
        // The result reads "msg (exmsg)", or is empty when msg is null.
        return msg == null ? "" : new StringBuffer(String.valueOf(msg)).append(
                " (").append(exmsg).append(")").toString();
    }

    public IMaximo getMaximoInstance() {
        return maxInstance;
    }

    public void setMaximoInstance(IMaximo instance) {
        maxInstance = instance;
    }

    public ScriptableObject newMaxBridgeObject(String objName,
            Object[] args) {
        Context c = Context.getCurrentContext();
        ScriptableObject O = (ScriptableObject) c.newObject(
                getParentScope(), objName, args);
        // Only MaximoScriptableObject results receive the connection and init; other types such as
        // Array are returned as constructed.
        if (O instanceof MaximoScriptableObject) {
            MaximoScriptableObject so = (MaximoScriptableObject) O;
            so.setMaximoInstance(maxInstance);
            so.init();
        }
        return O;
    }

    public boolean isLocalConnection() {
        try {
            if (maxInstance == null) {
                return true; // no instance? forget remote calls
            } else {
                return maxInstance.isLocalConnection();
            }
        } catch (Exception e) {
            return true; // error? forget remote calls too
        }
    }
}
