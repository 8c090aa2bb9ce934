package com.jalvelor.classloader;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Parent class for File-System- and Jar-based elements.
 */
public abstract class FileSystemElement extends ClassPathElement {
    /**
     * The file.
     */
    protected File file;


    public FileSystemElement(String filename) throws IOException {
        file = new File(filename);
    }


    /**
     * Returns the file.
     */
    public File getFile() {
        return file;
    }


    /**
     * Returns the filename of this path element.
     */
    public String getName() {
        return file.getAbsolutePath();
    }


    /**
     * Returns the path of the file this path element represents.
     */
    public URL getURL() {
        try {
            return file.toURL();
        }
        catch (MalformedURLException e) {
            e.printStackTrace();
            return null;
        }
    }
}
