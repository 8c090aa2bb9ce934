package com.jalvelor.javascript.bridge.mro;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Each attribute name maps to itself, so adding a name twice keeps one entry.
 */
public class MboAttributeListener extends HashMap implements IAttributeListener
{
	public void add(String name)
	{
		put(name, name);
	}
	/**
	 * Returns an iterator over the attribute names
	 */
	public Iterator iterator()
	{
		return keySet().iterator();
	}
}
