/*
 * Compares the field names of two IDBFieldQuery objects, local and remote, and sorts them into
 * three lists: names only remote has (missing), names only local has (extra) and names both have
 * (common). The lists are built once, lazily, on the first property read.
 */
package com.jalvelor.javascript.bridge.mro;

import com.jalvelor.javascript.database.interfaces.IDBFieldQuery;
import com.jalvelor.logger.Logger;

import java.util.AbstractMap;
import java.util.Iterator;
import java.util.Vector;

public class Diff extends MaximoScriptableObject {
//** This class implements a Schema Diff between two DBSets in scripting
//*/

	private IDBFieldQuery me,you;
	private boolean init = false;
	Vector haves,havenots,common;

	public Diff(){
	}
	public void jsConstructor(Object local, Object remote){
		me = (IDBFieldQuery) local;
	    you = (IDBFieldQuery) remote;
	}
	public void initialize(){
		// The init flag makes later reads reuse the lists; it is set even when reading a field map
		// fails, leaving whatever was collected before the error.
		if (init){ return ; }

		havenots = new Vector();
		haves = new Vector();
		common = new Vector();

	    try {
	    	AbstractMap meMapping = me.getFieldMap();
	        AbstractMap youMapping = you.getFieldMap();
	        Iterator iterateMe = meMapping.keySet().iterator();
	        Iterator iterateYou = youMapping.keySet().iterator();
	        String key;
	        // get what I have and you have not
	        while (iterateMe.hasNext()) {
	            // Names are lowercased before lookup, so a match needs the other map to hold the
	            // key in lowercase; common skips names that both loops find.
	            key = ((String) iterateMe.next()).toLowerCase();
	            if (!youMapping.containsKey(key)) {
	                havenots.add(key);
	            } else if (!common.contains(key)){ common.add(key); }

	        }
	        // get what you have and I have not
	        while (iterateYou.hasNext()) {
	            key = ((String) iterateYou.next()).toLowerCase();
	            if (!meMapping.containsKey(key)) {
	                haves.add(key);
	            } else if (!common.contains(key)){ common.add(key); }
	        }

	    } catch (Exception e){
	    	Logger.error("getting fieldMap from DBSet", e);
	    }
	    init = true;

	}
	public Object jsGet_missing(){
		initialize();
		return newMaxBridgeObject("Array", haves.toArray());
	}
	public Object jsGet_extra(){
		initialize();
		return newMaxBridgeObject("Array", havenots.toArray());
	}
	public Object jsGet_common(){
		initialize();
		return newMaxBridgeObject("Array", common.toArray());
	}
	public Object getDefaultValue(Class typeHint){
		return "[DBDelta Object]";
	}

}
