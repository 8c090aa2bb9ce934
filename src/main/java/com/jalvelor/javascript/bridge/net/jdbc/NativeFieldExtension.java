/*
 * Turns a JDBCValue into a script value of a matching native type: a String, SmartDate, Number or
 * ByteArray, or a JDBCNullValue for SQL NULL. The JDBCValue is kept on the result under
 * "_dbvalue". The static getters read it back to serve the grafted isnull, required and
 * initialvalue properties. listproperties and listmethods are grafted as functions that print
 * asset names.
 */
package com.jalvelor.javascript.bridge.net.jdbc;

import com.jalvelor.javascript.bridge.AssetQuery;
import com.jalvelor.javascript.bridge.TRMScriptableObject;
import com.jalvelor.javascript.bridge.inventory.IQueryAssets;
import com.jalvelor.javascript.bridge.inventory.JSObjectDescriptor;
import com.jalvelor.javascript.bridge.net.jdbc.impl.JDBCValue;

import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

public class NativeFieldExtension extends TRMScriptableObject implements IQueryAssets {
  /**
   * Names of the static methods below that init installs as non-enumerable functions on every
   * value it builds.
   */
  public static String[] GRAFT_METHODS = {"listproperties", "listmethods"};

    static JSObjectDescriptor staticDescriptor;

    public Collection queryProperties() {
        return staticDescriptor.queryProperties();
    }

    public Collection queryMethods() {
        // Returns no method list.
        return null;
    }


    /**
     * Rhino resolves the property "initialvalue" to this static getter by the name get plus the
     * capitalized property name; the same holds for getRequired and getIsnull. The getter must run
     * on an object made by init, or the _dbvalue cast fails.
     */
    public static Object getInitialvalue(ScriptableObject scriptable) {
        JDBCValue v = (JDBCValue) scriptable.get("_dbvalue", scriptable);
        return v.getInitialValue();
    }

    public static boolean getRequired(ScriptableObject scriptable) {
        JDBCValue v = (JDBCValue) scriptable.get("_dbvalue", scriptable);
        return v.isRequired();
    }

    public static boolean getIsnull(ScriptableObject scriptable) {
        JDBCValue v = (JDBCValue) scriptable.get("_dbvalue", scriptable);
        return v.isNull();
    }

    public static Object init(TRMScriptableObject so, Object inObject) throws Exception {
        ScriptableObject newO = null;
        JDBCValue dbv = (JDBCValue) inObject;
        Object dataObject = dbv.getObject();

        if (!dbv.isNull()) {
            // Strings, dates, numbers and byte arrays get their own wrapper types. Any other
            // non-null object is passed to the String constructor.
            if (dataObject instanceof String) {
                newO = so.newObject("String", new Object[]{dataObject});
            } else if (dataObject instanceof Date) {
                Date date = (Date) dataObject;

                // SmartDate is built from the date's milliseconds since the epoch.
                newO = so.newObject("SmartDate",
                        new Object[]{new Long(date == null ? 0 : date.getTime())});
            } else if (dataObject instanceof Number) {
                newO = so.newObject("Number", new Object[]{dataObject});
            } else if (dataObject instanceof byte[]) {
                newO = so.newObject("ByteArray", new Object[]{dataObject});
            } else {
                // attempt a string conversion
                newO = so.newObject("String", new Object[]{dataObject});
            }
        } else {
            // NULL becomes a JDBCNullValue built from undefined, so scripts can still read isnull
            // and the other grafted members.
            newO = so.newObject("JDBCNullValue", new Object[]{Context.getUndefinedValue()});
        }

        // Stored before the properties are defined, because every grafted getter reads this value.
        newO.put("_dbvalue", newO, dbv);
        newO.defineProperty("isnull", NativeFieldExtension.class, ScriptableObject.DONTENUM);
        newO.defineProperty("required", NativeFieldExtension.class, ScriptableObject.DONTENUM);
        newO.defineProperty("initialvalue", NativeFieldExtension.class, ScriptableObject.DONTENUM);
        newO.defineFunctionProperties(GRAFT_METHODS, NativeFieldExtension.class, ScriptableObject.DONTENUM);

        return newO;
    }

   //
   // Implementation of Assets query for Graftable Objects
   //

    public static void listmethods(Context cx, Scriptable thisObj, Object[] args, Function funObj) {
       // Prints each entry on its own line to standard output; a null result prints nothing.
       Collection v = AssetQuery.queryMethods(thisObj);

       if(v == null) return;

       for(Iterator iter = v.iterator();iter.hasNext();) {
           System.out.println(iter.next());
       }
   }

   public static void listproperties(Context cx, Scriptable thisObj, Object[] args, Function funObj) {
       Collection v = AssetQuery.queryProperties(thisObj);
       if(v == null) return;

       for(Iterator iter = v.iterator();iter.hasNext();) {
           System.out.println(iter.next());
       }
   }

}
