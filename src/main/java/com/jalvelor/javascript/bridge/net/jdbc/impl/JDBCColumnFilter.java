/*
 * Builds the column list of a SELECT for one table alias: with no named columns it yields alias.*,
 * otherwise each named column is prefixed with the alias and the results are joined by commas.
 */
package com.jalvelor.javascript.bridge.net.jdbc.impl;

import java.util.AbstractMap;
import java.util.Iterator;

public class JDBCColumnFilter {
	
	JDBCSetImpl jdbcSet;
	AbstractMap columnMap;
	
	public JDBCColumnFilter(JDBCSetImpl set) {
		jdbcSet = set;
	}
	
	public void add(String name) {
		//all
		if (name.equals("*")) {
			// Adding "*" drops any named columns, so getSelectColumns falls back to alias.*.
			columnMap=null;
			return;
		}
		
		if (columnMap!=null)
			columnMap.put(name,name);
	}
	
	public String getSelectColumns(String alias) {
		if (columnMap!=null) {
			StringBuffer buffer = new StringBuffer();
			
			boolean init=false;
			for (Iterator i=columnMap.keySet().iterator();i.hasNext();) {
				if (init)
					buffer.append(",");
					
				// With alias t and columns a and b this gives t.a,t.b, in the map's key iteration
				// order.
				buffer.append(alias).append(".").append((String)i.next());
				
				init = true;
			}
			return buffer.toString();
		}	
		
		return alias+".*";
	}

}
