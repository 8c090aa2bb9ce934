package com.jalvelor.javascript.bridge.io;

import com.jalvelor.javascript.bridge.TRMScriptableObject;

import java.util.Iterator;
import java.util.Vector;

import org.mozilla.javascript.Scriptable;

/**
 * An ordered list of File objects, as FTP fetches them and as FTP and Email take them. Scripts see
 * it as an array: length and [i].
 */
public class FileSet extends TRMScriptableObject {

  private Vector files = new Vector();

  public void jsConstructor() {
  }

  /**
   * Adds the file at a local path.
   */
  public void add(String localPath) {
    files.add(newObject("File", new Object[] {localPath}));
  }

  public void addAll(FileSet set) {
    files.addAll(set.files);
  }

  public Iterator iterator() {
    return files.iterator();
  }

  /**
   * Adds a path, a File or every file of another FileSet.
   */
  public void jsFunction_add(Object file) {
    if (file instanceof FileSet) {
      addAll((FileSet) file);
    } else if (file instanceof File) {
      files.add(file);
    } else {
      add(file.toString());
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
