/*
 * Drives the TDS driver through plain java.sql calls against SqlServerStandIn. The tests cover
 * logins, column types, updates and batches, prepared and callable statements, transactions,
 * metadata and error codes. The server starts once per class. Before each test, createTable
 * rebuilds item with one fully filled row (id 1) and one row holding only id 2; the type and count
 * checks rely on both. connect builds the URL from a prefix, the host and database shop, so one
 * check can run under several URL forms.
 */
package com.inet.tds;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.math.BigDecimal;
import java.net.ServerSocket;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Properties;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.SqlServerStandIn;

/** The TDS driver through java.sql against the SQL Server stand-in, in each of its URL forms. */
public class TdsDriverTest {
  private static SqlServerStandIn server;
  private static String host;

  @BeforeClass public static void startServer() throws Exception {
    // Port 0 is passed, and the real port is read back for host.
    server = new SqlServerStandIn(0, "jdbc:h2:mem:tdstest;DB_CLOSE_DELAY=-1;MODE=MSSQLServer");
    host = "127.0.0.1:" + server.getPort();
    Class.forName("com.inet.tds.TdsDriver");
  }

  @AfterClass public static void stopServer() throws Exception {
    server.close();
  }

  /**
   * form is the URL prefix. The login goes as separate arguments, not in the URL.
   */
  private static Connection connect(String form) throws SQLException {
    return DriverManager.getConnection("jdbc:" + form + ":" + host + "?database=shop", "tdsuser", "tdspass");
  }

  @Before public void createTable() throws Exception {
    Connection c = connect("inetdae7");
    Statement s = c.createStatement();
    s.execute("drop table if exists item");
    // Twelve columns, one for each type read back. Row 1 fills them all; row 2 leaves every column
    // but id null.
    s.execute("create table item (id int primary key, big bigint, price decimal(10,2), cost decimal(19,4), weight double,"
        + " code char(3), name varchar(20), label nvarchar(20), notes clob, made timestamp, active bit, tag varbinary(4))");
    s.execute("insert into item values (1, 10000000000, 12.34, 5.5, 1.5, 'ABC', 'bolt', 'Mutter ä', 'long text', "
        + "TIMESTAMP '2020-01-31 12:00:00', true, X'01FF')");
    s.execute("insert into item (id) values (2)");
    c.close();
  }

  @Test public void connectsWithUrlOrPropertiesAndRefusesBadLogins() throws Exception {
    // The user and password may also ride as URL parameters after ?, joined by &.
    Connection c = DriverManager.getConnection("jdbc:inetdae7:" + host + "?database=shop&user=tdsuser&password=tdspass");
    assertEquals("shop", c.getCatalog());
    c.close();
    Properties props = new Properties();
    props.setProperty("user", "tdsuser");
    props.setProperty("password", "tdspass");
    // The inetdae6 form, with the login in Properties and no database parameter.
    c = DriverManager.getConnection("jdbc:inetdae6:" + host, props);
    assertEquals("SQL Server stand-in", c.getMetaData().getDatabaseProductName());
    c.close();
    try {
      // A wrong password must fail with error code 18456 and SQL state 28000.
      DriverManager.getConnection("jdbc:inetdae7:" + host, "tdsuser", "wrong");
      fail("wrong password");
    } catch (SQLException e) {
      assertEquals(18456, e.getErrorCode());
      assertEquals("28000", e.getSQLState());
    }
    TdsDataSource ds = new TdsDataSource();
    ds.setServerName("127.0.0.1");
    ds.setPortNumber(server.getPort());
    ds.setDatabaseName("shop");
    ds.setUser("tdsuser");
    ds.setPassword("tdspass");
    c = ds.getConnection();
    assertEquals(2, count(c));
    c.close();
    // plain has no user set. The login given to one getConnection call must not be kept, so the
    // later call without arguments must be refused.
    TdsDataSource plain = new TdsDataSource();
    plain.setServerName("127.0.0.1");
    plain.setPortNumber(server.getPort());
    plain.getConnection("tdsuser", "tdspass").close();
    try {
      plain.getConnection();
      fail("the credentials of one call stay with it");
    } catch (SQLException e) {
      assertEquals(18456, e.getErrorCode());
    }
    // The server socket is opened and closed at once, which yields a port with nothing listening.
    ServerSocket free = new ServerSocket(0);
    int closed = free.getLocalPort();
    free.close();
    try {
      DriverManager.getConnection("jdbc:inetdae7:127.0.0.1:" + closed, "tdsuser", "tdspass");
      fail("nothing listens there");
    } catch (SQLException e) {
      assertTrue(e.getMessage(), e.getMessage().length() > 0);
    }
    try {
      // props still holds a valid login. Connecting must fail, so the driver uses the URL's host
      // and port, not a server met on an earlier connection with the same properties.
      DriverManager.getConnection("jdbc:inetdae7:127.0.0.1:" + closed, props);
      fail("the properties of an earlier connection keep no server");
    } catch (SQLException e) {
      assertTrue(e.getMessage(), e.getMessage().length() > 0);
    }
  }

  @Test public void readsEachColumnTypeByIndexAndName() throws Exception {
    // Every check below is repeated for each of these URL forms.
    for (String form : new String[] {"inetdae7", "inetdae7a", "inetdae"}) {
      Connection c = connect(form);
      ResultSet rs = c.createStatement().executeQuery("select * from item order by id");
      assertTrue(rs.next());
      assertEquals(1, rs.getInt("id"));
      assertEquals(10000000000L, rs.getLong(2));
      assertEquals(new BigDecimal("12.34"), rs.getBigDecimal("price"));
      // getObject on the decimal(19,4) column gives a BigDecimal of scale 4. BigDecimal.equals
      // also compares scale, so 5.5 must come back as 5.5000.
      assertEquals(new BigDecimal("5.5000"), rs.getObject(4));
      assertEquals(1.5, rs.getDouble("weight"), 0);
      assertEquals("ABC", rs.getString(6));
      assertEquals("bolt", rs.getString("name"));
      // form is the failure message, naming the URL form that broke the nvarchar text with its
      // non-ASCII character.
      assertEquals(form, "Mutter ä", rs.getString("label"));
      assertEquals("long text", rs.getString("notes"));
      assertEquals(Timestamp.valueOf("2020-01-31 12:00:00"), rs.getTimestamp("made"));
      assertTrue(rs.getBoolean(11));
      assertArrayEquals(new byte[] {1, -1}, rs.getBytes("tag"));
      assertTrue(rs.next());
      // On the null row getLong gives 0, and wasNull is what tells it apart from a stored 0.
      assertEquals(0, rs.getLong("big"));
      assertTrue(rs.wasNull());
      assertNull(rs.getBigDecimal(3));
      assertNull(rs.getString("name"));
      assertNull(rs.getTimestamp("made"));
      assertNull(rs.getBytes(12));
      assertFalse(rs.next());
      c.close();
    }
  }

  @Test public void countsUpdatesAndRunsABatch() throws Exception {
    Connection c = connect("inetdae7");
    Statement s = c.createStatement();
    assertEquals(1, s.executeUpdate("insert into item (id, name) values (3, 'nut')"));
    // The update has no where clause, so it counts all three rows: ids 1 and 2 and the 3 just
    // inserted.
    assertEquals(3, s.executeUpdate("update item set weight = 2"));
    assertEquals(1, s.executeUpdate("delete from item where id = 3"));
    s.addBatch("insert into item (id) values (10)");
    s.addBatch("insert into item (id) values (11)");
    s.addBatch("delete from item where id >= 10");
    // One count per batched command, in order: 1 for each insert, then 2 for the delete removing
    // both.
    assertArrayEquals(new int[] {1, 1, 2}, s.executeBatch());
    c.close();
  }

  @Test public void runsAPreparedStatementWithParameters() throws Exception {
    Connection c = connect("inetdae7");
    PreparedStatement ps = c.prepareStatement("update item set name = ?, price = ?, made = ?, tag = ?, weight = ? where id = ? and active = ?");
    // Single quotes in a string parameter must round-trip intact.
    ps.setString(1, "O'Brien's");
    ps.setBigDecimal(2, new BigDecimal("9.99"));
    ps.setTimestamp(3, Timestamp.valueOf("2021-02-03 04:05:06"));
    ps.setBytes(4, new byte[] {7});
    ps.setDouble(5, 0.25);
    ps.setInt(6, 1);
    ps.setBoolean(7, true);
    assertEquals(1, ps.executeUpdate());
    PreparedStatement q = c.prepareStatement("select name, price, made, tag, weight from item where id = ?");
    q.setInt(1, 1);
    ResultSet rs = q.executeQuery();
    assertTrue(rs.next());
    assertEquals("O'Brien's", rs.getString(1));
    assertEquals(new BigDecimal("9.99"), rs.getBigDecimal(2));
    assertEquals(Timestamp.valueOf("2021-02-03 04:05:06"), rs.getTimestamp(3));
    assertArrayEquals(new byte[] {7}, rs.getBytes(4));
    assertEquals(0.25, rs.getDouble(5), 0);
    // An InputStream given with Types.VARCHAR is read as the new text of the name column.
    ps.setObject(1, new ByteArrayInputStream("Smith".getBytes()), Types.VARCHAR);
    assertEquals(1, ps.executeUpdate());
    rs = q.executeQuery();
    assertTrue(rs.next());
    assertEquals("Smith", rs.getString(1));
    c.close();
  }

  @Test public void callsAProcedureWithAnOutputAndAReturnStatus() throws Exception {
    Connection c = connect("inetdae7");
    // Escape syntax: parameter 1 takes the return status and parameter 3 the output. For table
    // item the tests expect status 0 and a row count of 2; for an unknown table, status 1.
    CallableStatement cs = c.prepareCall("{? = call standin_rowcount(?, ?)}");
    cs.registerOutParameter(1, Types.INTEGER);
    cs.setString(2, "item");
    cs.registerOutParameter(3, Types.INTEGER);
    cs.execute();
    assertEquals(0, cs.getInt(1));
    assertEquals(2, cs.getInt(3));
    cs.setString(2, "nosuch");
    cs.execute();
    assertEquals(1, cs.getInt(1));
    // A table named by a digit string lets a long that is beyond int range serve as the name.
    // Status 0 shows the value reached the server whole, without being cut to an int.
    c.createStatement().execute("create table \"5000000000\" (id int)");
    cs.setObject(2, 5000000000L);
    cs.execute();
    assertEquals(0, cs.getInt(1));
    c.close();
  }

  @Test public void commitsAndRollsBack() throws Exception {
    Connection c = connect("inetdae7");
    c.setAutoCommit(false);
    Statement s = c.createStatement();
    s.executeUpdate("delete from item");
    // With autocommit off, rollback brings both rows back. Only the later committed delete must be
    // seen from a second connection, which counts 1.
    c.rollback();
    assertEquals(2, count(c));
    s.executeUpdate("delete from item where id = 2");
    c.commit();
    c.setAutoCommit(true);
    Connection other = connect("inetdae7");
    assertEquals(1, count(other));
    other.close();
    c.close();
  }

  private static int count(Connection c) throws SQLException {
    ResultSet rs = c.createStatement().executeQuery("select count(*) from item");
    rs.next();
    return rs.getInt(1);
  }

  @Test public void describesTablesColumnsAndKeys() throws Exception {
    Connection c = connect("inetdae7");
    DatabaseMetaData md = c.getMetaData();
    // This database uses the default case settings, so unquoted names are looked up upper-case.
    ResultSet tables = md.getTables(null, null, "ITEM", null);
    assertTrue(tables.next());
    assertEquals("ITEM", tables.getString("TABLE_NAME"));
    ResultSet columns = md.getColumns(null, null, "ITEM", null);
    int n = 0;
    while (columns.next()) {
      // The third column must be PRICE, and all 12 columns must be listed.
      if (++n == 3) assertEquals("PRICE", columns.getString("COLUMN_NAME"));
    }
    assertEquals(12, n);
    ResultSet keys = md.getPrimaryKeys(null, null, "ITEM");
    assertTrue(keys.next());
    assertEquals("ID", keys.getString("COLUMN_NAME"));
    c.close();
  }

  @Test public void reportsSqlErrorsWithCodeAndState() throws Exception {
    Connection c = connect("inetdae7");
    try {
      c.createStatement().executeQuery("select * from nosuch");
      fail("no such table");
    } catch (SQLException e) {
      // Code 208 with state S0002 for a missing table, and, below, 2627 with 23000 for the
      // duplicate key on id 1.
      assertEquals(208, e.getErrorCode());
      assertEquals("S0002", e.getSQLState());
    }
    try {
      c.createStatement().executeUpdate("insert into item (id) values (1)");
      fail("duplicate key");
    } catch (SQLException e) {
      assertEquals(2627, e.getErrorCode());
      assertEquals("23000", e.getSQLState());
    }
    c.close();
  }
}
