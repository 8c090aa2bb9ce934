/*
 * Wraps a driver PreparedStatement so that each call first checks the issuing PoolConnection
 * handle and then forwards to the physical statement. Every method runs connection.checkOpen,
 * casts the inherited statement field to PreparedStatement and passes its arguments through
 * unchanged. executeQuery wraps the result set in a ResultSetWrapper and getMetaData wraps in
 * PoolResultSetMetaData, both tied to the same connection. A call made after the handle is closed
 * throws before it reaches a physical statement whose connection has already gone back to the
 * pool.
 */
package com.inet.pool;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;

/**
 * Prepared statement wrapper that checks that the pooled connection is still
 * open before each call.
 * 
 */
public class PoolPreparedStatement extends PoolStatement implements PreparedStatement {

    /**
     * @param con
     *          connection
     * @param s
     *          wrapped statement
     */
    public PoolPreparedStatement( PoolConnection con, PreparedStatement s ) {
        // Only a PreparedStatement is accepted, which is what keeps the casts to PreparedStatement
        // in the methods below valid.
        super( con, s );
    }


    /**
     * Adds the current parameter set to the batch of the physical statement; the batch is run
     * through the executeBatch inherited from PoolStatement.
     */
    public void addBatch() throws SQLException {
        // Throws "Connection has already been closed." once the handle is closed, before the
        // physical statement is touched.
        connection.checkOpen();
        ( (PreparedStatement)statement ).addBatch();
    }


    /**
     * Clears only the bound parameter values; the compiled statement stays prepared.
     */
    public void clearParameters() throws SQLException {
        connection.checkOpen();
        ( (PreparedStatement)statement ).clearParameters();
    }


    /**
     * Runs the prepared SQL with the parameters bound so far and returns whether the first result
     * is a result set.
     */
    public boolean execute() throws SQLException {
        connection.checkOpen();
        return ( (PreparedStatement)statement ).execute();
    }


    /**
     * The result set is wrapped with both this statement and its connection, so later result set
     * calls can also check that the handle is open.
     */
    public ResultSet executeQuery() throws SQLException {
        connection.checkOpen();
        ResultSet rs = ( (PreparedStatement)statement ).executeQuery();
        return new ResultSetWrapper( connection, this, rs );
    }


    /**
     * The update count is passed through as the driver returns it.
     */
    public int executeUpdate() throws SQLException {
        connection.checkOpen();
        return ( (PreparedStatement)statement ).executeUpdate();
    }


    /**
     * The metadata describes the result columns and is wrapped in PoolResultSetMetaData tied to
     * the same handle.
     */
    public ResultSetMetaData getMetaData() throws SQLException {
        connection.checkOpen();
        ResultSetMetaData rsm = ( (PreparedStatement)statement ).getMetaData();
        return new PoolResultSetMetaData( connection, rsm );
    }


    /**
     * Parameter indexes are 1-based as in JDBC and are passed to the driver unchanged, so an
     * invalid index fails in the driver.
     */
    public void setArray( int i, Array array ) throws SQLException {
        connection.checkOpen();
        ( (PreparedStatement)statement ).setArray( i, array );
    }


    /**
     * Stream setters that take an int length pass it through unchanged; the stream is read by the
     * driver and is not copied here.
     */
    public void setAsciiStream( int i, InputStream inputstream, int j ) throws SQLException {
        connection.checkOpen();
        ( (PreparedStatement)statement ).setAsciiStream( i, inputstream, j );
    }


    public void setBigDecimal( int i, BigDecimal bigdecimal ) throws SQLException {
        connection.checkOpen();
        ( (PreparedStatement)statement ).setBigDecimal( i, bigdecimal );
    }


    public void setBinaryStream( int i, InputStream inputstream, int j ) throws SQLException {
        connection.checkOpen();
        ( (PreparedStatement)statement ).setBinaryStream( i, inputstream, j );
    }


    public void setBlob( int i, Blob blob ) throws SQLException {
        connection.checkOpen();
        ( (PreparedStatement)statement ).setBlob( i, blob );
    }


    public void setBoolean( int i, boolean flag ) throws SQLException {
        connection.checkOpen();
        ( (PreparedStatement)statement ).setBoolean( i, flag );
    }


    public void setByte( int i, byte value ) throws SQLException {
        connection.checkOpen();
        ( (PreparedStatement)statement ).setByte( i, value );
    }


    /**
     * The byte array reference is handed to the driver unchanged.
     */
    public void setBytes( int i, byte bytes[] ) throws SQLException {
        connection.checkOpen();
        ( (PreparedStatement)statement ).setBytes( i, bytes );
    }


    public void setCharacterStream( int i, Reader reader, int j ) throws SQLException {
        connection.checkOpen();
        ( (PreparedStatement)statement ).setCharacterStream( i, reader, j );
    }


    public void setClob( int i, Clob clob ) throws SQLException {
        connection.checkOpen();
        ( (PreparedStatement)statement ).setClob( i, clob );
    }


    /**
     * Without a Calendar the driver applies its default time zone; the overload below passes the
     * caller's Calendar on.
     */
    public void setDate( int i, Date date ) throws SQLException {
        connection.checkOpen();
        ( (PreparedStatement)statement ).setDate( i, date );
    }


    public void setDate( int i, Date date, Calendar calendar ) throws SQLException {
        connection.checkOpen();
        ( (PreparedStatement)statement ).setDate( i, date, calendar );
    }


    public void setDouble( int i, double d ) throws SQLException {
        connection.checkOpen();
        ( (PreparedStatement)statement ).setDouble( i, d );
    }


    public void setFloat( int i, float f ) throws SQLException {
        connection.checkOpen();
        ( (PreparedStatement)statement ).setFloat( i, f );
    }


    public void setInt( int i, int j ) throws SQLException {
        connection.checkOpen();
        ( (PreparedStatement)statement ).setInt( i, j );
    }


    public void setLong( int i, long l ) throws SQLException {
        connection.checkOpen();
        ( (PreparedStatement)statement ).setLong( i, l );
    }


    /**
     * The second argument is a java.sql.Types code that tells the driver the SQL type of the NULL.
     */
    public void setNull( int i, int j ) throws SQLException {
        connection.checkOpen();
        ( (PreparedStatement)statement ).setNull( i, j );
    }


    /**
     * The extra String names the user-defined or REF type for the NULL.
     */
    public void setNull( int i, int j, String s ) throws SQLException {
        connection.checkOpen();
        ( (PreparedStatement)statement ).setNull( i, j, s );
    }


    /**
     * Type mapping for the object is left entirely to the driver.
     */
    public void setObject( int i, Object obj ) throws SQLException {
        connection.checkOpen();
        ( (PreparedStatement)statement ).setObject( i, obj );
    }


    public void setObject( int i, Object obj, int j ) throws SQLException {
        connection.checkOpen();
        ( (PreparedStatement)statement ).setObject( i, obj, j );
    }


    /**
     * The last argument is the scale for numeric and decimal targets, as in JDBC.
     */
    public void setObject( int i, Object obj, int j, int k ) throws SQLException {
        connection.checkOpen();
        ( (PreparedStatement)statement ).setObject( i, obj, j, k );
    }


    public void setRef( int i, Ref ref ) throws SQLException {
        connection.checkOpen();
        ( (PreparedStatement)statement ).setRef( i, ref );
    }


    public void setShort( int i, short value ) throws SQLException {
        connection.checkOpen();
        ( (PreparedStatement)statement ).setShort( i, value );
    }


    public void setString( int i, String s ) throws SQLException {
        connection.checkOpen();
        ( (PreparedStatement)statement ).setString( i, s );
    }


    public void setTime( int i, Time time ) throws SQLException {
        connection.checkOpen();
        ( (PreparedStatement)statement ).setTime( i, time );
    }


    public void setTime( int i, Time time, Calendar calendar ) throws SQLException {
        connection.checkOpen();
        ( (PreparedStatement)statement ).setTime( i, time, calendar );
    }


    public void setTimestamp( int i, Timestamp timestamp ) throws SQLException {
        connection.checkOpen();
        ( (PreparedStatement)statement ).setTimestamp( i, timestamp );
    }


    public void setTimestamp( int i, Timestamp timestamp, Calendar calendar ) throws SQLException {
        connection.checkOpen();
        ( (PreparedStatement)statement ).setTimestamp( i, timestamp, calendar );
    }


    /**
     * Passed through like the other int-length stream setters.
     */
    public void setUnicodeStream( int i, InputStream inputstream, int j ) throws SQLException {
        connection.checkOpen();
        ( (PreparedStatement)statement ).setUnicodeStream( i, inputstream, j );
    }


    public void setURL( int i, URL url ) throws SQLException {
        connection.checkOpen();
        ( (PreparedStatement)statement ).setURL( i, url );
    }


    /**
     * Unlike getMetaData, the parameter metadata is returned without a pool wrapper, so calls on
     * it do not check whether the handle is open.
     */
    public ParameterMetaData getParameterMetaData() throws SQLException {
        connection.checkOpen();
        return ( (PreparedStatement)statement ).getParameterMetaData();
    }


    /**
     * The JDBC 4 setters from here on are compiled directly against PreparedStatement instead of
     * being invoked by reflection as in PoolConnection.
     */
    public void setRowId( int i, RowId rowid ) throws SQLException {
        connection.checkOpen();
        ( (PreparedStatement)statement ).setRowId( i, rowid );
    }


    public void setNString( int i, String value ) throws SQLException {
        connection.checkOpen();
        ( (PreparedStatement)statement ).setNString( i, value );
    }


    /**
     * The long-length overloads keep the length as a long and pass it through unchanged.
     */
    public void setNCharacterStream( int i, Reader value, long length ) throws SQLException {
        connection.checkOpen();
        ( (PreparedStatement)statement ).setNCharacterStream( i, value, length );
    }


    public void setNClob( int i, NClob value ) throws SQLException {
        connection.checkOpen();
        ( (PreparedStatement)statement ).setNClob( i, value );
    }


    public void setClob( int i, Reader value, long length ) throws SQLException {
        connection.checkOpen();
        ( (PreparedStatement)statement ).setClob( i, value, length );
    }


    public void setBlob( int i, InputStream value, long length ) throws SQLException {
        connection.checkOpen();
        ( (PreparedStatement)statement ).setBlob( i, value, length );
    }


    public void setNClob( int i, Reader value, long length ) throws SQLException {
        connection.checkOpen();
        ( (PreparedStatement)statement ).setNClob( i, value, length );
    }


    public void setSQLXML( int i, SQLXML value ) throws SQLException {
        connection.checkOpen();
        ( (PreparedStatement)statement ).setSQLXML( i, value );
    }


    public void setAsciiStream( int i, InputStream value, long length ) throws SQLException {
        connection.checkOpen();
        ( (PreparedStatement)statement ).setAsciiStream( i, value, length );
    }


    public void setBinaryStream( int i, InputStream value, long length ) throws SQLException {
        connection.checkOpen();
        ( (PreparedStatement)statement ).setBinaryStream( i, value, length );
    }


    public void setCharacterStream( int i, Reader value, long length ) throws SQLException {
        connection.checkOpen();
        ( (PreparedStatement)statement ).setCharacterStream( i, value, length );
    }


    /**
     * The overloads without a length leave the driver to read the stream until it ends.
     */
    public void setAsciiStream( int i, InputStream value ) throws SQLException {
        connection.checkOpen();
        ( (PreparedStatement)statement ).setAsciiStream( i, value );
    }


    public void setBinaryStream( int i, InputStream value ) throws SQLException {
        connection.checkOpen();
        ( (PreparedStatement)statement ).setBinaryStream( i, value );
    }


    public void setCharacterStream( int i, Reader value ) throws SQLException {
        connection.checkOpen();
        ( (PreparedStatement)statement ).setCharacterStream( i, value );
    }


    public void setNCharacterStream( int i, Reader value ) throws SQLException {
        connection.checkOpen();
        ( (PreparedStatement)statement ).setNCharacterStream( i, value );
    }


    public void setClob( int i, Reader value ) throws SQLException {
        connection.checkOpen();
        ( (PreparedStatement)statement ).setClob( i, value );
    }


    public void setBlob( int i, InputStream value ) throws SQLException {
        connection.checkOpen();
        ( (PreparedStatement)statement ).setBlob( i, value );
    }


    /**
     * The same open check and forwarding as every other setter.
     */
    public void setNClob( int i, Reader value ) throws SQLException {
        connection.checkOpen();
        ( (PreparedStatement)statement ).setNClob( i, value );
    }

}
