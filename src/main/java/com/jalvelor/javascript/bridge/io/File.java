package com.jalvelor.javascript.bridge.io;

import com.jalvelor.javascript.bridge.TRMScriptableObject;
import com.jalvelor.javascript.bridge.io.impl.ByteArrayImpl;
import com.jalvelor.javascript.bridge.io.impl.FileImpl;

import java.io.IOException;

import org.mozilla.javascript.Context;

/**
 * Script-facing wrapper around a FileImpl, as Directory wraps a FileDirectory. The constructor
 * accepts a path string, a FileImpl or a java.io.File.
 */
public class File extends TRMScriptableObject implements IFileEntry {

  private FileImpl file;

  public void jsConstructor(Object filename) {
    if (filename instanceof String) {
      this.file = new FileImpl(filename.toString());
    } else if (filename instanceof FileImpl) {
      this.file = (FileImpl) filename;
    } else if (filename instanceof java.io.File) {
      this.file = new FileImpl((java.io.File) filename);
    }
  }

  public String getName() { return file.getName(); }

  public String getPath() throws IOException { return file.getPath(); }

  public java.io.File move(String destination, boolean clobber) throws IOException {
    return file.move(destination, clobber);
  }

  public java.io.File getFileObject() { return file.getFileObject(); }

  public String jsGet_name() { return getName(); }

  public Object jsGet_path() {
    try { return getPath();
    } catch (IOException io) {
      _handleException(io, "getting path");
      return Context.getUndefinedValue();
    }
  }

  public Object jsGet_fullpath() {
    try { return file.getFullPath();
    } catch (IOException io) {
      _handleException(io, "getting path");
      return Context.getUndefinedValue();
    }
  }

  public boolean jsGet_exists() { return file.exists(); }

  public double jsGet_length() { return file.getLength(); }

  public boolean jsGet_isdir() { return file.isDirectory(); }

  /**
   * The file's bytes as a ByteArray, or undefined when it cannot be read.
   */
  public Object jsGet_bytes() {
    try {
      return newObject("ByteArray", new Object[] {new ByteArrayImpl(file.getInputStream()).getBytes()});
    } catch (IOException io) {
      _handleException(io, "reading file:" + getName());
      return Context.getUndefinedValue();
    }
  }

  /**
   * The file's text in the platform charset, or undefined when it cannot be read.
   */
  public Object jsFunction_read() {
    Object bytes = jsGet_bytes();
    return bytes instanceof ByteArray ? new String(((ByteArray) bytes).getBytes()) : bytes;
  }

  /**
   * Replaces the file's content with a string or a ByteArray, making the file if it is missing.
   */
  public boolean jsFunction_write(Object data) {
    if (getBuildMode()) return true;
    try {
      if (!file.exists()) file.create();
      file.setBytes(toBytes(data));
      return true;
    } catch (IOException io) {
      _handleException(io, "writing file:" + getName());
      return false;
    }
  }

  public boolean jsFunction_append(Object data) {
    if (getBuildMode()) return true;
    try {
      file.append(toBytes(data));
      return true;
    } catch (IOException io) {
      _handleException(io, "appending to file:" + getName());
      return false;
    }
  }

  private static byte[] toBytes(Object data) {
    return data instanceof ByteArray ? ((ByteArray) data).getBytes() : Context.toString(data).getBytes();
  }

  /**
   * Returns a new File for the copy, or undefined when the copy fails.
   */
  public Object jsFunction_copy(String newName, boolean clobber) {
    if (getBuildMode()) return this;
    try {
      java.io.File copied = file.copy(newName, clobber);
      if (copied != null) return newObject("File", new Object[] {copied});
      throw new IOException("error copying file:" + getName());
    } catch (IOException ioe) {
      _handleException(ioe, "copying file:" + newName);
    }
    return Context.getUndefinedValue();
  }

  /**
   * On success this same object follows the file to its new place.
   */
  public Object jsFunction_move(String newName, boolean clobber) {
    if (getBuildMode()) return this;
    try {
      file.move(newName, clobber);
      return this;
    } catch (IOException ioe) {
      _handleException(ioe, "moving file:" + newName);
    }
    return Context.getUndefinedValue();
  }

  public boolean jsFunction_remove() {
    if (getBuildMode()) return true;
    return file.delete();
  }

  /**
   * The file's path, as an e-mail template's attach line lists it.
   */
  public String toString() { return getFileObject().getPath(); }

  public Object getDefaultValue(Class typeHint) {
    try {
      return "[File:" + file.getFullPath() + "]";
    } catch (IOException io) { }
    return "[File: <error retrieving name>]";
  }
}
