package com.jalvelor.javascript;

/**
 * All registered classes need to implement
 * this interface.
 */
public interface IExportJSFunctions {

  /** Implementing object returns String[] of names of java methods to export to JS.
   */
  String[] getFunctionList();
}
