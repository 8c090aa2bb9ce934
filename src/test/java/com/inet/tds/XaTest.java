/*
 * Runs XA transaction branches through XDataSource against a SqlServerStandIn server that is
 * started once per class over an in-memory H2 database in MSSQLServer mode. Each test opens a
 * plain DriverManager connection to create its own table and to count committed rows. It drives
 * start, end, prepare, commit and rollback through the XAResource of an XAConnection. Handles are
 * cast to PoolConnection and their delegate field is compared to see which physical connection
 * backs them. All tests share one server and one database, so each test uses a table with a
 * different name.
 */
package com.inet.tds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;

import javax.sql.XAConnection;
import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.inet.pool.PoolConnection;

import standin.SqlServerStandIn;

/** XA transactions through XDataSource and TdsXaConnection against the SQL Server stand-in. */
public class XaTest {
  private static SqlServerStandIn server;

  @BeforeClass public static void startServer() throws Exception {
    // Port 0 lets the server pick a free port, which is read back through getPort.
    // DB_CLOSE_DELAY=-1 keeps the in-memory database alive between connections, so tables made on
    // one connection are seen by the others.
    server = new SqlServerStandIn(0, "jdbc:h2:mem:xa;DB_CLOSE_DELAY=-1;MODE=MSSQLServer");
    // Loads the driver class before DriverManager is asked for the jdbc:inetdae7 URLs below.
    Class.forName("com.inet.tds.TdsDriver");
  }

  @AfterClass public static void stopServer() throws Exception {
    server.close();
  }

  /**
   * Equality depends only on the one-byte global id, so two calls of xid(1) compare equal. The
   * branch qualifier is always 1, and ids above 127 wrap in the byte cast.
   */
  private static Xid xid(final int id) {
    return new Xid() {
      public int getFormatId() { return 1; }
      public byte[] getGlobalTransactionId() { return new byte[] {(byte) id}; }
      public byte[] getBranchQualifier() { return new byte[] {1}; }
      public boolean equals(Object o) { return o instanceof Xid && Arrays.equals(((Xid) o).getGlobalTransactionId(), getGlobalTransactionId()); }
      public int hashCode() { return id; }
    };
  }

  private static int count(Connection c) throws Exception {
    // Reads the single count(*) row of journal.
    ResultSet rs = c.createStatement().executeQuery("select count(*) from journal");
    rs.next();
    return rs.getInt(1);
  }

  private static XAConnection xaConnection() throws Exception {
    XDataSource ds = new XDataSource();
    ds.setServerName("127.0.0.1");
    ds.setPortNumber(server.getPort());
    // Every XAConnection in these tests logs in as tdsuser.
    return ds.getXAConnection("tdsuser", "tdspass");
  }

  @Test public void branchesArePreparedCommittedAndRolledBack() throws Exception {
    Connection plain = DriverManager.getConnection("jdbc:inetdae7:127.0.0.1:" + server.getPort(), "tdsuser", "tdspass");
    plain.createStatement().execute("create table journal (id int)");
    XAConnection xa = xaConnection();
    Connection c = xa.getConnection();
    XAResource res = xa.getXAResource();

    // The row inserted inside the branch stays invisible to plain until commit, which is why count
    // is checked only after commit(xid(1), false).
    res.start(xid(1), XAResource.TMNOFLAGS);
    c.createStatement().executeUpdate("insert into journal values (1)");
    res.end(xid(1), XAResource.TMSUCCESS);
    assertEquals(XAResource.XA_OK, res.prepare(xid(1)));
    res.commit(xid(1), false);
    assertEquals(1, count(plain));

    res.start(xid(2), XAResource.TMNOFLAGS);
    c.createStatement().executeUpdate("insert into journal values (2)");
    res.end(xid(2), XAResource.TMSUCCESS);
    // Rollback drops row 2, so the count stays 1. It also ends the branch, so the later one-phase
    // commit of xid(2) must fail with XAER_NOTA.
    res.rollback(xid(2));
    assertEquals(1, count(plain));
    try {
      res.commit(xid(2), true);
      fail("the branch is gone");
    } catch (XAException e) {
      assertEquals(XAException.XAER_NOTA, e.errorCode);
    }
    xa.close();
    plain.close();
  }

  @Test public void closedHandlesGiveTheirConnectionToTheIdleOnesOrToTheirBranch() throws Exception {
    Connection plain = DriverManager.getConnection("jdbc:inetdae7:127.0.0.1:" + server.getPort(), "tdsuser", "tdspass");
    plain.createStatement().execute("create table ledger (id int)");
    XAConnection xa = xaConnection();
    Connection handle = xa.getConnection();
    // delegate is the physical connection behind the handle, kept for the identity checks below.
    Connection physical = ((PoolConnection) handle).delegate;
    // Closing the only handle returns its physical connection to the idle ones, so the next
    // getConnection must wrap the same delegate.
    handle.close();
    handle = xa.getConnection();
    assertSame(physical, ((PoolConnection) handle).delegate);

    XAResource res = xa.getXAResource();
    res.start(xid(3), XAResource.TMNOFLAGS);
    handle.createStatement().executeUpdate("insert into ledger values (3)");
    // The handle is closed while branch 3 is still open, so the physical connection stays with the
    // branch. The insert still commits after end and the one-phase commit.
    handle.close();
    res.end(xid(3), XAResource.TMSUCCESS);
    res.commit(xid(3), true);
    ResultSet rs = plain.createStatement().executeQuery("select count(*) from ledger");
    rs.next();
    assertEquals(1, rs.getInt(1));
    // Once the branch is committed, the same physical connection is handed out again.
    assertSame(physical, ((PoolConnection) xa.getConnection()).delegate);
    xa.close();
    // Closing the XAConnection also closes its physical connection.
    assertTrue(physical.isClosed());
    plain.close();
  }

  @Test public void idleConnectionsStayWithTheirLogin() throws Exception {
    XDataSource ds = new XDataSource();
    ds.setServerName("127.0.0.1");
    ds.setPortNumber(server.getPort());
    XAConnection xa = ds.getXAConnection("tdsuser", "tdspass");
    xa.getConnection().close();
    try {
      // A login without credentials must not be given the idle connection opened as tdsuser. The
      // server rejects it with error code 18456.
      ds.getXAConnection();
      fail("an idle connection of another login");
    } catch (SQLException e) {
      assertEquals(18456, e.getErrorCode());
    }
    xa.close();
  }
}
