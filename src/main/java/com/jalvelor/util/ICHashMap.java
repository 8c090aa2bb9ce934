/*
 * A HashMap whose String keys are stored upper-cased, so containsKey, get and put match keys
 * regardless of case; a non-String key fails the cast.
 */
package com.jalvelor.util;

import java.io.Serializable;
import java.util.HashMap;

public class ICHashMap extends HashMap implements Serializable {
	public boolean containsKey(Object key) {
		String nm = (String)key;
		return super.containsKey(nm.toUpperCase());
	}

	public Object get(Object key) {
		String nm = (String)key;
		return super.get(nm.toUpperCase());
	}
	
	public Object put(Object key, Object value) {
		String nm = (String)key;
		return super.put(nm.toUpperCase(), value);
	}
}
