package com.jalvelor.javascript;

import com.jalvelor.javascript.bridge.TRMErrorReporter;
import com.jalvelor.javascript.function.ScopeFactory;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.Collection;
import java.util.Vector;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.EvaluatorException;
import org.mozilla.javascript.RhinoException;
import org.mozilla.javascript.Script;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.WrappedException;

/**
 * Joins a script file and the files it includes into one buffer, compiles it, and maps error lines
 * in the joined text back to the file they came from.
 */
public class TRMScript implements Script {

  private StringBuffer  scriptBuffer;
  /**
   * Number of lines appended to scriptBuffer so far, which is also the line number of the last one
   * in the compiled text.
   */
  private int           lineNumber    = 0;
  Script                myScript;
  /**
   * rangeEntry items in the order their lines appear in scriptBuffer.
   */
  Vector                fileRangeEntries;
  private String        enclosingFileName;
  /**
   * Line in enclosingFileName where the text block starts; it is added to error lines that fall in
   * that block.
   */
  private int           fileOffset;

  public TRMScript() {
    scriptBuffer = new StringBuffer();
    fileRangeEntries = new Vector();

  }

  public TRMScript(String filename) throws FileNotFoundException,
      JSFileNotFoundException, ScriptExecException {
    this();
    // getFileReader returns null when the file is not found, and loadFile then throws
    // FileNotFoundException.
    loadFile(filename, getFileReader(filename));

    compileScript();

  }

  /**
   * Create a TRMScript
   * @param ruleFileName name of enclosing file on disk like data/rules.js
   * @param startLineNumber where the block begins in ruleFileName
   * @param scriptText stuff to add to the script
   */
  public TRMScript(String ruleFileName, int startLineNumber, String scriptText)
      throws FileNotFoundException, JSFileNotFoundException, ScriptExecException {
    this();
    enclosingFileName = ruleFileName;
    fileOffset = startLineNumber;
    loadFile(ruleFileName, getTextBlockReader(scriptText));

    compileScript();

  }

  public String getFullScriptText() {
    return scriptBuffer.toString();
  }

  public void compileScript() throws ScriptExecException {
    Context cx = Context.enter();
    try {
      ScopeFactory.createScope(cx, null, true);

      // The first line is numbered 1, so error line numbers index the joined buffer the same way
      // rangeEntry start and end lines do.
      myScript = cx.compileString(getFullScriptText(), "", 1, null);
    } catch (EvaluatorException e) {
      // Rhino hands each syntax error with its line in the joined buffer to the Context's reporter
      // before it throws this summary; the first one is located like a runtime error.
      Collection errors = ScopeFactory.getErrors();
      ScriptExecException located = null;
      if (errors != null) {
        TRMErrorReporter.ScriptError first = (TRMErrorReporter.ScriptError) errors.iterator().next();
        located = locate(first.getLine(), first.toString());
      }
      if (located == null) {
        throw e;
      }
      throw located;
    } finally {
      Context.exit();
    }
  }

  /**
   * Open a reader on an enclosed block of text
   * @param txt
   * @return a BufferedReader to the text
   */
  public BufferedReader getTextBlockReader(String txt) {
    return new BufferedReader(new StringReader(txt));
  }

  /**
   * Open a reader on file in jar or file system
   * @return a BufferedReader to the file specified or
   * null if not found.
   */
  public BufferedReader getFileReader(String filename) {
    BufferedReader r = null;

    // Classpath resources are tried first and the file system only if none is found. A name
    // without a slash is looked up in the current directory.
    InputStream is = getClass().getResourceAsStream(filename);
    if (is == null) {
      // did not find it in jar among resources
      int lastSlashPos = filename.lastIndexOf("/");
      // default to .
      String dir = ".";
      if (lastSlashPos != -1) {
        dir = filename.substring(0, lastSlashPos);
        filename = filename.substring(lastSlashPos + 1);
      }

      File f = new File(dir, filename);
      if (f.exists()) {
        try {
          is = new FileInputStream(f);
        } catch (Exception e) {
          // A file that exists but cannot be opened is treated like a missing one, so null is
          // returned.
          ;
        }
      }

      if (is == null) {
        return null;
      }
    }

    r = new BufferedReader(new InputStreamReader(is));
    return r;
  }

  /* read a js file into memory buffer */
  public void loadFile(String filename, BufferedReader reader)
      throws FileNotFoundException, JSFileNotFoundException {

    String cwd = ".";
    rangeEntry entry = null;
    int localLineNumber = 0;

    int lastSlashPos = filename.lastIndexOf("/");
    if (lastSlashPos != -1) {
      cwd = filename.substring(0, lastSlashPos);      
    }

    if (reader == null) {
      throw new FileNotFoundException(filename);
    }
    String s;
    // A comment line holding include and a quoted, comma-separated list, such as // include "a.js,
    // b.js", is replaced by those files' lines. Each name is resolved against this file's
    // directory.
    try {
    while ((s = getLine(reader)) != null) {
      localLineNumber++;
      // see if it is an include comment line; if so load the
      // included files and do not output the include line itself
      int pos;
      if ((pos = s.indexOf("include")) != -1) {
        if (s.trim().startsWith("//")) {
          int fq = s.indexOf("\"", pos);
          int eq = s.indexOf("\"", fq + 1);
          if (fq != -1 && eq != -1) {
            String names = s.substring(fq + 1, eq);
            Vector v = split(names, ",");
            for (int i = 0; i < v.size(); i++) {
              String incFile = (String) v.get(i);
              try {
                // The included lines end the current run, so the next line of this file starts a
                // new rangeEntry.
                entry = null;
                // include file path is relative to current file passed in
                loadFile(cwd + "/" + incFile, getFileReader(cwd + "/" + incFile));
              } catch (FileNotFoundException e) {
                // The error names this file and line. A JSFileNotFoundException from a deeper
                // include passes through unchanged.
                throw new JSFileNotFoundException(filename + " line:"
                    + localLineNumber + " can't open included file \""
                    + e.getMessage() + "\"");
              }
            }
            continue;
          }
        }
      }
      lineNumber++;

      if (entry == null) {
        entry = new rangeEntry();
        // localLine counts the lines of this file read before this run, include lines among them.
        entry.localLine = localLineNumber - 1;
        entry.fileName = filename;
        entry.startLine = lineNumber;
        entry.endLine = lineNumber;
        fileRangeEntries.add(entry);
      } else {
        entry.endLine = lineNumber;
      }
      scriptBuffer.append(s + "\n");
    }
    } finally {
      try {
        reader.close();
      } catch (IOException e) {
        System.out.println("close() unsuccessful");
      }
    }
  }

  public static class rangeEntry {
    String fileName;
    int    startLine;
    int    endLine;
    int    localLine;

    /**
     * Both ends are inclusive, so a run from line 3 to line 5 has length 3.
     */
    public int length() {
      return endLine - startLine + 1;
    }

    public String toString() {
      return "file:" + fileName + "(" + startLine + "-" + endLine
          + ") LocalLineMap:" + localLine;
    }
  };

  /**
   * A read error ends the file as if input had run out.
   */
  private String getLine(BufferedReader r) {
    String s = null;
    try {
      s = r.readLine();
    } catch (IOException e) {
      System.out.println("readLine() unsuccessful");
      throw new RuntimeException("readLine() unsuccessful", e);
    }
    return s;
  }

  /**
   * Run the script
   */
  public Object exec(Context cx, Scriptable scope) {
    Object result = null;
    try {
      result = myScript.exec(cx, scope);
    } catch (RhinoException e) {
      if (e instanceof WrappedException) {
        WrappedException wrapped = (WrappedException) e;
        wrapped.getWrappedException().printStackTrace();
      }
      // The error is returned as the result rather than thrown, so callers must check the
      // result's type. An error line outside every entry returns null.
      return locate(e.lineNumber(), e.details());
    }
    return result;
  }

  /**
   * The error for a line of the joined buffer, naming the file it came from and its line there, or
   * null when the line lies outside every rangeEntry.
   */
  private ScriptExecException locate(int line, String details) {
    // lookup what file the error happened in
    for (int i = 0; i < fileRangeEntries.size(); i++) {
      rangeEntry ce = (rangeEntry) fileRangeEntries.get(i);
      System.out.println("check ce:" + ce + " exception line:" + line);
      if (line >= ce.startLine && line <= ce.endLine) {
        line = line - ce.startLine + ce.localLine + 1;

        // Lines from a text block are shifted by the block's start line in its enclosing file.
        if (ce.fileName == enclosingFileName) {
          line += fileOffset;
          System.out.println("isInEnclosing file, add:" + fileOffset
              + " line now:" + line);
        }

        ScriptExecException re = new ScriptExecException("Script Error:"
            + ce.fileName + " line:" + line + "  (" + details + ")");
        // for debug so can cut and past script to line numbers
        System.out.println("SCRIPT *********\n" + getFullScriptText());
        return re;
      }
    }
    return null;
  }

  /**
   * Return list of residents of this file
   * @return a list of rangeEntry instances
   */
  public Vector getFileRangeEntries() {
    return fileRangeEntries;
  }

  /**
   * Splits on a literal token, trims each piece and drops empty ones, so split(" a, ,b ", ",")
   * gives [a, b]. A source without the token comes back as one untrimmed element, even when empty.
   */
  public final static Vector split(String source, String token) {
    Vector vec = new Vector();
    int loc;

    if ((loc = source.indexOf(token)) == -1) {
      vec.add(source);
      return vec;
    }

    int token_len = token.length();
    int lastidx = 0;
    int index = 0;

    while (loc != -1) {
      String s = source.substring(lastidx, loc);
      // trim off whitespace

      s = s.trim();
      if (s.length() > 0) {
        vec.add(s);
      }
      lastidx = loc + token_len;
      loc = source.indexOf(token, loc + token_len);
      index++;
    }
    // grab any final token
    String s = source.substring(lastidx);
    s = s.trim();
    if (s.length() > 0) {
      vec.add(s);
    }

    return vec;
  }

  public static void main(String[] args) throws Exception {
    TRMScript s = new TRMScript("examples/a.js");
    for (int i = 0; i < s.getFileRangeEntries().size(); i++) {
      System.out.println(s.getFileRangeEntries().get(i));
    }
    System.out.println("******\n" + s.getFullScriptText() + "******\n");
  }

}
