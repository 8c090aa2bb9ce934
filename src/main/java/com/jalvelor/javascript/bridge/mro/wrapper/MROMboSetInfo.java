/*
 * Gathers a set's field definitions, relationships, key attributes and view flag. These are filled
 * through the add and set methods and read back through IDBSetInfo. The getters hand out the live
 * maps and array rather than copies, so a caller's changes show through here.
 */
package com.jalvelor.javascript.bridge.mro.wrapper;

import com.jalvelor.javascript.database.interfaces.IDBFieldInfo;
import com.jalvelor.javascript.database.interfaces.IDBSetInfo;

import java.io.Serializable;
import java.util.AbstractMap;
import java.util.HashMap;

public class MROMboSetInfo implements IDBSetInfo, Serializable {
	/**
	 * Keyed by the name given to addFieldInfo; adding the same name again replaces the earlier
	 * entry.
	 */
	private HashMap fields = new HashMap(); 
	private HashMap relations=new HashMap();
	/**
	 * Null until setKeyAttributes is called, so getKeyAttributes can return null.
	 */
	private String[] keyattrs;
	private boolean isview=false;
	public MROMboSetInfo() {
		super();

	}

	/*
	 * (non-Javadoc)
	 * @see com.jalvelor.javascript.database.interfaces.IDBSetInfo#isView()
	 */
  public boolean isView() {
		return isview;
	}

	/*
	 * (non-Javadoc)
	 * @see com.jalvelor.javascript.database.interfaces.IDBSetInfo#getFieldInfo()
	 */
	@Override
  public AbstractMap getFieldInfo() {
		return fields;
	}

	/*
	 * (non-Javadoc)
	 * @see com.jalvelor.javascript.database.interfaces.IDBSetInfo#getRelationshipInfo()
	 */
  public AbstractMap getRelationshipInfo() {
		return relations;
	}

	/*
	 * (non-Javadoc)
	 * @see com.jalvelor.javascript.database.interfaces.IDBSetInfo#getKeyAttributes()
	 */
  public String[] getKeyAttributes() {
		
		return keyattrs;
	}

	public void setIsView(boolean flag) {
		isview=flag;
	}

public void addFieldInfo(String keyname, IDBFieldInfo f) {
	fields.put(keyname, f);
	
}

/**
 * Only MRORelationInfo values go in, although getRelationshipInfo returns an untyped map.
 */
public void addRelationshipInfo(String keyname, MRORelationInfo r) {
	relations.put(keyname, r);
	
}

public void setKeyAttributes(String[] attrs) {
	// Keeps the caller's array itself, so later edits to that array change what getKeyAttributes
	// returns.
	this.keyattrs=attrs;
	
}

}
