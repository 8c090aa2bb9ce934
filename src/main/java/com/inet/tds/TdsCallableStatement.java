/*
 * Reads the output parameters of a stored-procedure call through the JDBC CallableStatement
 * methods, using the parameter tables it inherits from the prepared statement.
 * registerOutParameter marks a slot in paramTypes, paramOutput and paramLengths, and parameter n
 * always sits at slot 2n-1. The getters take the byte[] stored for that slot in values, together
 * with its type code in types and its scale in scales. Numeric getters decode those bytes directly
 * by type code, while the others go through getObject and connection.convertValue and then narrow,
 * clamp or reformat the result. Every getter records the null state that wasNull reports, and
 * name-based access throws.
 */
package com.inet.tds;

import java.math.BigDecimal;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Date;
import java.sql.Ref;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Calendar;
import java.util.Map;

public class TdsCallableStatement extends TdsPreparedStatement implements CallableStatement {

    /**
     * Null state of the most recent read, which wasNull returns. getBytes and getObject set it
     * from the value itself, while getLong and getDouble also count an empty byte array as null
     * and then return 0.
     */
    boolean wasNullFlag = false;

    /**
     * The three arrays are sized like the inherited paramValues, so the index 2n-1 reaches
     * parameter n in all of them. They start with null values and zero scales and types, and the
     * getters read whatever has been stored there later.
     */
    TdsCallableStatement( TdsConnection con, String sql ) throws SQLException {
        super( con, sql );
        values = new Object[paramValues.length];
        scales = new int[paramValues.length];
        types = new int[paramValues.length];
    }

    /**
     * Same as the two-argument constructor, except that the result set type and concurrency are
     * passed through to the prepared statement.
     */
    TdsCallableStatement( TdsConnection con, String sql, int resultSetType, int resultSetConcurrency ) throws SQLException {
        super( con, sql, resultSetType, resultSetConcurrency );
        values = new Object[paramValues.length];
        scales = new int[paramValues.length];
        types = new int[paramValues.length];
    }

    /**
     * getArray, getObject with a type map, and getRef report SQLState IM001 in a plain
     * SQLException, not in a SQLFeatureNotSupportedException.
     */
    public Array getArray( int i ) throws SQLException {
        throw new SQLException( "[TDS Driver]Function not supported", "IM001" );
    }

    /**
     * The converted value must be a Number, or the cast fails. A Double 0.1 becomes BigDecimal
     * "0.1" through its text form, not the long exact binary expansion that new BigDecimal(double)
     * would give.
     */
    public BigDecimal getBigDecimal( int parameterIndex ) throws SQLException {
        Number val = (Number) getObject( parameterIndex );
        if (val == null)
            return null;
        if (val instanceof BigDecimal)
            return (BigDecimal) val;
        // Any other Number is converted through its decimal text form.
        return new BigDecimal( val.toString() );
    }

    /**
     * Rescales with half-even rounding only when the scale differs: 2.345 at scale 2 gives 2.34
     * and 2.355 gives 2.36. A larger scale pads with zeros.
     */
    public BigDecimal getBigDecimal( int parameterIndex, int scale ) throws SQLException {
        BigDecimal rtn = getBigDecimal( parameterIndex );
        if (rtn == null)
            return null;
        if (rtn.scale() != scale)
            return rtn.setScale( scale, BigDecimal.ROUND_HALF_EVEN );
        return rtn;
    }

    public Blob getBlob( int parameterIndex ) throws SQLException {
        return getLob( parameterIndex, false );
    }

    /**
     * Any nonzero integer is true, and a null value reads as 0 and so as false. When getLong
     * cannot parse a text value, only the first character counts: "true" or "T" give true, and
     * "yes" or "1.5" give false. An empty string or a value that is not a string rethrows the
     * parse error as SQLException.
     */
    public boolean getBoolean( int parameterIndex ) throws SQLException {
        try {
            if (getLong( parameterIndex ) == 0)
                return false;
            else
                return true;
        } catch (NumberFormatException nfe) {
            Object obj = getObject( parameterIndex );
            if (obj instanceof String && ( (String) obj ).length() > 0) {
                if (( (String) obj ).toLowerCase().charAt( 0 ) != 't')
                    return false;
                else
                    return true;
            } else
                throw TdsDriver.toSqlException( nfe );
        }
    }

    /**
     * Clamps instead of wrapping, so 300 gives 127 and -1000 gives -128, where a plain cast of 300
     * would give 44.
     */
    public byte getByte( int parameterIndex ) throws SQLException {
        long lval = getLong( parameterIndex );
        if (lval > 127)
            return (byte) 127;
        if (lval < -128)
            return (byte) -128;
        return (byte) lval;
    }

    /**
     * Returns the stored bytes unconverted, and these are the raw input for getDouble, getLong and
     * getLob.
     */
    public byte[] getBytes( int parameterIndex ) throws SQLException {
        int id = parameterIndex * 2 - 1;
        // Only slots registered as output pass. An empty array is reported as not null here.
        if (id >= 0 && id < values.length && paramOutput[id]) {
            Object obj = values[id];
            wasNullFlag = obj == null;
            return (byte[]) obj;
        }
        throw new SQLException( "[TDS Driver]invalid column " + parameterIndex, "S1002", 0 );
    }

    public Clob getClob( int i ) throws SQLException {
        return getLob( i, true );
    }

    public Date getDate( int parameterIndex ) throws SQLException {
        Object obj = getObject( parameterIndex );
        if (obj == null)
            return null;
        // Keeps only the year, month and day of the converted Timestamp, at midnight in the
        // default time zone, so the time of day is dropped. The converted value must be a
        // Timestamp.
        return new Date( ( (Timestamp) obj ).getYear(), ( (Timestamp) obj ).getMonth(), ( (Timestamp) obj ).getDate() );
    }

    /**
     * Shifts the Date by the milliseconds that getDstAdjustment returns for it and the calendar.
     * getDate builds a new Date on each call, so the shift never changes a stored value.
     */
    public Date getDate( int parameterIndex, Calendar cal ) throws SQLException {
        Date obj = getDate( parameterIndex );
        if (obj == null)
            return null;
        long millis = obj.getTime();
        obj.setTime( millis + TdsConnection.getDstAdjustment( obj, cal ) );
        return obj;
    }

    /**
     * Numeric types are decoded straight from the raw bytes by the slot's type code. Other types
     * fall back to getObject, so both paths set wasNullFlag.
     */
    public double getDouble( int parameterIndex ) throws SQLException {
        byte[] data = getBytes( parameterIndex );
        wasNullFlag = data == null || data.length == 0;
        if (wasNullFlag)
            return 0;
        switch (types[parameterIndex * 2 - 1]) {
            // Float group: the bytes are combined with readLongLE, then 4 bytes are read as float
            // bits and 8 bytes as double bits. Any other length throws.
            case 59:
            case 62:
            case 109:
                long bits = TdsConnection.readLongLE( data, 0, data.length );
                switch (data.length) {
                    case 4:
                        return Float.intBitsToFloat( (int) bits );
                    case 8:
                        return Double.longBitsToDouble( bits );
                    default:
                        throw new SQLException( "[TDS Driver]Unknown float data type. length:" + data.length );
                }
            // Currency group: the stored integer is divided by 10000, so a stored 25000 gives 2.5.
            // Only 4-byte and 8-byte values are accepted.
            case 60:
            case 110:
            case 122:
                switch (data.length) {
                    case 4:
                    case 8:
                        return TdsConnection.readLongRaw( data, 0, data.length ) / 10000.0;
                    default:
                        throw new SQLException( "[TDS Driver]Unknown currency data type. length:" + data.length );
                }
            // These codes hold a plain integer, read with readLongLE and widened to double.
            case 38:
            case 48:
            case 50:
            case 52:
            case 56:
            case 104:
                return (double) TdsConnection.readLongLE( data, 0, data.length );
            // Any other value, such as text, is parsed with Double.valueOf, which throws
            // NumberFormatException when the text is not a number.
            default:
                Object obj = getObject( parameterIndex );
                if (obj instanceof Number)
                    return ( (Number) obj ).doubleValue();
                return Double.valueOf( obj.toString() ).doubleValue();
        }
    }

    /**
     * The narrowing keeps only 24 bits of mantissa, so 16777217.0 becomes 16777216.0f.
     */
    public float getFloat( int parameterIndex ) throws SQLException {
        return (float) getDouble( parameterIndex );
    }

    /**
     * Clamps to the int range like getByte, so 3000000000 gives 2147483647.
     */
    public int getInt( int parameterIndex ) throws SQLException {
        long l = getLong( parameterIndex );
        if (l > Integer.MAX_VALUE)
            return Integer.MAX_VALUE;
        if (l < Integer.MIN_VALUE)
            return Integer.MIN_VALUE;
        return (int) l;
    }

    /**
     * Wraps the raw bytes and the slot's type code in a TdsLob. text is true when getClob calls
     * and false when getBlob calls. A null value gives null, but an empty array still yields a
     * TdsLob.
     */
    private TdsLob getLob( int i, boolean text ) throws SQLException {
        byte[] data = getBytes( i );
        if (data == null)
            return null;
        int type = types[i * 2 - 1];
        return new TdsLob( data, connection, text, type );
    }

    /**
     * Works on the raw bytes like getDouble, with its own rules for the decimal group and for
     * single-byte integers.
     */
    public long getLong( int parameterIndex ) throws SQLException {
        byte[] data = getBytes( parameterIndex );
        wasNullFlag = data == null || data.length == 0;
        if (wasNullFlag)
            return 0;
        int id = parameterIndex * 2 - 1;
        switch (types[id]) {
            // Decimal group: byte 0 is the sign and the rest, read with readUnsignedLE, is the
            // magnitude with scales[id] fraction digits, which integer division removes. Magnitude
            // 12345 at scale 2 gives 123, and sign byte 0 turns it into -123.
            case 106:
            case 108:
                long val = TdsConnection.readUnsignedLE( data, 1, data.length - 1 );
                int exp = scales[id];
                while (exp-- > 0)
                    val /= 10;
                if (data[0] == 0)
                    return -val;
                return val;
            // The float group is handed to getDouble, which reads the bytes again. The cast
            // truncates toward zero, so -2.7 gives -2.
            case 59:
            case 62:
            case 109:
                return (long) getDouble( parameterIndex );
            case 38:
            case 48:
            case 50:
            case 52:
            case 56:
            case 104:
                // A single byte is read unsigned, so 0xC8 gives 200, not -56. Wider values go
                // through readLongLE.
                if (data.length == 1)
                    return data[0] & 0xFF;
                return TdsConnection.readLongLE( data, 0, data.length );
            // Text is trimmed and parsed. A NumberFormatException from parseLong is not caught
            // here, which lets getBoolean fall back to its text rule.
            default:
                Object obj = getObject( parameterIndex );
                if (obj instanceof Number)
                    return ( (Number) obj ).longValue();
                return Long.parseLong( obj.toString().trim() );
        }
    }

    /**
     * Only output slots pass. A parameterIndex of 0 or less gives an id below 1, and an index past
     * the array fails the upper bound. The slot's raw bytes, type code and scale go to
     * connection.convertValue, whose result type decides what the other getters cast or convert.
     */
    public Object getObject( int parameterIndex ) throws SQLException {
        int id = parameterIndex * 2 - 1;
        if (id < 1 || id >= values.length || !paramOutput[id])
            throw new SQLException( "[TDS Driver]invalid column " + parameterIndex, "S1002", 0 );
        Object obj = values[id];
        Object val = connection.convertValue( (byte[]) obj, types[id], scales[id] );
        wasNullFlag = val == null;
        return val;
    }

    public Object getObject( int i, Map arg1 ) throws SQLException {
        throw new SQLException( "[TDS Driver]Function not supported", "IM001" );
    }

    public Ref getRef( int i ) throws SQLException {
        throw new SQLException( "[TDS Driver]Function not supported", "IM001" );
    }

    /**
     * Clamps like getInt, so 40000 gives 32767.
     */
    public short getShort( int parameterIndex ) throws SQLException {
        long l = getLong( parameterIndex );
        if (l > Short.MAX_VALUE)
            return Short.MAX_VALUE;
        if (l < Short.MIN_VALUE)
            return Short.MIN_VALUE;
        return (short) l;
    }

    /**
     * Booleans become "1" and "0", not "true" and "false". Byte arrays are formatted by
     * TdsStatement.bytesToString, and other values use toString.
     */
    public String getString( int parameterIndex ) throws SQLException {
        Object obj = getObject( parameterIndex );
        if (obj == null)
            return null;
        if (obj instanceof String)
            return (String) obj;
        if (obj instanceof java.lang.Boolean)
            if ((Boolean) obj)
                return "1";
            else
                return "0";
        if (obj instanceof byte[])
            return TdsStatement.bytesToString( (byte[]) obj );
        return obj.toString();
    }

    /**
     * Keeps the hours, minutes and seconds of the Timestamp and drops fractional seconds. The
     * deprecated Time constructor puts the time on the epoch day.
     */
    public Time getTime( int parameterIndex ) throws SQLException {
        Timestamp ts = (Timestamp) getObject( parameterIndex );
        if (ts == null)
            return null;
        return new Time( ts.getHours(), ts.getMinutes(), ts.getSeconds() );
    }

    /**
     * Same getDstAdjustment shift as the Date variant, applied to the new Time that getTime builds
     * on each call.
     */
    public Time getTime( int parameterIndex, Calendar cal ) throws SQLException {
        Time obj = getTime( parameterIndex );
        if (obj == null)
            return null;
        long millis = obj.getTime();
        obj.setTime( millis + TdsConnection.getDstAdjustment( obj, cal ) );
        return obj;
    }

    /**
     * A value that is not a Timestamp is trimmed and parsed with Timestamp.valueOf. That method
     * accepts only the yyyy-[m]m-[d]d hh:mm:ss[.f...] form and throws IllegalArgumentException for
     * anything else.
     */
    public Timestamp getTimestamp( int parameterIndex ) throws SQLException {
        Object obj = getObject( parameterIndex );
        if (obj == null)
            return null;
        if (obj instanceof Timestamp)
            return (Timestamp) obj;
        return Timestamp.valueOf( obj.toString().trim() );
    }

    /**
     * Applies the getDstAdjustment shift in place to the object that getTimestamp returned.
     */
    public Timestamp getTimestamp( int parameterIndex, Calendar cal ) throws SQLException {
        Timestamp obj = getTimestamp( parameterIndex );
        if (obj == null)
            return null;
        long millis = obj.getTime();
        obj.setTime( millis + TdsConnection.getDstAdjustment( obj, cal ) );
        return obj;
    }

    /**
     * Without a scale, 4 is passed, and setOutParam stores it only for DECIMAL and NUMERIC.
     */
    public void registerOutParameter( int x, int sqlType ) throws SQLException {
        setOutParam( x, 4, sqlType );
    }

    public void registerOutParameter( int x, int sqlType, int scale ) throws SQLException {
        setOutParam( x, scale, sqlType );
    }

    /**
     * type_name is ignored, so this behaves like the two-argument form.
     */
    public void registerOutParameter( int x, int sqlType, String type_name ) throws SQLException {
        setOutParam( x, 4, sqlType );
    }

    /**
     * Registers an output parameter. Parameter values are kept at the odd slots of the parameter arrays.
     */
    private void setOutParam( int id, int param, int sqlType ) throws SQLException {
        // When procName is null, only parameter 1 may be registered, and only if hasOutParams is
        // set. Every other case is rejected before any array is touched.
        if (procName == null && (id != 1 || !hasOutParams))
            throw new SQLException(
                    "[TDS Driver]Output values are not supported with Stored Procedure calls having static parameters or named parameters.",
                    "IM001" );
        // Maps the 1-based index to its odd slot, so parameter 2 goes to slot 3. Index 0 gives -1
        // and fails the range check.
        int pos = id * 2 - 1;
        if (pos >= paramValues.length || pos < 0)
            throw new SQLException( "Parameter index out of range:" + id );
        // With hasOutParams set, slot 1 is registered with the fixed type code -12342 in place of
        // the sqlType the caller passed.
        if (pos == 1 && hasOutParams) {
            sqlType = -12342;
        }
        // The scale goes into paramLengths only for DECIMAL and NUMERIC. For other types the
        // earlier length stays.
        if (sqlType == Types.DECIMAL || sqlType == Types.NUMERIC)
            paramLengths[pos] = param;
        paramTypes[pos] = sqlType;
        // paramOutput is the flag the getters test, so reading a parameter that was never
        // registered throws S1002. needsRebuild is set because the type table changed.
        paramOutput[pos] = true;
        needsRebuild = true;
    }

    /**
     * Returns the flag from the last getter call on any parameter, not a separate flag for each
     * parameter.
     */
    public boolean wasNull() throws SQLException {
        return wasNullFlag;
    }


    /**
     * Every method from here to the end of the class throws SQLFeatureNotSupportedException,
     * including several index-based ones. Values can be read only through the numbered getters
     * above.
     */
    public boolean getBoolean( String p0 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("getBoolean");
    }

    public byte getByte( String p0 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("getByte");
    }

    public short getShort( String p0 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("getShort");
    }

    public int getInt( String p0 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("getInt");
    }

    public long getLong( String p0 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("getLong");
    }

    public float getFloat( String p0 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("getFloat");
    }

    public double getDouble( String p0 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("getDouble");
    }

    public byte[] getBytes( String p0 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("getBytes");
    }

    public void setBoolean( String p0, boolean p1 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("setBoolean");
    }

    public void setByte( String p0, byte p1 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("setByte");
    }

    public void setShort( String p0, short p1 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("setShort");
    }

    public void setInt( String p0, int p1 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("setInt");
    }

    public void setLong( String p0, long p1 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("setLong");
    }

    public void setFloat( String p0, float p1 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("setFloat");
    }

    public void setDouble( String p0, double p1 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("setDouble");
    }

    /**
     * The class-typed getObject does not fall back to getObject(int) and its convertValue result.
     */
    public <T> T getObject( int p0, Class<T> p1 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("getObject");
    }

    public <T> T getObject( String p0, Class<T> p1 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("getObject");
    }

    public Object getObject( String p0 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("getObject");
    }

    public Object getObject( String p0, java.util.Map<String, Class<?>> p1 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("getObject");
    }

    public java.sql.Ref getRef( String p0 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("getRef");
    }

    public java.sql.Array getArray( String p0 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("getArray");
    }

    public void setURL( String p0, java.net.URL p1 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("setURL");
    }

    public java.sql.Timestamp getTimestamp( String p0 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("getTimestamp");
    }

    public java.sql.Timestamp getTimestamp( String p0, java.util.Calendar p1 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("getTimestamp");
    }

    public String getString( String p0 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("getString");
    }

    public java.math.BigDecimal getBigDecimal( String p0 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("getBigDecimal");
    }

    public java.sql.Time getTime( String p0, java.util.Calendar p1 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("getTime");
    }

    public java.sql.Time getTime( String p0 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("getTime");
    }

    public void setTime( String p0, java.sql.Time p1, java.util.Calendar p2 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("setTime");
    }

    public void setTime( String p0, java.sql.Time p1 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("setTime");
    }

    public void setDate( String p0, java.sql.Date p1 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("setDate");
    }

    public void setDate( String p0, java.sql.Date p1, java.util.Calendar p2 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("setDate");
    }

    public java.sql.Date getDate( String p0 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("getDate");
    }

    public java.sql.Date getDate( String p0, java.util.Calendar p1 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("getDate");
    }

    /**
     * getURL has no index-based support either, unlike getString(int), which returns the converted
     * value's text.
     */
    public java.net.URL getURL( int p0 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("getURL");
    }

    public java.net.URL getURL( String p0 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("getURL");
    }

    public void registerOutParameter( String p0, int p1, String p2 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("registerOutParameter");
    }

    public void registerOutParameter( String p0, int p1, int p2 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("registerOutParameter");
    }

    public void registerOutParameter( String p0, int p1 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("registerOutParameter");
    }

    public java.sql.Blob getBlob( String p0 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("getBlob");
    }

    public java.sql.Clob getClob( String p0 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("getClob");
    }

    public void setNull( String p0, int p1, String p2 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("setNull");
    }

    public void setNull( String p0, int p1 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("setNull");
    }

    public void setBigDecimal( String p0, java.math.BigDecimal p1 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("setBigDecimal");
    }

    public void setString( String p0, String p1 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("setString");
    }

    public void setBytes( String p0, byte[] p1 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("setBytes");
    }

    public void setTimestamp( String p0, java.sql.Timestamp p1, java.util.Calendar p2 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("setTimestamp");
    }

    public void setTimestamp( String p0, java.sql.Timestamp p1 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("setTimestamp");
    }

    public void setAsciiStream( String p0, java.io.InputStream p1, long p2 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("setAsciiStream");
    }

    public void setAsciiStream( String p0, java.io.InputStream p1 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("setAsciiStream");
    }

    public void setAsciiStream( String p0, java.io.InputStream p1, int p2 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("setAsciiStream");
    }

    public void setBinaryStream( String p0, java.io.InputStream p1, int p2 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("setBinaryStream");
    }

    public void setBinaryStream( String p0, java.io.InputStream p1 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("setBinaryStream");
    }

    public void setBinaryStream( String p0, java.io.InputStream p1, long p2 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("setBinaryStream");
    }

    public void setObject( String p0, Object p1 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("setObject");
    }

    public void setObject( String p0, Object p1, int p2 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("setObject");
    }

    public void setObject( String p0, Object p1, int p2, int p3 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("setObject");
    }

    public void setCharacterStream( String p0, java.io.Reader p1 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("setCharacterStream");
    }

    public void setCharacterStream( String p0, java.io.Reader p1, long p2 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("setCharacterStream");
    }

    public void setCharacterStream( String p0, java.io.Reader p1, int p2 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("setCharacterStream");
    }

    public java.sql.RowId getRowId( int p0 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("getRowId");
    }

    public java.sql.RowId getRowId( String p0 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("getRowId");
    }

    public void setRowId( String p0, java.sql.RowId p1 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("setRowId");
    }

    public void setNString( String p0, String p1 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("setNString");
    }

    public void setNCharacterStream( String p0, java.io.Reader p1 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("setNCharacterStream");
    }

    public void setNCharacterStream( String p0, java.io.Reader p1, long p2 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("setNCharacterStream");
    }

    public void setNClob( String p0, java.io.Reader p1 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("setNClob");
    }

    public void setNClob( String p0, java.sql.NClob p1 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("setNClob");
    }

    public void setNClob( String p0, java.io.Reader p1, long p2 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("setNClob");
    }

    public void setClob( String p0, java.io.Reader p1 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("setClob");
    }

    public void setClob( String p0, java.io.Reader p1, long p2 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("setClob");
    }

    public void setClob( String p0, java.sql.Clob p1 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("setClob");
    }

    public void setBlob( String p0, java.io.InputStream p1 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("setBlob");
    }

    public void setBlob( String p0, java.io.InputStream p1, long p2 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("setBlob");
    }

    public void setBlob( String p0, java.sql.Blob p1 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("setBlob");
    }

    public java.sql.NClob getNClob( String p0 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("getNClob");
    }

    public java.sql.NClob getNClob( int p0 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("getNClob");
    }

    public void setSQLXML( String p0, java.sql.SQLXML p1 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("setSQLXML");
    }

    public java.sql.SQLXML getSQLXML( String p0 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("getSQLXML");
    }

    public java.sql.SQLXML getSQLXML( int p0 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("getSQLXML");
    }

    public String getNString( String p0 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("getNString");
    }

    /**
     * getNString(int) is not routed to getString(int), so callers that read text must use
     * getString.
     */
    public String getNString( int p0 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("getNString");
    }

    public java.io.Reader getNCharacterStream( int p0 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("getNCharacterStream");
    }

    public java.io.Reader getNCharacterStream( String p0 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("getNCharacterStream");
    }

    public java.io.Reader getCharacterStream( String p0 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("getCharacterStream");
    }

    /**
     * Character data can be read here only through getString or getClob.
     */
    public java.io.Reader getCharacterStream( int p0 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("getCharacterStream");
    }
}
