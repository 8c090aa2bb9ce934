package com.jalvelor.classloader;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Collection;

/**
 * Interface for class path entries.
 */
public interface IClassPathElement {
    /**
     * The package separator string.
     */
    public final static String STR_PACKAGE_SEPARATOR = ".";


    /**
     * The package separator as char.
     */
    public final static char CH_PACKAGE_SEPARATOR = '.';


    /**
     * Returns the name of this path element.
     */
    public String getName();


    /**
     * Returns the InputStream for the class having the given name.
     * Returns null, if the class isn't accessible through this path element.
     */
    public InputStream getResourceAsStream(String fullClassName,boolean isClass) throws IOException;


    /**
     * Returns the URL of this element.
     */
    public URL getURL();
    
    /**
     * Returns an collection of String values where each
     * is a class name.(with a package prefix)
     */
    public Collection getClasses(String packageName)throws IOException;
}
