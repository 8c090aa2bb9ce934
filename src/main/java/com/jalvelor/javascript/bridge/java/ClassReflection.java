/*
 * Loads a Java class by its fully qualified name when a script constructs this object, then
 * exposes the Class itself and its public methods to the script; a failed lookup is passed to
 * _handleException.
 */
package com.jalvelor.javascript.bridge.java;

import com.jalvelor.javascript.bridge.TRMScriptableObject;

import java.lang.reflect.Method;

/** Implements wrapper around reflection features in Java
 */
public class ClassReflection extends TRMScriptableObject {
	private Class theClass;


	public void jsConstructor(String name){
		try {
			theClass = Class.forName(name);
		} catch (ClassNotFoundException e){
			_handleException(e,"class not found:" + name);
		} catch (Throwable e){
			_handleException(e,"unexpected error on:" + name);
		}
	}
	public Class jsGet_javaclass(){
		return theClass;
	}
	/**
	 * getMethods returns public methods, inherited ones included; theClass is still null here if
	 * the constructor's lookup failed.
	 */
	public Method[] jsGet_methods(){
		return theClass.getMethods();
	}

}
