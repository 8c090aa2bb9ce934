package com.jalvelor.javascript.bridge.mro.field;

import com.jalvelor.javascript.bridge.mro.Mbo;
import com.jalvelor.javascript.bridge.mro.common.IMbo;
import com.jalvelor.javascript.database.interfaces.IDBColumnType;
import com.jalvelor.javascript.database.interfaces.IDBFieldInfo;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

/**
 * Wraps a numeric attribute in a JavaScript native Number object
 * 
 */
public class MboNumber extends MboAttributeBase {

	/**
	 * Binds this attribute to the given Mbo and field
	 */
	public void jsConstructor(
			Mbo inMbo,
			Object info) {
		setMboParameters(inMbo,((IDBFieldInfo)info).getName());
	}

	public ScriptableObject getScriptableInstance() {
		// If the read fails, the exception is handled and the wrapper holds 0.
		double value = 0;
		try {
			value = ((IMbo)getRowObject()).getDouble(getName());
		} catch (Exception e) {
			_handleException(e, new StringBuffer("getting double value for:")
					.append(getName()).toString());
		}
		return newObject("Number", new Object[] {
			new Double(value)
		});
	}

	public void setValue(Object value) throws Exception {
		// Strings are parsed before storing, e.g. "12.5" becomes 12.5. A non-numeric string throws
		// NumberFormatException from the Double constructor.
		if (value!=null&&value instanceof String) {
			value=new Double((String)value);
		}
		super.setValue(value);
	}
	
	static Class stringClass;
	/**
	 * When the default value is asked for anything but a String, we take the
	 * direct route to the value and return it as a Double.
	 * 
	 * @param typeHint
	 *            Class hinting at the desired type.
	 * @return Object
	 */
	public Object getDefaultValue(Class typeHint) {
		// Resolved lazily on first use and shared by all instances.
		if (stringClass == null) {
			try {
				stringClass = java.lang.Class
						.forName("java.lang.String");
			} catch (ClassNotFoundException ex) {
				throw new java.lang.NoClassDefFoundError(ex.getMessage());
			}
		}
		// A String hint keeps the base class's string conversion.
		if (typeHint == stringClass) {
			return super.getDefaultValue(typeHint);
		}
		// Read failures are ignored and fall through to the base default value.
		try {
			return new Double(getRowObject().getDouble(getName()));
		} catch (Exception e) {
		}
		return super.getDefaultValue(typeHint);
	}

	/**
	 * Return initial value of attribute as a native JavaScript object
	 * 
	 * @return
	 */
	public Object jsGet_initialvalue() throws Exception {
		IDBColumnType val = getInitialvalue();
		// A null initial value is returned as null, not as the Number 0.
		if (val.isNull()) {
			return null;
		}
		return newObject("Number", new Object[] {
			new Double(val.asDouble())
		});
	}

	// Built-in functions below. These are simply relayed on to the native
	// javascript objects
	public static Object jsFunction_toString(
			Context cx,
			Scriptable thisObj,
			Object[] args,
			Function funObj) {
		// thisObj must be an MboNumber or the cast throws ClassCastException. The call runs on the
		// native Number proxy with its own argument handling.
		return ScriptableObject.callMethod(((MboNumber) thisObj)
				.getProxyObject(), "toString", args);
	}

	public static Object jsFunction_toExponential(
			Context cx,
			Scriptable thisObj,
			Object[] args,
			Function funObj) {
		return ScriptableObject.callMethod(((MboNumber) thisObj)
				.getProxyObject(), "toExponential", args);
	}

	public static Object jsFunction_toFixed(
			Context cx,
			Scriptable thisObj,
			Object[] args,
			Function funObj) {
		return ScriptableObject.callMethod(((MboNumber) thisObj)
				.getProxyObject(), "toFixed", args);
	}

	public static Object jsFunction_toLocaleString(
			Context cx,
			Scriptable thisObj,
			Object[] args,
			Function funObj) {
		return ScriptableObject.callMethod(((MboNumber) thisObj)
				.getProxyObject(), "toLocaleString", args);
	}

	public static Object jsFunction_toPrecision(
			Context cx,
			Scriptable thisObj,
			Object[] args,
			Function funObj) {
		return ScriptableObject.callMethod(((MboNumber) thisObj)
				.getProxyObject(), "toPrecision", args);
	}
}
