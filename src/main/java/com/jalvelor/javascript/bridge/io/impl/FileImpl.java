/*
 * Wraps one java.io.File, myFile, for copying, moving, reading and writing, with an optional root
 * from which getPath reports relative paths. copy and move first call getDestinationFile, which
 * classifies the case as a bit mask of source kind and destination state, resolves the final
 * target and applies the clobber rule. copy then uses copyDirectory or copyFile, while move
 * renames the file and repoints myFile. copyDirectory walks a FileDirectory's recursive
 * enumeration and rebuilds each entry under the target from its relative path. setBytes and both
 * append methods need the file to exist already.
 */
package com.jalvelor.javascript.bridge.io.impl;

import com.jalvelor.javascript.bridge.io.IFileEntry;
import com.jalvelor.javascript.bridge.io.directory.impl.FileDirectory;
import com.jalvelor.logger.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.util.Enumeration;

public class FileImpl implements IFileEntry {

  boolean textMode=false;
  boolean allowDirCopy=false;
  File root;
  String rootName = null;
  int rootLength = 0;
  private File myFile;
  boolean verbose=false;

  /**
   * Each flag is a separate bit, so the sums below equal bitwise ORs; e.g.
   * FROM_FILE_TO_EXISTINGDIR is 32+4+2 = 38 and FROM_DIR_TO_NEWFILE is 16+8 = 24.
   */
  public static final int DESTISFILE=1;
  public static final int DESTISDIR=2;
  public static final int DESTEXISTS=4;
  public static final int DESTNOEXIST=8;
  public static final int LOCALISDIR=16;
  public static final int LOCALISFILE=32;

  public static final int FROM_DIR_TO_EXISTINGFILE =  LOCALISDIR+DESTEXISTS+DESTISFILE;
  public static final int FROM_FILE_TO_EXISTINGFILE = LOCALISFILE+DESTEXISTS+DESTISFILE;

  public static final int FROM_FILE_TO_EXISTINGDIR = LOCALISFILE+DESTEXISTS+DESTISDIR;
  public static final int FROM_DIR_TO_EXISTINGDIR = LOCALISDIR+DESTEXISTS+DESTISDIR;

  public static final int FROM_DIR_TO_NEWFILE = LOCALISDIR+DESTNOEXIST;
  public static final int FROM_FILE_TO_NEWFILE = LOCALISFILE+DESTNOEXIST;
  

  /**
   * Sets the size in bytes of the static buffer that every copyFile call shares.
   */
  static final int BUFF_SIZE = 131072;

  public FileImpl(String filename) {
    myFile = new File(filename);
  }


    /**
     * Replaces the wrapped file without touching the root; FileDirectory.cd moves between
     * directories this way.
     */
    public void setFile(File root) {
      this.myFile=root;
    }

  public File getFile() {
    return this.myFile;
  }

  public void setVerbose(boolean flag) {
    this.verbose=flag;
  }


  public FileImpl(File myFile,File root) {
    super();
    setRoot(root);
    this.myFile = (File) myFile;
  }

  public FileImpl(File f) {
    super();
    this.myFile = f;
  }

  public void allowDirCopy(boolean b) { this.allowDirCopy=b; }
  public boolean dirCopyAllowed() {
    return this.allowDirCopy;
  }

  /**
   * When renameTo fails, myFile stays unchanged and an IOException is thrown. On success myFile
   * points at the destination, which is also returned.
   */
  public File move(String destination,boolean clobber) throws IOException {
    File destinationFile=getDestinationFile(destination,clobber);
    if (this.myFile.renameTo(destinationFile)) {
      if (verbose) { Logger.info("move:{} to {}",this.myFile.getPath(),destinationFile.getPath()); }
      this.myFile=destinationFile;
    } else {
      throw new IOException("error moving file");
    }
    return this.myFile;
  }

  /**
   * @return the destination file, or null if copying failed
   */
  public File copy(String destination,boolean clobber) throws IOException {
    // Errors from getDestinationFile and from the canonical path lookups propagate to the caller,
    // while those raised during the copy itself become the null return.
    File destinationFile=getDestinationFile(destination,clobber);
    String fromFile = this.myFile.getCanonicalPath();
    String toFile = destinationFile.getCanonicalPath();
    Logger.debug("copy from:{} to {}",fromFile,toFile);
    try {
      if (isDirectory()) {
        copyDirectory(fromFile,toFile,this.verbose,clobber);
      } else {
        if (verbose) { Logger.info("copy:{} to {}",fromFile,toFile); }
        copyFile(this.myFile,destinationFile,this.verbose);
      }
      return new File(toFile);
    } catch (IOException io) {
      return null;
    }
  }   

  /**
   * A null root is ignored; otherwise its canonical path and that path's length are cached for
   * getPath.
   */
  public void setRoot(File root) {
    if (root == null) return;
    this.root=root;
    try {
      this.rootName = root.getCanonicalPath();
      this.rootLength = rootName.length();
    } catch (IOException io) { }
  }

  public File getRoot() {  return root; }

  /*
   * convenience method for copy and move commands to return the actual
   * destination file according to different criteria from both the 
   * destination and myFile. 
   */
  public File getDestinationFile(String destination,boolean clobber) throws IOException {
    File newFile=null;
    // Rejects a directory source unless allowDirCopy is set, which every FileDirectory constructor
    // does.
    if (this.isDirectory() && !this.allowDirCopy) {
      throw new IOException("cannot copy an entire directory");
    }
    if (Path.isAbsolute(destination)) { 
      newFile = new File(destination);
    }     else {
      // relative path from myFile
          if (this.isDirectory()) {
	    // Relative destinations resolve inside a source directory but beside a source file, e.g.
	    // b.txt for /data/a.txt gives /data/b.txt.
	    newFile = new File(this.myFile.getCanonicalPath(),destination);
          } else {
	    newFile = new File(this.myFile.getParent(),destination);
          }
    }
    // at this point newFile is an absolute path under which myFile could
    // be copied (or moved)
    int transactType=0;
    // Builds the mask from whether the target exists, whether the source is a directory and, for
    // an existing target, whether it is a directory; /data/a.txt onto an existing directory /out
    // gives 32+4+2.
    transactType |= ( ( newFile.exists() ) ? DESTEXISTS : DESTNOEXIST );
    transactType |= ( ( this.isDirectory() ) ? LOCALISDIR : LOCALISFILE);
    if ( (transactType & DESTEXISTS ) == DESTEXISTS ) {
      transactType |= (newFile.isDirectory() ? DESTISDIR : DESTISFILE );
    }

    switch (transactType) {
      case FROM_DIR_TO_EXISTINGFILE:
      case FROM_FILE_TO_EXISTINGFILE:
        Logger.debug("1:to existing file:{}",this.myFile.getPath(),newFile.getPath());
        newFile = new File(newFile.getCanonicalPath());
	Clobber(newFile,clobber);
        break;
      case FROM_FILE_TO_EXISTINGDIR:
        Logger.debug("2:file{} to existing dir:{}",this.myFile.getCanonicalPath(),newFile.getCanonicalPath());
        // A file going into an existing directory keeps its own name, e.g. /out/a.txt, and that
        // path then gets the clobber check.
        newFile = new File(newFile.getCanonicalPath(),this.getName());
        Clobber(newFile,clobber);
        break;
      case FROM_DIR_TO_EXISTINGDIR:
        // newFile is already proper, just ensure the
        // directory is not an ancestor of myFile
        //
        // if newFile.getCanonicalPath() starts with myFile.getCanonicalPath() then bad
        //
        checkIfChild(newFile,this.myFile);
        Logger.debug("3:dir{} to existing dir:{}",this.myFile.getCanonicalPath(),newFile.getCanonicalPath());
        // The existing directory itself is the target, so copyDirectory puts the source's contents
        // straight into it rather than into a subdirectory named after the source.
        newFile = new File(newFile.getCanonicalPath());
        break;
      case FROM_DIR_TO_NEWFILE:
        // A new directory target is refused when its parent lies within the source, which would
        // place the copy inside what is being copied.
        checkIfChild(newFile.getParentFile(),this.myFile);
        // falls through to the parent path check
      case FROM_FILE_TO_NEWFILE:
        Logger.debug("4:{} to new file:{}",this.myFile.getCanonicalPath(),newFile.getCanonicalPath());
	if ( newFile.getParentFile() == null || (!newFile.getParentFile().exists() || !newFile.getParentFile().isDirectory()) ) {
          throw new IOException("cannot create new file. parent path is invalid");
        }
        break;
      default:
        Logger.error("getDestinationFile: unanticipated copy case mask:{}",new Integer(transactType));
	break;
    }
    return newFile;
  }

  /**
   * Does nothing for a missing file. An existing one is deleted when clobber is true; otherwise
   * the call throws, which stops the copy or move.
   */
  public void Clobber(File f,boolean clobber) throws IOException {
    if (!f.exists()) return;
    if (clobber) {
      f.delete();
    } else {
      throw new IOException("file already exists:"+f.getCanonicalPath());
    }
  }

  public void checkIfChild(File source,File parent) throws IOException {
    // Throws when the first path lies in the second or equals it, compared upper-cased; each ends
    // in a separator so that a sibling such as /a/topcopy does not count as under /a/top.
    if ((source.getCanonicalPath() + File.separator).toUpperCase().startsWith((parent.getCanonicalPath() + File.separator).toUpperCase())) {
      Logger.error("from:{} to:{}",source.getCanonicalPath().toUpperCase(),parent.getCanonicalPath().toUpperCase());
      throw new IOException("cannot copy/move a directory under itself");
    }
  }

  public void checkIfExists() throws IOException {
    if (!this.myFile.exists()) {
      throw new IOException("cannot append to non-existent file:"+this.getName());
    }
  }

  public String getName() {
    return this.myFile.getName();
  }

  public boolean delete() {
    return this.myFile.delete();
  }

  public boolean exists() {
    return this.myFile.exists();
  }

  public long getLength() {
    return this.myFile.length();
  }

  public InputStream getInputStream() throws FileNotFoundException {
    return new FileInputStream(this.myFile);
  }


  /**
   * Requires an existing file, which FileOutputStream then truncates before writing, since append
   * mode is not requested.
   */
  public void setBytes(byte[] bytes) throws IOException {
    checkIfExists();
    FileOutputStream fos = new FileOutputStream(this.myFile);
    try {
      fos.write(bytes);
    } finally {
      fos.close();
    }
  }

  public void append(byte[] bytes) throws FileNotFoundException, IOException {
    checkIfExists();
    FileOutputStream fos = new FileOutputStream(this.myFile.getPath(), true );
    try {
      fos.write(bytes);
    } finally {
      fos.close();
    }
  }

  /**
   * String.getBytes() encodes the text with the platform's default charset.
   */
  public void append(String str) throws FileNotFoundException, IOException {
    checkIfExists();
    FileOutputStream fos = new FileOutputStream(this.myFile.getPath(), true);
    try {
      fos.write(str.getBytes());
    } finally {
      fos.close();
    }
  }

  public boolean canWrite() {
    return myFile.canWrite();
  }

  /**
   * Any value other than "text", in any letter case, selects binary mode.
   */
  public void setMode(String m) {
    this.textMode= m.equalsIgnoreCase("text");
  }

  public String getMode() {
    return this.textMode ? "text" : "binary" ;
  }

 public String getFullPath() throws IOException {
    return myFile.getCanonicalPath();
  }

 /**
  * Strips the root prefix only at a path boundary. With root /a/b, /a/b/c/d.txt gives c/d.txt,
  * /a/b gives an empty string, and /a/bc/x is returned whole.
  */
 public String getPath() throws IOException {
   String fullPath=myFile.getCanonicalPath();
   if (rootName != null && fullPath.startsWith(rootName)
       && (fullPath.length()==this.rootLength || fullPath.charAt(this.rootLength)==File.separatorChar) ) {
     if (fullPath.length()==this.rootLength) {
       return "";
     }
     return fullPath.substring( this.rootLength + 1 );
   }
   return fullPath;
 }

  /**
   * Drops the last segment of getPath, so c/d.txt gives c and a bare name gives an empty string.
   */
  public String getDirectory() throws IOException {
    String path = getPath();
    int loc = path.lastIndexOf(File.separatorChar);
    if (loc < 0) {
      return "";
    }
    return path.substring(0,loc);
  }

  public String getURL() throws MalformedURLException {
    return this.myFile.toURL().toString();
  }

  public File getFileObject() {  return this.myFile; }

  /**
   * Shared by all copies; copyFile locks it for each read and write step, so two copies never fill
   * it at the same time.
   */
  final static byte[] buffer= new byte[BUFF_SIZE];
  public void copyDirectory(String fromDir, String toDir,boolean verbose,boolean clobber) throws IOException {
    FileDirectory fd = new FileDirectory(fromDir);
    // recursiveEntries sets the enumeration root to fromDir, so each entry's getPath is its path
    // below fromDir and is appended to toDir.
    Enumeration ee = fd.recursiveEntries();
    while (ee.hasMoreElements()) {
      FileImpl fromFile = (FileImpl)ee.nextElement();
      File nfo = new File( toDir + File.separator + fromFile.getPath() );
      try {
        // An entry that already exists and may not be clobbered is logged and skipped, and copying
        // continues with the remaining entries.
        Clobber(nfo,clobber);
      } catch (IOException IO) {
        Logger.info(IO.getMessage());
        continue;
      }
      File parent = nfo;
      // Directories are created in full, while for a file only its parent is created, just before
      // copyFile writes it.
      if (fromFile.isDirectory()) {
        // ensure directory exists
	if (!parent.exists()) {
          parent.mkdirs();
        }
      } else {
        // ensure directory exists
        parent = nfo.getParentFile();
        if (!parent.exists()) {
          parent.mkdirs();
        }
      }
      if (fromFile.isDirectory()) {
        continue;
      }
      copyFile(fromFile.getFile(),nfo,verbose);
    }
  }


  /**
   * Reads and writes in BUFF_SIZE chunks until read returns -1. FileOutputStream creates or
   * truncates the target, and both streams are closed even when copying fails.
   */
  public static void copyFile(File ff,File nf,boolean verbose) throws IOException {
    InputStream in = null;
    OutputStream out = null;
    String from=ff.getCanonicalPath();
    String to=nf.getCanonicalPath();
    long bytesCopied=0l;
    try {
      // Verbose output goes to standard output, and the byte count is printed after the copy
      // finishes or fails.
      if (verbose) { System.out.print("copy from:"+from+" to:"+to); }
      in = new FileInputStream(from);
      out = new FileOutputStream(to);
      bytesCopied=0l;
      while( true ) {
        synchronized(buffer) {
          int amountRead = in.read(buffer);
          if( amountRead == -1 ) {
            break;
          }
          bytesCopied+=amountRead;
          out.write(buffer, 0, amountRead);
        }
      }
    } finally {
      if ( in != null ) {
        if (verbose) {
          System.out.println("("+bytesCopied +" bytes)");
        }
        in.close();
      }
      if ( out != null ) {
        out.close();
      }
    }
  }


  public long getTime() {
    return myFile.lastModified();
  }

  public long getSize() {
    return this.myFile.length();
  }

  public boolean isDirectory() {
    return this.myFile.isDirectory();
  }

  /**
   * createNewFile returns false, without throwing, when the file already exists.
   */
  public boolean create() throws IOException {
    return this.myFile.createNewFile();

  }
}
