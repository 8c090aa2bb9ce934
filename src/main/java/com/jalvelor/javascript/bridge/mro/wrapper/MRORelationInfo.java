/*
 * Serializable holder for one relationship's name, source, destination, SQL expression,
 * description and virtual flag. Values are filled by setters and read by getters, with no checks.
 */
package com.jalvelor.javascript.bridge.mro.wrapper;

import java.io.Serializable;

public class MRORelationInfo implements Serializable {

	/**
	 * These fields are package-private, so other classes in this package can change them without
	 * going through the setters.
	 */
	String dest;

	String src;

	String name;

	String sqlExpr;

	String description;
	/**
	 * Stays false unless setVirtual is called.
	 */
	boolean virtual=false;

	public void setDest(String s) {
		this.dest = s;
	}

	public void setSrc(String s) {
		this.src = s;
	}

	public void setName(String s) {
		this.name = s;
	}

	public void setSqlExpr(String s) {
		this.sqlExpr = s;
	}

	public void setDescription(String s) {
		this.description = s;
	}
	public void setVirtual(boolean b) {
		this.virtual = b;
  }

	public String getDest() {
		return this.dest;
	}

	public String getSrc() {
		return this.src;
	}
 	public String getName() {
		return this.name;
	}

	public String getSqlExpr() {
		return this.sqlExpr;
	}

	public String getDescription() {
		return this.description;
	}
	
	public boolean getVirtual(){
		return virtual;
	}
}
