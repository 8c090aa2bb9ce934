/*
 * Runs scripts through TRMScriptRunner.run and checks the exit code and the file-and-line location
 * reported on failure. Scripts pull in other files with a comment line of the form '// include
 * "path"'. The included path is resolved against the folder of the including script, as the full
 * path in the missing-include message shows.
 */
package com.jalvelor.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TRMScriptRunnerTest extends ScriptTestSupport {

  @Test public void exampleRunsWithItsIncludesInOrder() {
    // examples/a.js is read relative to the working directory. Its output shows b.js and c.js ran
    // in order before a.js went on.
    String out = runFile("examples/a.js", "");
    assertEquals(0, exitCode);
    assertEquals("a.js: start\nb.js: loaded\nc.js: loaded\na.js: hello from b.js, 3 files joined\n", out);
  }

  @Test public void errorInIncludedFileNamesThatFileAndLine() throws Exception {
    write("lib/inc.js", "println('inc');\n\nthrow new Error('boom');\n");
    String out = run("println('a');\n// include \"lib/inc.js\"\nprintln('b');\nundefinedFunction();\n");
    assertEquals(1, exitCode);
    assertTrue(out, out.contains("lib/inc.js line:3  (Error: boom)"));
  }

  @Test public void errorAfterIncludeNamesTheIncludingFileAndLine() throws Exception {
    write("inc.js", "var x = 1;\nvar y = 2;\n");
    String out = run("println('a');\n// include \"inc.js\"\nprintln('b');\nundefinedFunction();\n");
    assertTrue(out, out.contains("main.js line:4  (ReferenceError: \"undefinedFunction\" is not defined.)"));
  }

  @Test public void syntaxErrorInIncludedFileNamesThatFileAndLine() throws Exception {
    write("lib/b.js", "var a = 1;\nvar b = ;\n");
    String out = run("// include \"lib/b.js\"\nprintln('main');\n");
    assertEquals(1, exitCode);
    assertTrue(out, out.contains("lib/b.js line:2  (syntax error)"));
  }

  @Test public void missingIncludeNamesIncludingFileAndLine() throws Exception {
    String out = run("println('a');\n\n// include \"gone.js\"\n");
    assertEquals(1, exitCode);
    assertTrue(out, out.contains("main.js line:3 can't open included file \"" + folder.getRoot() + "/gone.js\""));
  }

  @Test public void missingScriptEndsWithError() {
    String out = runFile("no/such.js", "");
    assertEquals(1, exitCode);
    assertTrue(out, out.contains("no/such.js"));
  }
}
