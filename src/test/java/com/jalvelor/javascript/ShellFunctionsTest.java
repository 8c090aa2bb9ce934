/*
 * Checks the global shell functions print, println, sprintf, sleep, inquire, inspect, showperf and
 * load. Each test runs small scripts through ScriptTestSupport and compares the captured output.
 * Every run writes main.js fresh into the test's temporary folder, and the scripterrors flags a
 * test sets are reset after it by ScriptTestSupport.restore.
 */
package com.jalvelor.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ShellFunctionsTest extends ScriptTestSupport {

  @Test public void printAndSprintf() throws Exception {
    // %5.2f of Math.PI gives ' 3.14', %03d of 7 gives '007' and %-4s pads 'ab' to four. 255 in %x
    // is 'ff', 65 in %c is 'A', and a null argument for %d prints [NULL].
    String out = run("print('a', 1, true); println(); println(sprintf('%5.2f|%03d|%-4s|%x|%c|%d', Math.PI, 7, 'ab', 255, 65, null));");
    assertEquals("a 1 true\n 3.14|007|ab  |ff|A|[NULL]\n", out);
    // The l and h length modifiers are accepted. %g shows six significant digits, so 1234567
    // becomes 1.23457e+06, and %10.3G gives 0.000123 padded to width ten.
    out = run("println(sprintf('[%ld][%g][%g][%10.3G][%hd]', 12, 0.5, 1234567, 0.0001234, 3));");
    assertEquals("[12][0.5][1.23457e+06][  0.000123][3]\n", out);
  }

  @Test public void sprintfErrorGoesToScriptErrors() throws Exception {
    // With COLLECT on and PRINT off, a format that lacks an argument returns null and adds one
    // entry to scripterrors.errors. With THROW on, the same call throws into the script's catch.
    String out = run("scripterrors.COLLECT = true; scripterrors.PRINT = false;\n"
        + "var r = sprintf('%d %d', 1);\nprintln(r + ' ' + scripterrors.errors.length);\n"
        + "scripterrors.THROW = true;\ntry { sprintf('%d %d', 1); } catch (e) { println('thrown'); }");
    assertEquals("null 1\nthrown\n", out);
  }

  @Test public void sleepWaits() throws Exception {
    long start = System.currentTimeMillis();
    run("var n = 2; sleep(n * 100);");
    // The elapsed time covers the whole run, so only a lower bound is checked: 200 ms, from n *
    // 100.
    assertTrue(System.currentTimeMillis() - start >= 200);
  }

  @Test public void inquireReadsStandardInput() throws Exception {
    // inquire prints the prompt and the bracketed default without a newline, then reads one line
    // of standard input. An empty line yields the default, bob.
    String out = runFile(write("q.js", "println('got ' + inquire('Name', 'bob'));"), "alice\n");
    assertEquals("Name [bob]: got alice\n", out);
    out = runFile(write("q.js", "println('got ' + inquire('Name', 'bob'));"), "\n");
    assertEquals("Name [bob]: got bob\n", out);
  }

  @Test public void inspectAndShowperfList() throws Exception {
    String out = run("var d = new Duration('days', 2); inspect(d); showperf();");
    assertTrue(out, out.contains("Object add(Object arg0)"));
    assertTrue(out, out.contains("'days' (Number)"));
    assertTrue(out, out.contains("class:com.jalvelor.javascript.bridge.Duration count:"));
  }

  @Test public void loadIsCachedUntilReloaded() throws Exception {
    String lib = write("lib.js", "var v = 1;");
    // The script rewrites lib.js itself. A second plain load keeps v at 1 because the earlier load
    // is cached, and only load(path, true) reads the file again and gives 2.
    String out = run("load('" + lib + "'); println(v);\n"
        + "var w = new java.io.FileWriter('" + lib + "'); w.write('var v = 2;'); w.close();\n"
        + "load('" + lib + "'); println(v);\n"
        + "load('" + lib + "', true); println(v);");
    assertEquals("1\n1\n2\n", out);
  }

  @Test public void compileErrorInLoadedFileReachesScriptErrors() throws Exception {
    String bad = write("bad.js", "var y = ;");
    String out = run("try { load('" + bad + "'); } catch (e) { println('caught'); }\n"
        + "println(scripterrors.errors);");
    // The syntax error is thrown into the script's catch and is also recorded in
    // scripterrors.errors, which prints right after 'caught'.
    assertTrue(out, out.contains("caught\nsyntax error"));
  }
}
