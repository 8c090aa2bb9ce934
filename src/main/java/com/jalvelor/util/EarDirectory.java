/*
 * Lists the entries of a named resource directory that may be spread over several class-path
 * locations. Each location becomes a reader chosen by URL scheme: a directory reader for file:
 * URLs, an archive reader for jar: URLs, and a bundle reader for anything else. The listing
 * methods ask every reader in turn and merge their vectors, so results from all locations come
 * back together. Filtering by suffix and by excluded substrings is shared through ignoring.
 */
package com.jalvelor.util;

import com.jalvelor.logger.Logger;

import java.io.File;
import java.net.URI;
import java.net.URL;
import java.util.Enumeration;
import java.util.Vector;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

public class EarDirectory implements IDirReader {
	String packageName;
	/**
	 * Holds the readers added by init, one per resource URL; the listing methods walk them in
	 * insertion order.
	 */
	Vector dirReader = new Vector();
	
	public EarDirectory(String name) {
		try {
			// Every class-path location holding the name yields one URL, so a package split across
			// directories and archives gets one reader each; a lookup failure is printed and keeps
			// the readers added so far.
			Enumeration e = this.getClass().getClassLoader().getResources(name);
			while (e.hasMoreElements()) {
				URL u = (URL) e.nextElement();
				this.init(u, name);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	
	public EarDirectory(URL url, String name) {
		this.init(url, name);
	}
	
	protected void init(URL url, String name) {
		// A null URL only prints a message and adds no reader.
		if (url == null) {
			System.out.println("Resource does not exist: " + name);
			return;
		}
		this.packageName = name;
		String extForm = url.toExternalForm();
		if (extForm.startsWith("file:")) {
			dirReader.add(new FileReader(url));
		} else if (extForm.startsWith("jar:")) {
			// For jar:file:/a/b.jar!/com/x the text after "jar:" splits at "!" into
			// "file:/a/b.jar" and "/com/x", the archive and the directory inside it.
			Vector v = StringUtil.split(extForm.substring(4), "!");
			dirReader.add(new JarReader((String)v.get(0), (String)v.get(1)));
		} else {
			System.out.println("Cannot read resource from url: " + extForm);
			dirReader.add(new BundleResourceReader(url));
		}
	}
	public Vector listClassFiles() {
		// The first non-null reader result becomes the accumulator and later results are appended
		// into it, so the returned vector is that reader's own; the result is null when there are
		// no readers or every reader returns null.
		Vector curv = null;
		for (int i = 0; i < this.dirReader.size(); i++) {
			IDirReader reader = (IDirReader)this.dirReader.get(i);
			Vector v = reader.listClassFiles();
			if (curv == null) {
				curv = v;
			} else if (v != null) {
				curv.addAll(v);
			}
		}
		return curv;
	}
	
	public Vector listFiles() {
		// Merges reader results the same way as listClassFiles.
		Vector curv = null;
		for (int i = 0; i < this.dirReader.size(); i++) {
			IDirReader reader = (IDirReader)this.dirReader.get(i);
			Vector v = reader.listFiles();
			if (curv == null) {
				curv = v;
			} else if (v != null) {
				curv.addAll(v);
			}
		}
		return curv;
	}
	
	public Vector listFiles(String extension, String[] ignore) {
		Vector curv = null;
		for (int i = 0; i < this.dirReader.size(); i++) {
			IDirReader reader = (IDirReader)this.dirReader.get(i);
			Vector v = reader.listFiles(extension, ignore);
			if (curv == null) {
				curv = v;
			} else if (v != null) {
				curv.addAll(v);
			}
		}
		return curv;
	}
	
	public class JarReader implements IDirReader {
		Enumeration entries;
		String directory;
		String filename;
		public JarReader(String fn, String dir) {
			try {
			  this.filename = fn;
			  this.directory = dir;
			  if (this.filename.startsWith("file:/")) {
			  	// substring(5) drops only "file:" and keeps the leading slash, so "file:/a/b.jar"
			  	// opens "/a/b.jar".
			  	this.filename = this.filename.substring(5);
			  }
			  if (this.directory.startsWith("/")) {
			  	// Archive entry names have no leading slash, so "/com/x" becomes "com/x" to match
			  	// them.
			  	this.directory = this.directory.substring(1);
			  }
			  JarFile jar = new JarFile(filename);
			  entries = jar.entries();
		  } catch (Exception e) {
			 	e.printStackTrace();
		  }
		}

		public Vector listClassFiles() {
			// Names containing "$", "_Skel" or "_Stub" anywhere are left out.
			return listFiles(".class", new String[]{"$", "_Skel", "_Stub"});
		}
		
		public Vector listFiles() {
			if (entries == null || !entries.hasMoreElements()) {
				return null;
			}
			Vector v = new Vector();
			// Only entries under the directory are kept, with the directory and its slash cut off:
			// with directory "com/x", "com/x/A.class" gives "A.class" and "com/x/sub/B.class"
			// gives "sub/B.class".
			int len = this.directory.length() + 1;
			while(entries.hasMoreElements()) {
				ZipEntry entry = (ZipEntry)entries.nextElement();
				String name = entry.getName();
				if (name.startsWith(this.directory + "/")) {
					v.add(name.substring(len));
				}
			}
			return v;
		}
		
		public Vector listFiles(String extension, String[] ignore) {
			Vector v = this.listFiles();
			Vector nv = new Vector();
			if (v == null) {
				// An empty vector, not null, when the archive yields nothing.
				return nv;
			}
			for (int i = 0; i < v.size(); i++) {
				String nm = (String)v.get(i);
				if (nm.endsWith(extension) && !ignoring(nm, ignore)) {
					nv.add(nm);
				} 
			}
			return nv;
		}
	}
	
	
	/**
	 * True when test contains any of the ignore strings anywhere, not only as a suffix; a null
	 * array excludes nothing.
	 */
	private boolean ignoring(String test, String[] ignore) {
		if (ignore == null) return false;
		for (int i = 0; i < ignore.length; i++) {
			if (test.indexOf(ignore[i]) != -1) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Used for URLs that are neither file: nor jar:; listing still goes through File on the URL's
	 * path.
	 */
	public class BundleResourceReader extends FileReader {
		URL myUrl;
		public BundleResourceReader(URL u) {
			super(u);
			this.myUrl = u;
		}		
		/**
		 * Lists the given URL; the no-argument listing uses the URL given to the constructor.
		 */
		public Vector listFiles(URL myurl) {
			return super.listFiles(myurl);
		}
	}
	
	public class FileReader implements IDirReader {
		public URL myUrl;
		
		public FileReader(URL u) {
			this.myUrl = u;
		}
		
		public Vector listFiles() {
			return this.listFiles(this.myUrl);
		}
		
		public Vector listFiles(URL myurl) {
			try {
				// The raw URL path is tried first and decoded only when it is not a directory.
				File dir = new File(myurl.getPath());
				if (!dir.isDirectory()) {
					// An encoded path such as "a%20b" names the directory "a b".
					dir = new File(new URI(myurl.getPath()).getPath());
				}
				if (!dir.isDirectory()) {
					return null;
				}
				Vector v = new Vector();
				// Only the entry names are returned, without the directory path.
				String[] files = dir.list();
				for (int i = 0; i < files.length; i++) {
					v.add(files[i]);
				}
				return v;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		
		public Vector listFiles(String extension, String[] ignore) {
			return this.listFiles(extension, ignore, this.myUrl, null);
		}
		
		/**
		 * Walks the directory tree: names ending in extension are kept with path prefixed, names
		 * with no dot are taken as subdirectories and listed recursively, and names with a dot but
		 * another suffix are dropped. A directory holding X.class and sub/Y.class gives "X.class"
		 * and "sub/Y.class".
		 */
		public Vector listFiles(String extension, String[] ignore, URL myurl, String path) {
			Vector v = this.listFiles(myurl);
			Vector nv = new Vector();
			if (v == null) {
				// Null, not an empty vector, when the URL is not a listable directory.
				return v;
			}
			for (int i = 0; i < v.size(); i++) {
				String nm = (String)v.get(i);
				if (nm != null) {
					if (nm.endsWith(extension)) {
						if (!ignoring(nm, ignore)) {
							if (path != null && !path.trim().equals("")) {
								nv.add(path + "/" + nm);
							} else {
								nv.add(nm);
							}
						}
					} else {
						if (!this.hasExtension(nm)) {
							// The child URL is the parent URL with a slash added if needed, then
							// the name.
							String newurlstr = myurl.toExternalForm();
							if (!newurlstr.endsWith("/")) {
								newurlstr += "/";
							}
							newurlstr += nm;
							try {
								URL newurl = new URL(newurlstr);
								if (path != null && !path.trim().equals("")) {
									nm = path + "/" + nm;
								}
								Vector tmp = this.listFiles(extension, ignore, newurl, nm);
								nv.addAll(tmp);
							} catch (Exception e) {
								Logger.error("couldnt create recursive url");
							}
						}
					}
				}
			}
			return nv;
		}
		
		/**
		 * Any dot counts, so a directory whose name has a dot is not descended into.
		 */
		private boolean hasExtension(String s) {
				if (s.indexOf('.') != -1) {
					return true;
				}
				return false;
		}
		
		public Vector listClassFiles() {
			return this.listFiles(".class", new String[]{"$", "_Stub", "_Skel"}, this.myUrl, null);
		}
	}
	
}
