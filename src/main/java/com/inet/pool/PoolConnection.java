/*
 * Wraps one physical JDBC connection handed out by a PooledConnectionImpl and gives it back to
 * that owner on close. Every forwarding call first runs checkOpen, so a closed handle rejects all
 * further use, and the statement, call and metadata factories wrap their results in pool wrappers
 * that keep a reference to this handle. setCatalog and setTransactionIsolation record the original
 * values on their first change so that close can restore them before the owner is told the
 * connection is free. Commit, rollback and setAutoCommit are refused while
 * inDistributedTransaction is set, and the JDBC 4 methods reach the delegate through reflection.
 */
package com.inet.pool;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;

/**
 * The connection that is handed out by the connection pool. It wraps the
 * physical connection and gives it back to the pool on close.
 * 
 */
public class PoolConnection implements Connection {

    /**
     * The physical connection that every call is forwarded to; close sets it to null, so it is
     * only valid while closed is false.
     */
    public Connection delegate;
    /**
     * Receives fireConnectionClosed when this handle is closed, and is set to null at the same
     * time as delegate.
     */
    private PooledConnectionImpl owner;
    String url;

    /**
     * Indicates that this connection is in a distributed transaction
     */
    public boolean inDistributedTransaction = false;

    /**
     * @param con
     *          the connection
     */
    public PoolConnection( Connection con, PooledConnectionImpl owner, String url ) {
        delegate = con;
        this.owner = owner;
        this.url = url;
    }


    /**
     * Called by commit, both rollback methods and setAutoCommit, so transaction boundaries cannot
     * be changed through this handle while an outside coordinator owns the transaction.
     */
    private void checkNotDistributed() throws SQLException {
        if( inDistributedTransaction ) {
            throw new SQLException( "[Pool Driver]This connection is participating in a distributed transaction." );
        }
    }

    public void clearWarnings() throws SQLException {
        checkOpen();
        delegate.clearWarnings();
    }

    /**
     * The catalog that was current before the first setCatalog call on this handle; while it is
     * null, close leaves the catalog unchanged.
     */
    private String catalog;
    /** isolation level to restore on close, -1 if unchanged */
    private int isolationLevel = -1;


    /**
     * Resets the physical connection in a fixed order: roll back open work, restore the isolation
     * level, switch auto-commit back on, restore the catalog, clear warnings. The rollback must
     * come first, because JDBC commits a pending transaction when auto-commit is switched on.
     */
    public synchronized void close() throws SQLException {
        if( closed ) {
            return;
        }
        try {
            // Set before any reset step, so a second close returns at once and checkOpen rejects
            // calls even if one of the steps below throws.
            closed = true;
            // Uncommitted local work from this borrower is discarded; a connection in a
            // distributed transaction keeps its transaction state.
            if( !inDistributedTransaction && !delegate.getAutoCommit() ) {
                delegate.rollback();
            }
            // For example, if the borrower changed READ_COMMITTED to SERIALIZABLE, isolationLevel
            // holds the READ_COMMITTED constant and the next borrower gets that level back.
            if( isolationLevel != -1 ) {
                delegate.setTransactionIsolation( isolationLevel );
            }
            // Turned on after the isolation level is restored, since a driver may turn auto-commit
            // off with it (TdsConnection does under implicit transactions).
            if( !inDistributedTransaction && !delegate.getAutoCommit() ) {
                delegate.setAutoCommit( true );
            }
            // Puts back the catalog saved by the first setCatalog, so the next borrower starts
            // where the first one began.
            if( catalog != null ) {
                delegate.setCatalog( catalog );
            }
            // Clears the warnings so the next borrower of the same physical connection does not
            // see this borrower's warnings.
            delegate.clearWarnings();
        } catch( Throwable t1 ) {
            // Any failure during the reset, including runtime errors, reaches the caller as an
            // SQLException; the finally block still runs.
            throw WrappedSQLException.toSQLException( t1 );
        } finally {
            // Runs in finally, so the physical connection goes back to the owner even if the reset
            // failed; the owner may read it from this handle. Both references are cleared
            // afterwards so this handle cannot reach it again.
            owner.fireConnectionClosed();
            delegate = null;
            owner = null;
        }
    }


    /**
     * Forwarded only when the handle is open and not in a distributed transaction.
     */
    public void commit() throws SQLException {
        checkOpen();
        checkNotDistributed();
        delegate.commit();
    }


    /**
     * The PoolStatement keeps this handle, so statement calls can check that the handle is still
     * open.
     */
    public Statement createStatement() throws SQLException {
        checkOpen();
        Statement s = delegate.createStatement();
        return new PoolStatement( this, s );
    }


    public Statement createStatement( int i, int i1 ) throws SQLException {
        checkOpen();
        Statement s = delegate.createStatement( i, i1 );
        return new PoolStatement( this, s );
    }


    public Statement createStatement( int i, int i1, int i2 ) throws SQLException {
        checkOpen();
        Statement s = delegate.createStatement( i, i1, i2 );
        return new PoolStatement( this, s );
    }


    /**
     * Closes a handle that was dropped without close, so its owner is still notified; a handle
     * that is already closed returns at once because closed is set.
     */
    protected void finalize() throws Throwable {
        close();
    }


    public boolean getAutoCommit() throws SQLException {
        checkOpen();
        return delegate.getAutoCommit();
    }


    public String getCatalog() throws SQLException {
        checkOpen();
        return delegate.getCatalog();
    }


    /**
     * Wrapped in PoolDatabaseMetaData together with this handle, like the statements.
     */
    public DatabaseMetaData getMetaData() throws SQLException {
        checkOpen();
        DatabaseMetaData dm = delegate.getMetaData();
        return new PoolDatabaseMetaData( this, dm );
    }


    public int getTransactionIsolation() throws SQLException {
        checkOpen();
        return delegate.getTransactionIsolation();
    }


    public Map getTypeMap() throws SQLException {
        checkOpen();
        return delegate.getTypeMap();
    }


    public SQLWarning getWarnings() throws SQLException {
        checkOpen();
        return delegate.getWarnings();
    }

    /**
     * Set once by close and never reset; checkOpen and isClosed read it.
     */
    private boolean closed;


    /**
     * Returns true once this handle is closed. Otherwise it asks the physical connection, and if
     * that connection reports closed, the handle is closed too, so the owner is notified and later
     * calls fail in checkOpen.
     */
    public synchronized boolean isClosed() throws SQLException {

        if( closed ) {
            return true;
        }

        boolean closed = delegate.isClosed();

        if( closed ) {
            close();
        }

        return closed;
    }


    public boolean isReadOnly() throws SQLException {
        checkOpen();
        return delegate.isReadOnly();
    }


    public String nativeSQL( String s ) throws SQLException {
        checkOpen();
        return delegate.nativeSQL( s );
    }


    /**
     * Each prepareCall overload wraps its result in a CallableStatementWrapper that is tied to
     * this handle.
     */
    public CallableStatement prepareCall( String s ) throws SQLException {
        checkOpen();
        CallableStatement cs = delegate.prepareCall( s );
        return new CallableStatementWrapper( this, cs );
    }


    public CallableStatement prepareCall( String s, int i, int i1 ) throws SQLException {
        checkOpen();
        CallableStatement cs = delegate.prepareCall( s, i, i1 );
        return new CallableStatementWrapper( this, cs );
    }


    public CallableStatement prepareCall( String s, int i, int i1, int i2 ) throws SQLException {
        checkOpen();
        CallableStatement cs = delegate.prepareCall( s, i, i1, i2 );
        return new CallableStatementWrapper( this, cs );
    }


    /**
     * Each prepareStatement overload wraps its result in a PoolPreparedStatement, whose methods
     * call checkOpen on this handle before they forward.
     */
    public PreparedStatement prepareStatement( String s ) throws SQLException {
        checkOpen();
        PreparedStatement ps = delegate.prepareStatement( s );
        return new PoolPreparedStatement( this, ps );
    }


    public PreparedStatement prepareStatement( String s, int i, int i1 ) throws SQLException {
        checkOpen();
        PreparedStatement ps = delegate.prepareStatement( s, i, i1 );
        return new PoolPreparedStatement( this, ps );
    }


    public PreparedStatement prepareStatement( String s, int i, int i1, int i2 ) throws SQLException {
        checkOpen();
        PreparedStatement ps = delegate.prepareStatement( s, i, i1, i2 );
        return new PoolPreparedStatement( this, ps );
    }


    public PreparedStatement prepareStatement( String s, int autoGeneratedKeys ) throws SQLException {
        checkOpen();
        PreparedStatement ps = delegate.prepareStatement( s, autoGeneratedKeys );
        return new PoolPreparedStatement( this, ps );
    }


    public PreparedStatement prepareStatement( String s, int[] columnIndexes ) throws SQLException {
        checkOpen();
        PreparedStatement ps = delegate.prepareStatement( s, columnIndexes );
        return new PoolPreparedStatement( this, ps );
    }


    public PreparedStatement prepareStatement( String s, String[] columnNames ) throws SQLException {
        checkOpen();
        PreparedStatement ps = delegate.prepareStatement( s, columnNames );
        return new PoolPreparedStatement( this, ps );
    }


    /**
     * Refused during a distributed transaction, like commit.
     */
    public void rollback() throws SQLException {
        checkOpen();
        checkNotDistributed();
        delegate.rollback();
    }


    public void rollback( Savepoint savepoint ) throws SQLException {
        checkOpen();
        checkNotDistributed();
        delegate.rollback( savepoint );
    }


    public Savepoint setSavepoint() throws SQLException {
        checkOpen();
        return delegate.setSavepoint();
    }


    public Savepoint setSavepoint( String name ) throws SQLException {
        checkOpen();
        return delegate.setSavepoint( name );
    }


    public void releaseSavepoint( Savepoint savepoint ) throws SQLException {
        checkOpen();
        delegate.releaseSavepoint( savepoint );
    }


    public void setHoldability( int holdability ) throws SQLException {
        checkOpen();
        delegate.setHoldability( holdability );
    }


    public int getHoldability() throws SQLException {
        checkOpen();
        return delegate.getHoldability();
    }


    /**
     * Refused during a distributed transaction, because switching auto-commit on would commit the
     * coordinator's work.
     */
    public void setAutoCommit( boolean b ) throws SQLException {
        checkOpen();
        checkNotDistributed();
        delegate.setAutoCommit( b );
    }


    /**
     * Only the first change records the original catalog. For A, then B, then C, the field keeps A
     * and close restores A.
     */
    public void setCatalog( String s ) throws SQLException {
        checkOpen();
        if( catalog == null ) {
            catalog = delegate.getCatalog();
        }
        delegate.setCatalog( s );
    }


    public void setReadOnly( boolean b ) throws SQLException {
        checkOpen();
        delegate.setReadOnly( b );
    }


    /**
     * The value -1 marks the level as unchanged, so only the level from before the first change is
     * kept. Each later call changes only the live setting.
     */
    public void setTransactionIsolation( int i ) throws SQLException {
        checkOpen();
        if( this.isolationLevel == -1 ) {
            this.isolationLevel = delegate.getTransactionIsolation();
        }
        delegate.setTransactionIsolation( i );
    }


    public void setTypeMap( Map map ) throws SQLException {
        checkOpen();
        delegate.setTypeMap( map );
    }


    /**
     * Package-visible so the statement, result set and metadata wrappers can run the same open
     * check through their connection reference.
     */
    void checkOpen() throws SQLException {
        if( closed ) {
            throw new SQLException( "Connection has already been closed." );
        }
    }


	/**
	 * Finds the public method by name and parameter types on the delegate's runtime class and
	 * invokes it. A missing method, an access error or an exception thrown by the driver inside
	 * InvocationTargetException are all turned into an SQLException by
	 * WrappedSQLException.toSQLException.
	 */
	@Override
	public Array createArrayOf(final String typeName, final Object[] elements) throws SQLException {
		checkOpen();
		try {
			final Method m = delegate.getClass().getMethod("createArrayOf", new Class[] {String.class, Object[].class});
			return (Array)m.invoke(delegate, new Object[] { typeName, elements });
		}
		catch (final Throwable t ) {
			throw WrappedSQLException.toSQLException(t);
		}
	}


	/**
	 * Same reflective forwarding with no arguments; the driver's Blob is returned without a pool
	 * wrapper.
	 */
	@Override
	public Blob createBlob() throws SQLException {
		checkOpen();
		try {
			final Method m = delegate.getClass().getMethod("createBlob", new Class[] {});
			return (Blob)m.invoke(delegate, new Object[] { });
		}
		catch (final Throwable t ) {
			throw WrappedSQLException.toSQLException(t);
		}
	}


	@Override
	public Clob createClob() throws SQLException {
		checkOpen();
		try {
			final Method m = delegate.getClass().getMethod("createClob", new Class[] {});
			return (Clob)m.invoke(delegate, new Object[] { });
		}
		catch (final Throwable t ) {
			throw WrappedSQLException.toSQLException(t);
		}
	}


	@Override
	public NClob createNClob() throws SQLException {
		checkOpen();
		try {
			final Method m = delegate.getClass().getMethod("createNClob", new Class[] {});
			return (NClob)m.invoke(delegate, new Object[] { });
		}
		catch (final Throwable t ) {
			throw WrappedSQLException.toSQLException(t);
		}
	}


	@Override
	public SQLXML createSQLXML() throws SQLException {
		checkOpen();
		try {
			final Method m = delegate.getClass().getMethod("createSQLXML", new Class[] {});
			return (SQLXML)m.invoke(delegate, new Object[] { });
		}
		catch (final Throwable t ) {
			throw WrappedSQLException.toSQLException(t);
		}
	}


	@Override
	public Struct createStruct(final String typeName, final Object[] attributes) throws SQLException {
		checkOpen();
		try {
			final Method m = delegate.getClass().getMethod("createStruct", new Class[] {String.class, Object[].class});
			return (Struct)m.invoke(delegate, new Object[] { typeName, attributes });
		}
		catch (final Throwable t ) {
			throw WrappedSQLException.toSQLException(t);
		}
	}


	/**
	 * The result of the reflective call is boxed, so it is cast to Boolean and unboxed.
	 */
	@Override
	public boolean isValid(final int timeout) throws SQLException {
		checkOpen();
		try {
			final Method m = delegate.getClass().getMethod("isValid", new Class[] {int.class});
			return (Boolean)m.invoke(delegate, new Object[] { timeout });
		}
		catch (final Throwable t ) {
			throw WrappedSQLException.toSQLException(t);
		}
	}


	/**
	 * Forwarded to the physical connection, so unwrap and isWrapperFor answer for the driver's
	 * connection and not for this wrapper.
	 */
	@Override
	public <T> T unwrap(final Class<T> iface) throws SQLException {
		checkOpen();
		try {
			final Method m = delegate.getClass().getMethod("unwrap", new Class[] {Class.class});
			return (T)m.invoke(delegate, new Object[] { iface });
		}
		catch (final Throwable t ) {
			throw WrappedSQLException.toSQLException(t);
		}
	}


	@Override
	public boolean isWrapperFor(final Class<?> iface) throws SQLException {
		checkOpen();
		try {
			final Method m = delegate.getClass().getMethod("isWrapperFor", new Class[] {Class.class});
			return (Boolean)m.invoke(delegate, new Object[] { iface });
		}
		catch (final Throwable t ) {
			throw WrappedSQLException.toSQLException(t);
		}
	}


	/**
	 * The signature allows only SQLClientInfoException. One thrown directly, or the cause of an
	 * InvocationTargetException, is rethrown as it is. Any other failure becomes a new one with
	 * the failure text and a null map of failed properties.
	 */
	@Override
	public void setClientInfo(final String name, final String value) throws SQLClientInfoException {
		try {
			delegate.getClass().getMethod("setClientInfo", new Class[] {String.class, String.class}).invoke(delegate, new Object[]{name,value});
		}
		catch (final Throwable t ) {
			if (t instanceof SQLClientInfoException)
				throw (SQLClientInfoException)t;
			if (t instanceof InvocationTargetException && t.getCause() instanceof SQLClientInfoException )
				throw (SQLClientInfoException)t.getCause();
			throw new SQLClientInfoException(t.toString(), null);
		}
	}


	/**
	 * Same exception mapping as the single-name setClientInfo, for a whole Properties set.
	 */
	@Override
	public void setClientInfo(final Properties properties) throws SQLClientInfoException {
		try {
			delegate.getClass().getMethod("setClientInfo", new Class[] {Properties.class}).invoke(delegate, new Object[]{properties});
		}
		catch (final Throwable t ) {
			if (t instanceof SQLClientInfoException)
				throw (SQLClientInfoException)t;
			if (t instanceof InvocationTargetException && t.getCause() instanceof SQLClientInfoException )
				throw (SQLClientInfoException)t.getCause();
			throw new SQLClientInfoException(t.toString(), null);
		}
	}


	/**
	 * Forwarded reflectively without checkOpen, so it reads from the delegate while that reference
	 * is still set.
	 */
	@Override
	public String getClientInfo(final String name) throws SQLException {
		try {
			final Method m = delegate.getClass().getMethod("getClientInfo", new Class[] {String.class});
			return (String)m.invoke(delegate, new Object[] { name });
		}
		catch (final Throwable t ) {
			throw WrappedSQLException.toSQLException(t);
		}
	}


	@Override
	public Properties getClientInfo() throws SQLException {
		try {
			final Method m = delegate.getClass().getMethod("getClientInfo", new Class[] {});
			return (Properties)m.invoke(delegate, new Object[] { });
		}
		catch (final Throwable t ) {
			throw WrappedSQLException.toSQLException(t);
		}
	}


	/**
	 * Forwarded to the physical connection; this handle's closed flag and owner are left as they
	 * are.
	 */
	@Override
	public void abort(final Executor executor) throws SQLException {
		try {
			delegate.getClass().getMethod("abort", new Class[] {Executor.class}).invoke(delegate, new Object[]{executor});
		}
		catch (final Throwable t ) {
			throw WrappedSQLException.toSQLException(t);
		}
	}


	@Override
	public void setSchema(final String schema) throws SQLException {
		try {
			delegate.getClass().getMethod("setSchema", new Class[] {String.class}).invoke(delegate, new Object[]{schema});
		}
		catch (final Throwable t ) {
			throw WrappedSQLException.toSQLException(t);
		}
	}


	@Override
	public String getSchema() throws SQLException {
		try {
			final Method m = delegate.getClass().getMethod("getSchema", new Class[] {});
			return (String)m.invoke(delegate, new Object[] { });
		}
		catch (final Throwable t ) {
			throw WrappedSQLException.toSQLException(t);
		}
	}


	/**
	 * The timeout is boxed into the argument array, and the reflective lookup matches the
	 * primitive int parameter.
	 */
	@Override
	public void setNetworkTimeout(final Executor executor, final int milliseconds) throws SQLException {
		try {
			delegate.getClass().getMethod("setNetworkTimeout", new Class[] {Executor.class, int.class}).invoke(delegate, new Object[]{executor,milliseconds});
		}
		catch (final Throwable t ) {
			throw WrappedSQLException.toSQLException(t);
		}
	}


	/**
	 * The boxed Integer from the reflective call is unboxed for the result.
	 */
	@Override
	public int getNetworkTimeout() throws SQLException {
		try {
			final Method m = delegate.getClass().getMethod("getNetworkTimeout", new Class[] {});
			return (Integer)m.invoke(delegate, new Object[] { });
		}
		catch (final Throwable t ) {
			throw WrappedSQLException.toSQLException(t);
		}
	}


}
