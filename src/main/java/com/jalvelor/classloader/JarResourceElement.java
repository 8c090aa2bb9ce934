package com.jalvelor.classloader;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Collection;
import java.util.Vector;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;

/**
 * Element of a class path for jars.
 */
public class JarResourceElement extends ClassPathElement {
    /**
     * The name of the jar file.
     */
    public String jarname;


    /**
     * The class loader used to find the jar resource.
     */
    private ClassLoader classloader;



    public JarResourceElement(ClassLoader classloader,String filename)
	  {
    	this.jarname = filename;
    	this.classloader = classloader;
	  }

	private JarInputStream _getMainResource()throws IOException
    {
    	InputStream  mainResource = this.classloader.getResourceAsStream( this.jarname );
        if(mainResource== null)
        	throw new IOException("Resource does not exist: "+this.jarname+" please check your properties.");
        return new JarInputStream(mainResource);
    }

    public InputStream getResourceAsStream(String entryName,boolean isClass) throws IOException {
    	entryName = this.getJarEntryName(entryName,isClass);
    	JarInputStream jarResource = this._getMainResource();
    	JarEntry entry=null;
    	do{
    		if((entry = jarResource.getNextJarEntry())==null) {
    			jarResource.close();
    			return null;
    		}
    	}while(!entry.getName().equals(entryName));

    	return jarResource;
    }

	/**
     * Returns a list-of-strings of the classes within
     * a package of the jar.
     */
    public Collection getClasses(String packageName) throws IOException
    {
    	packageName = packageName.replace('.','/');
    	Vector retval = new Vector();


    	JarInputStream jarResource = this._getMainResource();

	    JarEntry entry=null;
	    while((entry = jarResource.getNextJarEntry())!=null)
	    {
	    	if( entry.isDirectory() ) continue;
	    	if( packageName.length() == 0 || entry.getName().startsWith(packageName + "/") )
			 {
			 	String classname = entry.getName();
			 	int i = classname.indexOf(".class");
			 	if( i > -1 ){
			 		classname = classname.substring(0, i);
			 		classname = classname.replace('/','.');
	    			retval.add(classname);
			 	}
			}
	    }
	    jarResource.close();
	    return retval;
	}

    /**
	 * Returns the URL of this element.
	 */
	public URL getURL() {
		/* Return the URL to the jar path */
		return this.classloader.getResource(this.jarname);
	}
	/**
	 * @see com.jalvelor.classloader.IClassPathElement#getName()
	 */
	public String getName() {
        return this.jarname;
    }
}
