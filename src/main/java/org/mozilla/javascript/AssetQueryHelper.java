/*
 * Looks up a class by its fully qualified name via Class.forName.
 */
package org.mozilla.javascript;

public class AssetQueryHelper 
	{
	public static Class getClass(String classname) 
		throws ClassNotFoundException
		{
		return Class.forName(classname);
		}
	}
