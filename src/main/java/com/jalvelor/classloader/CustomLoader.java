/*
 * Defines classes from an ordered list of byte loaders: a file-based one built from a class-path
 * string, and optionally a network one appended later. loadClass decides per name whether to
 * define the class here or hand it to the parent, using the longest matching prefix from the
 * include and ignore package lists. addPackage and addIgnorePackage must fill those lists before
 * classes are requested. Classes defined here are kept in classCache, and resources and package
 * listings go through the same loader list.
 */
package com.jalvelor.classloader;

import com.jalvelor.common.RemoteServletQuery;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.ProtectionDomain;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class CustomLoader extends ClassLoader
{
	HashMap classCache;
	String loaderName;
	Vector myPackages;
	Vector myIgnorePackages;
	
	/**
	 * hierarchy of class loaders that will be used
	 * to load ALL classes under myPackages
	 */
	private Vector classLoaders;
	
	public CustomLoader()
	{
		this.classCache = new HashMap();
		this.myPackages = new Vector();
		this.myIgnorePackages = new Vector();
		this.classLoaders = new Vector();
	}

	public CustomLoader( ClassLoader parentLoader  )
	{
		super( parentLoader );
		this.classCache = new HashMap();
		this.myPackages = new Vector();
		this.myIgnorePackages = new Vector();
		this.classLoaders = new Vector();
	}

	/**
	 * Constructor used if class loading is file based only
	 */
	public CustomLoader( ClassLoader parentLoader, String Name, String classPath)
	{
		this( parentLoader );
		
		myPackages = new Vector();
		myIgnorePackages = new Vector();
		classLoaders = new Vector();
		
		this.classCache = new HashMap();
		
		// Splits on the platform path separator; the resulting file loader is the first entry in
		// classLoaders.
		Vector files = split(classPath, File.pathSeparator );
		IClassByteLoader fileLoader =  new ClassByteFileLoader( parentLoader, files );
		classLoaders.add( fileLoader );
		this.loaderName = Name;
		
	}
	
	public void setMaximoNetClassLoader(RemoteServletQuery params){
		// Appended after any file loader, so a locally found class takes precedence over the
		// network one.
		ClassByteNetworkLoader netLoader = new ClassByteNetworkLoader(params);
		classLoaders.add(netLoader);
	}
	
	public void addPackage(String name)
	{
		myPackages.add(name);
	}
	public void addIgnorePackage(String name)
	{
		myIgnorePackages.add(name);
	}
	
	public Collection getClassNamesForPackage(String packageName) throws IOException
	{
		Collection retval = new ArrayList();
		for(int i=0;i < this.classLoaders.size(); i += 1){
			IClassByteLoader loader = (IClassByteLoader)this.classLoaders.get(i);
			Collection classnames = loader.get(packageName);
			// Loaders returning null or an empty list add nothing; the rest are concatenated in
			// loader order, duplicates kept.
			if(classnames==null || classnames.isEmpty()) 
			{
				continue;
			}
			retval.addAll( classnames );
		}
		return retval;
	}

	
    public InputStream getResourceAsStream(String name)
    {
    	InputStream s = null;
    	for(int i=0;i < this.classLoaders.size(); i += 1){
    		IClassByteLoader loader = (IClassByteLoader)this.classLoaders.get(i);
			ClassByteDefinition def = loader.findClassFile(name,false);
			// A definition with a null stream counts as a miss; the parent loader's lookup runs
			// only when every loader misses.
			if(def!=null && def.inputStream!=null )
				return def.inputStream;
			else
				continue;
		}
    	return super.getResourceAsStream(name);
    }
	
	private String getMostPrecisePackageInCollection(Collection collection, String pkg) {
		String retval = null;
		for (Iterator iter = collection.iterator(); iter.hasNext();) 
		{
            String current = iter.next().toString();
            // Keeps the longest entry that is a plain string prefix of the name, or null if none
            // matches.
            if (pkg.startsWith(current) && (retval == null || retval.length() < current.length())) {
                retval = current;
            }
        }
        return retval;
	}
	private boolean isLoadableClass(String name) {
		String loadablePgk = this.getMostPrecisePackageInCollection(this.myPackages, name);
        String nonLoadablePgk = this.getMostPrecisePackageInCollection(this.myIgnorePackages, name);
        
        // Example: with package "com.a" and ignore entry "com.a.b", "com.a.b.C" compares 5 against
        // 7 and goes to the parent, while "com.a.X" is loaded here; a name listed in both goes to
        // the parent.
        if (loadablePgk == null) return false;
        if (nonLoadablePgk == null) return true;
        
        if( loadablePgk.length() > nonLoadablePgk.length() ) 
    		return true;
    	else 
    		return false;
	}
	public Class loadClass( String name)
	throws ClassNotFoundException
	{
        if ( isLoadableClass(name) ) {
            return forceLoadClass(name);
        }
        else {
            return getParent().loadClass(name);
        }
	}
	
	/**
	 * Synchronized together with classCache so each name is defined at most once; a second
	 * defineClass for the same name would fail with a LinkageError.
	 */
	public synchronized Class forceLoadClass(String name)
			throws ClassNotFoundException 
	{
		Class retval = null;
		Object lookup = this.classCache.get(name);
		
		if( lookup == null )
		{
			byte classBytes[] = null;
			ClassByteDefinition def = null;
			try {
				for(int i=0;i < this.classLoaders.size(); i += 1)
				{
					IClassByteLoader loader = (IClassByteLoader)this.classLoaders.get(i);
					// Loaders are tried in list order and the first non-null definition supplies
					// the bytes.
					def = loader.get(name,true);
					if(def!=null)
					{
						classBytes = def.bytes;
						break;
					}
				}
				
				if (def == null)
		            throw new ClassNotFoundException("Could not load class " + name);
					
		        // The protection domain uses the definition's code source with null permissions.
		        ProtectionDomain d = new ProtectionDomain(def.codeSource, null);
		        
				retval = defineClass(name, classBytes, 0, classBytes.length,d);
				this.classCache.put(name,retval);
				return retval;
	        }
	        catch (ClassFormatError e) {
	            // A malformed class file is reported as a ClassNotFoundException, so callers see a
	            // single exception type.
	            throw new ClassNotFoundException("format of class file incorrect for class " + 
	                    name + ": " + e.getMessage());
	        }
		}else{
			retval = (Class)lookup;
			return retval;
		}
	}
	
	
    /**
     * Routes the resolving variant through the same include/ignore decision as loadClass(String).
     */
    protected Class loadClass(String name, boolean resolve)
			throws ClassNotFoundException {
        Class resultClass = loadClass(name);
        if (resolve) {
            resolveClass(resultClass); 
        }
        return resultClass;
    }
    	
    /**
     * Example: "a.jar; b.jar;;" split on ";" gives ["a.jar", "b.jar"]; each piece is trimmed and
     * empty pieces dropped, but when the token does not occur at all, the source is returned
     * untrimmed as the only element.
     */
    public final static Vector split(
	        String source,	        
	        String token
	        ) {
	        Vector vec = new Vector();
	        // indexof() may be an effective solution in this case
	        // We don't need to create another array listing here
	        int loc;
	        if ((loc = source.indexOf(token)) == -1) {
	            vec.add(source);
	            return vec;
	        }
	        int token_len=token.length();
	        int lastidx = 0;
	        int index = 0;
	        while (loc != -1) {
	            String s = source.substring(lastidx,loc);
	            s = s.trim();
	            if( s.length() > 0)
	            	vec.add(s);
	            lastidx = loc+token_len;
	            loc = source.indexOf(token, loc + token_len);
	            index++;
	        }
	        String s = source.substring(lastidx);
            s = s.trim();
            if( s.length() > 0)
            	vec.add(s);
	        return vec;
	    }		
}
