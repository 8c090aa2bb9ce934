package com.jalvelor.javascript.bridge.inventory;

import java.util.Collection;

public interface IDescriptorParser {	
	/**
	 * Return an ArrayList of the PropertyDescriptor objects for the object being described.
	 */
	public Collection getProperties();
	/**
	 * Both return collections of MethodDescriptor objects, constructors included.
	 */
	public Collection getMethods();
	public Collection getConstructors();
}
