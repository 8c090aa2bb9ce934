/*
 * Lists a directory's entry names, optionally filtered by suffix and excluded substrings.
 */
package com.jalvelor.util;

import java.util.Vector;

public interface IDirReader {
	public Vector listFiles();
	public Vector listFiles(String extension, String[] ignore);
	public Vector listClassFiles();
}
