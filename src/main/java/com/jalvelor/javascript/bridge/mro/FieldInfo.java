/*
 * Wraps an MROFieldInfo so scripts can read a field's type, size, scale, domain and other
 * attributes and change its description through the remarks property. The name is copied once at
 * construction, and fieldlist gives scripts the property names they can read.
 */
package com.jalvelor.javascript.bridge.mro;

import com.jalvelor.javascript.bridge.mro.wrapper.MROFieldInfo;

public class FieldInfo extends MaximoScriptableObject {
//** This class exposes Maximo-friendly interfaces for getting and manipulating information about
// field objects in Maximo
//*/

	private MROFieldInfo fieldInfo;
	private String name;

	public boolean equals(Object object){
		return super.equals(object);
	}

	/**
	 * These match the jsGet_ property names below, so a script can loop over them to read every
	 * attribute.
	 */
	public static String[] fieldlist = new String[]{
		"type",
		"typestring",
		"isnumeric",
		"scale",
		"name",
		"ispositive",
		"domain",
		"length",
		"remarks"
	};

	public void jsConstructor(Object info){
		fieldInfo = (MROFieldInfo) info;
		name = fieldInfo.getName();
	}
	public Object jsGet_fieldlist(){
		return newMaxBridgeObject("Array", fieldlist);
	}

	public void jsSet_remarks(String desc){
		fieldInfo.setDescription(desc);
	}
	public String jsGet_remarks(){
		return fieldInfo.getDescription();
	}
	public int jsGet_type(){
		return fieldInfo.getTypeAsInt();
	}
	public boolean jsGet_ispositive(){
		return fieldInfo.isPositive();
	}
	public String jsGet_domain(){
		return fieldInfo.getDomainName();
	}

	public int jsGet_length(){
		return fieldInfo.getLength();
	}
	public String jsGet_typestring(){
		return fieldInfo.getType();
	}
	public boolean jsGet_isnumeric(){
		return (fieldInfo.isNumeric());
	}

	public int jsGet_scale(){
		return fieldInfo.getScale();
	}

	public int getType(){
		return fieldInfo.getTypeAsInt();
	}
	/**
	 * Converting this object to a primitive in script yields the field name, while Java's toString
	 * gives the type string.
	 */
	public Object getDefaultValue(Class typeHint){
		return name;
	}
	public String jsGet_name(){
		return name;
	}
	public String toString(){
		return jsGet_typestring();
	}

}
