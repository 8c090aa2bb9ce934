package com.jalvelor.classloader;

import java.util.Collection;

/**
 * an interface that facilitates loading class bytes from
 * the local file system or a remote Servlet
 *
 */
public interface IClassByteLoader 
{
	 /** 
	  * Get bytes for a class. If class is not found then return null.
	  */
	public  ClassByteDefinition get(String name,boolean isClass);
	
	/**
	 * Retrun a list of String values; each string is a class name
	 * @param packageName the Java package namespace
	 * @return a list of string object names are class names
	 */
	public Collection get(String packageName);	
	
	/**
	 * Return a ClassByte definition that contains a class definition
	 * for a requested class file. If the requested class does not exist
	 * then return null. This method allows subclasses to handle there
	 * own method of class loading. For example, a subclass can choose to
	 * cache loaded bytes and may decide to load the class from the cache and
	 * not call get(String name)
	 */
	public ClassByteDefinition findClassFile(String className, boolean isClass);

}
