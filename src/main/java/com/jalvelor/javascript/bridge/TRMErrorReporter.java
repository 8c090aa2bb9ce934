/*
 * Serves as Rhino's ErrorReporter. Warnings and errors reported while scripts compile are kept as
 * ScriptError entries in two lists and exposed to scripts as arrays, whereas runtimeError only
 * logs and returns the exception for Rhino to throw. clear empties both lists and resets their
 * flags. Scripts can also read and set the static error-handling flags on MaximoScriptableObject,
 * so a change made here affects every object that reads them.
 */
package com.jalvelor.javascript.bridge;

import com.jalvelor.javascript.bridge.mro.MaximoScriptableObject;
import com.jalvelor.logger.Logger;

import java.util.Vector;

import org.mozilla.javascript.ErrorReporter;
import org.mozilla.javascript.EvaluatorException;

public class TRMErrorReporter extends MaximoScriptableObject implements ErrorReporter {

  /**
   * error and warning append to these lists, and only clear empties them. hasErrors and
   * hasWarnings are true exactly when the matching list is non-empty.
   */
  private Vector errorStack=new Vector();
  private Vector warningStack = new Vector();
  private boolean hasErrors;
  private boolean hasWarnings;

  public void init()  {
  }

  /**
   * Returns null rather than an empty array when nothing was recorded; otherwise an Array built
   * from a copy of the list, in report order.
   */
  public Object getErrors() {
    if (!hasErrors)
      return null;
    return newMaxBridgeObject("Array",errorStack.toArray());
  }

  public Object jsGet_errors() {return getErrors();}


  /**
   * After this, getErrors and getWarnings return null until the next report.
   */
  public void jsFunction_clear() {
    errorStack=new Vector();
    warningStack=new Vector();
    hasWarnings=false;
    hasErrors=false;
  }

  /**
   * These flags are static, so setting one through any reporter changes the policy for all
   * objects.
   */
  public void jsSet_COLLECT(boolean flag) {MaximoScriptableObject.COLLECT=flag;}
  public boolean jsGet_COLLECT() {return MaximoScriptableObject.COLLECT;}
  public void jsSet_PRINT(boolean flag) {MaximoScriptableObject.PRINT=flag; }
  public void jsSet_STOP_ON_ERROR(boolean flag) {MaximoScriptableObject.STOP_ON_ERROR=flag; }
  public boolean jsGet_PRINT() {return MaximoScriptableObject.PRINT;}
  public void jsSet_THROW(boolean flag) {MaximoScriptableObject.THROW=flag;}
  public void jsSet_STACKTRACE(boolean flag) {MaximoScriptableObject.STACKTRACE=flag;}
  public boolean jsGet_STACKTRACE() {return MaximoScriptableObject.STACKTRACE;}

  public boolean jsGet_THROW() {return MaximoScriptableObject.THROW;}

  public Object getWarnings() {
    if (!hasWarnings)
      return null;

    return newMaxBridgeObject("Array",warningStack.toArray());
  }


  public class ScriptError {
    String message;
    String sourceName;
    int line;
    String lineSource;
    int lineOffset;

    public ScriptError(String msg, String src, int Line, String lsrc, int lineoffset) {
      message=msg;
      sourceName=src;
      line=Line;
      lineSource=lsrc;
      lineOffset=lineoffset;
    }

    /**
     * The line Rhino reported, in the text that was compiled.
     */
    public int getLine() {
      return line;
    }

    /**
     * Only the message is returned, so printing an entry shows no source name or line.
     */
    public String toString() {
      return message;
    }
  }

  public void warning(java.lang.String message,
		      java.lang.String sourceName,
		      int line,
		      java.lang.String lineSource,
		      int lineOffset) {
    hasWarnings=true;
    warningStack.add(new ScriptError(message,sourceName,line,lineSource,lineOffset));
  }

  public void error(java.lang.String message,
		    java.lang.String sourceName,
		    int line,
		    java.lang.String lineSource,
		    int lineOffset) {
    hasErrors=true;
    // Each report is appended, duplicates included.
    errorStack.add(new ScriptError(message,sourceName,line,lineSource,lineOffset));
  }

  /**
   * Logs the error and hands it back for Rhino to throw. It is not added to errorStack, so "errors"
   * does not report it.
   */
  public EvaluatorException runtimeError(java.lang.String message,
					 java.lang.String sourceName,
					 int line,
					 java.lang.String lineSource,
					 int lineOffset) {
    Logger.error("Script Runtimer Error: msg:"+message+" source:"+sourceName+" line:"+line+" lineSource:"+lineSource);
    return new EvaluatorException(message, sourceName, line, lineSource, lineOffset);
  }

}
