/*
 * Exposes a directory to JavaScript through Rhino's jsFunction_, jsGet_ and jsSet_ naming, handing
 * each operation to the IDirectory held in the directory field. Copy, move and mkdir return this
 * object untouched when getBuildMode() is true, so nothing on disk changes in that mode. I/O
 * failures go to _handleException, and the script then receives undefined. New script objects are
 * made through newObject: a copied or created directory comes back as another Directory built by
 * jsConstructor, and listings come back as DirFilesArray or DirFilesEnumerator objects wrapping
 * the same delegate.
 */
package com.jalvelor.javascript.bridge.io.directory;

import com.jalvelor.javascript.bridge.TRMScriptableObject;
import com.jalvelor.javascript.bridge.io.IDirectory;
import com.jalvelor.javascript.bridge.io.directory.impl.FileDirectory;
import com.jalvelor.logger.Logger;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;

import org.mozilla.javascript.Context;

public class Directory extends TRMScriptableObject {

  private IDirectory directory; 
  Enumeration dirEnum;
  boolean verbose = false;


  /**
   * Accepts a path string, a FileDirectory to share, or a File. A path string must name an
   * existing directory or the FileDirectory constructor throws, while a File is wrapped without
   * that check.
   */
  public void jsConstructor(Object filename) {
    if (filename instanceof String) {
      try {
        this.directory=new FileDirectory(filename.toString());
      } catch (IOException io) {
        _handleException(io,"constructing Directory Object");
      }
    } else if (filename instanceof FileDirectory) {
      this.directory=(FileDirectory)filename;
    } else if (filename instanceof File) {
      this.directory=new FileDirectory((File)filename);
    }
  }

  /**
   * Only a true value is passed to the delegate; setting false changes this object's flag but
   * leaves the delegate's as it was.
   */
  public void jsSet_verbose(boolean flag) {
    this.verbose=flag;
    if (verbose) {
      this.directory.setVerbose(flag);
    }
  }

  public boolean jsGet_verbose() {
    return this.verbose;
  }


  /**
   * The delegate's copy returns the new location or null. A non-null File becomes a fresh
   * Directory script object, while null is logged and falls through to undefined.
   */
  public Object jsFunction_copy(String newName,boolean clobber) {
     if (getBuildMode()) return this;
     try {
       File newDir=this.directory.copy(newName,clobber);
       if (newDir != null) {
         return newObject("Directory",new Object[] {newDir} );
       }
       Logger.error("error copying dir:{} to {}",this.directory.getPath(),newName);
     } catch (IOException ioe) {
       _handleException(ioe,"copying dir:"+newName);    
     }
     return Context.getUndefinedValue(); 
  }


  /**
   * Returns this object because the delegate's move repoints its own file to the destination.
   */
  public Object jsFunction_move(String newName,boolean clobber) {
    if (getBuildMode()) return this;
    try {
      this.directory.move(newName,clobber);
      return this;
    } catch (IOException ioe) {
      _handleException(ioe,"moving dir:"+newName);
    }
    return Context.getUndefinedValue();
  }

  public boolean jsGet_isdir() {
    return this.directory.isDirectory();    
  }

  /**
   * File.list gives null when the path is not a directory or cannot be read, so the script then
   * gets an empty array. The names are copied into an Object array to serve as the Array
   * constructor's arguments.
   */
  public Object jsFunction_ls() {
    String[] names=this.directory.ls();
    if (names == null) names = new String[0];
    Object[] arr= new Object[names.length];
    for (int i=0;i<names.length;i++) {
      arr[i]=names[i];
    }
    return newObject("Array",arr);
  }

  public String jsGet_name() {
    return this.directory.getName();
  }

  public Object jsGet_fullpath() {
    try { return this.directory.getFullPath();  
    } catch (IOException io) { 
      _handleException(io,"getting path");
      return Context.getUndefinedValue();
    }
  }

  public Object jsGet_path() {
    try { return this.directory.getPath();  
    } catch (IOException io) { 
      _handleException(io,"getting path");
      return Context.getUndefinedValue();
    }
  }

  /**
   * The IDirectory returned by the delegate is passed to jsConstructor, which takes its
   * FileDirectory branch.
   */
  public Object jsFunction_mkdir(String dir) {
    if (getBuildMode()) return this;
    try {
      IDirectory id=this.directory.mkdir(dir);
      return newObject("Directory",new Object[]{id});
    } catch (IOException ioe) {
      _handleException(ioe,"cannot create dir:"+dir);
      return Context.getUndefinedValue();
    }
  }

  public Object jsGet_files() {
    return newObject("DirFilesArray",new Object[] {this.directory} );
  }

  public Object jsGet_enumerator() {
    return newObject("DirFilesEnumerator",new Object[] {this.directory} );
  }

  public void jsFunction_cd(String dir) {
    try { this.directory.cd(dir); 
    } catch (IOException ioe) {
      _handleException(ioe,"cannot CD to "+dir);
    }
  }

  /**
   * The same string is returned for every type hint, e.g. "[Directory:/tmp/x]".
   */
  public Object getDefaultValue(Class typeHint) {
    try {
      return "[Directory:"+this.directory.getFullPath()+"]";
    } catch (IOException io) { }
    return "[Directory: <error retrieving name>]";
  }

}
