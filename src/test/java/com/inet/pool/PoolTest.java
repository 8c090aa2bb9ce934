/*
 * Tests the pool over H2 without a network server: once through the jdbc:inetpool: URL prefix, and
 * once through PoolManager fed ConnectionPoolDataSource or XADataSource objects. Each test gets
 * its own in-memory database named after the test method, so tables from one test are not seen by
 * another. The checks cover reuse of the physical delegate, used, free and total counts, waiting
 * up to a timeout, prefill and idle reaping, reset on close, and pool wrappers around statements,
 * result sets and metadata.
 */
package com.inet.pool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.h2.jdbcx.JdbcDataSource;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;

/** The connection pool over H2, as a caller uses it. */
public class PoolTest {
  @Rule public TestName name = new TestName();

  private String url() {
    // The jdbc: part is left off so callers can prepend either jdbc: or jdbc:inetpool:.
    // DB_CLOSE_DELAY=-1 keeps the data after the last connection closes.
    return "h2:mem:" + name.getMethodName() + ";DB_CLOSE_DELAY=-1";
  }

  /**
   * A new object on each call. H2's JdbcDataSource is both a ConnectionPoolDataSource and an
   * XADataSource, so tests cast it to pick the PoolManager overload.
   */
  private JdbcDataSource h2() {
    JdbcDataSource ds = new JdbcDataSource();
    ds.setURL("jdbc:" + url());
    ds.setUser("sa");
    return ds;
  }

  @Test public void poolUrlHandsOutPooledConnectionsOfTheUrlBehindIt() throws Exception {
    Class.forName("com.inet.pool.PoolDriver");
    Connection c = DriverManager.getConnection("jdbc:inetpool:" + url(), "sa", "");
    assertTrue(c instanceof PoolConnection);
    // The wrapper's metadata reports the pool URL, while the delegate's reports the H2 URL behind
    // it.
    assertEquals("jdbc:inetpool:" + url(), c.getMetaData().getURL());
    Connection physical = ((PoolConnection) c).delegate;
    assertTrue(physical.getMetaData().getURL().startsWith("jdbc:h2:mem:"));
    c.close();
    Connection again = DriverManager.getConnection("jdbc:inetpool:" + url(), "sa", "");
    assertSame(physical, ((PoolConnection) again).delegate);
    again.close();
  }

  @Test public void poolsConnectionPoolAndXaDataSources() throws Exception {
    PoolManager manager = new PoolManager();
    JdbcDataSource cpds = h2();
    Connection a = manager.getConnection((javax.sql.ConnectionPoolDataSource) cpds);
    a.createStatement().execute("create table t (id int)");
    a.close();
    // After close the single connection is free; taking it again leaves none free for this data
    // source.
    assertEquals(1, manager.getFreeConnectionCount(cpds));
    Connection b = manager.getConnection((javax.sql.ConnectionPoolDataSource) cpds);
    assertEquals(0, manager.getFreeConnectionCount(cpds));
    b.close();
    JdbcDataSource xads = h2();
    Connection x = manager.getConnection((javax.sql.XADataSource) xads);
    ResultSet rs = x.createStatement().executeQuery("select count(*) from t");
    assertTrue(rs.next());
    x.close();
    // xads is a separate object for the same database, so it sees table t, yet it gets a
    // connection of its own; hence two in total.
    assertEquals(2, manager.getConnectionCount());
    manager.closeAll();
    assertEquals(0, manager.getConnectionCount());
  }

  @Test public void waitsForAFreeConnectionUpToItsTimeout() throws Exception {
    PoolManager manager = new PoolManager();
    // At most two connections, and a one-second wait: the third request fails after about a
    // second, which is why 900 ms is the lower bound.
    manager.setMaxPoolSize(2);
    manager.setLoginTimeout(1);
    JdbcDataSource ds = h2();
    Connection a = manager.getConnection((javax.sql.ConnectionPoolDataSource) ds);
    Connection b = manager.getConnection((javax.sql.ConnectionPoolDataSource) ds);
    long start = System.currentTimeMillis();
    try {
      manager.getConnection((javax.sql.ConnectionPoolDataSource) ds);
      fail("a third connection");
    } catch (SQLException e) {
      assertTrue(e.getMessage(), e.getMessage().startsWith("[Pool Manager]A timeout occured"));
      assertTrue(System.currentTimeMillis() - start >= 900);
    }
    // A helper thread returns a after 300 ms, so the blocked request below gets that connection
    // instead of timing out, and the used count stays at two.
    new Thread(() -> { try { Thread.sleep(300); a.close(); } catch (Exception e) { } }).start();
    Connection c = manager.getConnection((javax.sql.ConnectionPoolDataSource) ds);
    assertEquals(2, manager.getUsedConnectionCount());
    b.close();
    c.close();
    manager.closeAll();
  }

  @Test public void prefillsAndReapsIdleConnections() throws Exception {
    PoolManager manager = new PoolManager();
    manager.setMaxIdleTime(1);
    // With an initial size of 2, the first checkout leaves one more connection prefilled; with an
    // idle limit of 1 second, both are reaped once free.
    manager.setInitialPoolSize(2);
    Connection c = manager.getConnection((javax.sql.ConnectionPoolDataSource) h2());
    // The free connection is polled for, up to 3 seconds, instead of checked at once, leaving room
    // for the prefill to finish after getConnection returns.
    long deadline = System.currentTimeMillis() + 3000;
    while (manager.getFreeConnectionCount() < 1 && System.currentTimeMillis() < deadline) Thread.sleep(20);
    assertEquals(2, manager.getConnectionCount());
    c.close();
    // The count is polled for up to 6 seconds to give idle reaping time to remove both
    // connections.
    deadline = System.currentTimeMillis() + 6000;
    while (manager.getConnectionCount() > 0 && System.currentTimeMillis() < deadline) Thread.sleep(100);
    assertEquals(0, manager.getConnectionCount());
  }

  private Connection pooled() throws Exception {
    Class.forName("com.inet.pool.PoolDriver");
    return DriverManager.getConnection("jdbc:inetpool:" + url(), "sa", "");
  }

  @Test public void closeResetsTheConnectionAndRefusesLaterUse() throws Exception {
    Connection c = pooled();
    c.createStatement().execute("create table t (id int)");
    // Close happens with an open transaction, a changed isolation level and an open statement and
    // result set. The checks below expect that state reset and the uncommitted insert rolled back.
    c.setAutoCommit(false);
    c.setTransactionIsolation(Connection.TRANSACTION_SERIALIZABLE);
    Statement s = c.createStatement();
    s.execute("insert into t values (1)");
    PreparedStatement ps = c.prepareStatement("select * from t");
    ResultSet rs = ps.executeQuery();
    c.close();
    // call turns the SQLException into an IllegalStateException so the uses fit Runnable; the
    // cause must carry the closed-connection message.
    for (Runnable use : new Runnable[] {
        () -> call(() -> s.execute("select 1")), () -> call(() -> ps.executeQuery()), () -> call(() -> rs.next()),
        () -> call(() -> c.createStatement()) }) {
      try {
        use.run();
        fail("used after close");
      } catch (IllegalStateException e) {
        assertEquals("Connection has already been closed.", e.getCause().getMessage());
      }
    }
    Connection again = pooled();
    assertTrue(again.getAutoCommit());
    // The next checkout has autocommit on and READ_COMMITTED again. Table t, created under
    // autocommit, holds no rows.
    assertEquals(Connection.TRANSACTION_READ_COMMITTED, again.getTransactionIsolation());
    ResultSet count = again.createStatement().executeQuery("select count(*) from t");
    count.next();
    assertEquals(0, count.getInt(1));
    again.close();
  }

  /**
   * Lets a lambda throw SQLException, which Runnable cannot.
   */
  interface Use { Object run() throws SQLException; }

  private static void call(Use use) {
    try {
      use.run();
    } catch (SQLException e) {
      throw new IllegalStateException(e);
    }
  }

  @Test public void wrapsStatementsResultSetsAndMetadata() throws Exception {
    Connection c = pooled();
    Statement s = c.createStatement();
    s.execute("create table people (id int primary key, name varchar(10))");
    assertTrue(s instanceof PoolStatement);
    // The statement hands back the pool wrapper, not the physical connection.
    assertSame(c, s.getConnection());
    PreparedStatement ps = c.prepareStatement("insert into people values (?, ?)");
    ps.setInt(1, 1);
    ps.setString(2, "ann");
    assertEquals(1, ps.executeUpdate());
    ResultSet rs = c.prepareStatement("select * from people").executeQuery();
    assertTrue(rs instanceof ResultSetWrapper);
    assertTrue(rs.next());
    assertEquals("ann", rs.getString("NAME"));
    assertTrue(rs.getMetaData() instanceof PoolResultSetMetaData);
    assertEquals("NAME", rs.getMetaData().getColumnName(2));
    assertTrue(rs.getStatement() instanceof PoolStatement);
    CallableStatement call = c.prepareCall("call abs(?)");
    call.setInt(1, -5);
    ResultSet called = call.executeQuery();
    called.next();
    assertEquals(5, called.getInt(1));
    ResultSet tables = c.getMetaData().getTables(null, null, "PEOPLE", null);
    assertTrue(c.getMetaData() instanceof PoolDatabaseMetaData);
    assertTrue(tables.next());
    // A metadata result set has no statement, so getStatement gives null.
    assertNull(tables.getStatement());
    assertSame(c, c.getMetaData().getConnection());
    c.close();
  }
}
