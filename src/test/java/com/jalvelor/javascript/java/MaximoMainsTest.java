package com.jalvelor.javascript.java;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.net.ServerSocket;

import org.junit.BeforeClass;
import org.junit.Test;

import psdi.server.MXServer;

/** The five test programs against the Maximo stand-in, started in this JVM on a free loopback port. */
public class MaximoMainsTest {
  private static String host;

  @BeforeClass public static void startStandIn() throws Exception {
    // Binding port 0 makes the OS pick an unused port; the socket is closed again so
    // MXServer.start can bind that port itself.
    ServerSocket free = new ServerSocket(0);
    int port = free.getLocalPort();
    free.close();
    // DB_CLOSE_DELAY=-1 keeps the named in-memory H2 database alive after its last connection
    // closes. QueryServletTest uses the same URL, so both test classes share one database when
    // they run in the same JVM.
    System.setProperty("maximo.standin.db", "jdbc:h2:mem:standin-mains;DB_CLOSE_DELAY=-1");
    MXServer.start(port);
    host = "127.0.0.1:" + port + "/MXServer";
  }

  private static String run(Class main, String... args) throws Exception {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    PrintStream saved = System.out, savedErr = System.err;
    System.setOut(new PrintStream(out, true));
    // Errors go to the same buffer as output, so the wrong-password checks below can find error
    // text in the returned string.
    System.setErr(System.out);
    try {
      Method m = main.getMethod("main", String[].class);
      // The cast to Object passes the array as main's single argument instead of spreading it as
      // the varargs of invoke.
      m.invoke(null, (Object) args);
    } finally {
      // Restored in finally so that a main that throws does not leave later tests writing into
      // this buffer.
      System.setOut(saved);
      System.setErr(savedErr);
    }
    return out.toString();
  }

  @Test public void mxtestPrintsWorkOrdersWithEck() throws Exception {
    String out = run(mxtest.class, host, "demouser", "demopass");
    assertTrue(out, out.startsWith("host:" + host + "\n"));
    assertTrue(out, out.endsWith("\n1000\n1002\n"));
  }

  @Test public void potestsPrintLinesOfOrdersWithoutReceipts() throws Exception {
    String lines = "PONUM: P1001 -- Number of POLINES: 2\n  P1001-1, Line Cost: 180.00\n  P1001-2, Line Cost: 150.00\n"
        + "PONUM: P1003 -- Number of POLINES: 1\n  P1003-1, Line Cost: 96.00\n";
    assertTrue(run(potest.class, host, "buyer", "buypass").endsWith(lines));
    assertTrue(run(potest2.class, host, "buyer", "buypass").endsWith(lines));
  }

  @Test public void rmiTestsPrintEveryRecordAfterLogin() throws Exception {
    for (Class main : new Class[] {mbotest.class, wotest.class}) {
      String out = run(main, "rmi://" + host, "demouser", "demopass");
      assertTrue(out, out.contains("[108]2)WORKORDER,"));
      // The listing for [108] must stop at entry 2, so "[108]3)" must not occur anywhere in the
      // output.
      assertEquals(out, -1, out.indexOf("[108]3)"));
      assertTrue(out, out.contains("[279]0)MAXVARS,"));
    }
    // With a bad password each program reports access#invaliduser in its own wording, so each line
    // checks only its own program's text.
    assertTrue(run(wotest.class, "rmi://" + host, "demouser", "wrong").contains("ERROR: iterating MBOs (psdi.util.MXApplicationException: access#invaliduser)"));
    assertTrue(run(mbotest.class, "rmi://" + host, "demouser", "wrong").contains("psdi.util.MXApplicationException: access#invaliduser"));
    assertTrue(run(mxtest.class, host, "demouser", "wrong").contains("access#invaliduser"));
  }
}
