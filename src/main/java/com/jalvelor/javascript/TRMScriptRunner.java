package com.jalvelor.javascript;

import com.jalvelor.javascript.function.ScopeFactory;

import java.io.FileNotFoundException;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.RhinoException;
import org.mozilla.javascript.Scriptable;

/**
 * The program's start: runs a script file, with the files it includes, in a new scope. A script
 * error, a missing file or a missing include is printed and ends the run with exit code 1.
 */
public class TRMScriptRunner {

  public static void main(String[] args) {
    if (args.length != 1) {
      System.err.println("TRMScript " + Version.getVersion() + "\nusage: TRMScriptRunner <script.js>");
      System.exit(2);
    }
    System.exit(run(args[0]));
  }

  public static int run(String filename) {
    Context cx = Context.enter();
    try {
      // The script compiles in a scope of its own, which sets that scope's error reporter on the
      // Context; the scope it runs in is made afterwards so that its scripterrors is the one in use.
      TRMScript script = new TRMScript(filename);
      Scriptable scope = ScopeFactory.createScope(cx, null, false);
      Object result = script.exec(cx, scope);
      if (result instanceof ScriptExecException) {
        System.err.println(((ScriptExecException) result).getMessage());
        return 1;
      }
      return 0;
    } catch (FileNotFoundException e) {
      System.err.println("Script not found: " + e.getMessage());
    } catch (JSFileNotFoundException | ScriptExecException e) {
      System.err.println(e.getMessage());
    } catch (RhinoException e) {
      System.err.println("Script Error:" + filename + " " + e.getMessage());
    } finally {
      Context.exit();
    }
    return 1;
  }
}
