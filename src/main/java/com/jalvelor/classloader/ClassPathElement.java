package com.jalvelor.classloader;

import java.util.StringTokenizer;

/**
 * Abstract super class for container elements in a class path.
 * An element can be the root of a class hierarchy.
 */
public abstract class ClassPathElement implements IClassPathElement {
	
	protected static String getJarEntryName(String fullClassName,boolean isClass)
	  {
		StringBuffer retval = new StringBuffer();
		StringTokenizer st = new StringTokenizer(fullClassName,isClass ? STR_PACKAGE_SEPARATOR : "/" );
		String s = st.nextToken();
		retval.append(s);
		while(st.hasMoreTokens()){
			s = st.nextToken();
			retval.append("/" + s );
		}
		if(isClass)
			retval.append(".class");
		return retval.toString();
	  }
}
