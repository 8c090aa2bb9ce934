package com.inet.tds;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Stack;

import javax.sql.XAConnection;
import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

import com.inet.pool.PooledConnectionImpl;
import com.inet.pool.PoolConnection;

/**
 * Pooled connection that acts as its own XAResource. Each instance has at most one active branch,
 * held in currentXid. Ended branches keep their physical connection in branches. Idle physical
 * connections and the per-Xid resource stacks are static, so they are shared by every instance.
 */
public class TdsXaConnection extends PooledConnectionImpl implements XAConnection, XAResource {

    /**
     * Connection handle that is returned by getConnection().
     */
    private PoolConnection pooled;

    /**
     * DataSource that created this connection.
     */
    private XDataSource dataSource;
    private boolean closed;

    /**
     * Hashtable keyed by Xid that contains all active transaction branches.
     */
    private Hashtable branches = new Hashtable();
    /**
     * Hashtable of connection settings (user and password included) to Stacks of TdsConnections
     * that are free for use in a transaction.
     */
    private static Hashtable idleConnections = new Hashtable();

    /**
     * Hashtable of Xids pointing to a Stack of the TdsXaConnections. Each
     * TdsXaConnection is either a TdsXaConnection or null which marks when the
     * transaction is PREPARED.
     */
    private static Hashtable xidStacks = new Hashtable();

    private Xid currentXid;

    private int xaState;

    /**
     * These command batches are encoded once, using the connection's own string encoding.
     */
    private final byte[] startCommand;
    private final byte[] endCommand;
    private final byte[] prepareCommand;
    private final byte[] rollbackCommand;

    private static final Xid[] NO_XIDS = new Xid[0];

    /**
     * Timeout in seconds.
     */
    int timeoutSeconds;

    private static final byte[] startSql = new byte[] 
                                                    { 87, 72, 73, 76, 69, 32, 64, 64, 84, 82, 65, 78, 67, 79, 85, 78, 84, 
                 32, 62, 48, 32, 67, 79, 77, 77, 73, 84, 32, 84, 82, 65, 78, 32, 87, 72, 73, 76, 69, 32, 64, 64, 84, 82, 65, 78, 67,
                 79, 85, 78, 84, 32, 60, 50, 32, 66, 69, 71, 73, 78, 32, 84, 82, 65, 78 };
    private static final byte[] commitSql = new byte[] { 87, 72, 73, 76,  69,  32,  64,  64,  84,  82,  65,  78,  67,  79, 
                85, 78,  84,  32,  62,  48,  32,  67,  79,  77,  77,  73,  84,  32,  84,  82,  65,  78 };
    private static final byte[] prepareSql = new byte[] { 87,72,  73,  76,  69,  32, 64,  64,  84,  82,  65,  78,  67,  79,  85,  78, 84, 32, 62,  49,  32,  
        67,  79,  77,  77,  73,  84,  32,  84,  82,  65, 78 };
    private static final byte[] rollbackSql = new byte[] { 87,  72,  73,  76,  69,  32,  64, 64,  84,  82,  65,  78,  67,  79,  85,  78,  84,  32,  62,  48,  32, 
        82,  79,  76,  76,  66,  65,  67,  75,  32,  84, 82,  65,  78 };

    TdsXaConnection( XDataSource dataSource, Properties props ) throws SQLException {
        super( null, props );
        this.dataSource = dataSource;
        TdsConnection con = acquireConnection();
        startCommand = con.stringToBytes( new String( startSql ) );
        endCommand = con.stringToBytes( new String( commitSql ) );
        prepareCommand = con.stringToBytes( new String( prepareSql ) );
        rollbackCommand = con.stringToBytes( new String( rollbackSql ) );
        // The connection used for encoding goes back to the idle pool so the first getConnection
        // can reuse it.
        pushIdleConnection( con );
    }

    public void close() {
        // The closed flag is set first so getConnection refuses even if closing the delegate
        // fails.
        closed = true;
        try {
            pooled.delegate.close();
            pooled.delegate = null;
        } catch (Exception e) {
        }
        // Close all our pooled connections.
        try {
            TdsConnection con;
            // The idle stack is keyed by the connection settings, so this also closes idle
            // connections pushed by other instances with the same settings.
            while ((con = popIdleConnection()) != null)
                con.close();
        } catch (Exception e) {
        }
    }

    /**
     * Sends the commit batch to every resource registered for the Xid. onePhase is only logged.
     */
    public void commit( Xid xid, boolean onePhase ) throws XAException {
        XAException error = null;
        Stack stack = (Stack) xidStacks.get( xid );
        if (stack == null)
            throwXidError( XAException.XAER_NOTA, xid );
        while (stack.size() > 0) {
            TdsXaConnection conn = (TdsXaConnection) stack.pop();
            // Null entries are the markers pushed by prepare.
            if (conn == null)
                continue;
            try {
                TdsConnection con = conn.branchFor( xid );
                if (con.driver.hasLogWriter()) {
                    conn.executeXaSql( con, "[TDS Driver]XA_COMMIT (" + xid + ',' + onePhase + ") resource manager:" + conn + stack,
                            endCommand );
                } else
                    conn.executeXaSql( con, "", endCommand );
            } catch (XAException xae) {
                // Only the last failure is kept and the loop continues, so every branch is
                // finished and the Xid entry is removed before the error is thrown.
                error = xae;
            }
            conn.finishBranch( xid );
        }
        xidStacks.remove( xid );
        if (error != null)
            throw error;
    }

    private TdsConnection popIdleConnection() {
        Stack stack = (Stack) idleConnections.get( properties );
        if (stack == null)
            return null;
        try {
            // An empty stack throws, which is reported as no idle connection.
            return (TdsConnection) stack.pop();
        } catch (Throwable e) {
            return null;
        }
    }

    private void pushIdleConnection( TdsConnection con ) {
        if (con == null)
            return;
        Stack stack;
        synchronized (idleConnections) {
            stack = (Stack) idleConnections.get( properties );
            if (stack == null) {
                idleConnections.put( properties, stack = new Stack() );
            }
        }
        stack.push( con );
    }

    protected void fireConnectionClosed() throws SQLException {
        dataSource.logMessage( "[TDS Driver]XA_CONNECTION_FREE" );
        // The handle's physical connection stays with a branch that holds it, until its commit or
        // rollback, and otherwise goes back to the idle connections.
        if (currentXid != null)
            detachBranch( currentXid );
        else if (!branches.contains( pooled.delegate ))
            pushIdleConnection( (TdsConnection) pooled.delegate );
        pooled = null;
        super.fireConnectionClosed();
    }

    /**
     * Connect to SQL Server if necessary, and return the TdsConnection. Unlike
     * getConnection(), it returns a TdsConnection rather than a a Connection.
     */
    private TdsConnection acquireConnection() throws SQLException {
        TdsConnection con = popIdleConnection();
        // A closed idle connection is dropped rather than pushed back.
        if (con != null && !con.isClosed())
            return con;
        // else Not FOUND
        con = (TdsConnection) dataSource.connect( "jdbc:inetdae", properties );

        return con;
    }

    public void end( Xid xid, int flags ) throws XAException {
        // Unknown Xids fail here with XAER_NOTA.
        branchFor( xid );
        if (dataSource.hasLogWriter())
            dataSource.logMessage(
                    "[TDS Driver]XA_END (" + xid + ',' + Integer.toHexString( flags ) + ") resource manager:" + this );
        // Moves the active branch's connection into branches so it can later be resumed, committed
        // or rolled back.
        detachBranch( xid );
    }

    /**
     * Sends the given SQL batch over the connection and reads the response.
     */
    private void executeXaSql( TdsConnection con, String logmessage, byte[] sql ) throws XAException {
        try {
            // Locking the connection keeps the batch and its response from interleaving with other
            // use of the same connection.
            synchronized (con) {
                con.sendRaw( (byte) 1, sql );
                con.driver.logMessage( logmessage );
                con.processTokens( null, null, null );
            }
        } catch (SQLException sqle) {
            throw new XAException( sqle.getMessage() );
        }
    }

    public void forget( Xid xid ) throws XAException {
        // Only validates the Xid and logs; nothing is sent to the server.
        branchFor( xid );
        if (dataSource.hasLogWriter())
            dataSource.logMessage( "[TDS Driver]XA_FORGET (" + xid + ") resource manager:" + this );
    }

    /**
     * Clean up a branch after a commit or rollback.
     */
    private void finishBranch( Xid xid ) {
        // The active branch keeps its connection in the wrapper. A detached branch returns its
        // connection to the idle pool unless the open handle still runs on it. In both cases
        // autoCommit is turned back on.
        if (xid.equals( currentXid )) {
            if (pooled != null) {
                ( (TdsConnection) pooled.delegate ).autoCommit = true;
                pooled.inDistributedTransaction = false;
            }
            xaState = XAResource.TMNOFLAGS;
            currentXid = null;
        } else {
            TdsConnection con = (TdsConnection) branches.get( xid );
            if (con != null) {
                con.autoCommit = true;
                if (pooled == null || pooled.delegate != con)
                    pushIdleConnection( con );
            }
        }
        branches.remove( xid );
    }

    public Connection getConnection() throws SQLException {
        dataSource.logMessage( "[TDS Driver]XA_CONNECTION_GET" );
        if (closed)
            throw new SQLException( "XAConnection has already been closed." );

        // Each call wraps the open handle's connection, or else one from the idle pool or a new one,
        // and replaces the stored wrapper.
        TdsConnection con = pooled != null ? (TdsConnection) pooled.delegate : acquireConnection();
        PoolConnection handle = new PoolConnection( con, this, properties.getProperty( "poolurl" ) );
        handle.inDistributedTransaction = currentXid != null;
        return pooled = handle;
    }

    /**
     * Return the TdsConnection associated with this branch.
     */
    private TdsConnection branchFor( Xid xid ) throws XAException {
        // The active branch runs on the wrapper's current delegate.
        if (currentXid != null && currentXid.equals( xid ))
            return (TdsConnection) pooled.delegate;

        TdsConnection con = (TdsConnection) branches.get( xid );
        if (con != null)
            return con;

        throwXidError( XAException.XAER_NOTA, xid );
        // throwXidError always throws, so this line is never reached.
        return null; // never happens
    }

    public int getTransactionTimeout() throws XAException {
        return timeoutSeconds;
    }

    public XAResource getXAResource() {
        return this;
    }

    public boolean isSameRM( XAResource xares ) throws XAException {
        if (!(xares instanceof TdsXaConnection))
            return false;
        // Resources from the same data source count as the same resource manager.
        return dataSource.equals( ( (TdsXaConnection) xares ).dataSource );
    }

    public int prepare( Xid xid ) throws XAException {
        XAException error = null;
        Stack stack = (Stack) xidStacks.get( xid );
        if (stack == null)
            throwXidError( XAException.XAER_NOTA, xid );
        // A null on top means the Xid was already prepared, so nothing is sent again.
        if (stack.lastElement() == null)
            return XA_RDONLY;
        // Entries are read without popping so that commit or rollback can still reach every
        // resource.
        for (int i = 0; i < stack.size(); i++) {
            TdsXaConnection conn = (TdsXaConnection) stack.elementAt( i );
            try {
                TdsConnection con = conn.branchFor( xid );
                if (con.driver.hasLogWriter()) {
                    conn.executeXaSql( con, "[TDS Driver]XA_PREPARE (" + xid + ") resource manager:" + conn + stack, prepareCommand );
                } else {
                    conn.executeXaSql( con, "", prepareCommand );
                }
                xaState = 1;
            } catch (XAException xae) {
                error = xae;
            }
        }
        // Mark the branches as Prepared.
        stack.push( null );
        // The prepared marker is pushed even when one of the branches failed.
        if (error != null)
            throw error;
        return XA_OK;
    }

    public Xid[] recover( int flags ) throws XAException {
        if (dataSource.hasLogWriter()) {
            dataSource.logMessage( "[TDS Driver]XA_RECOVER (" + Integer.toHexString( flags ) + ") resource manager:" + this );
        }
        // No Xids are ever reported for recovery.
        return NO_XIDS;
    }

    public void rollback( Xid xid ) throws XAException {
        XAException error = null;
        Stack stack = (Stack) xidStacks.get( xid );
        if (stack == null)
            throwXidError( XAException.XAER_NOTA, xid );
        // Rollback follows the same drain, skip-markers and keep-last-error rules as commit.
        while (stack.size() > 0) {
            TdsXaConnection conn = (TdsXaConnection) stack.pop();
            if (conn == null)
                continue;
            try {
                TdsConnection con = conn.branchFor( xid );
                if (con.driver.hasLogWriter()) {
                    conn.executeXaSql( con, "[TDS Driver]XA_ROLLBACK (" + xid + ") resource manager:" + conn + stack,
                            rollbackCommand );
                } else {
                    conn.executeXaSql( con, "", rollbackCommand );
                }
            } catch (XAException xae) {
                error = xae;
            }
            conn.finishBranch( xid );
        }
        xidStacks.remove( xid );
        if (error != null)
            throw error;
    }

    /**
     * Pushes this resource onto the Stack kept for the given Xid in xidStacks.
     */
    private void registerXid( Xid xid ) {
        Stack stack;
        synchronized (xidStacks) {
            stack = (Stack) xidStacks.get( xid );
            if (stack == null) {
                xidStacks.put( xid, stack = new Stack() );
            }
        }
        // Several resources may join the same Xid, and each one is pushed.
        stack.push( this );
    }

    private void detachBranch( Xid xid ) {
        // Only the active branch is detached; any other Xid is ignored.
        if (xid.equals( currentXid )) {
            currentXid = null;
            branches.put( xid, pooled.delegate );
        }
    }

    public boolean setTransactionTimeout( int seconds ) throws XAException {
        // The timeout is stored only and is not applied to the branch.
        timeoutSeconds = seconds;
        return true;
    }

    public void start( Xid xid, int flags ) throws XAException {
        if (xid == null) {
            throwXidError( XAException.XAER_NOTA, xid );
        }
        if (currentXid != null) {
            // While a branch is active, only TMRESUME or TMJOIN of that same Xid is accepted, and
            // it sends no SQL.
            if ((flags != XAResource.TMRESUME && flags != XAResource.TMJOIN) || !xid.equals( currentXid )) {
                dataSource.logMessage( "[TDS Driver]XA_START (" + xid + ',' + Integer.toHexString( flags ) + ") resource manager:"
                        + this );
                XAException error = new XAException( "Multiple transactions are not supported." );
                error.errorCode = XAException.XAER_INVAL;
                throw error;
            }
            if (dataSource.hasLogWriter())
                dataSource
                        .logMessage( "[TDS Driver]XA_START (" + xid + ',' + Integer.toHexString( flags ) + ") resource manager:"
                                + this );

            xaState = 2;
            return;
        }
        // A branch that was ended earlier is resumed on its own connection. The wrapper's current
        // connection goes back to the idle pool unless another ended branch holds it. getConnection
        // must have been called before start, because pooled is used here.
        TdsConnection con = (TdsConnection) branches.get( xid );
        if (con != null) {
            if (pooled.delegate != con) {
                if (!branches.contains( pooled.delegate ))
                    pushIdleConnection( (TdsConnection) pooled.delegate );
                pooled.delegate = con;
            }
        } else {
            // A new Xid runs on the wrapper's current connection, or on another one when an ended
            // branch holds it, and registers this resource for it.
            con = (TdsConnection) pooled.delegate;
            if (branches.contains( con )) {
                try {
                    con = acquireConnection();
                } catch (SQLException sqle) {
                    throw new XAException( sqle.getMessage() );
                }
                pooled.delegate = con;
            }
            registerXid( xid );
        }
        currentXid = xid;
        if (pooled != null) {
            pooled.inDistributedTransaction = true;
            ( (TdsConnection) pooled.delegate ).autoCommit = false;
        }
        if (dataSource.hasLogWriter())
            executeXaSql(
                    con,
                    "[TDS Driver]XA_START (" + xid + ',' + Integer.toHexString( flags ) + ") resource manager:" + this,
                    startCommand );
        else
            executeXaSql( con, "", startCommand );
        xaState = 2;
    }

    /**
     * Logs and throws an XAException with the specified errorCode and Xid.
     */
    private void throwXidError( int errorCode, Xid xid ) throws XAException {
        XAException error;
        switch (errorCode) {
        case XAException.XAER_NOTA:
            error = new XAException( "The Xid is not valid.(" + xid + ") resource manager:" + this );
            break;
        default:
            error = new XAException();
        }
        error.errorCode = errorCode;
        // The error is logged before it is thrown.
        dataSource.logException( error );
        throw error;
    }
}
