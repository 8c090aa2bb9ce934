package com.inet.tds;

import java.sql.SQLException;
import java.util.Properties;

import javax.sql.XADataSource;

public class XDataSource extends TdsDataSource implements XADataSource
{

    /**
     * Every XA connection from this source starts with "impltran" set to "false".
     */
    public XDataSource()
    {
        config.put( "impltran", "false" );
    }

    public javax.sql.XAConnection getXAConnection() throws SQLException
    {
        logMessage( "[TDS Driver]getXAConnection()" );
        return new TdsXaConnection( this, (Properties) config.clone() );
    } // getXAConnection

    public javax.sql.XAConnection getXAConnection( String sraUser, String password ) throws SQLException
    {
        logMessage( "[TDS Driver]getXAConnection( " + sraUser + ", ****** )" );

        if( password == null )
        {
            password = "";
        } // if
        if( sraUser == null )
        {
            sraUser = "";
        } // if
        // Null credentials are stored as empty strings. They go into a copy of this data source,
        // so they apply to this connection only.
        return new TdsXaConnection( this, withCredentials( sraUser, password ).config );
    } // getXAConnection

    public java.sql.Connection getConnection() throws SQLException
    {
        // Plain connections are always refused by this source.
        throw new SQLException( "This driver not include a Transaction Mananager." );
    } // getConnection

    public java.sql.Connection getConnection( String user, String password ) throws SQLException
    {
        throw new SQLException( "This driver not include a Transaction Mananager." );
    } // getConnection

}
