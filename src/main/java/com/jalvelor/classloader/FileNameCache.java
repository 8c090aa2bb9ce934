/*
 * Maps class and resource names to file paths in a per-version cache directory, which the
 * constructor creates under the given temp directory.
 */
package com.jalvelor.classloader;

import java.io.File;
import java.util.HashMap;

public class FileNameCache
{
    private static final char[] INVALID = { '"', '*', ':', '<', '>', '?', '\\',
      '|', '\'', '&', ';', '#', ',', ' ', '$' , '%' , '\n', '\r', '\f' };
	
	private HashMap classMap;
	private HashMap resourceMap;
	private String directory;
	
	/**
	 * The next number to be used for a file name.
	 */
	private int seed;
	
	public FileNameCache(String tempDir, String cacheDir, String version)
	{
		this.directory = tempDir + cacheDir + "/";
		//build directory name with the version, invalid characters replaced
		version = stripInvalidChars(version);
		directory = directory + version + "/";
		File f = new File(directory);
		f.mkdirs();
	}
	public String getLocalDir()
	{
		return this.directory;
	}
	private String stripInvalidChars(String s)
	{
		for(int i=0;i<INVALID.length;i+=1)
			s = s.replace(INVALID[i],'_');
		return s;
	}
	public String getLocalName(String realName,boolean isClass){	
		// Only slashes are replaced, so "img/a.png" becomes the cache directory plus "img_a.png";
		// isClass does not change the result.
		String retval = this.directory + realName.replace('/', '_');
		return retval;
	}
	private String getNextFileName()
	{
		seed += 1;
		return new Integer(seed).toString();
	}
}
