/*
 * Runs the JDBC bridge and JDBCConnectionImpl.main through the TDS driver, against the endpoint
 * that SqlServerStandIn opens on a free port in front of an H2 database in MSSQLServer mode.
 * Before any test, startServer creates the tables through a direct H2 connection to that same
 * named database: item in the default schema, and po and valuelist in schema maximo. url carries
 * the port and the database name maxdb, and every test connects through it. The server is shared
 * by the class and closed once after the last test.
 */
package com.jalvelor.javascript.bridge.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalvelor.javascript.ScriptTestSupport;
import com.jalvelor.javascript.bridge.net.jdbc.impl.JDBCConnectionImpl;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.SqlServerStandIn;

/** The JDBC bridge and JDBCConnectionImpl's samples over the TDS driver and the SQL Server stand-in. */
public class TdsJdbcBridgeTest extends ScriptTestSupport {
  private static SqlServerStandIn server;
  private static String url;

  @BeforeClass public static void startServer() throws Exception {
    // Port 0 asks for a free port, which getPort reads back on the next line.
    server = new SqlServerStandIn(0, "jdbc:h2:mem:tdsbridge;DB_CLOSE_DELAY=-1;MODE=MSSQLServer");
    url = "jdbc:inetdae7:127.0.0.1:" + server.getPort() + "?database=maxdb";
    // The same in-memory name without options reaches the database the server opened, which
    // DB_CLOSE_DELAY=-1 keeps alive.
    Connection c = DriverManager.getConnection("jdbc:h2:mem:tdsbridge", "sa", "");
    Statement s = c.createStatement();
    s.execute("create table item (id int primary key, name varchar(20), price decimal(10,2))");
    s.execute("insert into item values (1, 'bolt', 1.50), (2, 'nut', null)");
    s.execute("create schema maximo");
    s.execute("create table maximo.po (ponum varchar(8) primary key, description varchar(40))");
    s.execute("insert into maximo.po values ('P1', 'Pump spares'), ('P2', 'Belts')");
    // VALUE is quoted because it is a keyword in H2. Together with listname it forms the
    // two-column primary key that the sample prints.
    s.execute("create table maximo.valuelist (listname varchar(20), \"VALUE\" varchar(20), maxvalue varchar(20), type int,"
        + " defaults varchar(1), primary key (listname, \"VALUE\"))");
    s.execute("insert into maximo.valuelist values ('WOSTATUS', 'APPR', 'APPR', 1, 'Y')");
    c.close();
  }

  @AfterClass public static void stopServer() throws Exception {
    server.close();
  }

  @Test public void scriptReadsATableThroughTheDriver() throws Exception {
    // catalogs shows the database name from the URL, and getTables lists only the maximo schema's
    // tables. item is reached under PUBLIC, and its decimal price keeps two decimals.
    String out = run("var c = new JDBCConnection('" + url + "', 'tdsuser', 'tdspass', 'com.inet.tds.TdsDriver');\n"
        + "println(c.catalogs, c.getTables('MAXIMO').sort());\n"
        + "var t = c.PUBLIC.ITEM; println(t.length);\n"
        + "var a = t[0]; println(a.id, a.name, a.price);\n"
        + "var b = t[1]; println(b.name, b.price.isnull);");
    assertEquals("maxdb PO,VALUELIST\n2\n1 bolt 1.50\nnut true\n", out.replaceAll("getting tables from[^\n]*\n", ""));
  }

  @Test public void scriptWritesThroughAScrollableSetOverTheDriver() throws Exception {
    // Created here rather than in startServer, so the read test's tables stay as set up. bigint
    // lets the script store 5000000000, which is larger than a 32-bit int can hold.
    Connection h2 = DriverManager.getConnection("jdbc:h2:mem:tdsbridge", "sa", "");
    h2.createStatement().execute("create table part (id int primary key, name varchar(20), stock bigint)");
    h2.createStatement().execute("insert into part (id, name) values (1, 'bolt'), (2, 'nut'), (3, 'pin')");
    h2.close();
    String out = run("var c = new JDBCConnection('" + url + "', 'tdsuser', 'tdspass', 'com.inet.tds.TdsDriver');\n"
        + "var p = c.PUBLIC.PART; p.scrollable = true; println(p[2].name);\n"
        + "var n = p.add(); n.id = 4; n.name = 'cog'; p[0].name = 'screw'; p[0].stock = 5000000000; p.save();\n"
        + "var q = c.PUBLIC.PART; q.scrollable = true; q.remove(1); q.save();\n"
        + "var r = c.PUBLIC.PART; for (var i = 0; i < r.length; i++) println(r[i].id, r[i].name); r.reset(); println(r[0].stock);");
    // The output ends with one 'row:N modified' line per changed row, then the rows left after id
    // 2 is removed, then the stock value read back whole.
    assertTrue(out, out.endsWith("pin\nrow:0 modified\nrow:3 modified\n1 screw\n3 pin\n4 cog\n5000000000\n"));
  }

  @Test public void samplesRunAgainstTheSettings() throws Exception {
    // JDBCConnectionImpl.main reads its driver, URL, user and password from system properties
    // under this prefix. The finally block clears them and restores System.out, so later tests see
    // neither.
    String[][] settings = {{"driver", "com.inet.tds.TdsDriver"}, {"url", url}, {"user", "tdsuser"}, {"password", "tdspass"}};
    for (String[] s : settings) System.setProperty("com.jalvelor.javascript.bridge.net.jdbc.sample." + s[0], s[1]);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    PrintStream saved = System.out;
    System.setOut(new PrintStream(out, true));
    try {
      JDBCConnectionImpl.main(new String[0]);
    } finally {
      System.setOut(saved);
      for (String[] s : settings) System.clearProperty("com.jalvelor.javascript.bridge.net.jdbc.sample." + s[0]);
    }
    String text = out.toString();
    // The sample dumps tables and primary keys as arrays, and the checks look only for these
    // substrings in its captured output.
    assertTrue(text, text.contains("Tables array dump. length:2\nPO,VALUELIST,\n"));
    assertTrue(text, text.contains("ponum=P1,description=Pump spares,"));
    assertTrue(text, text.contains("PrimaryKeys array dump. length:2\nLISTNAME,VALUE,\n"));
    assertTrue(text, text.contains("listname=WOSTATUS,value=APPR,maxvalue=APPR,type=1,defaults=Y,"));
  }
}
