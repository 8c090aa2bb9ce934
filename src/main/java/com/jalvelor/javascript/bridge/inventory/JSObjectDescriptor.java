package com.jalvelor.javascript.bridge.inventory;

import com.jalvelor.logger.Logger;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * The JSObjectDescriptor class returns a complete object descriptor, including
 * Methods and Properties.
 *
 *
 * d = new JSObjectDescriptor((Class) the class).
 * d.queryMethods();
 * d.queryProperties();
 *
 * An attempt will be made to find a descriptor using the following strategies, in order:
 *
 * 1.  Seek out an XML descriptor file and use it if present.
 *
 * 2.  Inspect the class via reflection for its jsGet_, jsSet_, jsFunction_ and jsConstructor methods.
 *
 *
 */
public class JSObjectDescriptor {
	protected Class descriptorClass;
	protected Collection methods;
	protected Collection properties;
	protected Collection constructors;

	static JSObjectDescriptor baseObjectDescriptor;
	static IURLLocalizer localizer;

	/**
	 * Set the URL localizer.
	 */
	static public void setURLLocalizer(IURLLocalizer locz) {
		localizer = locz;
	}

	/**
	 * Any entry the XML file already gives wins over the reflected one with the same name.
	 */
	public JSObjectDescriptor(Class c) {
		InputStream input = getDescriptorResource(c);
		this.methods = new ArrayList();
		this.properties = new ArrayList();
		this.constructors = new ArrayList();

		IDescriptorParser parser;
		// Initialize with information from a descriptor file, if present
		if (input != null) {
			try {
				parser = new XMLDescriptorParser(input);
				methods.addAll(parser.getMethods());
				properties.addAll(parser.getProperties());
				constructors.addAll(parser.getConstructors());
			} catch (ParseException e) {
				Logger.error("Failed to parse descriptor for object "+c.getName(), e);
			}

		}
		try {
			ReflectionDescriptorParser p = new ReflectionDescriptorParser(c);
			Iterator iter = p.getMethods().iterator();
			while (iter.hasNext()) {
				Object o = iter.next();
				// The descriptors compare by name, so a reflected entry with an existing name is
				// dropped.
				if (! this.methods.contains(o)) {
					methods.add(o);
				}
			}
			iter = p.getProperties().iterator();
			while (iter.hasNext()) {
				Object o = iter.next();
				if (! this.properties.contains(o)) {
					properties.add(o);
				}
			}
			// Reflected constructors are used only when the XML file gave none.
			if (constructors.isEmpty()) {
				constructors.addAll(p.getConstructors());
			}
		} catch (ParseException e){
			Logger.error("Failed to create descriptors for "+c.getName(), e);
		}

	}
	static Class objectClassCache;
	static Class scriptableObjectClassCache;
	/**
	 * Looks for resource/<full class name>.xml, then tries each superclass in turn.
	 */
	protected InputStream getDescriptorResource(Class c) {
		InputStream retval = null;
		// Returns null for a null class and at Object or ScriptableObject, which are never looked
		// up.
		if (c != null) {
			Class objectClass = objectClassCache;
			if (objectClass == null) {
				try {
					objectClass = Class.forName("java.lang.Object");
				} catch (ClassNotFoundException e) {
					throw new NoClassDefFoundError(e.getMessage());
				}
				objectClassCache = objectClass;
			}
			if (! objectClass.equals(c)) {
				Class scriptableObjectClass = scriptableObjectClassCache;
				if (scriptableObjectClass == null) {
					try {
						scriptableObjectClass = Class.forName("org.mozilla.javascript.ScriptableObject");
					} catch (ClassNotFoundException e) {
						throw new NoClassDefFoundError(e.getMessage());
					}
					scriptableObjectClassCache = scriptableObjectClass;
				}

				if (! scriptableObjectClass.equals(c)) {
                    retval = getClass().getResourceAsStream("/com/jalvelor/javascript/bridge/inventory/resource/"+c.getName()+".xml");
                    if (retval == null) {
                        retval = getDescriptorResource(c.getSuperclass());
                    }
				}
			}
		}
		return retval;
	}

	public Collection queryMethods() { return methods; }
	public Collection queryProperties() {return properties; }
	public Collection queryConstructors() { return constructors;}

}
