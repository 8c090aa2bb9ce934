/*
 * Exposes one string attribute of an Mbo to JavaScript as a String-like object. jsConstructor must
 * run first, since it records the Mbo and field name that the value and initial-value lookups
 * read. The current value is turned into a native JavaScript String on request. The initial value
 * becomes a second String, or null when the stored value is null. The static functions pass each
 * call and its arguments unchanged to the same-named method of the object from getProxyObject, so
 * their results follow native JavaScript String rules.
 */
package com.jalvelor.javascript.bridge.mro.field;

import com.jalvelor.javascript.bridge.mro.Mbo;
import com.jalvelor.javascript.database.interfaces.IDBColumnType;
import com.jalvelor.javascript.database.interfaces.IDBFieldInfo;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

/**
 * MboString<br>
 * 
 * Wraps a string attribute in a JavaScript native String object
 * 
 */
public class MboString extends MboAttributeBase {

	/**
	 * The info argument is typed Object but is cast to IDBFieldInfo, so any other type fails with
	 * a ClassCastException; only its name is kept.
	 */
	public void jsConstructor(
			Mbo inMbo,
			Object info) {
		setMboParameters(inMbo, ((IDBFieldInfo) info).getName());
	}

	/**
	 * Builds a new native String from getStringValue on every call; nothing is cached in this
	 * class.
	 */
	public ScriptableObject getScriptableInstance() {
		return newObject("String", new Object[] {getStringValue()});
	}

	public Object jsGet_initialvalue() throws Exception {
		IDBColumnType iv = getInitialvalue();
		// A null initial value yields JavaScript null rather than a String object wrapping an
		// empty value.
		if (iv.isNull()) {
			return null;
		}
		return newObject("String",
				new Object[] {iv.asString()});
	}

	/**
	 * Uses the inherited toString instead of relaying to the proxy object, unlike the static
	 * functions below.
	 */
	public String jsFunction_toString() {
		return super.toString();
	}

	public static Object jsFunction_substring(
			Context cx,
			Scriptable thisObj,
			Object[] args,
			Function funObj) {
		// thisObj is cast to MboString, so invoking this function with any other this object
		// throws a ClassCastException.
		return ScriptableObject.callMethod(((MboString) thisObj)
				.getProxyObject(), "substring", args);
	}

	public static Object jsFunction_substr(
			Context cx,
			Scriptable thisObj,
			Object[] args,
			Function funObj) {
		return ScriptableObject.callMethod(((MboString) thisObj)
				.getProxyObject(), "substr", args);
	}

	public static Object jsFunction_charAt(
			Context cx,
			Scriptable thisObj,
			Object[] args,
			Function funObj) {
		return ScriptableObject.callMethod(((MboString) thisObj)
				.getProxyObject(), "charAt", args);
	}

	public static Object jsFunction_concat(
			Context cx,
			Scriptable thisObj,
			Object[] args,
			Function funObj) {
		return ScriptableObject.callMethod(((MboString) thisObj)
				.getProxyObject(), "concat", args);
	}

	public static Object jsFunction_indexOf(
			Context cx,
			Scriptable thisObj,
			Object[] args,
			Function funObj) {
		return ScriptableObject.callMethod(((MboString) thisObj)
				.getProxyObject(), "indexOf", args);
	}

	public static Object jsFunction_match(
			Context cx,
			Scriptable thisObj,
			Object[] args,
			Function funObj) {
		return ScriptableObject.callMethod(((MboString) thisObj)
				.getProxyObject(), "match", args);
	}

	public static Object jsFunction_replace(
			Context cx,
			Scriptable thisObj,
			Object[] args,
			Function funObj) {
		return ScriptableObject.callMethod(((MboString) thisObj)
				.getProxyObject(), "replace", args);
	}

	public static Object jsFunction_search(
			Context cx,
			Scriptable thisObj,
			Object[] args,
			Function funObj) {
		return ScriptableObject.callMethod(((MboString) thisObj)
				.getProxyObject(), "search", args);
	}

	public static Object jsFunction_slice(
			Context cx,
			Scriptable thisObj,
			Object[] args,
			Function funObj) {
		return ScriptableObject.callMethod(((MboString) thisObj)
				.getProxyObject(), "slice", args);
	}

	public static Object jsFunction_split(
			Context cx,
			Scriptable thisObj,
			Object[] args,
			Function funObj) {
		// The native split result, an Array of plain strings, is returned as is and not wrapped
		// back into MboString objects.
		return ScriptableObject.callMethod(((MboString) thisObj)
				.getProxyObject(), "split", args);
	}

	public static Object jsFunction_toLowerCase(
			Context cx,
			Scriptable thisObj,
			Object[] args,
			Function funObj) {
		return ScriptableObject.callMethod(((MboString) thisObj)
				.getProxyObject(), "toLowerCase", args);
	}

	public static Object jsFunction_toUpperCase(
			Context cx,
			Scriptable thisObj,
			Object[] args,
			Function funObj) {
		return ScriptableObject.callMethod(((MboString) thisObj)
				.getProxyObject(), "toUpperCase", args);
	}
}
