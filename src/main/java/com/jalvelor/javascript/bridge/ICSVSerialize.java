/*
 * Contract for objects that export themselves as CSV and import themselves back from CSV.
 */
package com.jalvelor.javascript.bridge;

import java.io.InputStream;
import java.io.OutputStream;

public interface ICSVSerialize {
	public void exportCSV(OutputStream os, String userLang, String userTZ) throws java.lang.Exception;
	public void importCSV(InputStream is, String userLang) throws java.lang.Exception;
}
