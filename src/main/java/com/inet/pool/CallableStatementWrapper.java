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
    // The wrapped statement is kept by the superclass as a plain statement. Each method below
    // casts it back to CallableStatement, which works because this constructor only accepts a
    // CallableStatement.
    super(connection, statement);
  }

  /**
   * Every method checks that the pooled connection is open before touching the driver statement. A
   * closed pool connection therefore fails here, even if the physical connection is still alive.
   */
  @Override
  public Array getArray(int parameterIndex) throws SQLException {
    connection.checkOpen();
    return ((CallableStatement)statement).getArray(parameterIndex);
  }

  @Override
  public BigDecimal getBigDecimal(int parameterIndex) throws SQLException {
    connection.checkOpen();
    return ((CallableStatement)statement).getBigDecimal(parameterIndex);
  }

  /**
   * This delegates the deprecated scale variant unchanged. The caller's scale is passed through as
   * given.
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

  @Override
  public Object getObject(int parameterIndex) throws SQLException {
    connection.checkOpen();
    return ((CallableStatement)statement).getObject(parameterIndex);
  }

  /**
   * The raw Map is forwarded as is. Its entries map SQL type names to Java classes for this one
   * call only.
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
   * As with any CallableStatement, OUT parameters must be registered before the statement
   * executes. Only then can the get methods above read them.
   */
  @Override
  public void registerOutParameter(int parameterIndex, int sqlType) throws SQLException {
    connection.checkOpen();
    ((CallableStatement)statement).registerOutParameter(parameterIndex, sqlType);
  }

  @Override
  public void registerOutParameter(int parameterIndex, int sqlType, int scale) throws SQLException {
    connection.checkOpen();
    ((CallableStatement)statement).registerOutParameter(parameterIndex, sqlType, scale);
  }

  @Override
  public void registerOutParameter(int parameterIndex, int sqlType, String typeName)
      throws SQLException {
    connection.checkOpen();
    ((CallableStatement)statement).registerOutParameter(parameterIndex,sqlType, typeName);
  }

  /**
   * This reports on the most recent get call on the wrapped statement. It must follow that get,
   * with no other get in between.
   */
  @Override
  public boolean wasNull() throws SQLException {
    connection.checkOpen();
    return ((CallableStatement)statement).wasNull();
  }

}
