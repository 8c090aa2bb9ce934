/*
 * Serves class files and resources from a directory tree by mapping dotted class names or
 * slash-separated resource paths onto subdirectories of the root. It lists the classes under a
 * package by walking the matching subtree.
 */
package com.jalvelor.classloader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.StringTokenizer;

/**
 * Element of a class path for a directory.
 */
public class DirectoryElement extends FileSystemElement
{
    public DirectoryElement(String filename) throws IOException {
        super(filename);
    }


    /**
     * Returns a list-of-strings of the classes within
     * a directory.
     */
    public Collection getClasses(String packageName)
    {
    	// Each package segment becomes a subdirectory, so "com.x" lists root/com/x and an empty
    	// package lists the whole root.
    	File directory = new File(file.getAbsolutePath());
    	StringTokenizer st = new StringTokenizer(packageName, ".");
    	String s = st.hasMoreTokens() ? st.nextToken() : null;
    	if (s != null)
    		directory = new File(directory,s);
    	while(st.hasMoreTokens()){
    		s = st.nextToken();
    		directory = new File(directory,s);
    	}
        return recursiveListFiles(directory);
    }

    /**
     * Recursively walks the directory structure and
     * returns the names of the class files in it.
     */
    protected Collection recursiveListFiles(File folder)
    {
        Collection retval = new ArrayList();

        // A missing package directory gives an empty list rather than an error.
        if (!folder.exists())
            return retval;

        File files[] = folder.listFiles();
        for (int i = 0; i < files.length; i++) {
        	if(files[i].isDirectory())
			{
				retval.addAll(recursiveListFiles(files[i]));
			}
        	else if (files[i].getAbsolutePath().endsWith(".class") && files[i].getAbsolutePath().length() > file.getAbsolutePath().length())
        	{
			    // The class name is the path relative to the root with the suffix cut and
			    // separators turned to dots, so root/com/x/Foo.class becomes com.x.Foo.
			    String filename = files[i].getAbsolutePath().substring(file.getAbsolutePath().length()+1);
			    filename = filename.substring(0, filename.indexOf(".class"));
			    filename = filename.replace(File.separatorChar,'.');
			    retval.add(filename);
			}
        }

        return retval;
    }

	@Override
	public InputStream getResourceAsStream(String path, boolean isClass) {
	    InputStream retval = this.getFileInputStream(this.file,path,isClass);
	    return retval;
	}


	public InputStream getFileInputStream(File Directory,String fullClassName,boolean isClass)
	  {
		// Classes split on dots and get .class appended to the last segment, while resources split
		// on slashes: "com.x.Foo" opens root/com/x/Foo.class and "img/a.png" opens root/img/a.png.
		StringTokenizer st = new StringTokenizer(fullClassName,isClass ? STR_PACKAGE_SEPARATOR : "/" );
		String s = st.nextToken();
		while(st.hasMoreTokens()){
			Directory = new File(Directory,s);
			s = st.nextToken();
		}
		if(isClass)
			s = s + ".class";
		File classFile = new File(Directory,s);
		if (classFile.exists()) {
            try {
                return new FileInputStream(classFile);
            }
            catch (FileNotFoundException e) {
                // Covers the file vanishing or becoming unreadable after the exists check.
                return null;
            }
        }
        return null;
	  }
}
