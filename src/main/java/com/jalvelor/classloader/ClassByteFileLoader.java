/*
 * Finds class and resource bytes on a local class path built from a list of file names.
 * ClassPathElementFactory turns each name into a directory, jar-file or jar-resource element.
 * Lookups walk the elements in the order the names were given and stop at the first that yields a
 * stream. get then drains that stream into a byte array on the returned definition, while package
 * listings gather names from every element.
 */
package com.jalvelor.classloader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.CodeSource;
import java.security.cert.Certificate;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

public class ClassByteFileLoader implements IClassByteLoader
{
	/**
	 * the suffix off a class file.
	 */
	
	public static final String COMPILED_SUFFIX = ".class";
	
	/**
     * Filenames of this class loader.
     */
    private Collection classPathVector = new Vector();


    private ClassPathElementFactory elementFactory;





	/**
	 * An entry whose element cannot be built is printed and left out, so the remaining entries
	 * still form the class path.
	 */
	public ClassByteFileLoader(ClassLoader resourceClassLoader,Collection filenames)
	{
        elementFactory = new ClassPathElementFactory(resourceClassLoader);

	    for (Iterator iter = filenames.iterator(); iter.hasNext();) {
            String filename = iter.next().toString();
            try{
            	classPathVector.add(elementFactory.createElement(filename));	
            }
            catch(IOException e)
            {
            	e.printStackTrace();
            }
        }
	}

	 /**
	  * Both an unknown name and a read failure give null.
	  */
	 public ClassByteDefinition get(String name,boolean isClass) 
	 {
		byte classBytes[] = null;
		try 
		{
			ClassByteDefinition def = findClassFile(name,isClass);
			if (def == null)
		        return null;
			InputStream classFileInputStream =def.inputStream;
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
	        // copyInputStream closes the element's stream, so the definition's inputStream is used
	        // up once bytes is set.
	        copyInputStream(classFileInputStream, buf);
	        classBytes = buf.toByteArray();
	        def.setBytes(classBytes);
		   	return def;	    
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}

	public Collection get(String packageName) {
		Collection retval = new Vector();
        for (Iterator classDirs = classPathVector.iterator(); classDirs.hasNext();) {
            IClassPathElement classpathElement = (IClassPathElement) classDirs.next();
            try {
                // An element that fails to list is printed and skipped; a name found in several
                // elements appears once per element.
                retval.addAll(classpathElement.getClasses(packageName));
            }
            catch (IOException e) {
                e.printStackTrace();
            }
        }

        return retval;
	}

	public ClassByteDefinition findClassFile(String fullClassName,boolean isClass) 
	{
		File classFile=null;

    	for (Iterator classDirs = classPathVector.iterator(); classDirs.hasNext();) 
    	{			
	        IClassPathElement classpathElement = (IClassPathElement) classDirs.next();
	    	InputStream classInputStream=null;
	    	Certificate[] certificates = null;
	    	try 
	    	{
                // A failing element is treated like one that lacks the name, and the loop moves on
                // to the next.
                classInputStream = classpathElement.getResourceAsStream(fullClassName,isClass);
            }
	    	catch (IOException e) 
	    	{
                e.printStackTrace();
            }

	        /* Try the next element if this one cannot supply the class */
            if (classInputStream == null) 
		        continue;
            else{
            	/* Found the class, return a ClassByteDefinition that contains
            	 * the class's bytestream.
            	 */
            	ClassByteDefinition retval = new ClassByteDefinition(classInputStream,
                    	new CodeSource(classpathElement.getURL(), certificates));
                // The code source points at the matching element's URL with no certificates.
                return retval;
            }
    	}
    	return null;
	}
	
	 public final static void copyInputStream(InputStream in, OutputStream out)
	  throws IOException
	  {
	    byte[] buffer = new byte[1024];
	    int len;
	
	    // Reads in 1 KB chunks until read returns -1, then closes both streams.
	    while((len = in.read(buffer)) >= 0)
	      out.write(buffer, 0, len);
	    in.close();
	    out.close();
	  }

}
