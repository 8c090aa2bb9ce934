/*
 * Lists resources found next to this class by package directory name. The name is resolved through
 * a cached Class object, and the URL's scheme picks a jar or file listing. A file listing reads
 * the URL stream, takes each line as one name, then filters by suffix and an optional excluded
 * substring.
 */
package com.jalvelor.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Vector;

public class ListResource {
	String resourceName;
	/**
	 * Filled on first use by listPackageDirectory or listResourceClassFiles; both resolve it the
	 * same way.
	 */
	static Class listResourceClass;
	
	public ListResource(String name) {
		this.resourceName = name;
	}
	
	public static Vector listPackageDirectory(String packageName) {
		return listPackageDirectory(packageName, null);
	}
	
	public static Vector listPackageDirectory(String packageName, String ext) {
		Class c = listResourceClass;
		if (c == null) {
			try {
				c = 
						Class.forName("com.jalvelor.util.ListResource");
			} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
			}

			listResourceClass = c;
		}
		
		// A name without a leading "/" resolves relative to the com/jalvelor/util package.
		URL url = c.getResource(packageName);
		String extForm = url.toExternalForm();
		// Strips "jar:" so listZipDirectory receives the archive URL with its "!" path.
		if (extForm.startsWith("jar:")) {
			if (ext != null) {
				return listZipDirectory(extForm.substring(4), ext);
			} else {
				return listZipDirectory(extForm.substring(4));	
			}
		} else if (extForm.startsWith("file:")) {
			if (ext != null) {
				return listFileDirectory(url, ext, null);
			} else {
				return listFileDirectory(url);
			}
		}
		// Other schemes give null.
		return null;
	}
	
	public static Vector listZipDirectory(String name) {
		return null;
	}
	
	public static Vector listZipDirectory(String name, String extension) {
		return null;
	}
	
	public static Vector listFileDirectory(URL url) {
		InputStream bs = null;
		try {
			bs = url.openStream();
			StringBuffer buf = new StringBuffer();
			// The stream is read until its end.
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] tmpbuf = new byte[4096];
			int n;
			while ((n = bs.read(tmpbuf)) != -1) {
				out.write(tmpbuf, 0, n);
			}
			// Splitting on newlines trims each line, and blank lines, including the one after a
			// final newline, become null entries.
			Vector v = StringUtil.split(new String(out.toByteArray()), "\n");
			return v;

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (bs != null) {
				try {
					bs.close();
				} catch (IOException e) {
				}
			}
		}
	}
	
	public static Vector listFileDirectory(URL url, String extension, String ignore) {
		Vector v = listFileDirectory(url);
		if (v == null) {
			return null;
		}
		Vector nv = new Vector();
		for (int i = 0; i < v.size(); i++) {
			String nm = (String)v.get(i);
			// Null entries from blank lines are skipped; ignore is a single substring, and null
			// excludes nothing.
			if (nm != null && nm.endsWith(extension) && (ignore == null || nm.indexOf(ignore) == -1)) {
				nv.add(nm);
			} 
		}
		return nv;
	}
	
	public static Vector listResourceClassFiles(String packageName) {
		Class c = listResourceClass;
		if (c == null) {
			try {
				c = 
						Class.forName("com.jalvelor.util.ListResource");
			} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
			}

			listResourceClass = c;
		}
		
		URL url = c.getResource(packageName);
		// Keeps .class names without "$".
		return listFileDirectory(url, ".class", "$");
	}
}
