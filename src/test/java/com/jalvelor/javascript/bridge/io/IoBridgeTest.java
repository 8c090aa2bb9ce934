/*
 * Drives the Directory, File, FileSet and byte array script objects from scripts. files() builds
 * the tree before each test in the temporary folder: src/a.txt, src/sub/b.txt and a three-byte
 * src/bin.dat. Outputs are compared whole, so the place of each ERROR line matters. Failed reads
 * and copies yield undefined. Relative targets such as '../copy' or 'c.txt' are taken from the
 * object's own folder.
 */
package com.jalvelor.javascript.bridge.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalvelor.javascript.ScriptTestSupport;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Before;
import org.junit.Test;

/** Files and directories from a script run through the program's start. */
public class IoBridgeTest extends ScriptTestSupport {
  private String root;

  @Before public void files() throws Exception {
    root = folder.getRoot().getPath();
    write("src/a.txt", "hello\n");
    write("src/sub/b.txt", "world\n");
    // Bytes 0, 1 and 0xff let the test read an unsigned 255 and, once the array is signed, -1.
    Files.write(Paths.get(root, "src/bin.dat"), new byte[] {0, 1, (byte) 0xff});
  }

  @Test public void directoryListsMakesCopiesMovesAndWalks() throws Exception {
    // An enumerator taken before d.files still has elements afterwards, and walking a new one
    // counts three entries. mkdir creates nested folders and returns the deepest one, so the later
    // copy to ../copy also holds 'new'. cd moves the object into sub. A cd to a missing folder and
    // a Directory on a missing path each print an ERROR.
    String out = run("var d = new Directory('" + root + "/src');\n"
        + "println(d.name, d.isdir, d.path == d.fullpath, d.ls().sort());\n"
        + "var e0 = d.enumerator, fs = d.files, names = [];\n"
        + "for (var i = 0; i < fs.length; i++) names.push(fs[i].name + (fs[i] instanceof Directory ? '/' : ''));\n"
        + "println(fs.length, names.sort());\n"
        + "var e = d.enumerator, n = 0; while (e.hasMoreElements()) if (e.nextElement()) n++;\n"
        + "println(n, e0.hasMoreElements(), d.path == d.fullpath);\n"
        + "println(d.mkdir('new/deep').name, new Directory('" + root + "/src/new').ls());\n"
        + "var c = d.copy('../copy', false); println(c.name, c.ls().sort());\n"
        + "new Directory('" + root + "/copy').move('../moved', false); println(new Directory('" + root + "/moved').ls().length);\n"
        + "d.cd('sub'); println(d.name, d.ls());\n"
        + "d.cd('nothere'); new Directory('" + root + "/none');\n");
    assertEquals("src true true a.txt,bin.dat,sub\n3 a.txt,bin.dat,sub/\n3 true true\ndeep deep\n"
        + "copy a.txt,bin.dat,new,sub\n4\nsub b.txt\n"
        + "ERROR: cannot CD to nothere\nERROR: constructing Directory Object\n", out);
  }

  @Test public void directoryCopyOntoExistingKeepsFilesUnlessClobbered() throws Exception {
    // A copy without clobber keeps the existing a.txt as 'old' and logs an INFO line; with clobber
    // the file takes 'hello'. println adds a newline after the file's own newline, hence the blank
    // lines.
    write("srccopy/a.txt", "old\n");
    String out = run("var d = new Directory('" + root + "/src');\n"
        + "d.copy('../srccopy', false); println(new File('" + root + "/srccopy/a.txt').read());\n"
        + "d.copy('../srccopy', true); println(new File('" + root + "/srccopy/a.txt').read());");
    assertTrue(out, out.startsWith("INFO: file already exists:" + root + "/srccopy/a.txt\nold\n\n"));
    assertTrue(out, out.endsWith("hello\n\n"));
  }

  @Test public void fileReadsWritesCopiesAndMoves() throws Exception {
    // length 6 counts 'hello' and its newline. A second copy onto the existing c.txt without
    // clobber prints ERROR and yields undefined. The clobbering copy writes 'three' into g's file.
    // A read or copy of a missing file prints ERROR with only the file's name.
    String out = run("var f = new File('" + root + "/src/a.txt');\n"
        + "println(f.name, f.exists, f.length, f.isdir, f.read());\n"
        + "f.write('one\\n'); f.append('two\\n'); print(f.read());\n"
        + "var g = f.copy('c.txt', false); println(g.name, g.path == '" + root + "/src/c.txt');\n"
        + "println(f.copy('c.txt', false));\n"
        + "f.write('three\\n'); f.copy('c.txt', true); print(g.read());\n"
        + "g.move('" + root + "/moved.txt', false); println(g.name, g.fullpath == '" + root + "/moved.txt');\n"
        + "var n = new File('" + root + "/new.txt'); n.write('made'); println(n.read());\n"
        + "println(new File('" + root + "/nope.txt').read());\n"
        + "println(new File('" + root + "/nope.txt').copy('x.txt', false));");
    assertEquals("a.txt true 6 false hello\n\none\ntwo\nc.txt true\n"
        + "ERROR: copying file:c.txt\nundefined\nthree\nmoved.txt true\nmade\n"
        + "ERROR: reading file:nope.txt\nundefined\nERROR: copying file:x.txt\nundefined\n", out);
  }

  @Test public void fileSetCollectsAndIterates() throws Exception {
    // Adding a FileSet to another adds its files one by one, so s holds three files and s[3] is
    // undefined.
    String out = run("var s = new FileSet(), t = new FileSet();\n"
        + "s.add('" + root + "/src/a.txt'); s.add(new File('" + root + "/src/bin.dat'));\n"
        + "t.add('" + root + "/src/sub/b.txt'); s.add(t);\n"
        + "for (var i = 0; i < s.length; i++) print(s[i].name + ' ');\n"
        + "println(s[3]);");
    assertEquals("a.txt bin.dat b.txt undefined\n", out);
  }

  @Test public void byteArrayReadsAndWritesValues() throws Exception {
    // Index 3 is past the end and yields undefined. With signed set, 0xff reads as -1. 300 is out
    // of byte range, so it prints ERROR and b[1] keeps 1. Writing the array back makes byte 65 the
    // first character, 'A'.
    String out = run("var f = new File('" + root + "/src/bin.dat'), b = f.bytes;\n"
        + "println(b.length, b[0], b[1], b[2], b[3]);\n"
        + "b.signed = true; println(b[2]); b[0] = 65; b[1] = 300; println(b[0], b[1]);\n"
        + "f.write(b); println(f.read().charAt(0));");
    assertEquals("3 0 1 255 undefined\n-1\nERROR: byte value:'300' out of range\n65 1\nA\n", out);
  }
}
