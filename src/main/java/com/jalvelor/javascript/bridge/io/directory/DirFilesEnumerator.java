package com.jalvelor.javascript.bridge.io.directory;

import com.jalvelor.javascript.bridge.TRMScriptableObject;
import com.jalvelor.javascript.bridge.io.IDirectory;
import com.jalvelor.javascript.bridge.io.directory.impl.FileDirectory;

import java.util.Enumeration;

/**
 * Walks the entries of a directory one at a time, as Directory.enumerator hands it out: each entry
 * comes as a Directory for a sub-directory and as a File otherwise.
 */
public class DirFilesEnumerator extends TRMScriptableObject {

  private Enumeration entries;

  public void jsConstructor(Object directory) {
    if (directory instanceof IDirectory)
      // A FileDirectory of its own, since entries() re-roots the one it is called on and hands it
      // out as the enumeration.
      this.entries = new FileDirectory(((IDirectory) directory).getFileObject()).entries();
  }

  public boolean jsFunction_hasMoreElements() {
    return entries.hasMoreElements();
  }

  public Object jsFunction_nextElement() {
    return wrap(this, entries.nextElement());
  }

  /**
   * The script object for one directory entry; null stays null at the end of the entries.
   */
  static Object wrap(TRMScriptableObject owner, Object entry) {
    if (entry == null)
      return null;
    return owner.newObject(entry instanceof FileDirectory ? "Directory" : "File", new Object[] {entry});
  }
}
