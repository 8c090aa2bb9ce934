/*
 * Script-facing editor for the set of columns a JDBCSet exposes. add and remove turn a script
 * array or a string into a list of names and pass it to alterMap, which edits a copy of the set's
 * current field map and installs the copy with setFieldMap; reset and fromstring replace the map
 * outright. Every editing call returns the JDBCSet so script calls can be chained, and the filter
 * needs jsConstructor to have been given the set first.
 */
package com.jalvelor.javascript.bridge.net.jdbc;

import com.jalvelor.javascript.bridge.TRMScriptableObject;
import com.jalvelor.javascript.util.StringUtil;

import java.util.Iterator;
import java.util.TreeMap;
import java.util.Vector;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.Scriptable;

public class JDBCColumnFilter extends TRMScriptableObject {
	private JDBCSet set;

	public JDBCColumnFilter() {
	}

	public void jsConstructor(Object mboset) {
		set = (JDBCSet) mboset;
	}

	public static Object jsFunction_add(Context cx, Scriptable thisObj, Object[] args, Function funObj)
			throws Exception {
		JDBCColumnFilter me = (JDBCColumnFilter) thisObj;
		Vector names;
		// Any argument that is neither a script array nor a String fails the cast.
		if (args[0] instanceof NativeArray)
			names = StringUtil.nativeArrayToVector((NativeArray) args[0]);
		else
			names = StringUtil.split((String) args[0]);
		return (me.alterMap(names, true));
	}

	public static Object jsFunction_remove(Context cx, Scriptable thisObj, Object[] args, Function funObj)
			throws Exception {
		JDBCColumnFilter me = (JDBCColumnFilter) thisObj;
		Vector names;
		if (args[0] instanceof NativeArray)
			names = StringUtil.nativeArrayToVector((NativeArray) args[0]);
		else
			names = StringUtil.split((String) args[0]);
		return (me.alterMap(names, false));
	}

	public Object alterMap(Vector names, boolean addFlag) throws Exception {
		if (names == null || names.size() == 0)
			return (set); //nothing to do
		TreeMap map;
		// Working on a clone means the set only sees the finished map, handed over in one
		// setFieldMap call at the end.
		map = (TreeMap) ((TreeMap) set.getFieldMap()).clone();
		//if remove mode, we remove names from clone
		if (addFlag == false) {
			for (int i = 0; i < names.size(); i++) {
				String toRemove = (String) names.get(i);
				// Names are applied in order, so removing ["A", "*"] ends with an empty map; a
				// name not in the map is ignored.
				if (toRemove.equals("*"))
					map.clear();
				else
					map.remove(toRemove);
			}
		} else {
			for (int i = 0; i < names.size(); i++) {
				String toAdd = (String) names.get(i);
				// In add mode "*" adds every column of the table. Names added earlier in this
				// call are kept.
				if (toAdd.equals("*"))
					map.putAll(set.getImplObject().getSetInfo().getFieldMap());
				else {
					// Values are looked up among all the columns of the table, so a removed column
					// comes back, and a name not found there is skipped.
					Object o = set.getImplObject().getSetInfo().getFieldMap().get(toAdd);
					if (o != null)
						map.put(toAdd, o);
				}
			}
		}
		//map now has what we want
		set.setFieldMap(map);
		return (set);
	}

	public Object getDefaultValue(Class typeHint) {
		StringBuffer fields = new StringBuffer("[JDBCSet Column Filter");
		try {
			// If reading the map fails the count is left out, giving "[JDBCSet Column Filter]"
			// instead of, for example, "[JDBCSet Column Filter (3) active fields]".
			int count = set.getFieldMap().size();
			fields.append(" (");
			fields.append(count);
			fields.append(") active fields");
		} catch (Exception e) {
		}
		fields.append("]");
		return (fields.toString());
	}

	public String jsGet_fields() throws Exception {
		boolean init = false;
		StringBuffer fields = new StringBuffer();
		init = false;
		// Joins the active names with commas in the map's key order, for example A,B,C; an empty
		// map gives an empty string.
		for (Iterator it = set.getFieldMap().keySet().iterator(); it.hasNext();) {
			if (init)
				fields.append(",");
			fields.append(it.next());
			init = true;
		}
		return (fields.toString());
	}

	public Object jsFunction_reset() {
		set.setFieldMap(null);
		return (set);
	}

	public Object jsFunction_fromstring(String fieldList) throws Exception {
		// A null list has the same effect as reset.
		if (fieldList == null)
			set.setFieldMap(null);
		else
			set.setFieldMap(set.makeFilter(fieldList));
		return (set);
	}
}
