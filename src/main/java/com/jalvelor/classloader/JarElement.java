/*
 * Serves entries from a jar file opened once at construction. Every entry is indexed by name so
 * lookups need no scan. Class names under a package are listed by scanning the jar's entries.
 */
package com.jalvelor.classloader;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Vector;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

/**
 * Element of a class path for a jar file.
 */
public class JarElement extends FileSystemElement
{
	JarFile thisJar;
	HashMap entryCache = new HashMap();

    public JarElement(String filename) throws IOException
    {
        super(filename);
        this.thisJar = new JarFile( this.getFile() );
        /* Access the manifest */
        this.thisJar.getManifest();
        
        //populate entry cache
         Enumeration iter = this.thisJar.entries();
         JarEntry entry;
         while( iter.hasMoreElements() )
    	 {
    		entry = (JarEntry)iter.nextElement();
    		// A later entry with the same name replaces the earlier one in the index.
    		this.entryCache.put( entry.getName(), entry);
    	 }
    }


    /**
     * Returns a list-of-strings of the classes within
     * a package of the jar.
     */
    public Collection getClasses(String packageName) throws IOException
    {
    	packageName = packageName.replace('.','/');
    	Vector retval = new Vector();

    	Enumeration iter = this.thisJar.entries();
    	JarEntry entry;
    	while( iter.hasMoreElements() )
    	{
    		entry = (JarEntry)iter.nextElement();
 
    		if( entry.isDirectory() ) continue;
    		// The prefix ends with a slash and covers subpackages: "com.x" matches
    		// com/x/y/Z.class, which becomes com.x.y.Z, and an empty package matches every entry.
    		if( packageName.length() == 0 || entry.getName().startsWith( packageName.endsWith("/") ? packageName : packageName + "/" ) )
    		{
    			String classname = entry.getName();
    			
   			 	int i = classname.indexOf(".class");
   			
   			 	if( i > -1 ){
   			 		// Cuts at the first ".class" in the entry name; entries without it are
   			 		// skipped.
   			 		classname = classname.substring(0, i);
   			 		classname = classname.replace('/','.');
	    			retval.add(classname);
   			 	}
    		}    		
    	}
    	
    	return retval;
    }

	@Override
	public InputStream getResourceAsStream(String path,boolean isClass)
	{
		InputStream retval = null;
		try{
			// getJarEntryName turns "com.x.Foo" into com/x/Foo.class for classes and keeps slash
			// paths for resources.
			retval = this.getJarInputStream( this.getJarEntryName(path, isClass) );
		}catch( IOException e)
		{
			System.out.println("Could not load class " + path + " from jar file " + this.getName() );
		}
	    return retval;
	}

	public InputStream getJarInputStream(String entryName)
			throws IOException {
		// Names absent from the index give null without touching the jar.
		if( !this.entryCache.containsKey(entryName) )
			return null;
			
		ZipEntry e = (ZipEntry)this.entryCache.get(entryName);
		if(e==null){
			return null;
		}
		try
		{
			return this.thisJar.getInputStream(e);
			
		} catch(IOException e1){
			// Read errors are printed and reported as null, the same as a missing entry.
			System.out.println("Error getting InputStream for zipentry:" + entryName );
			return null;
		}
	}
}
