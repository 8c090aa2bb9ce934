/*
 * Collects the columns of one database index in key order from 1-based positions, together with a
 * uniqueness flag.
 */
package com.jalvelor.javascript.bridge.net.jdbc.impl;

import java.util.Vector;

public class JDBCIndex {

	private String name;
	private boolean isUnique;
	private Vector columns;
	
	public JDBCIndex(String name) {
		
		this.name=name;
		columns = new Vector();
		
	}
	
	public void addColumn(String name, int pos,boolean unique) {

		//1 - > 0, 2-> 1 etc
		pos--;
		// Each call overwrites the flag, so the last column added decides it.
		isUnique=unique;
		
		if (pos>=columns.size())
			columns.setSize(pos+1);
		
		columns.set(pos, name);
	}
	
	public String toString() {
		StringBuffer buffer = new StringBuffer("Index:"+name+"  Unique:"+isUnique+"\n"); 
		for (int i=0;i<columns.size();i++) {
			//null if unset
			buffer.append(i+":"+columns.get(i)+"\n");
		}

		return buffer.toString();
	}
	
}
