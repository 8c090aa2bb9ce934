/*
 * Wraps one driver Statement so that each JDBC call first runs the pooled handle's checkOpen and
 * then goes to the driver statement. Calls that yield a ResultSet (executeQuery, getResultSet,
 * getGeneratedKeys) pass it through wrap, which builds a ResultSetWrapper carrying the handle and
 * this statement, so results stay tied to the pool handle. Counts, flags, warnings and settings
 * come back from the driver unchanged. getConnection gives back the handle from the constructor,
 * and unwrap and isWrapperFor skip the open check.
 */
package com.inet.pool;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * A driver statement handed out through a pooled connection handle: every call checks that the
 * handle is open, then goes to the driver's statement; result sets come back wrapped.
 */
public class PoolStatement implements Statement {
    /**
     * Pooled handle checked before each delegated call and handed on to every ResultSetWrapper
     * made in wrap.
     */
    PoolConnection connection;
    /**
     * Driver statement all calls go to; execution, batching and settings such as fetch size and
     * timeout live there and are not mirrored in this class.
     */
    Statement statement;

    public PoolStatement( PoolConnection con, Statement s ) {
        this.connection = con;
        this.statement = s;
    }

    /**
     * Null stays null, matching JDBC's null from getResultSet when the current result is an update
     * count or there are no more results; any other result set gets a new ResultSetWrapper, so two
     * calls to getResultSet give two distinct wrapper objects.
     */
    ResultSet wrap( ResultSet rs ) {
        return rs == null ? null : new ResultSetWrapper(connection, this, rs);
    }

    /** The pooled handle, not the physical connection. */
    public Connection getConnection() throws SQLException {
        // The check runs before the handle is returned, so getConnection fails the same way as the
        // other calls once checkOpen rejects the handle.
        connection.checkOpen();
        return connection;
    }

    public boolean execute( String p0 ) throws java.sql.SQLException {
        // The driver's boolean is returned as is; true means the caller must fetch the result
        // through getResultSet, which is where wrapping happens.
        connection.checkOpen(); return ((java.sql.Statement) statement).execute(p0);
    }

    public boolean execute( String p0, String[] p1 ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.Statement) statement).execute(p0, p1);
    }

    public boolean execute( String p0, int[] p1 ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.Statement) statement).execute(p0, p1);
    }

    public boolean execute( String p0, int p1 ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.Statement) statement).execute(p0, p1);
    }

    public void close( ) throws java.sql.SQLException {
        // Closing also goes through checkOpen first, so the driver statement is closed only after
        // the handle passes that check.
        connection.checkOpen(); ((java.sql.Statement) statement).close();
    }

    public void cancel( ) throws java.sql.SQLException {
        connection.checkOpen(); ((java.sql.Statement) statement).cancel();
    }

    public java.sql.ResultSet executeQuery( String p0 ) throws java.sql.SQLException {
        // The query result is wrapped before it leaves this class, so the caller never holds the
        // driver's result set directly.
        connection.checkOpen(); return wrap(((java.sql.Statement) statement).executeQuery(p0));
    }

    public int executeUpdate( String p0, String[] p1 ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.Statement) statement).executeUpdate(p0, p1);
    }

    public int executeUpdate( String p0, int p1 ) throws java.sql.SQLException {
        // The int flag, such as Statement.RETURN_GENERATED_KEYS, is handed on unchanged for the
        // driver to interpret.
        connection.checkOpen(); return ((java.sql.Statement) statement).executeUpdate(p0, p1);
    }

    public int executeUpdate( String p0 ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.Statement) statement).executeUpdate(p0);
    }

    public int executeUpdate( String p0, int[] p1 ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.Statement) statement).executeUpdate(p0, p1);
    }

    public int getMaxFieldSize( ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.Statement) statement).getMaxFieldSize();
    }

    public void setMaxFieldSize( int p0 ) throws java.sql.SQLException {
        connection.checkOpen(); ((java.sql.Statement) statement).setMaxFieldSize(p0);
    }

    public int getMaxRows( ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.Statement) statement).getMaxRows();
    }

    public void setMaxRows( int p0 ) throws java.sql.SQLException {
        connection.checkOpen(); ((java.sql.Statement) statement).setMaxRows(p0);
    }

    public void setEscapeProcessing( boolean p0 ) throws java.sql.SQLException {
        connection.checkOpen(); ((java.sql.Statement) statement).setEscapeProcessing(p0);
    }

    public int getQueryTimeout( ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.Statement) statement).getQueryTimeout();
    }

    public void setQueryTimeout( int p0 ) throws java.sql.SQLException {
        connection.checkOpen(); ((java.sql.Statement) statement).setQueryTimeout(p0);
    }

    public java.sql.SQLWarning getWarnings( ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.Statement) statement).getWarnings();
    }

    public void clearWarnings( ) throws java.sql.SQLException {
        connection.checkOpen(); ((java.sql.Statement) statement).clearWarnings();
    }

    public void setCursorName( String p0 ) throws java.sql.SQLException {
        connection.checkOpen(); ((java.sql.Statement) statement).setCursorName(p0);
    }

    public java.sql.ResultSet getResultSet( ) throws java.sql.SQLException {
        connection.checkOpen(); return wrap(((java.sql.Statement) statement).getResultSet());
    }

    public int getUpdateCount( ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.Statement) statement).getUpdateCount();
    }

    public boolean getMoreResults( int p0 ) throws java.sql.SQLException {
        // Moving to the next result only steps the driver statement; a wrapper returned earlier by
        // getResultSet is not touched here.
        connection.checkOpen(); return ((java.sql.Statement) statement).getMoreResults(p0);
    }

    public boolean getMoreResults( ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.Statement) statement).getMoreResults();
    }

    public void setFetchDirection( int p0 ) throws java.sql.SQLException {
        connection.checkOpen(); ((java.sql.Statement) statement).setFetchDirection(p0);
    }

    public int getFetchDirection( ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.Statement) statement).getFetchDirection();
    }

    public void setFetchSize( int p0 ) throws java.sql.SQLException {
        connection.checkOpen(); ((java.sql.Statement) statement).setFetchSize(p0);
    }

    public int getFetchSize( ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.Statement) statement).getFetchSize();
    }

    public int getResultSetConcurrency( ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.Statement) statement).getResultSetConcurrency();
    }

    public int getResultSetType( ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.Statement) statement).getResultSetType();
    }

    public void addBatch( String p0 ) throws java.sql.SQLException {
        connection.checkOpen(); ((java.sql.Statement) statement).addBatch(p0);
    }

    public void clearBatch( ) throws java.sql.SQLException {
        connection.checkOpen(); ((java.sql.Statement) statement).clearBatch();
    }

    public int[] executeBatch( ) throws java.sql.SQLException {
        // The update-count array comes from the driver unchanged, one entry per batched command in
        // the order addBatch received them.
        connection.checkOpen(); return ((java.sql.Statement) statement).executeBatch();
    }

    public java.sql.ResultSet getGeneratedKeys( ) throws java.sql.SQLException {
        // Generated keys are wrapped like a query result, and a null from the driver passes
        // through wrap as null.
        connection.checkOpen(); return wrap(((java.sql.Statement) statement).getGeneratedKeys());
    }

    public int getResultSetHoldability( ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.Statement) statement).getResultSetHoldability();
    }

    public boolean isClosed( ) throws java.sql.SQLException {
        // Reports the driver statement's own closed state, not the handle's; checkOpen is still
        // called first.
        connection.checkOpen(); return ((java.sql.Statement) statement).isClosed();
    }

    public void setPoolable( boolean p0 ) throws java.sql.SQLException {
        connection.checkOpen(); ((java.sql.Statement) statement).setPoolable(p0);
    }

    public boolean isPoolable( ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.Statement) statement).isPoolable();
    }

    public void closeOnCompletion( ) throws java.sql.SQLException {
        connection.checkOpen(); ((java.sql.Statement) statement).closeOnCompletion();
    }

    public boolean isCloseOnCompletion( ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.Statement) statement).isCloseOnCompletion();
    }

    public <T> T unwrap( Class<T> p0 ) throws java.sql.SQLException {
        // unwrap(Statement.class) returns this wrapper because PoolStatement itself implements
        // Statement; only a type this wrapper does not satisfy reaches the driver's unwrap.
        if (p0.isInstance(this)) return p0.cast(this);
        return ((java.sql.Wrapper) statement).unwrap(p0);
    }

    public boolean isWrapperFor( Class<?> p0 ) throws java.sql.SQLException {
        // Neither this method nor unwrap calls checkOpen, so wrapper queries do not depend on the
        // handle's check.
        return p0.isInstance(this) || ((java.sql.Wrapper) statement).isWrapperFor(p0);
    }
}
