package com.jalvelor.javascript.bridge.io;

import java.io.File;
import java.io.IOException;

/**
 * A file on disk as the bridges see it: FileImpl holds the logic, File is its script object.
 */
public interface IFileEntry {
  String getName();

  String getPath() throws IOException;

  File move(String destination, boolean clobber) throws IOException;

  File getFileObject();
}
