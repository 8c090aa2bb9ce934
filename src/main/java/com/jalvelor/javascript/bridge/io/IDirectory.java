package com.jalvelor.javascript.bridge.io;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;

/**
 * A directory on disk as Directory and its files and enumerator see it; FileDirectory holds the
 * logic.
 */
public interface IDirectory extends IFileEntry {
  void setVerbose(boolean flag);

  File copy(String destination, boolean clobber) throws IOException;

  boolean isDirectory();

  String[] ls();

  String getFullPath() throws IOException;

  IDirectory mkdir(String subdir) throws IOException;

  void cd(String relOrAbsPath) throws IOException;

  Enumeration entries();
}
