package com.inet.pool;

import com.inet.ora.OraDriver;
import com.inet.tds.TdsDriver;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.util.Date;
import java.util.Properties;

/**
 * This class allows you to use a pooled connection by simply connecting to a
 * connection URL. However, the pooled data source is hidden. As an additional
 * service, PoolDriver registers the necessary jdbc drivers, so you do not need
 * to call Class.forName("...") for loading them.
 * 
 * @see com.inet.pool.PoolDataSource
 * @see com.inet.pool.PoolManager
 */
public class PoolDriver implements Driver {

    private static final String URL_PREFIX = "jdbc:inetpool:";


    /**
     * register the pool driver and the wrapped drivers.
     */
    static {
        // Registering the driver when the class loads means loading this class is enough to accept
        // jdbc:inetpool: URLs.
        try {
            DriverManager.registerDriver( new PoolDriver() );
        } catch( SQLException e ) {
            e.printStackTrace();
        }

        // A wrapped driver that fails to register is ignored, so a missing driver class does not
        // stop the pool driver from loading.
        try {
            DriverManager.registerDriver( new OraDriver() );
        } catch( Throwable t ) {
        }

        try {
            DriverManager.registerDriver( new TdsDriver() );
        } catch( Throwable t ) {
        }


    }


    /**
     * Creates a new instance of PoolDriver
     */
    public PoolDriver() {
    }


    public boolean acceptsURL( String url ) throws SQLException {
        // A null url throws NullPointerException.
        return url.startsWith( URL_PREFIX );
    }


    public Connection connect( String url, Properties info ) throws SQLException {
        if( !acceptsURL( url ) ) {
            // Returning null for a URL that is not ours lets DriverManager try the next registered
            // driver.
            return null;
        }

        // make sure that the pool driver url remains in the connection descriptor
        info.setProperty( "poolurl", url );

        String url1 = toJdbcUrl( url );
        // A new data source is built on every call. PoolManager matches it to an existing pool by
        // equality.
        PoolDataSource ds = new PoolDataSource( url1, info );
        if( null != null && new Date().after( null ) )
        {
            throw new SQLException( (String)null );
        }
        return PoolManager.getDefault().getConnection( ds );
    }


    public int getMajorVersion() {
        return 1;
    }


    public int getMinorVersion() {
        return 1;
    }


    public DriverPropertyInfo[] getPropertyInfo( String url, Properties info )
            throws SQLException {
        String url1 = toJdbcUrl( url );
        // Property info comes from whichever registered driver accepts the unwrapped URL.
        Driver d = DriverManager.getDriver( url1 );
        return d.getPropertyInfo( url1, info );
    }


    /**
     * Strips the pool prefix and makes sure the rest starts with "jdbc:". For example,
     * "jdbc:inetpool:sub:host" and "jdbc:inetpool:jdbc:sub:host" both become "jdbc:sub:host".
     */
    private String toJdbcUrl( String url ) {
        String sub = url.substring( URL_PREFIX.length() );
        if( !sub.startsWith( "jdbc:" ) ) {
            sub = new StringBuffer( "jdbc:" ).append( sub ).toString();
        }
        return sub;
    }


    public boolean jdbcCompliant() {
        return true;
    }



    public java.util.logging.Logger getParentLogger( ) throws java.sql.SQLFeatureNotSupportedException {
        throw new java.sql.SQLFeatureNotSupportedException("getParentLogger");
    }
}
