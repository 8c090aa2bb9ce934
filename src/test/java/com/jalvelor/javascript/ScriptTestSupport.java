package com.jalvelor.javascript;

import com.jalvelor.javascript.bridge.TRMScriptableObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/**
 * Runs scripts through the program's start with standard output captured and standard input
 * given by the test.
 */
public abstract class ScriptTestSupport {
  @Rule public TemporaryFolder folder = new TemporaryFolder();

  static {
    // commons-httpclient logs its authentication steps through java.util.logging
    java.util.logging.Logger.getLogger("").setLevel(java.util.logging.Level.WARNING);
  }

  protected int exitCode;
  private PrintStream savedOut;
  private InputStream savedIn;

  @Before public void saveStreams() {
    savedOut = System.out;
    savedIn = System.in;
  }

  @After public void restore() {
    System.setOut(savedOut);
    System.setIn(savedIn);
    TRMScriptableObject.THROW = false;
    TRMScriptableObject.COLLECT = false;
  }

  /** Writes a file into the test's folder and returns its path. */
  protected String write(String name, String text) throws Exception {
    File f = new File(folder.getRoot(), name);
    f.getParentFile().mkdirs();
    Files.write(f.toPath(), text.getBytes("UTF-8"));
    return f.getPath();
  }

  /** Runs a script file through TRMScriptRunner and returns what it printed. */
  protected String runFile(String path, String stdin) {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    System.setOut(new PrintStream(out, true));
    System.setIn(new ByteArrayInputStream(stdin.getBytes()));
    PrintStream err = System.err;
    System.setErr(System.out);
    try {
      exitCode = TRMScriptRunner.run(path);
    } finally {
      System.setErr(err);
      System.setOut(savedOut);
    }
    return out.toString();
  }

  /** Drops the INFO lines that the bridges log, such as each HTTP request. */
  protected static String withoutInfo(String out) {
    return out.replaceAll("INFO: [^\n]*\n", "");
  }

  protected String run(String script) throws Exception {
    return runFile(write("main.js", script), "");
  }
}
