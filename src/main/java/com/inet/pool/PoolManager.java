package com.inet.pool;

import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Vector;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.sql.ConnectionPoolDataSource;
import javax.sql.DataSource;
import javax.sql.XADataSource;

/**
 * The pool manager controls the pooled jdbc connections. It allows to set the
 * pool size, the idle timeout and the login timeout, and to close all pooled
 * connections. The login timeout is for waiting on a free connection only, not
 * the time it takes to execute the SQL.
 */
public class PoolManager {

    /**
     * The single manager used by PDataSource and PoolDriver through getDefault().
     */
    private static final PoolManager defaultManager = new PoolManager();


    /** all registered pools. One pool for each data source */
    Vector pools = new Vector();

    /** the maximum idle time in seconds */
    int maxIdleTime = 600;

    /** the inactive timeout in milliseconds */
    private long inactiveTimeout = 60 * 1000;

    /** the maximum connection count */
    private int maxPoolSize;

    /**
     * The login timeout controls how long the connector is waiting for a new
     * connection to be available if the pool max size is exceeded.
     */
    private long loginTimeout = 10 * 1000;

    /**
     * The registered data sources, at the same index as their pool.
     */
    private Vector dataSources = new Vector();

    /**
     * The initial pool size. This is the target size of the connection pool after
     * the first connect if the pool is empty.
     */
    private int initialPoolSize;

    /** lock to wait on for a free connection */
    Object waitLock = new Object();
    private IdleConnectionReaper reaper = new IdleConnectionReaper( this );


    private static final Class[] NO_CLASSES = new Class[0];

    private static final Object[] NO_ARGS = new Object[0];

    /**
     * stringClass has no initializer, so it is still null here and this expression sets it. Giving
     * it an initializer would reset it, because static fields initialize in textual order.
     */
    private static final Class[] STRING_PARAM_TYPES = {
            PoolManager.stringClass != null
                    ? PoolManager.stringClass
                    : ( PoolManager.stringClass = classForName( "java.lang.String" ) )
    };

    /**
     * Passed as the argument array of getProperty(String), so it must hold exactly one String.
     */
    private static final String[] PROPERTY_INITIAL_POOL_SIZE = {
        "initialPoolSize",
    };

    private static final String[] PROPERTY_MAX_POOL_SIZE = {
        "maxPoolSize"
    };


    public PoolManager() {
    }


    /**
     * close all pooled connections
     */
    public synchronized void closeAll() {
        // Releases every holder, including those handed out. Both vectors are cleared together so
        // their indexes stay aligned.
        PooledConnectionHolder ph = null;
        for( int i = 0; i < pools.size(); i++ ) {
            Vector v = (Vector)pools.elementAt( i );
            for( int j = 0; j < v.size(); j++ ) {
                ph = (PooledConnectionHolder)v.elementAt( j );
                ph.release();
            }
            v.removeAllElements();
        }
        pools.removeAllElements();
        dataSources.removeAllElements();
    }


    /**
     * Starts size - 1 background threads because the request that created the pool opens the first
     * connection itself. For example, an initial size of 5 starts 4 threads, and a size of 0 or 1
     * starts none.
     */
    private void prefillPool( Object ds ) {

        int size = getIntProperty( ds, "getInitialPoolSize", PROPERTY_INITIAL_POOL_SIZE, initialPoolSize );

        for( int i = 1; i < size; i++ ) {
            Thread t = new Thread( new ConnectionCloser( 1, ds, i, this ) );
            t.start();
        }
    }


    /**
     * Only a ConnectionPoolDataSource or an XADataSource gets a pool; a plain DataSource does not.
     */
    private static boolean isPooled( Object ds ) {
        return ds instanceof ConnectionPoolDataSource || ds instanceof XADataSource;
    }


    /**
     * core routine to get the connection. If a free pooled connection is
     * available it is reused, otherwise a new real connection is created. This
     * remains open until the pooled connection on the user side is closed. After
     * closing, the connection can be reused.
     * 
     * @param ds
     *          the pool datasource
     * @return the connection
     * @throws SQLException
     */
    Connection acquireConnection( Object ds ) throws SQLException {
        // A plain DataSource is not pooled, so every call returns a fresh connection from it.
        if( !isPooled( ds ) ) {
            return ( (DataSource)ds ).getConnection();
        } else {
            // phase 1: get the pool, create it if necessary. A new pool is
            // filled with the initial connections by background threads.
            Vector v = null;
            boolean prefill = false;
            // The lookup and both additions happen under this lock. This keeps dataSources and
            // pools index-aligned and lets only the first caller for a data source trigger the
            // prefill.
            synchronized( this ) {
                int ix = dataSources.indexOf( ds );
                if( ix >= 0 ) {
                    v = (Vector)pools.elementAt( ix );
                }
                if( v == null ) {
                    v = new Vector();
                    dataSources.addElement( ds );
                    pools.addElement( v );
                    prefill = true;
                }
            }
            // The prefill runs outside the lock so starting threads does not block other callers.
            if( prefill ) {
                prefillPool( ds );
            }

            // phase 2: Ok, we have now a pool.
            // loop over all connections and check if one is free. If yes
            // take this connection end return it. But avoid double using.
            Connection con = null;
            con = takeIdleConnection( v );
            if( con != null ) {
                return con;
            }

            // phase 3: No connection is free. Check if any more connections are allowed.
            PooledConnectionHolder ch = new PooledConnectionHolder( this, ds );
            // A value from the data source overrides the manager's own. Zero means no limit.
            int maxPoolSize = getIntProperty( ds, "getMaxPoolSize", PROPERTY_MAX_POOL_SIZE, this.maxPoolSize );


            // if there is no specified max pool size, do not check
            // otherwise do. If the pool is fully used, wait until one element is
            // free again.
            if( maxPoolSize == 0 ) {
                v.addElement( ch );
            } else {
                int size;
                synchronized( v ) {
                    size = v.size();
                }

                // wait at most the login timeout, then fail with an SQLException.
                if( maxPoolSize <= size ) {
                    // The wait is split into slices. After each wakeup an idle connection is tried
                    // again, and the remaining time is recomputed so the total stays within
                    // loginTimeout. For example, with 10000 ms and a wakeup after 3000 ms, the
                    // next wait is 7000 ms.
                    long start = System.currentTimeMillis();
                    long elapse = 0;
                    synchronized( waitLock ) {
                        while( elapse < loginTimeout && maxPoolSize != 0
                               && maxPoolSize <= v.size() ) {
                            try {
                                // An interrupt does not end the wait; the loop continues until the
                                // timeout.
                                waitLock.wait( loginTimeout - elapse );
                            } catch( InterruptedException e ) {
                            }
                            con = takeIdleConnection( v );
                            if( con != null ) {
                                return con;
                            }
                            elapse = System.currentTimeMillis() - start;
                        }
                    }
                }
                // Checked again after waiting, because holders may have been removed meanwhile and
                // the pool may then grow.
                synchronized( v ) {
                    if( maxPoolSize != 0 && maxPoolSize <= v.size() ) {
                        // The timeout is shown in whole seconds, so 10000 ms prints as "10 s".
                        throw new SQLException(
                                "[Pool Manager]" +
                                "A timeout occured while trying to login. " +
                                "Use PoolManager.setLoginTimeout() to increase " +
                                "the timeout or check your server. " +
                                "The timeout is currently set to " +
                                ( loginTimeout / 1000 ) + " s." );
                    }
                    v.addElement( ch );
                }
            }

            // phase 4: there is no free connection and the pool may grow.
            // Create a new connection and return it.
            // The holder is added before connecting, so its slot already counts against
            // maxPoolSize during a slow connect. On failure the holder is removed and the slot is
            // freed.
            try {
                ch.connect( ds );
                DriverManager.println( "Count of connections in pool: " + v.size() );
                return ch.pooledConnection.getConnection();
            } catch( SQLException e ) {
                ch.inUse = false;
                v.remove( ch );
                throw e;
            }
        }
    }


    /**
     * Return a connection from the data source bound to the given JNDI name.
     * 
     * @param name
     *          the data source name
     * @return an new Connection or an repooled connection.
     * @throws SQLException
     */
    public Connection getConnection( String name ) throws SQLException {
        // Any lookup or cast failure is rethrown as an SQLException.
        try {
            Context initCtx = new InitialContext();
            DataSource ds = (DataSource)initCtx.lookup( name );
            return getConnection( ds );
        } catch( Exception e ) {
            throw WrappedSQLException.toSQLException( e );
        }

    }


    /**
     * Return a connection for a given datasource
     * 
     * @param ds
     *          the datasource
     * @return an new Connection or an repooled connection.
     * @throws SQLException
     */
    public Connection getConnection( ConnectionPoolDataSource ds ) throws SQLException {
        return acquireConnection(ds);
    }


    public Connection getConnection( DataSource ds ) throws SQLException {
        return acquireConnection(ds);
    }

    /**
     * Return a connection for a given datasource
     * 
     * @param ds
     *          the datasource
     * @return an new Connection or an repooled connection.
     * @throws SQLException
     */
    public Connection getConnection( XADataSource ds ) throws SQLException
    {
        return acquireConnection(ds);
    }

    /**
     * return the number of the currently established connections, free
     * connections plus in use.
     */
    public int getConnectionCount() {
        int count = 0;
        PooledConnectionHolder ph = null;

        // Counts every holder in every pool, in use or free, including those still connecting.
        synchronized( this ) {
            for( int i = 0; i < pools.size(); i++ ) {
                Vector v = (Vector)pools.elementAt( i );
                count += v.size();
            }
            return count;
        }
    }


    /**
     * return the number of the currently established connections, free
     * connections plus in use for a particular data source.
     */
    public int getConnectionCount( DataSource ds ) {
        if( !isPooled( ds ) ) {
            return 0;
        }
        Vector v = null;
        synchronized( this ) {
            int ix = dataSources.indexOf( ds );
            if( ix >= 0 ) {
                v = (Vector)pools.elementAt( ix );
            }
        }
        if( v == null ) {
            return 0;
        }
        int count = v.size();
        return count;
    }


    /**
     * get the only instance of the manager.
     * 
     * @return the default pool manager
     */
    public static PoolManager getDefault() {
        return defaultManager;
    }


    /**
     * return the number of the currently free connections.
     */
    public int getFreeConnectionCount() {
        int count = 0;
        PooledConnectionHolder ph = null;
        synchronized( this ) {
            for( int i = 0; i < pools.size(); i++ ) {
                Vector v = (Vector)pools.elementAt( i );
                for( int j = 0; j < v.size(); j++ ) {
                    ph = (PooledConnectionHolder)v.elementAt( j );
                    // A set inUse flag marks a holder that is handed out, so free holders are
                    // the ones with it cleared.
                    if( ph.inUse ) {
                        continue;
                    }
                    count++;
                }
            }
            return count;
        }
    }


    public int getFreeConnectionCount( DataSource ds ) {
        int count = 0;
        if( !isPooled( ds ) ) {
            return 0;
        }
        Vector v = null;
        synchronized( this ) {
            int ix = dataSources.indexOf( ds );
            if( ix >= 0 ) {
                v = (Vector)pools.elementAt( ix );
            }
        }
        if( v == null ) {
            return 0;
        }
        for( int j = 0; j < v.size(); j++ ) {
            PooledConnectionHolder ph = (PooledConnectionHolder)v.elementAt( j );
            if( !ph.inUse ) {
                count++;
            }
        }
        return count;
    }


    /** get the inactive timeout in seconds */
    public int getInactiveTimeout() {
        // Stored in milliseconds; integer division truncates to whole seconds.
        return (int)( inactiveTimeout / 1000 );
    }


    public int getInitialPoolSize() {
        return initialPoolSize;
    }


    /**
     * First calls ds.getProperty(name) and parses the result. If that method is missing, throws,
     * or returns a non-number, the getter named by method is tried, and if that also fails
     * defaultVal is kept. A null from getProperty keeps defaultVal without trying the getter. For
     * example, "8" gives 8.
     */
    int getIntProperty( Object ds, String method, Object[] property, int defaultVal ) {
        int result = defaultVal;
        try {
            Method meth = ds.getClass().getMethod( "getProperty", STRING_PARAM_TYPES );
            Object size = meth.invoke( ds, property );
            if( size != null ) {
                result = Integer.parseInt( size.toString() );
            }
        } catch( Throwable e ) {
            try {
                Method meth = ds.getClass().getMethod( method, NO_CLASSES );
                // Any Number is accepted; a long is narrowed by intValue().
                result = (int)( (Number)meth.invoke( ds, NO_ARGS ) ).intValue();
            } catch( Throwable e1 ) {
            }
        }
        return result;
    }


    /** get the login timeout in seconds */
    public int getLoginTimeout() {
        return (int)( loginTimeout / 1000 );
    }


    /** get the maximum count of established connections. */
    public int getMaxConnectionCount() {
        return maxPoolSize;
    }


    /**
     * get the Timeout in seconds. The timeout controls how long to keep a free
     * connection alive until closing.
     */
    public int getMaxIdleTime() {
        return maxIdleTime;
    }


    public int getMaxPoolSize() {
        return maxPoolSize;
    }


    /**
     * get the Timeout in seconds. The timeout controls how long to keep a free
     * connection alive until closing.
     */
    public int getPoolTimeout() {
        return maxIdleTime;
    }


    /**
     * return the number of the currently used connections.
     */
    public int getUsedConnectionCount() {
        int count = 0;
        PooledConnectionHolder ph = null;
        synchronized( this ) {
            for( int i = 0; i < pools.size(); i++ ) {
                Vector v = (Vector)pools.elementAt( i );
                for( int j = 0; j < v.size(); j++ ) {
                    ph = (PooledConnectionHolder)v.elementAt( j );
                    if( ph.inUse ) {
                        count++;
                    }
                }
            }
            return count;
        }
    }


    /**
     * return the number of the currently used connections.
     */
    public int getUsedConnectionCount( DataSource ds ) {
        int count = 0;
        if( !isPooled( ds ) ) {
            return 0;
        }
        Vector v = null;
        synchronized( this ) {
            int ix = dataSources.indexOf( ds );
            if( ix >= 0 ) {
                v = (Vector)pools.elementAt( ix );
            }
        }
        if( v == null ) {
            return 0;
        }
        for( int j = 0; j < v.size(); j++ ) {
            PooledConnectionHolder ph = (PooledConnectionHolder)v.elementAt( j );
            if( ph.inUse ) {
                count++;
            }
        }
        return count;
    }


    /**
     * iterate over all connections in the pool and look if one is free
     */
    private Connection takeIdleConnection( Vector v ) throws SQLException {
        // A holder is claimed under this lock by setting inUse, so two callers cannot take the
        // same one, and idleSince is reset on the claim. Holders with no physical connection, or
        // whose handle reports closed, are dropped.
        Connection con;
        Object[] holders = v.toArray();
        for( int i = 0; i < holders.length; i++ ) {
            PooledConnectionHolder ph = (PooledConnectionHolder)holders[i];
            synchronized( this ) {
                if( ph.inUse ) {
                    continue;
                }
                ph.inUse = true;
                ph.idleSince = System.currentTimeMillis();
            }
            if( ph.pooledConnection == null ) {
                v.removeElement( ph );
            } else {
                con = ph.pooledConnection.getConnection();
                if( !con.isClosed() ) {
                    return con;
                }
                try {
                    // A failure on release is ignored because the holder is discarded anyway.
                    ph.release();
                } catch( Throwable t ) {
                }
                v.removeElement( ph );
            } // else
        } // for
        return null;
    }


    /** set the inactive timeout in seconds */
    public synchronized void setInactiveTimeout( int timeout ) {
        if( timeout < 0 ) {
            throw new IllegalArgumentException( "[Pool Manager]Negative timeout value" );
        }
        // Multiplying by 1000L avoids int overflow. For example, 3000000 s is 3000000000 ms, which
        // is beyond the int range.
        inactiveTimeout = timeout * 1000L;
    }


    public void setInitialPoolSize( int initialPoolSize ) {
        this.initialPoolSize = initialPoolSize;
    }


    /**
     * set the login timeout in seconds. The timeout controls how long to wait
     * until an connection becomes available if the maximum connection count is
     * reached.
     */
    public void setLoginTimeout( int timeout ) {
        if( timeout < 0 ) {
            throw new IllegalArgumentException( "[Pool Manager]Negative login timeout value" );
        }
        // Same conversion as the inactive timeout. Zero makes waiting callers fail at once when
        // the pool is full.
        loginTimeout = timeout * 1000L;
    }


    /**
     * set the maximum connection count. This is the maximum count of locally
     * established connection to the data source.
     */
    public void setMaxConnectionCount( int count ) {
        setMaxPoolSize( count );
    }


    /**
     * Sets the number of seconds a free connection may idle before it is closed.
     * The timeout controls how long to keep a free connection alive after the
     * last usage.
     */
    public void setMaxIdleTime( int timeout ) {
        if( timeout < 0 ) {
            throw new IllegalArgumentException( "[Pool Manager]Negative timeout value" );
        }
        // Kept in seconds, unlike the other timeouts, which are stored in milliseconds.
        maxIdleTime = timeout;
    }


    public void setMaxPoolSize( int maxPoolSize ) {
        // Zero is allowed and means the pool size is unlimited.
        if( maxPoolSize < 0 ) {
            throw new IllegalArgumentException( "[Pool Manager]Negative maximum connection count value" );
        }
        this.maxPoolSize = maxPoolSize;
    }


    /**
     * set the Timeout in seconds. The timeout controls how long to keep a free
     * connection alive after the last usage.
     */
    public synchronized void setPoolTimeout( int timeout ) {
        setMaxIdleTime( timeout );
    }

    static Class stringClass;

    /**
     * Look up a class by name. A missing class is reported as
     * NoClassDefFoundError.
     */
    static Class classForName( final String className ) {
        try {
            return Class.forName( className );
        } catch( final ClassNotFoundException cnfex ) {
            // A missing class is raised as an Error, so it can be thrown from a static field
            // initializer.
            throw new NoClassDefFoundError( cnfex.getMessage() );
        }
    }
}
