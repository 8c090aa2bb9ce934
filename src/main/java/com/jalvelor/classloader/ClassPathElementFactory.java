package com.jalvelor.classloader;

import java.io.File;
import java.io.IOException;

/**
 * Factory to create elements of a class path.
 */
public class ClassPathElementFactory {
    private ClassLoader classloader;
    public ClassPathElementFactory(ClassLoader classloader) {
        this.classloader = classloader;
    }


    /**
     * Creates an element depending on the given filename.
     */
    public ClassPathElement createElement(String path) throws IOException {
        File file = new File(path);
        ClassPathElement retval;
        if (!file.exists())
        	/*
        	 * jar file is a resource
        	 */
        	retval = new JarResourceElement(classloader,path);
        else if (file.isDirectory())
        	/*
        	 * this is a directory
        	 */
        	retval = new DirectoryElement(path);
        else
        	/*
        	 * jar file is a file
        	 */
        	retval = new JarElement(path);

        return retval;
    }
}
