/*
 * Tests the TDS driver's scrollable result sets and its CachedRowSet and JDBCRowSet classes
 * against SqlServerStandIn. Before each test, createTable rebuilds table part with rows bolt 5,
 * nut 7 and washer 9, so every test starts from the same data. Edits go either through a server
 * cursor (updatable scroll-sensitive statements and JDBCRowSet) or into a cached copy written back
 * by acceptChanges. Each test then checks the table with names, which reads it through a fresh
 * statement.
 */
package com.inet.tds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.SqlServerStandIn;

/** The driver's row sets against the SQL Server stand-in. */
public class RowSetTest {
  private static SqlServerStandIn server;
  private static String url;

  @BeforeClass public static void startServer() throws Exception {
    // DATABASE_TO_UPPER=FALSE with case-insensitive identifiers lets lower-case names such as
    // part, name and qty match however they are written.
    server = new SqlServerStandIn(0, "jdbc:h2:mem:rowsets;DB_CLOSE_DELAY=-1;MODE=MSSQLServer;DATABASE_TO_UPPER=FALSE;CASE_INSENSITIVE_IDENTIFIERS=TRUE");
    url = "jdbc:inetdae7:127.0.0.1:" + server.getPort() + "?database=shop";
    Class.forName("com.inet.tds.TdsDriver");
  }

  @AfterClass public static void stopServer() throws Exception {
    server.close();
  }

  private static Connection connect() throws Exception {
    return DriverManager.getConnection(url, "tdsuser", "tdspass");
  }

  @Before public void createTable() throws Exception {
    Connection c = connect();
    Statement s = c.createStatement();
    s.execute("drop table if exists part");
    s.execute("create table part (id int primary key, name varchar(20), qty int)");
    s.execute("insert into part values (1, 'bolt', 5), (2, 'nut', 7), (3, 'washer', 9)");
    c.close();
  }

  private static String names(Statement s) throws Exception {
    // order by id fixes the row order. Each row becomes its name followed by qty, with rows joined
    // by one space, e.g. "bolt5 nut7 washer9".
    ResultSet rs = s.executeQuery("select id, name, qty from part order by id");
    StringBuilder b = new StringBuilder();
    while (rs.next()) b.append(rs.getString(2)).append(rs.getInt(3)).append(' ');
    return b.toString().trim();
  }

  @Test public void scrollableUpdatableResultSetMovesAndWritesThroughTheServerCursor() throws Exception {
    Connection c = connect();
    // Scroll-sensitive and updatable, so this result set runs over a server cursor: it can move
    // both ways and write rows back.
    Statement s = c.createStatement(ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_UPDATABLE);
    ResultSet rs = s.executeQuery("select id, name, qty from part order by id");
    assertTrue(rs.last());
    assertEquals(3, rs.getRow());
    assertEquals("washer", rs.getString("name"));
    assertTrue(rs.first());
    assertEquals(1, rs.getInt(1));
    // From row 1, relative(2) lands on row 3.
    assertTrue(rs.relative(2));
    assertEquals(3, rs.getRow());
    assertTrue(rs.previous());
    assertEquals("nut", rs.getString(2));
    // A negative position counts from the end, so -3 of 3 rows is row 1; position 4 is past the
    // end, giving false and after-last.
    assertTrue(rs.absolute(-3));
    assertEquals(1, rs.getRow());
    assertFalse(rs.absolute(4));
    assertTrue(rs.isAfterLast());
    assertFalse(rs.isBeforeFirst());
    assertTrue(rs.absolute(2));
    // Row 2 (nut) gets qty 70, row 1 (bolt) is deleted and row 4 (pin, 1) is inserted, giving
    // "nut70 washer9 pin1".
    rs.updateInt("qty", 70);
    rs.updateRow();
    assertTrue(rs.absolute(1));
    rs.deleteRow();
    assertTrue(rs.rowDeleted());
    rs.moveToInsertRow();
    rs.updateInt(1, 4);
    rs.updateString(2, "pin");
    rs.updateInt(3, 1);
    rs.insertRow();
    rs.close();
    assertEquals("nut70 washer9 pin1", names(c.createStatement()));
    // A default statement has no server cursor, so a write must be refused with the read-only
    // message.
    ResultSet plain = c.createStatement().executeQuery("select id from part");
    assertTrue(plain.next());
    try {
      plain.deleteRow();
      fail("a result set without a server cursor is read only");
    } catch (SQLException e) {
      assertEquals("[TDS Driver]ResultSet is read only.", e.getMessage());
    }
    c.close();
  }

  private static CachedRowSet cachedParts() throws Exception {
    CachedRowSet set = new CachedRowSet();
    set.setUrl(url);
    set.setUsername("tdsuser");
    set.setPassword("tdspass");
    set.setCommand("select id, name, qty from part");
    set.execute();
    return set;
  }

  @Test public void plainResultSetStopsAtBothEnds() throws Exception {
    Connection c = connect();
    ResultSet rs = c.createStatement().executeQuery("select id from part order by id");
    // Even a plain result set reports false past its 3 rows and stops after the last one; after
    // beforeFirst, relative(1) still reaches row 1.
    assertFalse(rs.absolute(4));
    assertTrue(rs.isAfterLast());
    rs.beforeFirst();
    assertTrue(rs.relative(1));
    assertEquals(1, rs.getInt(1));
    c.close();
  }

  @Test public void cachedRowSetWritesEachRowWithOnlyItsOwnEdits() throws Exception {
    CachedRowSet set = cachedParts();
    assertTrue(set.first());
    assertTrue(set.isFirst());
    // Two rows are edited in different columns. After acceptChanges bolt must change only qty and
    // nut only name, so neither row takes the other's edit.
    set.updateInt(3, 50);
    set.updateRow();
    assertTrue(set.next());
    set.updateString(2, "hex");
    set.updateRow();
    set.acceptChanges();
    Connection c = connect();
    assertEquals("bolt50 hex7 washer9", names(c.createStatement()));
    c.close();
  }

  @Test public void jdbcRowSetRunsItsCommandAndUpdatesThroughTheDriver() throws Exception {
    JDBCRowSet set = new JDBCRowSet();
    set.setUrl(url);
    set.setUsername("tdsuser");
    set.setPassword("tdspass");
    set.setType(ResultSet.TYPE_SCROLL_SENSITIVE);
    set.setConcurrency(ResultSet.CONCUR_UPDATABLE);
    set.setCommand("select id, name, qty from part where qty > ? order by id");
    // Parameter 1 is 6, which keeps nut and washer (qty 7 and 9); last is washer, and the row
    // before it, nut, is renamed "hex nut".
    set.setInt(1, 6);
    set.execute();
    assertTrue(set.last());
    assertEquals("washer", set.getString(2));
    assertTrue(set.previous());
    set.updateString("name", "hex nut");
    set.updateRow();
    set.close();
    Connection c = connect();
    assertEquals("bolt5 hex nut7 washer9", names(c.createStatement()));
    c.close();
  }

  @Test public void cachedRowSetWritesItsChangesBackAndSerializes() throws Exception {
    CachedRowSet set = cachedParts();
    assertTrue(set.last());
    assertEquals("washer", set.getString("name"));
    assertTrue(set.previous());
    assertEquals(2, set.getRow());
    set.updateInt(3, 70);
    set.updateRow();
    assertTrue(set.last());
    // washer, the last row, is deleted, and pin is inserted with no qty. names reads that SQL NULL
    // through getInt as 0, hence "pin0".
    set.deleteRow();
    set.moveToInsertRow();
    set.updateInt(1, 4);
    set.updateString(2, "pin");
    set.insertRow();
    // The cursor returns from the insert row before the changes are written back.
    set.moveToCurrentRow();
    set.acceptChanges();
    Connection c = connect();
    assertEquals("bolt5 nut70 pin0", names(c.createStatement()));

    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    // Serialization round trip: the copy keeps its rows, with nut as row 2.
    new ObjectOutputStream(bytes).writeObject(set);
    CachedRowSet copy = (CachedRowSet) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
    assertTrue(copy.absolute(2));
    assertEquals("nut", copy.getString(2));

    CachedRowSet populated = new CachedRowSet();
    // populate fills the set from an already open result set, with no command. absolute(9) is
    // beyond its 3 rows and gives false.
    populated.populate(c.createStatement().executeQuery("select id, name, qty from part"));
    assertTrue(populated.next());
    assertEquals(5, populated.getInt("qty"));
    assertFalse(populated.absolute(9));
    c.close();
  }
}
