/*
 * Checks the inetpool connection pool running over the TDS driver, connecting through
 * SqlServerStandIn to an H2 database that is seeded once per class. startServer must run first: it
 * passes port 0, after which tests read the real port from getPort, and it puts two rows in item,
 * which every count check expects. Reuse is proven by comparing the physical delegate behind
 * PoolConnection. Used, free and total counts are read from PoolManager.
 */
package com.inet.pool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.inet.tds.XDataSource;

import javax.sql.XADataSource;

import standin.SqlServerStandIn;

/** The pool over the TDS driver and the SQL Server stand-in. */
public class PoolOverTdsTest {
  private static SqlServerStandIn server;

  @BeforeClass public static void startServer() throws Exception {
    // DB_CLOSE_DELAY=-1 keeps the named in-memory database alive after its last connection closes,
    // so the table created below through a direct H2 connection is still there when the server
    // connects.
    server = new SqlServerStandIn(0, "jdbc:h2:mem:pooltds;DB_CLOSE_DELAY=-1;MODE=MSSQLServer");
    Connection c = DriverManager.getConnection("jdbc:h2:mem:pooltds", "sa", "");
    c.createStatement().execute("create table item (id int primary key)");
    c.createStatement().execute("insert into item values (1), (2)");
    c.close();
  }

  @AfterClass public static void stopServer() throws Exception {
    server.close();
  }

  private static int count(Connection c) throws Exception {
    ResultSet rs = c.createStatement().executeQuery("select count(*) from item");
    rs.next();
    return rs.getInt(1);
  }

  @Test public void poolUrlOverTheDriver() throws Exception {
    // Loading PoolDriver lets DriverManager resolve jdbc:inetpool: URLs; what follows that prefix
    // is the TDS driver URL to pool.
    Class.forName("com.inet.pool.PoolDriver");
    String url = "jdbc:inetpool:inetdae7:127.0.0.1:" + server.getPort() + "?database=shop";
    Connection c = DriverManager.getConnection(url, "tdsuser", "tdspass");
    assertTrue(c instanceof PoolConnection);
    Connection physical = ((PoolConnection) c).delegate;
    assertEquals(2, count(c));
    // Closing hands the physical connection back to the pool, so the next request with the same
    // URL and login must get the very same delegate.
    c.close();
    Connection again = DriverManager.getConnection(url, "tdsuser", "tdspass");
    assertSame(physical, ((PoolConnection) again).delegate);
    again.close();
  }

  @Test public void poolingDataSourceOverTheDriver() throws Exception {
    PDataSource ds = new PDataSource();
    ds.setServerName("127.0.0.1");
    ds.setPortNumber(server.getPort());
    ds.setUser("tdsuser");
    ds.setPassword("tdspass");
    // getDefault() is shared by all tests, so counts are checked relative to before rather than as
    // fixed numbers.
    int before = PoolManager.getDefault().getConnectionCount(ds);
    Connection c = ds.getConnection();
    assertEquals(2, count(c));
    assertEquals(before + 1, PoolManager.getDefault().getUsedConnectionCount(ds));
    c.close();
    assertEquals(before + 1, PoolManager.getDefault().getFreeConnectionCount(ds));
    PDataSource other = new PDataSource();
    other.setServerName("127.0.0.1");
    other.setPortNumber(server.getPort());
    other.setDatabaseName("shop");
    // other gets its login per call. The wrong password must not be served from the connection
    // just pooled under the right one; the server must refuse it with the login-failure code
    // 18456.
    other.getConnection("tdsuser", "tdspass").close();
    try {
      other.getConnection("tdsuser", "wrong");
      fail("a pooled connection of another login");
    } catch (SQLException e) {
      e.printStackTrace();
      assertEquals(18456, e.getErrorCode());
    }
  }

  @Test public void isolationLevelIsRestoredWithAutoCommitOn() throws Exception {
    Class.forName("com.inet.pool.PoolDriver");
    String url = "jdbc:inetpool:inetdae7:127.0.0.1:" + server.getPort() + "?database=shop";
    Connection c = DriverManager.getConnection(url, "tdsuser", "tdspass");
    int level = c.getTransactionIsolation();
    // The level is changed on the pooled connection before close; the next checkout of that URL
    // must see autocommit on and the level read before the change.
    c.setTransactionIsolation(Connection.TRANSACTION_SERIALIZABLE);
    c.close();
    Connection next = DriverManager.getConnection(url, "tdsuser", "tdspass");
    assertTrue(next.getAutoCommit());
    assertEquals(level, next.getTransactionIsolation());
    next.close();
  }

  @Test public void xaDataSourcePoolReusesAndCountsItsConnections() throws Exception {
    XDataSource ds = new XDataSource();
    ds.setServerName("127.0.0.1");
    ds.setPortNumber(server.getPort());
    ds.setUser("tdsuser");
    ds.setPassword("tdspass");
    // A private PoolManager rather than the default, so its counts start at zero and closeAll
    // affects only this test's connections.
    PoolManager manager = new PoolManager();
    // The cast picks the XADataSource overload of getConnection.
    Connection c = manager.getConnection((XADataSource) ds);
    Connection physical = ((PoolConnection) c).delegate;
    assertEquals(1, manager.getUsedConnectionCount(ds));
    c.close();
    assertEquals(1, manager.getFreeConnectionCount(ds));
    assertEquals(1, manager.getConnectionCount(ds));
    Connection again = manager.getConnection((XADataSource) ds);
    assertSame(physical, ((PoolConnection) again).delegate);
    again.close();
    // closeAll must close the physical connection too, even though it sits free in the pool.
    manager.closeAll();
    assertTrue(physical.isClosed());
  }
}
