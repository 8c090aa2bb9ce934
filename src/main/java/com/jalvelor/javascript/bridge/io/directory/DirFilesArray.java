package com.jalvelor.javascript.bridge.io.directory;

import com.jalvelor.javascript.bridge.TRMScriptableObject;
import com.jalvelor.javascript.bridge.io.IDirectory;
import com.jalvelor.javascript.bridge.io.directory.impl.FileDirectory;

import java.util.Enumeration;
import java.util.Vector;

import org.mozilla.javascript.Scriptable;

/**
 * The entries of a directory as an array, as Directory.files hands it out: length and [i], each
 * a Directory for a sub-directory and a File otherwise.
 */
public class DirFilesArray extends TRMScriptableObject {

  private Vector files = new Vector();

  public void jsConstructor(Object directory) {
    if (directory instanceof IDirectory) {
      // A FileDirectory of its own, since entries() re-roots the one it is called on.
      Enumeration entries = new FileDirectory(((IDirectory) directory).getFileObject()).entries();
      while (entries.hasMoreElements())
        files.add(DirFilesEnumerator.wrap(this, entries.nextElement()));
    }
  }

  public int jsGet_length() {
    return files.size();
  }

  public Object get(int index, Scriptable start) {
    if (index >= 0 && index < files.size())
      return files.get(index);
    return super.get(index, start);
  }

  public boolean has(int index, Scriptable start) {
    return index >= 0 && index < files.size();
  }
}
