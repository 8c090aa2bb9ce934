package com.inet.tds;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Calendar;
import java.util.Vector;

public class TdsPreparedStatement extends TdsStatement implements java.sql.PreparedStatement
{

    /**
     * creates a prepared statement.
     */
    TdsPreparedStatement( TdsConnection conn, String sql ) throws SQLException
    {
        this( conn, sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY );
    } // TdsPreparedStatement

    TdsPreparedStatement( TdsConnection conn, String sql, int type, int concurrency ) throws SQLException
    {
        super( conn, type, concurrency );
        this.sql = conn.translateEscapes( sql, this, type == ResultSet.TYPE_FORWARD_ONLY && concurrency == ResultSet.CONCUR_READ_ONLY );
        parseParameters();
    } // TdsPreparedStatement

    /**
     * adds statement to the batch list
     */
    public void addBatch() throws SQLException
    {
        if( batch == null )
        {
            batch = new Vector<>();
        } //if
        checkOpen();
        // Each entry is built from the parameters as they stand now. Parameters are not cleared
        // afterwards, so values carry over to the next batch row unless they are reset.
        batch.addElement( connection.buildParams( procName != null ? (byte)3 : (byte)1, paramValues, paramLengths, paramTypes, paramOutput ) );
    } // addBatch

    /**
     * clears a parameter.
     */
    public void clearParameters() throws SQLException
    {
        // Only odd slots, the parameter slots, are reset. Literal parts and lengths stay as they
        // are.
        for( int i = 1; i < paramValues.length; i += 2 )
        {
            paramValues[i] = null;
            paramTypes[i] = -12345;
            paramOutput[i] = false;
        } // for i
    } // clearParameters

    /**
     * run this prepared statement.
     */
    public boolean execute() throws SQLException
    {
        checkOpen();
        runStatement();
        if( getResultSet() == null )
        {
            return false;
        } // if
        return true;
    } // execute

    /**
     * prepare and execute this prepared statement.
     */
    private void runStatement() throws SQLException
    {
        // RPC call if a procedure name was detected, otherwise a plain request
        byte type = procName != null ? (byte)3 : (byte)1;
        // Locking the connection keeps the send and token processing of statements sharing it from
        // interleaving. resultIndex is reset so reading starts at the first result.
        synchronized( connection )
        {
            setExecuting( true );
            connection.driver.logMessage( sql );
            connection.sendParams( type, paramValues, paramLengths, paramTypes, paramOutput, paramValues.length );
            connection.processTokens( this, null, null );
            resultIndex = 0;
            setExecuting( false );
        } // synchronized
    } // runStatement

    /**
     * run an execute of this prepared statement.
     */
    public ResultSet executeQuery() throws SQLException
    {
        checkOpen();
        closeOpenResults();
        // check if we want an unprepare version with scrollcursor over a normal cursor
        if( resultSetType != ResultSet.TYPE_FORWARD_ONLY || resultSetConcurrency != ResultSet.CONCUR_READ_ONLY ||
                cursor != null || maxRows.intValue() > 0 )
        {
            return executeRequest( connection.buildParams( (byte)1, paramValues, paramLengths, paramTypes, paramOutput ) );
        } // if
        else
        { // prepared
            runStatement();
            // the first result set is always the one we want
            while( resultIndex < results.size() )
            {
                Object obj = results.elementAt( resultIndex );
                if( obj instanceof ResultSet )
                {
                    return (ResultSet)obj;
                } // if
                resultIndex++;
            } // while
            throw new SQLException( "[TDS Driver]No result sets were produced by '" + sql + '\'' );
        } // else prepared
    } // executeQuery

    /**
     * run an update of this prepared statement.
     */
    public int executeUpdate() throws SQLException
    {
        checkOpen();
        runStatement();

        int updateCount = getUpdateCount();
        // A negative count, meaning no update count, is reported as 0.
        if( updateCount < 0 )
        {
            updateCount = 0;
        } // if
        return updateCount;
    } // executeUpdate

    /**
     * prepares parameters for the statement.
     */
    private void parseParameters() throws SQLException
    {
        // Splits the SQL into literal parts and parameter slots. "SELECT * FROM t WHERE a=? AND
        // b=?" gives ["SELECT * FROM t WHERE a=", null, " AND b=", null]. Parameter n sits at
        // index 2n-1. A leading '?' leaves "" at index 0, and a blank tail is not stored.
        char chars[] = sql.toCharArray();
        int index = 0;
        char quote = 0;
        int questionPosition = 0;
        Vector<Object> v = new Vector<Object>();
        // check all chars of the sql string, ignoring quoted parts
        for( ; index < chars.length; index++ )
        {
            switch( chars[index] )
            {
                case 34:
                case 39:
                    // A '?' inside single or double quotes is not a parameter. A quote of the
                    // other kind inside a quoted part is ignored. A doubled quote, as in 'it''s',
                    // closes and reopens the part.
                    if( quote == 0 )
                    {
                        quote = chars[index];
                    } // if
                    else if( quote == chars[index] )
                    {
                        quote = 0;
                    } // else if
                    break;
                case '?':
                    if( quote == 0 )
                    {
                        questionPosition++;
                        // questionPosition was reset to index + 1 at the last '?', so after the
                        // increment, minus one, the substring runs from just past the previous '?'
                        // to here.
                        v.addElement( sql.substring( questionPosition - 1, index ) );
                        questionPosition = index + 1;
                        v.addElement( null );
                    } // if
            } // switch
        } // for
        String end = sql.substring( questionPosition, index );
        if( end.trim().length() > 0 )
        {
            v.addElement( end );
        } // if
        paramValues = new Object[v.size()];
        v.copyInto( paramValues );
        paramLengths = new int[paramValues.length];
        paramTypes = new int[paramValues.length];
        paramOutput = new boolean[paramValues.length];
        // -12346 marks a literal SQL part, -12345 an unset parameter
        for( int i = 0; i < paramValues.length; i++ )
        {
            if( paramValues[i] != null )
            {
                paramTypes[i] = -12346;
            } // if
            else
            {
                paramTypes[i] = -12345;
            } // else
        } // for

        //{call MyProc(?,?,?)}
        //Check if we want to optimize to a RPC call
        int offset;
        String prepName;
        String name = ((String)paramValues[0]).trim();
        // For callable statements, the first literal must be exactly "exec" or "execute". The name
        // comes from the second literal, and literals from index 4 on must each be a comma.
        if( hasOutParams )
        {
            if( paramValues.length > 2 && ("exec".equalsIgnoreCase( name ) || "execute".equalsIgnoreCase( name )) )
            {
                prepName = ((String)paramValues[2]).trim();
                offset = 4;
            } // if
            else
            {
                return;
            } // else
        } // if
        else if( name.length() > 5 && "exec ".equalsIgnoreCase( name.substring( 0, 5 ) ) )
        {
            //escape sequences and "exec 'procname' p1,p2" -> RPC
            prepName = name.substring( 5 ).trim();
            offset = 2;
        } // else if
        else if( name.length() > 8 && "execute ".equalsIgnoreCase( name.substring( 0, 8 ) ) )
        {
            prepName = name.substring( 8 ).trim();
            offset = 2;
        } // else if
        else
        {
            return;
        } // else
        // The name is already trimmed, so any space found is inside it, as in "sp_x @a". Such
        // statements stay plain requests.
        if( prepName.indexOf( ' ' ) > 0 )
        {
            //name can not contain space return now and do not optimize this
            return;
        } // if nameEnd
        // Any literal between parameters other than a lone comma leaves the statement a plain
        // request.
        for( int i = offset; i < paramValues.length; i += 2 )
        {
            if( ! ((String)paramValues[i]).trim().equals( "," ) )
            {
                return;
            } // if
        } // for
        this.procName = prepName;
        paramValues[0] = prepName;
        // -12350 marks the procedure name of a RPC call
        paramTypes[0] = -12350;
    } // parseParameters

    /**
     * Sets the designated parameter to the given java.sql.Array object.
     */
    public void setArray( int i, Array param ) throws SQLException
    {
        throw new SQLException( "[TDS Driver]Function not supported", "IM001" );
    } // setArray

    /**
     * Sets the designated parameter to the given input stream, which will have the
     * specified number of bytes.
     */
    public void setAsciiStream( int i, InputStream param, int bytes ) throws SQLException
    {
        setParameter( i, param, bytes, Types.LONGVARCHAR );
    } // setAsciiStream

    /**
     * Sets the designated parameter to a java.lang.BigDecimal value.
     */
    public void setBigDecimal( int i, BigDecimal param ) throws SQLException
    {
        // The scale travels in the length slot. new BigDecimal("12.345") gives 3. A null value
        // gets 4.
        int scale = 4;
        if( param != null )
        {
            scale = param.scale();
        } // if
        setParameter( i, param, scale, Types.DECIMAL );
    } // setBigDecimal

    /**
     * Sets the designated parameter to the given input stream, which will have the
     * specified number of bytes.
     */
    public void setBinaryStream( int i, InputStream param, int bytes ) throws SQLException
    {
        setParameter( i, param, bytes, Types.LONGVARBINARY );
    } // setBinaryStream

    /**
     * Sets the designated parameter to the given java.sql.Blob object.
     */
    public void setBlob( int i, Blob param ) throws SQLException
    {
        if( param == null )
        {
            setParameter( i, null, 0, Types.BLOB );
        } // if
        else
        {
            // A null Blob is sent with type BLOB. Otherwise its stream is sent as LONGVARBINARY.
            // The length is narrowed to int, so lengths past Integer.MAX_VALUE do not keep their
            // value.
            setParameter( i, param.getBinaryStream(), (int)param.length(), Types.LONGVARBINARY );
        } // else
    } // setBlob

    /**
     * Sets the designated parameter to a Java boolean value.
     */
    public void setBoolean( int i, boolean param ) throws SQLException
    {
        setParameter( i, new Boolean( param ), 0, Types.BIT );
    } // setBoolean

    /**
     * Sets the designated parameter to a Java byte value.
     */
    public void setByte( int i, byte param ) throws SQLException
    {
        setParameter( i, new Byte( param ), 0, Types.TINYINT );
    } // setByte

    /**
     * Sets the designated parameter to a Java array of bytes.
     */
    public void setBytes( int i, byte param[] ) throws SQLException
    {
        try
        {
            setParameter( i, param, 0, Types.BINARY );
        } // try
        catch( Throwable e )
        {
            throw TdsDriver.toSqlException( e );
        } // catch
    } // setBytes

    /**
     * Sets the designated parameter to the given reader, which will have the
     * specified number of characters.
     */
    public void setCharacterStream( int i, Reader param, int bytes ) throws SQLException
    {
        // Readers are tagged with the driver code -12348 instead of a java.sql.Types value.
        setParameter( i, param, bytes, -12348 );
    } // setCharacterStream

    /**
     * Sets the designated parameter to the given java.sql.Clob object.
     */
    public void setClob( int i, Clob param ) throws SQLException
    {
        if( param == null )
        {
            setParameter( i, null, 0, Types.CLOB );
        } // if
        else
        {
            // A null Clob is sent with type CLOB. Otherwise its ASCII stream is sent as
            // LONGVARCHAR, with the length narrowed to int.
            setParameter( i, param.getAsciiStream(), (int)param.length(), Types.LONGVARCHAR );
        } // else
    } // setClob

    /**
     * Sets the designated parameter to a java.sql.Date value.
     */
    public void setDate( int i, Date param ) throws SQLException
    {
        if( param != null )
        {
            // The value is cloned so later changes to the caller's object do not alter the stored
            // parameter.
            param = (Date)param.clone();
        } // if
        setParameter( i, param, 0, Types.DATE );
    } // setDate

    public void setDate( int i, Date param, Calendar calendar ) throws SQLException
    {
        if( param != null )
        {
            param = (Date)param.clone();
            // Only the clone is shifted, by the offset getDstAdjustment returns for this calendar.
            // The caller's Date is left unchanged.
            param.setTime( param.getTime() - TdsConnection.getDstAdjustment( param, calendar ) );
        } // if
        setParameter( i, param, 0, Types.DATE );
    } // setDate

    /**
     * Sets the designated parameter to a Java double value.
     */
    public void setDouble( int i, double param ) throws SQLException
    {
        setParameter( i, new Double( param ), 0, Types.DOUBLE );
    } // setDouble

    /**
     * Sets the designated parameter to a Java float value.
     */
    public void setFloat( int i, float param ) throws SQLException
    {
        setParameter( i, new Float( param ), 0, Types.FLOAT );
    } // setFloat

    /**
     * Sets the designated parameter to a Java int value.
     */
    public void setInt( int i, int param ) throws SQLException
    {
        setParameter( i, new Integer( param ), 0, Types.INTEGER );
    } // setInt

    /**
     * Sets the designated parameter to a Java long value.
     */
    public void setLong( int i, long param ) throws SQLException
    {
        setParameter( i, new Long( param ), 0, Types.BIGINT );
    } // setLong

    /**
     * Sets the designated parameter to SQL NULL.
     */
    public void setNull( int i, int type ) throws SQLException
    {
        setParameter( i, null, 0, type );
    } // setNull

    public void setNull( int i, int type, String sub ) throws SQLException
    {
        setParameter( i, null, 0, type );
    } // setNull

    /**
     * Sets the value of the designated parameter using the given object. The second
     * argument must be an object type.
     */
    public void setObject( int i, Object param ) throws SQLException
    {
        try
        {
            if( param instanceof String )
            {
                setParameter( i, param, 0, Types.VARCHAR );
            } // if
            else if( param instanceof Double )
            {
                setParameter( i, param, 0, Types.DOUBLE );
            } // if
            else if( param instanceof Float )
            {
                setParameter( i, param, 0, Types.FLOAT );
            } // if
            else if( param instanceof Integer )
            {
                setParameter( i, param, 0, Types.INTEGER );
            } // if
            else if( param instanceof Long || param instanceof BigInteger )
            {
                setParameter( i, param, 0, Types.BIGINT );
            } // if
            else if( param instanceof Short )
            {
                setParameter( i, param, 0, Types.SMALLINT );
            } // if
            else if( param instanceof Byte )
            {
                setParameter( i, param, 0, Types.TINYINT );
            } // if
            else if( param instanceof Timestamp || param instanceof Date || param instanceof Time )
            { // if
                setParameter( i, param, 0, Types.TIMESTAMP );
            }
            else if( param instanceof java.util.Date )
            {
                setParameter( i, new Timestamp( ((java.util.Date)param).getTime() ), 0, Types.TIMESTAMP );
            } // if
            else if( param instanceof Boolean )
            {
                setParameter( i, param, 0, Types.BIT );
            } // if
            else if( param instanceof BigDecimal )
            {
                setBigDecimal( i, (BigDecimal)param );
            } // if
            else if( param == null )
            {
                setParameter( i, null, 0, Types.NULL );
            } // if
            else if( param instanceof byte[] )
            {
                setParameter( i, param, 0, Types.BINARY );
            } // if
            else if( param instanceof InputStream )
            {
                // available() counts only the bytes readable without blocking. The length recorded
                // here may therefore be less than the stream holds.
                setParameter( i, param, ((InputStream)param).available(), Types.LONGVARBINARY );
            } // if
            else
            {
                throw new SQLException( "[TDS Driver]Driver does not support this function. setObject(" + i + ',' + param.getClass() + ')', "IM001" );
            } // else
        } // try
        catch( Throwable e )
        {
            throw TdsDriver.toSqlException( e );
        } // catch
    } // setObject

    /**
     * Sets the value of the designated parameter with the given object. The second
     * argument must be an object type; the third argument is the target SQL type.
     */
    public void setObject( int i, Object param, int type ) throws SQLException
    {
        setObject( i, param, type, 0 );
    } // setObject

    /**
     * Sets the value of the designated parameter with the given object. The second
     * argument must be an object type.
     */
    public void setObject( int i, Object param, int type, int scale ) throws SQLException
    {
        try
        {
            // A null value is stored with the requested type, whatever that type is.
            if( param == null )
            {
                if( connection.driver.hasLogWriter() )
                {
                    connection.driver.logMessage( "setObject:" + i + ",null," + type );
                } // if
                setParameter( i, null, 0, type );
                return;
            } // if
            // The log writer is checked first, so the message string is built only when it will be
            // written.
            if( connection.driver.hasLogWriter() )
            {
                connection.driver.logMessage( "setObject:" + i + ',' + param.getClass().getName() + ',' + type );
            } // if
            switch( type )
            {
                // -150 hands the value to the untyped setObject, which picks the type from the
                // value's class.
                case -150:
                    setObject( i, param );
                    return;
                case -11:
                case -10:
                case -9:
                case -8:
                case Types.LONGVARCHAR:
                case Types.CHAR:
                case Types.VARCHAR:
                    // Streams are stored as LONGVARCHAR with the length available() gives, as binary
                    // streams are. Any other object is sent as its toString().
                    if( param instanceof InputStream )
                    {
                        setParameter( i, param, ((InputStream)param).available(), Types.LONGVARCHAR );
                        return;
                    } // if
                    setParameter( i, param.toString(), 0, Types.VARCHAR );
                    return;
                case Types.BINARY:
                case Types.VARBINARY:
                case Types.LONGVARBINARY:
                    if( param instanceof InputStream )
                    {
                        setParameter( i, param, ((InputStream)param).available(), Types.LONGVARBINARY );
                        return;
                    } // if
                    if( param instanceof byte[] )
                    {
                        setParameter( i, param, 0, Types.BINARY );
                        return;
                    } // if
                    // Other objects are turned into bytes from their string form by the
                    // connection.
                    setParameter( i, connection.stringToBytes( param.toString() ), 0, Types.BINARY );
                    return;
                case Types.TIMESTAMP:
                case Types.TIME:
                case Types.DATE:
                    if( param instanceof Date || param instanceof Time || param instanceof Timestamp )
                    {
                        setParameter( i, param, 0, Types.TIMESTAMP );
                        return;
                    } // if
                    if( param instanceof java.util.Date )
                    {
                        setParameter( i, new Timestamp( ((java.util.Date)param).getTime() ), 0, Types.TIMESTAMP );
                        return;
                    } // if
                    // A value of any other class falls through to the unsupported-type error.
                    break;
                case Types.TINYINT:
                case Types.SMALLINT:
                case Types.INTEGER:
                case Types.BIGINT:
                case Types.REAL:
                case Types.DOUBLE:
                case Types.FLOAT:
                case Types.DECIMAL:
                case Types.NUMERIC:
                    if( param instanceof Number )
                    {
                        setParameter( i, param, 0, type );
                        return;
                    } // if
                    break;
                case Types.BIT:
                    if( param instanceof String )
                    {
                        // new Boolean(String) yields true only for "true", ignoring case. Numbers
                        // are true when their intValue() is nonzero.
                        param = new Boolean( ((String)param) );
                    } // if
                    if( param instanceof Number )
                    {
                        param = new Boolean( ((Number)param).intValue() != 0 );
                    } // if
                    if( param instanceof Boolean )
                    {
                        setParameter( i, param, 0, Types.BIT );
                        return;
                    } // if
            } // switch
            throw new SQLException( "Not supported type with setObject:" + i + ',' + param.getClass().getName() + ',' + type, "IM001" );
        } // try
        catch( Throwable e )
        {
            throw TdsDriver.toSqlException( e );
        } // catch
    } // setObject

    /**
     * Sets the value of the designated parameter
     */
    private void setParameter( int param, Object value, int size, int type ) throws SQLException
    {
        // In callable statements, index 1 is ignored without any range check, and the first
        // placeholder is never filled here.
        if( param == 1 && hasOutParams )
        {
            return;
        } // if
        // Maps the 1-based index to its slot: index 3 becomes slot 5. With two parameters the
        // array has 4 entries, so index 3 fails and the message reports (5 + 1) / 2 = 3. Index 0
        // maps to -1 and also fails.
        param = param * 2 - 1;
        if( param < paramValues.length && param >= 0 )
        {
            paramValues[param] = value;
            paramLengths[param] = size;
            paramTypes[param] = type;
        } // if
        else
        {
            throw new SQLException( "[TDS Driver]Parameter index out of range:" + ((param + 1) / 2) );
        } // else
    } // setParameter

    /**
     * Sets the designated parameter to the given java.sql.Ref object.
     */
    public void setRef( int i, Ref x ) throws SQLException
    {
        throw new SQLException( "[TDS Driver]Function not supported", "IM001" );
    } // setRef

    /**
     * Sets the designated parameter to a Java short value.
     */
    public void setShort( int i, short param ) throws SQLException
    {
        setParameter( i, new Short( param ), 0, Types.SMALLINT );
    } // setShort

    /**
     * Sets the designated parameter to a Java String value.
     */
    public void setString( int i, String param ) throws SQLException
    {
        setParameter( i, param, 0, Types.VARCHAR );
    } // setString

    /**
     * Sets the designated parameter to a java.sql.Time value.
     */
    public void setTime( int i, Time param ) throws SQLException
    {
        if( param != null )
        {
            param = (Time)param.clone();
        } // if
        setParameter( i, param, 0, Types.TIME );
    } // setTime

    public void setTime( int i, Time param, Calendar calendar ) throws SQLException
    {
        if( param != null )
        {
            param = (Time)param.clone();
            param.setTime( param.getTime() - TdsConnection.getDstAdjustment( param, calendar ) );
        } // if
        setParameter( i, param, 0, Types.TIME );
    } // setTime

    /**
     * Sets the designated parameter to a java.sql.Timestamp value.
     */
    public void setTimestamp( int i, Timestamp param ) throws SQLException
    {
        if( param != null )
        {
            param = (Timestamp)param.clone();
        } // if
        setParameter( i, param, 0, Types.TIMESTAMP );
    } // setTimestamp

    public void setTimestamp( int i, Timestamp param, Calendar calendar ) throws SQLException
    {
        if( param != null )
        {
            param = (Timestamp)param.clone();
            param.setTime( param.getTime() - TdsConnection.getDstAdjustment( param, calendar ) );
        } // if
        setParameter( i, param, 0, Types.TIMESTAMP );
    } // setTimestamp

    /**
     * Sets the designated parameter to the given input stream, which will have the
     * specified number of bytes.
     */
    public void setUnicodeStream( int i, InputStream param, int bytes ) throws SQLException
    {
        // Unicode streams are tagged with the driver code -12347.
        setParameter( i, param, bytes, -12347 );
    } // setUnicodeStream


    public void setURL( int p0, java.net.URL p1 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("setURL");
    }

    public void setAsciiStream( int p0, java.io.InputStream p1 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("setAsciiStream");
    }

    public void setAsciiStream( int p0, java.io.InputStream p1, long p2 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("setAsciiStream");
    }

    public void setBinaryStream( int p0, java.io.InputStream p1 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("setBinaryStream");
    }

    public void setBinaryStream( int p0, java.io.InputStream p1, long p2 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("setBinaryStream");
    }

    public void setCharacterStream( int p0, java.io.Reader p1 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("setCharacterStream");
    }

    public void setCharacterStream( int p0, java.io.Reader p1, long p2 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("setCharacterStream");
    }

    public void setBlob( int p0, java.io.InputStream p1 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("setBlob");
    }

    public void setBlob( int p0, java.io.InputStream p1, long p2 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("setBlob");
    }

    public void setClob( int p0, java.io.Reader p1, long p2 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("setClob");
    }

    public void setClob( int p0, java.io.Reader p1 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("setClob");
    }

    public java.sql.ResultSetMetaData getMetaData( ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("getMetaData");
    }

    public java.sql.ParameterMetaData getParameterMetaData( ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("getParameterMetaData");
    }

    public void setRowId( int p0, java.sql.RowId p1 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("setRowId");
    }

    public void setNString( int p0, String p1 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("setNString");
    }

    public void setNCharacterStream( int p0, java.io.Reader p1 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("setNCharacterStream");
    }

    public void setNCharacterStream( int p0, java.io.Reader p1, long p2 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("setNCharacterStream");
    }

    public void setNClob( int p0, java.io.Reader p1, long p2 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("setNClob");
    }

    public void setNClob( int p0, java.io.Reader p1 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("setNClob");
    }

    public void setNClob( int p0, java.sql.NClob p1 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("setNClob");
    }

    public void setSQLXML( int p0, java.sql.SQLXML p1 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("setSQLXML");
    }
}
