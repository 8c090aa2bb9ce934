/*
 * Adds the out-parameter side of a stored procedure call to PoolPreparedStatement: reading values
 * by index or by name, registering out parameters, and setting in parameters by name. Each method
 * runs the inherited connection's checkOpen, then casts the inherited statement field to
 * CallableStatement and calls the same method on it, passing arguments and results through
 * unchanged. Under JDBC the order is fixed: register each out parameter, execute through the
 * inherited methods, then call a getter and, if needed, wasNull.
 */
package com.inet.pool;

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
import java.util.Calendar;
import java.util.Map;

/**
 * Pool wrapper for a CallableStatement. Every call first checks that the
 * pooled connection is still open and then delegates to the wrapped statement.
 */
public class CallableStatementWrapper extends PoolPreparedStatement implements
    CallableStatement {
  /**
   * Creates new CallableStatementWrapper
   */
  public CallableStatementWrapper(PoolConnection connection, CallableStatement statement) {
    // The cast in every method relies on this argument being a CallableStatement; the connection
    // given here is the one whose checkOpen guards each call.
    super(connection, statement);
  }

  /**
   * JDBC counts parameter indexes from 1, so the first placeholder of the call is index 1; the
   * value is there only after the statement has run.
   */
  @Override
  public Array getArray(int parameterIndex) throws SQLException {
    // Runs before the cast and the driver call, so whatever checkOpen does about a closed
    // connection happens before the wrapped statement is used.
    connection.checkOpen();
    // The driver's Array goes back unwrapped, so later calls on it do not pass through the open
    // check that guards this statement.
    return ((CallableStatement)statement).getArray(parameterIndex);
  }

  /**
   * Keeps whatever scale the driver gives the value; the deprecated overload below asks for a
   * fixed scale instead.
   */
  @Override
  public BigDecimal getBigDecimal(int parameterIndex) throws SQLException {
    connection.checkOpen();
    return ((CallableStatement)statement).getBigDecimal(parameterIndex);
  }

  /**
   * Deprecated in JDBC in favour of the one-argument form; the annotation only silences the
   * deprecation warning of the call below.
   */
  @Override
  @SuppressWarnings("deprecation")
  public BigDecimal getBigDecimal(int parameterIndex, int scale) throws SQLException {
    connection.checkOpen();
    return ((CallableStatement)statement).getBigDecimal(parameterIndex, scale);
  }

  @Override
  public Blob getBlob(int parameterIndex) throws SQLException {
    connection.checkOpen();
    return ((CallableStatement)statement).getBlob(parameterIndex);
  }

  /**
   * Primitive getters such as this one give false, 0 or 0.0 for SQL NULL, so only a following
   * wasNull tells a NULL apart from a real false or zero.
   */
  @Override
  public boolean getBoolean(int parameterIndex) throws SQLException {
    connection.checkOpen();
    return ((CallableStatement)statement).getBoolean(parameterIndex);
  }

  @Override
  public byte getByte(int parameterIndex) throws SQLException {
    connection.checkOpen();
    return ((CallableStatement)statement).getByte(parameterIndex);
  }

  /**
   * Object getters such as this one return null for SQL NULL, so no wasNull call is needed to spot
   * it.
   */
  @Override
  public byte[] getBytes(int parameterIndex) throws SQLException {
    connection.checkOpen();
    return ((CallableStatement)statement).getBytes(parameterIndex);
  }

  @Override
  public Clob getClob(int parameterIndex) throws SQLException {
    connection.checkOpen();
    return ((CallableStatement)statement).getClob(parameterIndex);
  }

  /**
   * Without a Calendar the driver builds the date in the JVM's default time zone; the overload
   * below takes the zone from the given Calendar instead.
   */
  @Override
  public Date getDate(int parameterIndex) throws SQLException {
    connection.checkOpen();
    return ((CallableStatement)statement).getDate(parameterIndex);
  }

  @Override
  public Date getDate(int parameterIndex, Calendar calendar) throws SQLException {
    connection.checkOpen();
    return ((CallableStatement)statement).getDate(parameterIndex, calendar);
  }

  @Override
  public double getDouble(int parameterIndex) throws SQLException {
    connection.checkOpen();
    return ((CallableStatement)statement).getDouble(parameterIndex);
  }

  @Override
  public float getFloat(int parameterIndex) throws SQLException {
    connection.checkOpen();
    return ((CallableStatement)statement).getFloat(parameterIndex);
  }

  /**
   * If the out value does not fit an int, e.g. a BIGINT above Integer.MAX_VALUE, the driver
   * decides whether to throw; nothing here checks the range.
   */
  @Override
  public int getInt(int parameterIndex) throws SQLException {
    connection.checkOpen();
    return ((CallableStatement)statement).getInt(parameterIndex);
  }

  @Override
  public long getLong(int parameterIndex) throws SQLException {
    connection.checkOpen();
    return ((CallableStatement)statement).getLong(parameterIndex);
  }

  /**
   * The Java class of the result follows the SQL type passed to registerOutParameter for this
   * index, which for Types.INTEGER is Integer under the standard JDBC mapping.
   */
  @Override
  public Object getObject(int parameterIndex) throws SQLException {
    connection.checkOpen();
    return ((CallableStatement)statement).getObject(parameterIndex);
  }

  /**
   * Raw Map, as in the interface's older signature; typeMap maps SQL user-defined type names to
   * Java classes and is used for this call in place of the connection's type map.
   */
  @Override
  public Object getObject(int parameterIndex, Map typeMap) throws SQLException {
    connection.checkOpen();
    return ((CallableStatement)statement).getObject(parameterIndex,typeMap);
  }

  @Override
  public Ref getRef(int parameterIndex) throws SQLException {
    connection.checkOpen();
    return ((CallableStatement)statement).getRef(parameterIndex);
  }

  @Override
  public short getShort(int parameterIndex) throws SQLException {
    connection.checkOpen();
    return ((CallableStatement)statement).getShort(parameterIndex);
  }

  @Override
  public String getString(int parameterIndex) throws SQLException {
    connection.checkOpen();
    return ((CallableStatement)statement).getString(parameterIndex);
  }

  @Override
  public Time getTime(int parameterIndex) throws SQLException {
    connection.checkOpen();
    return ((CallableStatement)statement).getTime(parameterIndex);
  }

  /**
   * Same as the Date overload with a Calendar: the Calendar's time zone is used to build the Time.
   */
  @Override
  public Time getTime(int parameterIndex, Calendar calendar) throws SQLException {
    connection.checkOpen();
    return ((CallableStatement)statement).getTime(parameterIndex, calendar);
  }

  @Override
  public Timestamp getTimestamp(int parameterIndex) throws SQLException {
    connection.checkOpen();
    return ((CallableStatement)statement).getTimestamp(parameterIndex);
  }

  @Override
  public Timestamp getTimestamp(int parameterIndex, Calendar calendar) throws SQLException {
    connection.checkOpen();
    return ((CallableStatement)statement).getTimestamp(parameterIndex, calendar);
  }

  /**
   * Must run before the statement executes, once per out or in-out parameter; sqlType is a
   * java.sql.Types constant and sets how the getters above read the value back.
   */
  @Override
  public void registerOutParameter(int parameterIndex, int sqlType) throws SQLException {
    connection.checkOpen();
    ((CallableStatement)statement).registerOutParameter(parameterIndex, sqlType);
  }

  /**
   * scale is the number of digits after the decimal point for DECIMAL and NUMERIC out parameters;
   * with scale 2 a value reads back as 12.34.
   */
  @Override
  public void registerOutParameter(int parameterIndex, int sqlType, int scale) throws SQLException {
    connection.checkOpen();
    ((CallableStatement)statement).registerOutParameter(parameterIndex, sqlType, scale);
  }

  /**
   * typeName names the user-defined or REF type when sqlType alone, such as Types.STRUCT, does not
   * say which type is meant.
   */
  @Override
  public void registerOutParameter(int parameterIndex, int sqlType, String typeName)
      throws SQLException {
    connection.checkOpen();
    ((CallableStatement)statement).registerOutParameter(parameterIndex,sqlType, typeName);
  }

  /**
   * Refers to the out parameter read last through any getter on this statement, so it has to be
   * called right after that getter and before another one.
   */
  @Override
  public boolean wasNull() throws SQLException {
    // The open check runs here too, so wasNull gets the same treatment of a closed connection as
    // every other call.
    connection.checkOpen();
    return ((CallableStatement)statement).wasNull();
  }


    public boolean getBoolean( String p0 ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.CallableStatement) statement).getBoolean(p0);
    }

    public byte getByte( String p0 ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.CallableStatement) statement).getByte(p0);
    }

    public short getShort( String p0 ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.CallableStatement) statement).getShort(p0);
    }

    public int getInt( String p0 ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.CallableStatement) statement).getInt(p0);
    }

    public long getLong( String p0 ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.CallableStatement) statement).getLong(p0);
    }

    public float getFloat( String p0 ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.CallableStatement) statement).getFloat(p0);
    }

    public double getDouble( String p0 ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.CallableStatement) statement).getDouble(p0);
    }

    public byte[] getBytes( String p0 ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.CallableStatement) statement).getBytes(p0);
    }

    /**
     * Named setters fill in parameters of the procedure by name; the indexed setters come from the
     * inherited prepared statement methods.
     */
    public void setBoolean( String p0, boolean p1 ) throws java.sql.SQLException {
        connection.checkOpen(); ((java.sql.CallableStatement) statement).setBoolean(p0, p1);
    }

    public void setByte( String p0, byte p1 ) throws java.sql.SQLException {
        connection.checkOpen(); ((java.sql.CallableStatement) statement).setByte(p0, p1);
    }

    public void setShort( String p0, short p1 ) throws java.sql.SQLException {
        connection.checkOpen(); ((java.sql.CallableStatement) statement).setShort(p0, p1);
    }

    public void setInt( String p0, int p1 ) throws java.sql.SQLException {
        connection.checkOpen(); ((java.sql.CallableStatement) statement).setInt(p0, p1);
    }

    public void setLong( String p0, long p1 ) throws java.sql.SQLException {
        connection.checkOpen(); ((java.sql.CallableStatement) statement).setLong(p0, p1);
    }

    public void setFloat( String p0, float p1 ) throws java.sql.SQLException {
        connection.checkOpen(); ((java.sql.CallableStatement) statement).setFloat(p0, p1);
    }

    public void setDouble( String p0, double p1 ) throws java.sql.SQLException {
        connection.checkOpen(); ((java.sql.CallableStatement) statement).setDouble(p0, p1);
    }

    public Object getObject( String p0 ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.CallableStatement) statement).getObject(p0);
    }

    /**
     * Typed map here, unlike the raw Map of the indexed overload above; both go to the driver as
     * they are.
     */
    public Object getObject( String p0, java.util.Map<String, Class<?>> p1 ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.CallableStatement) statement).getObject(p0, p1);
    }

    /**
     * Asks the driver for the value as an instance of p1, e.g. getObject(1, Long.class) returns a
     * Long; a type the driver cannot convert to ends in an SQLException.
     */
    public <T> T getObject( int p0, Class<T> p1 ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.CallableStatement) statement).getObject(p0, p1);
    }

    public <T> T getObject( String p0, Class<T> p1 ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.CallableStatement) statement).getObject(p0, p1);
    }

    public java.sql.Ref getRef( String p0 ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.CallableStatement) statement).getRef(p0);
    }

    public java.sql.Array getArray( String p0 ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.CallableStatement) statement).getArray(p0);
    }

    public void setURL( String p0, java.net.URL p1 ) throws java.sql.SQLException {
        connection.checkOpen(); ((java.sql.CallableStatement) statement).setURL(p0, p1);
    }

    public java.sql.Timestamp getTimestamp( String p0 ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.CallableStatement) statement).getTimestamp(p0);
    }

    /**
     * As with the indexed form, p1's time zone is used to build the Timestamp from the stored
     * value.
     */
    public java.sql.Timestamp getTimestamp( String p0, java.util.Calendar p1 ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.CallableStatement) statement).getTimestamp(p0, p1);
    }

    public String getString( String p0 ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.CallableStatement) statement).getString(p0);
    }

    public java.math.BigDecimal getBigDecimal( String p0 ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.CallableStatement) statement).getBigDecimal(p0);
    }

    public java.sql.Time getTime( String p0 ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.CallableStatement) statement).getTime(p0);
    }

    public java.sql.Time getTime( String p0, java.util.Calendar p1 ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.CallableStatement) statement).getTime(p0, p1);
    }

    public void setTime( String p0, java.sql.Time p1 ) throws java.sql.SQLException {
        connection.checkOpen(); ((java.sql.CallableStatement) statement).setTime(p0, p1);
    }

    public void setTime( String p0, java.sql.Time p1, java.util.Calendar p2 ) throws java.sql.SQLException {
        connection.checkOpen(); ((java.sql.CallableStatement) statement).setTime(p0, p1, p2);
    }

    public void setDate( String p0, java.sql.Date p1 ) throws java.sql.SQLException {
        connection.checkOpen(); ((java.sql.CallableStatement) statement).setDate(p0, p1);
    }

    public void setDate( String p0, java.sql.Date p1, java.util.Calendar p2 ) throws java.sql.SQLException {
        connection.checkOpen(); ((java.sql.CallableStatement) statement).setDate(p0, p1, p2);
    }

    public java.sql.Date getDate( String p0 ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.CallableStatement) statement).getDate(p0);
    }

    public java.sql.Date getDate( String p0, java.util.Calendar p1 ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.CallableStatement) statement).getDate(p0, p1);
    }

    /**
     * JDBC defines this for DATALINK out parameters; the driver builds the java.net.URL.
     */
    public java.net.URL getURL( int p0 ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.CallableStatement) statement).getURL(p0);
    }

    public java.net.URL getURL( String p0 ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.CallableStatement) statement).getURL(p0);
    }

    public java.sql.Blob getBlob( String p0 ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.CallableStatement) statement).getBlob(p0);
    }

    public java.sql.Clob getClob( String p0 ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.CallableStatement) statement).getClob(p0);
    }

    /**
     * p1 is the java.sql.Types constant of the parameter; a null carries no type of its own, so
     * the driver needs it to send the value.
     */
    public void setNull( String p0, int p1 ) throws java.sql.SQLException {
        connection.checkOpen(); ((java.sql.CallableStatement) statement).setNull(p0, p1);
    }

    /**
     * p2 names the user-defined or REF type when p1 alone does not fix it.
     */
    public void setNull( String p0, int p1, String p2 ) throws java.sql.SQLException {
        connection.checkOpen(); ((java.sql.CallableStatement) statement).setNull(p0, p1, p2);
    }

    public void setBigDecimal( String p0, java.math.BigDecimal p1 ) throws java.sql.SQLException {
        connection.checkOpen(); ((java.sql.CallableStatement) statement).setBigDecimal(p0, p1);
    }

    public void setString( String p0, String p1 ) throws java.sql.SQLException {
        connection.checkOpen(); ((java.sql.CallableStatement) statement).setString(p0, p1);
    }

    public void setBytes( String p0, byte[] p1 ) throws java.sql.SQLException {
        connection.checkOpen(); ((java.sql.CallableStatement) statement).setBytes(p0, p1);
    }

    public void setTimestamp( String p0, java.sql.Timestamp p1 ) throws java.sql.SQLException {
        connection.checkOpen(); ((java.sql.CallableStatement) statement).setTimestamp(p0, p1);
    }

    public void setTimestamp( String p0, java.sql.Timestamp p1, java.util.Calendar p2 ) throws java.sql.SQLException {
        connection.checkOpen(); ((java.sql.CallableStatement) statement).setTimestamp(p0, p1, p2);
    }

    /**
     * Without a length the driver reads the stream to its end; the reading is done by the driver,
     * not here, so the stream has to stay open until the statement runs.
     */
    public void setAsciiStream( String p0, java.io.InputStream p1 ) throws java.sql.SQLException {
        connection.checkOpen(); ((java.sql.CallableStatement) statement).setAsciiStream(p0, p1);
    }

    public void setAsciiStream( String p0, java.io.InputStream p1, long p2 ) throws java.sql.SQLException {
        connection.checkOpen(); ((java.sql.CallableStatement) statement).setAsciiStream(p0, p1, p2);
    }

    /**
     * int and long length overloads both exist; the declared type of the third argument picks one,
     * so a plain literal such as 100 goes to the int form.
     */
    public void setAsciiStream( String p0, java.io.InputStream p1, int p2 ) throws java.sql.SQLException {
        connection.checkOpen(); ((java.sql.CallableStatement) statement).setAsciiStream(p0, p1, p2);
    }

    public void setBinaryStream( String p0, java.io.InputStream p1, int p2 ) throws java.sql.SQLException {
        connection.checkOpen(); ((java.sql.CallableStatement) statement).setBinaryStream(p0, p1, p2);
    }

    /**
     * Unlike the ASCII stream, the bytes are sent as they are, with no character conversion.
     */
    public void setBinaryStream( String p0, java.io.InputStream p1 ) throws java.sql.SQLException {
        connection.checkOpen(); ((java.sql.CallableStatement) statement).setBinaryStream(p0, p1);
    }

    public void setBinaryStream( String p0, java.io.InputStream p1, long p2 ) throws java.sql.SQLException {
        connection.checkOpen(); ((java.sql.CallableStatement) statement).setBinaryStream(p0, p1, p2);
    }

    /**
     * p2 is the target java.sql.Types constant and p3 the scale, the digits after the point for
     * DECIMAL and NUMERIC, or the length for streams and readers.
     */
    public void setObject( String p0, Object p1, int p2, int p3 ) throws java.sql.SQLException {
        connection.checkOpen(); ((java.sql.CallableStatement) statement).setObject(p0, p1, p2, p3);
    }

    /**
     * The driver chooses the SQL type from the Java class of p1.
     */
    public void setObject( String p0, Object p1 ) throws java.sql.SQLException {
        connection.checkOpen(); ((java.sql.CallableStatement) statement).setObject(p0, p1);
    }

    public void setObject( String p0, Object p1, int p2 ) throws java.sql.SQLException {
        connection.checkOpen(); ((java.sql.CallableStatement) statement).setObject(p0, p1, p2);
    }

    public void setCharacterStream( String p0, java.io.Reader p1 ) throws java.sql.SQLException {
        connection.checkOpen(); ((java.sql.CallableStatement) statement).setCharacterStream(p0, p1);
    }

    public void setCharacterStream( String p0, java.io.Reader p1, int p2 ) throws java.sql.SQLException {
        connection.checkOpen(); ((java.sql.CallableStatement) statement).setCharacterStream(p0, p1, p2);
    }

    public void setCharacterStream( String p0, java.io.Reader p1, long p2 ) throws java.sql.SQLException {
        connection.checkOpen(); ((java.sql.CallableStatement) statement).setCharacterStream(p0, p1, p2);
    }

    public java.sql.RowId getRowId( String p0 ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.CallableStatement) statement).getRowId(p0);
    }

    public java.sql.RowId getRowId( int p0 ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.CallableStatement) statement).getRowId(p0);
    }

    public void setRowId( String p0, java.sql.RowId p1 ) throws java.sql.SQLException {
        connection.checkOpen(); ((java.sql.CallableStatement) statement).setRowId(p0, p1);
    }

    /**
     * The N variants send national character data; they are meant for NCHAR, NVARCHAR and NCLOB
     * parameters.
     */
    public void setNString( String p0, String p1 ) throws java.sql.SQLException {
        connection.checkOpen(); ((java.sql.CallableStatement) statement).setNString(p0, p1);
    }

    public void setNCharacterStream( String p0, java.io.Reader p1 ) throws java.sql.SQLException {
        connection.checkOpen(); ((java.sql.CallableStatement) statement).setNCharacterStream(p0, p1);
    }

    public void setNCharacterStream( String p0, java.io.Reader p1, long p2 ) throws java.sql.SQLException {
        connection.checkOpen(); ((java.sql.CallableStatement) statement).setNCharacterStream(p0, p1, p2);
    }

    public void setNClob( String p0, java.sql.NClob p1 ) throws java.sql.SQLException {
        connection.checkOpen(); ((java.sql.CallableStatement) statement).setNClob(p0, p1);
    }

    public void setNClob( String p0, java.io.Reader p1, long p2 ) throws java.sql.SQLException {
        connection.checkOpen(); ((java.sql.CallableStatement) statement).setNClob(p0, p1, p2);
    }

    /**
     * The Reader forms let the driver build the NCLOB from text, while the NClob overload above
     * passes a ready object.
     */
    public void setNClob( String p0, java.io.Reader p1 ) throws java.sql.SQLException {
        connection.checkOpen(); ((java.sql.CallableStatement) statement).setNClob(p0, p1);
    }

    public void setClob( String p0, java.io.Reader p1, long p2 ) throws java.sql.SQLException {
        connection.checkOpen(); ((java.sql.CallableStatement) statement).setClob(p0, p1, p2);
    }

    public void setClob( String p0, java.io.Reader p1 ) throws java.sql.SQLException {
        connection.checkOpen(); ((java.sql.CallableStatement) statement).setClob(p0, p1);
    }

    public void setClob( String p0, java.sql.Clob p1 ) throws java.sql.SQLException {
        connection.checkOpen(); ((java.sql.CallableStatement) statement).setClob(p0, p1);
    }

    public void setBlob( String p0, java.io.InputStream p1, long p2 ) throws java.sql.SQLException {
        connection.checkOpen(); ((java.sql.CallableStatement) statement).setBlob(p0, p1, p2);
    }

    public void setBlob( String p0, java.io.InputStream p1 ) throws java.sql.SQLException {
        connection.checkOpen(); ((java.sql.CallableStatement) statement).setBlob(p0, p1);
    }

    /**
     * Passes an existing Blob, e.g. one read earlier through getBlob, instead of streaming bytes.
     */
    public void setBlob( String p0, java.sql.Blob p1 ) throws java.sql.SQLException {
        connection.checkOpen(); ((java.sql.CallableStatement) statement).setBlob(p0, p1);
    }

    public java.sql.NClob getNClob( int p0 ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.CallableStatement) statement).getNClob(p0);
    }

    public java.sql.NClob getNClob( String p0 ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.CallableStatement) statement).getNClob(p0);
    }

    public void setSQLXML( String p0, java.sql.SQLXML p1 ) throws java.sql.SQLException {
        connection.checkOpen(); ((java.sql.CallableStatement) statement).setSQLXML(p0, p1);
    }

    public java.sql.SQLXML getSQLXML( String p0 ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.CallableStatement) statement).getSQLXML(p0);
    }

    /**
     * The SQLXML object is the driver's own and is returned without a pool wrapper.
     */
    public java.sql.SQLXML getSQLXML( int p0 ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.CallableStatement) statement).getSQLXML(p0);
    }

    public String getNString( String p0 ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.CallableStatement) statement).getNString(p0);
    }

    public String getNString( int p0 ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.CallableStatement) statement).getNString(p0);
    }

    /**
     * The returned Reader comes from the driver and is not wrapped by the pool.
     */
    public java.io.Reader getNCharacterStream( int p0 ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.CallableStatement) statement).getNCharacterStream(p0);
    }

    public java.io.Reader getNCharacterStream( String p0 ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.CallableStatement) statement).getNCharacterStream(p0);
    }

    public java.io.Reader getCharacterStream( String p0 ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.CallableStatement) statement).getCharacterStream(p0);
    }

    public java.io.Reader getCharacterStream( int p0 ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.CallableStatement) statement).getCharacterStream(p0);
    }

    /**
     * Named forms of the registrations above, with p1 the java.sql.Types constant; a name has to
     * be registered before the statement runs just as an index must.
     */
    public void registerOutParameter( String p0, int p1 ) throws java.sql.SQLException {
        connection.checkOpen(); ((java.sql.CallableStatement) statement).registerOutParameter(p0, p1);
    }

    public void registerOutParameter( String p0, int p1, String p2 ) throws java.sql.SQLException {
        connection.checkOpen(); ((java.sql.CallableStatement) statement).registerOutParameter(p0, p1, p2);
    }

    /**
     * p2 here is the scale for DECIMAL and NUMERIC, while in the overload above p2 is a type name;
     * the declared type of the third argument picks which one runs.
     */
    public void registerOutParameter( String p0, int p1, int p2 ) throws java.sql.SQLException {
        connection.checkOpen(); ((java.sql.CallableStatement) statement).registerOutParameter(p0, p1, p2);
    }
}
