/*
 * Adds get, listproperties and listmethods to a native JavaScript array as non-enumerable
 * functions; init does this. get finds an element by its string default value, using a HashMap
 * built on the first call from elements 0 to length-1 and cached on the array under _hashlookup_.
 * Later calls reuse that map, so elements added afterwards are not found. The two listing
 * functions print what AssetQuery returns to standard output, one line per entry.
 */
package com.jalvelor.javascript.bridge;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

/**
 * Extension methods that can be grafted onto native JavaScript arrays.
 */
public class NativeArrayExtension{

	Object[] members;
	/**
	 * graftable methods
	 */
	public static String[] GRAFT_METHODS = { "get", "listproperties", "listmethods" };


	public static Object get( Context cx, Scriptable thiz, Object[] args, Function funObj) {

		HashMap crossLookup = null;
		Object c =  thiz.get("_hashlookup_", thiz);
		if (c == null || c == Scriptable.NOT_FOUND) {
			crossLookup = getCrossLookup(cx, thiz);
			thiz.put("_hashlookup_", thiz, crossLookup);
		} else {
			crossLookup = (HashMap) c;
		}
		// A missing key yields JavaScript undefined rather than null.
		Object retObj = crossLookup.get(args[0].toString());
		return (retObj != null)?retObj:Context.getUndefinedValue();
	}
	public static HashMap getCrossLookup(Context cx, Scriptable thiz) {
		HashMap crossLookup = new HashMap();
		Object len = thiz.get("length", thiz);
		if (len instanceof Double) {
			for (long i=0, n=((Double)len).longValue(); i<n; i++) {
				// Each element is cast to ScriptableObject; when two elements share a string
				// value, the later one wins.
				ScriptableObject obj = (ScriptableObject) thiz.get((int)i, thiz);
				crossLookup.put(obj.getDefaultValue(String.class), obj);
			}
			return crossLookup;
		}
		return null;		

	}
	/**
	 * Prints the methods of the given object.
	 */
	public static void listmethods(Context cx, Scriptable thiz, Object[] args, Function funObj) {
		Collection methods = AssetQuery.queryMethods(thiz);
		if (methods == null) return;
		Iterator iter = methods.iterator();
		while (iter.hasNext()) {
			System.out.println(iter.next());
		}
	}
	/**
	 *  Call this method in order to add all the above methods to the target object
	 */
	public static void init(ScriptableObject thiz) {
		thiz.defineFunctionProperties(GRAFT_METHODS, NativeArrayExtension.class, ScriptableObject.DONTENUM);

		thiz.put("_hierarchy", thiz, "com.jalvelor.javascript.bridge.NativeArrayExtension");
	}

	public static void listproperties(Context cx, Scriptable thiz, Object[] args, Function funObj) {
		Collection props = AssetQuery.queryProperties(thiz);
		if (props == null) return;
		Iterator iter = props.iterator();
		while (iter.hasNext()) {
			System.out.println(iter.next());
		}
	}
}
