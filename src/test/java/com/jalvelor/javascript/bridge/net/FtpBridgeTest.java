package com.jalvelor.javascript.bridge.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalvelor.javascript.ScriptTestSupport;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** FTP against an in-JVM FTP server on port 21 of this machine (the code names no port). */
public class FtpBridgeTest extends ScriptTestSupport {
  /**
   * Contains zero, CR, LF and 0xFF bytes, which a text-mode transfer could change. An exact round
   * trip therefore shows the .dat files are moved byte for byte.
   */
  private static final byte[] BINARY = {0, 13, 10, 10, (byte) 0xff, 13};
  private FtpServer server;
  private String remote;
  private String local;

  @Before public void startServer() throws Exception {
    remote = folder.newFolder("remote").getPath();
    local = folder.newFolder("local").getPath();
    write("remote/a.txt", "alpha\n");
    write("remote/dir/x.txt", "x\n");
    write("remote/dir/sub/y.txt", "y\n");
    Files.write(Paths.get(remote, "bin.dat"), BINARY);
    FtpServerFactory factory = new FtpServerFactory();
    ListenerFactory listener = new ListenerFactory();
    listener.setServerAddress("127.0.0.1");
    // Fixed at 21 because the scripts give the FTP constructor only a host.
    listener.setPort(21);
    factory.addListener("default", listener.createListener());
    factory.getUserManager().save(user("ann", "pw"));
    factory.getUserManager().save(user("anonymous", null));
    server = factory.createServer();
    server.start();
  }

  private BaseUser user(String name, String password) {
    BaseUser user = new BaseUser();
    user.setName(name);
    user.setPassword(password);
    user.setHomeDirectory(remote);
    // A WritePermission with no path covers the whole home directory, which the send test needs in
    // order to create folders and files.
    user.setAuthorities(Arrays.<Authority>asList(new WritePermission()));
    return user;
  }

  @After public void stopServer() {
    server.stop();
  }

  private String connect() {
    return "var f = new FTP('127.0.0.1', 'ann', 'pw');\n";
  }

  @Test public void logsInWithPasswordOrAnonymouslyAndOut() throws Exception {
    // fetch returns an array of file objects that have name and fullpath. The anonymous fetch of
    // bin.dat gives a single entry.
    String out = run(connect() + "println(f.fetch('a.txt', '" + local + "')[0].name); f.logout();\n"
        + "var anon = new FTP('127.0.0.1'); println(anon.fetch('bin.dat', '" + local + "').length); anon.logout();");
    assertEquals("a.txt\n1\n", out);
    assertArrayEquals(BINARY, Files.readAllBytes(Paths.get(local, "bin.dat")));
  }

  @Test public void changesRemoteAndLocalDirectory() throws Exception {
    // cd changes the remote directory and lcd the local one, so fetch with one argument saves into
    // local. An lcd to a missing path prints an ERROR line and does not throw.
    String out = run(connect() + "f.cd('dir'); f.lcd('" + local + "'); var s = f.fetch('x.txt');\n"
        + "println(s.length, s[0].fullpath); f.lcd('" + local + "/none');");
    assertEquals("1 " + local + "/x.txt\nERROR: Changed directory to an invalid path. " + local
        + "/none does not exist\n", out);
  }

  @Test public void fetchesSeveralFilesIntoANewFolder() throws Exception {
    write("remote/b.txt", "beta\n");
    // The glob matches both .txt files in the remote root, and the target folder, which does not
    // exist yet, is created.
    String out = run(connect() + "println(f.fetch('*.txt', '" + local + "/new').length);");
    assertEquals("2\n", out);
    assertEquals("alpha\n", new String(Files.readAllBytes(Paths.get(local, "new/a.txt"))));
    assertEquals("beta\n", new String(Files.readAllBytes(Paths.get(local, "new/b.txt"))));
  }

  @Test public void fetchesADirectoryRecursively() throws Exception {
    // Fetching a directory copies its contents: the result lists only the files x.txt and y.txt,
    // and y.txt lands under sub directly in the local folder.
    String out = run(connect() + "f.lcd('" + local + "'); var s = f.fetch('dir'), n = [];\n"
        + "for (var i = 0; i < s.length; i++) n.push(s[i].name); println(n.sort());");
    assertEquals("x.txt,y.txt\n", out);
    assertEquals("y\n", new String(Files.readAllBytes(Paths.get(local, "sub/y.txt"))));
  }

  @Test public void sendsPathGlobFileFileSetAndDirectory() throws Exception {
    write("local/one.txt", "1");
    write("local/two.txt", "2");
    write("local/three.dat", "3");
    write("local/tree/deep/four.txt", "4");
    Files.write(Paths.get(local, "bin2.dat"), BINARY);
    // send takes a source and a remote name. The sources are a single path that gets renamed, a
    // glob sent into folder multi, an absolute path, a File, a FileSet and a directory tree.
    // 'undefined' keeps the source's own name in the remote root.
    String out = run(connect() + "f.lcd('" + local + "');\n"
        + "println(f.send('one.txt', 'first.txt'), f.send('*.txt', 'multi'), f.send('" + local + "/bin2.dat', 'undefined'));\n"
        + "println(f.send(new File('" + local + "/three.dat'), 'undefined'));\n"
        + "var s = new FileSet(); s.add('" + local + "/two.txt'); println(f.send(s, 'undefined'));\n"
        + "println(f.send('tree', 'tree'));");
    assertEquals("true true true\ntrue\ntrue\ntrue\n", out);
    assertEquals("1", new String(Files.readAllBytes(Paths.get(remote, "first.txt"))));
    assertTrue(new File(remote, "multi/two.txt").exists());
    assertArrayEquals(BINARY, Files.readAllBytes(Paths.get(remote, "bin2.dat")));
    assertTrue(new File(remote, "three.dat").exists());
    assertTrue(new File(remote, "two.txt").exists());
    assertEquals("4", new String(Files.readAllBytes(Paths.get(remote, "tree/deep/four.txt"))));
  }

  @Test public void wrongPasswordAndMissingFileAreReported() throws Exception {
    // With errors collected and not printed, the refused login's message is read from
    // scripterrors.errors. Fetching a missing file returns an empty array rather than failing.
    String out = run("scripterrors.COLLECT = true; scripterrors.PRINT = false;\n"
        + "var f = new FTP('127.0.0.1', 'ann', 'bad'); println(scripterrors.errors);\n"
        + connect() + "println(f.fetch('nothing.txt', '" + local + "').length);");
    assertEquals("Could not connect to 127.0.0.1\n0\n", out);
  }
}
