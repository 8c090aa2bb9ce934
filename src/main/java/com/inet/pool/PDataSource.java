package com.inet.pool;

import com.inet.tds.TdsDataSource;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

import javax.sql.ConnectionPoolDataSource;
import javax.sql.PooledConnection;

/**
 * Pooling data source. Connections are taken from the default PoolManager.
 */
public class PDataSource extends TdsDataSource implements ConnectionPoolDataSource {


    public PDataSource() {
    }

    protected PDataSource( String url, Properties dataSourceConfig ) throws SQLException {
        super( url, dataSourceConfig );
    }

    /**
     * Only another PDataSource can be equal, even if a plain TdsDataSource has the same settings.
     * PoolManager finds a pool through equals, so equal data sources share one pool.
     */
    public boolean equals( Object object ) {
        if( !( object instanceof PDataSource ) ) {
            return false;
        }
        return super.equals( object );
    }


    public Connection getConnection() throws SQLException {
        return PoolManager.getDefault().getConnection( (ConnectionPoolDataSource)this );

    }


    public Connection getConnection( String username, String password )
            throws SQLException {
        // Properties rejects null values, so a missing user or password is stored as an empty
        // string.
        if( password == null ) {
            password = "";
        }
        if( username == null ) {
            username = "";
        }
        // The credentials go into a copy of this data source, so they apply to this call only, and
        // the copy finds the pool of the data sources equal to it.
        return PoolManager.getDefault().getConnection(
                (ConnectionPoolDataSource)withCredentials( username, password ) );
    }


    public PooledConnection getPooledConnection() throws SQLException {
        // Each call opens a new physical connection through the superclass, and the pool wraps it.
        return new PooledConnectionImpl( super.getConnection(), config );
    }


    public PooledConnection getPooledConnection( String username, String password )
            throws SQLException {
        return new PooledConnectionImpl( super.getConnection( username, password ), config );
    }
}
