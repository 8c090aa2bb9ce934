/*
 * Treats a directory as a FileImpl that may copy whole directories, and doubles as its own
 * Enumeration over the directory's contents. entries() and recursiveEntries() set the root to the
 * current canonical path and call getEnumeration, which resets the stacks and returns this
 * instance. Callers must go through one of these before hasMoreElements or nextElement, whose
 * stacks are otherwise null. dirStack holds one DirEntry per directory being walked; in recursive
 * mode a subdirectory's entry is pushed when that subdirectory is returned, so its contents come
 * before its remaining siblings. Each element carries the root, so its getPath is relative to that
 * root.
 */
package com.jalvelor.javascript.bridge.io.directory.impl;

import com.jalvelor.javascript.bridge.TRMScriptableObject;
import com.jalvelor.javascript.bridge.io.IDirectory;
import com.jalvelor.javascript.bridge.io.impl.FileImpl;
import com.jalvelor.javascript.bridge.io.impl.Path;

import java.io.File;
import java.io.IOException;
import java.util.EmptyStackException;
import java.util.Enumeration;
import java.util.Stack;

public class FileDirectory extends FileImpl implements Enumeration, IDirectory {

  private File root;
  String cwd=null;
  Stack dirStack;
  int enumType=-1;
  Stack cache;

  private boolean showDirectories=true;

  public static final int ENUM_RECURSIVE=0;
  public static final int ENUM_NONRECURSIVE=1;
  
  /**
   * Cannot reference a non-existent directory
   */
  public FileDirectory(String directoryPath) throws IOException {
    super(directoryPath);
    if (!super.getFile().isDirectory()) {
      throw new IOException("not a valid directory");
    }
    allowDirCopy(true);
  }

  public FileDirectory(File from) {
    super(from);
    allowDirCopy(true);
  }

  public FileDirectory(File from, File root) {
    super(from);
    setRoot(root);
    allowDirCopy(true);
  }

  public void showDirectories(boolean state) {
    this.showDirectories=state;
  }

  /**
   * A relative path is joined to the canonical current path, so "sub" from /a gives /a/sub. Only
   * the wrapped file changes; the root stays as it was set.
   */
  public void cd(String relOrAbsPath) throws IOException {
    // is it an absolute path then set to that
    File f=null;
    if (Path.isAbsolute(relOrAbsPath)) {
      f=new File(relOrAbsPath);
    } else {
      f=new File(getFullPath()+File.separator+relOrAbsPath);
    }
    if (f.exists() && f.isDirectory()) {
      super.setFile(f);
      return;
    }
    throw new IOException("'"+f.getCanonicalPath()+"' is not a valid directory");
  }

  /**
   * mkdirs also creates missing intermediate levels, so "x/y" makes both. An existing target is an
   * error, not a no-op.
   */
  public IDirectory mkdir(String subdir) throws IOException {
    String newDir=getFile().getCanonicalPath()+File.separator+subdir;
    File f=new File(newDir);
    if (!f.exists()) {
      if (f.mkdirs()) return new FileDirectory(f);
      throw new IOException("error creating directory "+f.getCanonicalPath());
    }
    throw new IOException("cannot create. directory "+f.getCanonicalPath()+" already exists.");
  }

  public String[] ls() {
    return getFile().list();
  }


  /**
   * recursible enumeration of files contained in certain directory
   */
  public Enumeration recursiveEntries(String dir) {
    // getEnumeration starts from the wrapped file, so its bottom entry is popped and replaced with
    // one for dir. The walk then covers dir, with paths relative to it.
    File dirFile=new File(dir);
    setRoot( dirFile );
    Enumeration result=this.getEnumeration(ENUM_RECURSIVE);
    dirStack.pop();
    dirStack.push(new DirEntry(dirFile));
    return result;
  }

  public Enumeration recursiveEntries() {
    try {
      setRoot(new File(getFile().getCanonicalPath()) );
    } catch (IOException ioe) { TRMScriptableObject.handleException(ioe,"setting enumeration root"); }
    return this.getEnumeration(ENUM_RECURSIVE);
  }

  
  public Enumeration entries()  {
    try {
      setRoot( new File(getFile().getCanonicalPath()) );
    } catch (IOException ioe) { TRMScriptableObject.handleException(ioe,"setting enumeration root"); }
    return this.getEnumeration(ENUM_NONRECURSIVE);
  }

  public Enumeration getEnumeration(int type) {
    this.enumType=type;
    dirStack=new Stack();
    cache=new Stack();
    dirStack.push(new DirEntry(getFile()));
    return this;
  }

  /**
   * Holds one directory's children on a stack filled from listFiles, so they come out in reverse
   * listing order; a null listing leaves it empty.
   */
  public class DirEntry {
    Stack entries=new Stack();
    public DirEntry(File dir) {
      pushAll(entries,dir.listFiles());
    }
    public File next() { return (File)entries.pop(); }
    public boolean hasNext() { try { entries.peek(); return true; } catch (EmptyStackException ese) { return false; } }
    public void pushAll(Stack s,File[] files) { if (files==null) return; for (int i=0;i<files.length;i++) { s.push(files[i]); } } 
  }



  Object fetched=null;
  /**
   * Looks ahead by calling nextElement and parking the result in cache, which nextElement hands
   * back first; a null result means the walk is over.
   */
  public boolean hasMoreElements() {
    if (cache.size()>0) return true;
    Object o=nextElement();
    if (o != null) {
      cache.push(o);
      return true;
    }
    return false;
  }

  /**
   * Returns null once the stack is empty rather than throwing. An exhausted DirEntry is popped,
   * and the search continues among its parent's remaining children.
   */
  public Object nextElement() {
    if (cache.size()>0) return cache.pop();
    if (dirStack.empty()) return null;
    File nextFile=null;
    DirEntry de=(DirEntry)dirStack.peek();
    if (de.hasNext()) {
      nextFile=de.next();
      if (nextFile.isDirectory()) {
        if (enumType==ENUM_RECURSIVE)  dirStack.push(new DirEntry(nextFile));
        // With showDirectories off, a directory is skipped by recursing. In recursive mode its
        // entry is already on the stack, so its files are still returned.
        return showDirectories?new FileDirectory(nextFile,getRoot()):nextElement();
      } else {
        return new FileImpl(nextFile,getRoot());
      }
    } else {
      dirStack.pop(); 
      return nextElement();
    }
  }
}
