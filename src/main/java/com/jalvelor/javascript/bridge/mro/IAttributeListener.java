/*
 * Collects attribute names through add and returns them for iteration.
 */
package com.jalvelor.javascript.bridge.mro;

import java.util.Iterator;

public interface IAttributeListener {

	public void add(String attribute);
	public Iterator iterator();

}
