/*
 * Holds one field's definition as plain settable properties and exposes it through IDBFieldInfo.
 * Each setter stores its value as given, with no checks. The type string and the integer type are
 * set separately, so nothing keeps them in agreement. getJSType works out a JS type code from the
 * integer type alone.
 */
package com.jalvelor.javascript.bridge.mro.wrapper;

import com.jalvelor.javascript.database.interfaces.IDBFieldInfo;

import java.io.Serializable;

/**
 * class that contains all the info from the maximo mbo field def.
 * 
 * 
 */
public class MROFieldInfo implements Serializable, IDBFieldInfo {

	private String name;

	private String type;

	/**
	 * Read by getTypeAsInt, getIMPLType and getJSType; it stays 0 until setTypeAsInt is called.
	 */
	private int typeAsInt;

	private boolean isNumeric;

	private int scale;

	private boolean isPositive;

	/**
	 * Written by setLength and read by getLength, despite the different name.
	 */
	private int maxlength;

	private String domainName;

	private String description;

	public void setName(String n) {
		this.name = n;
	}

	public void setTypeAsInt(int t) {
		typeAsInt = t;
	}

	public void setType(String s) {
		this.type = s;
	}

	public void setIsNumeric(boolean flag) {
		isNumeric = flag;
	}

	public void setScale(int s) {
		scale = s;
	}

	public void setIsPositive(boolean f) {
		isPositive = f;
	}

	public void setLength(int len) {
		maxlength = len;
	}

	public void setDomainName(String name) {
		domainName = name;
	}

	/**
	 * Returns the same value as getTypeAsInt, since both read typeAsInt.
	 */
	public int getIMPLType() {
		return typeAsInt;
	}


	public void setDescription(String descript) {
	  this.description = descript;
	}

  public void setJSType(int jsType) {
  	// the JS type is derived from typeAsInt, so this is a no-op
		
	}

	@Override
  public int getJSType() {
	  
	  // maps the maximo type code to the JS type code
	  switch(typeAsInt){
	  case 13:
		case 14:
	  case 1:
	  case 2:
	    return 4;
	  case 12:
	    return 2;
	  case 6:
	  case 7:
	  case 8:
	  case 9:
	  case 10:
	  case 11:
	    return 1;
	  case 3:
	  case 4:
	  case 5:
	    return 3;
	  case 15:
	  case 16:
	  case 17:
	  case 18:
	    return 5;
	  default: return 0;
	  }
	}
	
	
	public String getDomainName() {
		return this.domainName;
	}

	public String getName() {
		return this.name;
	}

	public String getType() {
		return this.type;
	}

	public int getTypeAsInt() {
		return this.typeAsInt;
	}

	public boolean isNumeric() {
		return this.isNumeric;
	}

	public int getScale() {
		return this.scale;
	}

	public boolean isPositive() {
		return this.isPositive;
	}

	public int getLength() {
		return this.maxlength;
	}

	@Override
	public String getDescription() {
		return description;
	}
}
