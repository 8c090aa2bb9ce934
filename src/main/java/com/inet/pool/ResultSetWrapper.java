/*
 * Wraps a result set produced through a pooled connection so that every JDBC call first runs
 * connection.checkOpen() and only then forwards to the physical result set. The pooled handle's
 * open state is therefore the gate for all row access and updates. Metadata is handed out wrapped
 * in a PoolResultSetMetaData tied to the same connection, so the gate extends to it. No state is
 * kept beyond the three references set in the constructor, and cursor position, fetch hints and
 * warnings all live in the driver's result set.
 */
package com.inet.pool;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;

/**
 * ResultSet wrapper that checks the pooled connection before every call.
 */
public class ResultSetWrapper implements ResultSet
{
  /**
   * Pooled connection handle whose checkOpen() guards every method; it is also passed on to the
   * metadata wrapper.
   */
  PoolConnection connection;
  /**
   * Statement wrapper handed back by getStatement, so callers never see the driver's own statement
   * object through this result set.
   */
  PoolStatement statement;
  /**
   * Physical result set that receives each forwarded call; being public, code holding this wrapper
   * can reach it directly and skip the checkOpen gate.
   */
  public ResultSet resultSet;

  /**
   * Only classes in com.inet.pool can create wrappers, passing the handle, its statement wrapper
   * and the driver result set; none is checked for null here, so a null shows up on first use.
   */
  ResultSetWrapper(PoolConnection connection, PoolStatement statement, ResultSet resultSet)
  {
    this.connection=connection;
    this.statement=statement;
    this.resultSet=resultSet;
  }

  /**
   * JDBC row numbers are 1-based and a negative row counts back from the end, so absolute(-1)
   * moves to the last row; the check runs before the cursor moves.
   */
  public boolean absolute(int row) throws SQLException
  {
    connection.checkOpen();
    return resultSet.absolute(row);
  }

  /**
   * Positions the cursor after the last row; on a forward-only result set the driver rejects this,
   * and that exception passes through unchanged.
   */
  public void afterLast() throws SQLException
  {
    connection.checkOpen();
    resultSet.afterLast();
  }

  /**
   * The wrapper adds no cursor state of its own, so every position method and query reads or moves
   * the driver's cursor.
   */
  public void beforeFirst() throws SQLException
  {
    connection.checkOpen();
    resultSet.beforeFirst();
  }

  /**
   * Discards pending column updates on the current row; only meaningful after update calls and
   * before updateRow.
   */
  public void cancelRowUpdates() throws SQLException
  {
    connection.checkOpen();
    resultSet.cancelRowUpdates();
  }

  /**
   * Clears only the result set's warning chain; warnings on the statement or connection stay.
   */
  public void clearWarnings() throws SQLException
  {
    connection.checkOpen();
    resultSet.clearWarnings();
  }

  /**
   * Closing also passes the open check first, so once the pooled handle fails checkOpen the
   * physical result set can no longer be closed through this wrapper.
   */
  public void close() throws SQLException
  {
    connection.checkOpen();
    resultSet.close();
  }

  /**
   * Deletes the current row in the result set and in the database; not valid while on the insert
   * row.
   */
  public void deleteRow() throws SQLException
  {
    connection.checkOpen();
    resultSet.deleteRow();
  }

  /**
   * Maps a column label to its 1-based index, useful for looping over columns with the int getters
   * below.
   */
  public int findColumn(String columnName) throws SQLException
  {
    connection.checkOpen();
    return resultSet.findColumn(columnName);
  }

  /**
   * Returns false when the result set has no rows, which makes first() an emptiness test on
   * scrollable sets.
   */
  public boolean first() throws SQLException
  {
    connection.checkOpen();
    return resultSet.first();
  }

  /**
   * Array, Blob, Clob and Ref values come straight from the driver without a wrapper, so later
   * calls on them are not tied to the pooled handle's open check.
   */
  public Array getArray(int i) throws SQLException
  {
    connection.checkOpen();
    return resultSet.getArray(i);
  }

  public Array getArray(String colName) throws SQLException
  {
    connection.checkOpen();
    return resultSet.getArray(colName);
  }

  /**
   * Streams are passed on as the driver returns them; under JDBC the next getter call on the row
   * closes them, so read each fully before asking for another column.
   */
  public InputStream getAsciiStream(int columnIndex) throws SQLException
  {
    connection.checkOpen();
    return resultSet.getAsciiStream(columnIndex);
  }

  public InputStream getAsciiStream(String columnName) throws SQLException
  {
    connection.checkOpen();
    return resultSet.getAsciiStream(columnName);
  }

  /**
   * All column getters follow one pattern: int overloads take a 1-based position, String overloads
   * a column label, and both forward after the check.
   */
  public BigDecimal getBigDecimal(int columnIndex) throws SQLException
  {
    connection.checkOpen();
    return resultSet.getBigDecimal(columnIndex);
  }

  /**
   * The scale overloads are deprecated in ResultSet itself, hence the suppression; the scale is
   * forwarded unchanged.
   */
  @SuppressWarnings("deprecation")
  public BigDecimal getBigDecimal(int columnIndex, int scale) throws SQLException
  {
    connection.checkOpen();
    return resultSet.getBigDecimal(columnIndex, scale);
  }

  public BigDecimal getBigDecimal(String columnName) throws SQLException
  {
    connection.checkOpen();
    return resultSet.getBigDecimal(columnName);
  }

  @SuppressWarnings("deprecation")
  public BigDecimal getBigDecimal(String columnName, int scale) throws SQLException
  {
    connection.checkOpen();
    return resultSet.getBigDecimal(columnName, scale);
  }

  public InputStream getBinaryStream(int columnIndex) throws SQLException
  {
    connection.checkOpen();
    return resultSet.getBinaryStream(columnIndex);
  }

  public InputStream getBinaryStream(String columnName) throws SQLException
  {
    connection.checkOpen();
    return resultSet.getBinaryStream(columnName);
  }

  public Blob getBlob(int i) throws SQLException
  {
    connection.checkOpen();
    return resultSet.getBlob(i);
  }

  public Blob getBlob(String colName) throws SQLException
  {
    connection.checkOpen();
    return resultSet.getBlob(colName);
  }

  /**
   * Primitive getters return a default such as false or 0 for SQL NULL; call wasNull afterwards to
   * tell the two apart.
   */
  public boolean getBoolean(int columnIndex) throws SQLException
  {
    connection.checkOpen();
    return resultSet.getBoolean(columnIndex);
  }

  public boolean getBoolean(String columnName) throws SQLException
  {
    connection.checkOpen();
    return resultSet.getBoolean(columnName);
  }

  public byte getByte(int columnIndex) throws SQLException
  {
    connection.checkOpen();
    return resultSet.getByte(columnIndex);
  }

  public byte getByte(String columnName) throws SQLException
  {
    connection.checkOpen();
    return resultSet.getByte(columnName);
  }

  /**
   * Returns null for SQL NULL, unlike the primitive getters.
   */
  public byte[] getBytes(int columnIndex) throws SQLException
  {
    connection.checkOpen();
    return resultSet.getBytes(columnIndex);
  }

  public byte[] getBytes(String columnName) throws SQLException
  {
    connection.checkOpen();
    return resultSet.getBytes(columnName);
  }

  /**
   * Character streams read the column as text through a Reader, unlike the byte-based
   * getAsciiStream above.
   */
  public Reader getCharacterStream(int columnIndex) throws SQLException
  {
    connection.checkOpen();
    return resultSet.getCharacterStream(columnIndex);
  }

  public Reader getCharacterStream(String columnName) throws SQLException
  {
    connection.checkOpen();
    return resultSet.getCharacterStream(columnName);
  }

  public Clob getClob(int i) throws SQLException
  {
    connection.checkOpen();
    return resultSet.getClob(i);
  }

  public Clob getClob(String colName) throws SQLException
  {
    connection.checkOpen();
    return resultSet.getClob(colName);
  }

  /**
   * Reports the driver's concurrency mode; the update methods further down only succeed when it is
   * CONCUR_UPDATABLE.
   */
  public int getConcurrency() throws SQLException
  {
    connection.checkOpen();
    return resultSet.getConcurrency();
  }

  /**
   * Returns the driver's cursor name, which positioned UPDATE or DELETE statements on another
   * statement can refer to.
   */
  public String getCursorName() throws SQLException
  {
    connection.checkOpen();
    return resultSet.getCursorName();
  }

  /**
   * Calendar overloads let the driver build the value in that calendar's time zone when the
   * database stores none; the calendar is passed as given.
   */
  public Date getDate(int columnIndex) throws SQLException
  {
    connection.checkOpen();
    return resultSet.getDate(columnIndex);
  }

  public Date getDate(int columnIndex, Calendar cal) throws SQLException
  {
    connection.checkOpen();
    return resultSet.getDate(columnIndex,cal);
  }

  public Date getDate(String columnName) throws SQLException
  {
    connection.checkOpen();
    return resultSet.getDate(columnName);
  }

  public Date getDate(String columnName, Calendar cal) throws SQLException
  {
    connection.checkOpen();
    return resultSet.getDate(columnName,cal);
  }

  public double getDouble(int columnIndex) throws SQLException
  {
    connection.checkOpen();
    return resultSet.getDouble(columnIndex);
  }

  public double getDouble(String columnName) throws SQLException
  {
    connection.checkOpen();
    return resultSet.getDouble(columnName);
  }

  /**
   * Fetch direction and size are hints read from and written to the driver's result set; the
   * wrapper stores neither.
   */
  public int getFetchDirection() throws SQLException
  {
    connection.checkOpen();
    return resultSet.getFetchDirection();
  }

  public int getFetchSize() throws SQLException
  {
    connection.checkOpen();
    return resultSet.getFetchSize();
  }

  public float getFloat(int columnIndex) throws SQLException
  {
    connection.checkOpen();
    return resultSet.getFloat(columnIndex);
  }

  public float getFloat(String columnName) throws SQLException
  {
    connection.checkOpen();
    return resultSet.getFloat(columnName);
  }

  /**
   * A value the driver cannot convert to int raises an SQLException in the driver, which reaches
   * the caller unchanged.
   */
  public int getInt(int columnIndex) throws SQLException
  {
    connection.checkOpen();
    return resultSet.getInt(columnIndex);
  }

  public int getInt(String columnName) throws SQLException
  {
    connection.checkOpen();
    return resultSet.getInt(columnName);
  }

  public long getLong(int columnIndex) throws SQLException
  {
    connection.checkOpen();
    return resultSet.getLong(columnIndex);
  }

  public long getLong(String columnName) throws SQLException
  {
    connection.checkOpen();
    return resultSet.getLong(columnName);
  }

  /**
   * The driver's metadata is wrapped with the same connection, so metadata calls stay behind the
   * pooled handle's open check.
   */
  public ResultSetMetaData getMetaData() throws SQLException
  {
    connection.checkOpen();
    ResultSetMetaData metaData=resultSet.getMetaData();
    return new PoolResultSetMetaData(connection,metaData);
  }

  /**
   * Plain getObject returns the driver's default Java type for the column, for example Integer for
   * an INTEGER column.
   */
  public Object getObject(int i) throws SQLException
  {
    connection.checkOpen();
    return resultSet.getObject(i);
  }

  /**
   * The raw Map is a SQL type map handed to the driver for user-defined types; the wrapper does
   * not look at its entries.
   */
  public Object getObject(int columnIndex, Map map) throws SQLException
  {
    connection.checkOpen();
    return resultSet.getObject(columnIndex,map);
  }

  public Object getObject(String colName) throws SQLException
  {
    connection.checkOpen();
    return resultSet.getObject(colName);
  }

  public Object getObject(String colName, Map map) throws SQLException
  {
    connection.checkOpen();
    return resultSet.getObject(colName,map);
  }

  public Ref getRef(int i) throws SQLException
  {
    connection.checkOpen();
    return resultSet.getRef(i);
  }

  public Ref getRef(String colName) throws SQLException
  {
    connection.checkOpen();
    return resultSet.getRef(colName);
  }

  /**
   * Returns 0 when the cursor is on no row, for example before the first row.
   */
  public int getRow() throws SQLException
  {
    connection.checkOpen();
    return resultSet.getRow();
  }

  public short getShort(int columnIndex) throws SQLException
  {
    connection.checkOpen();
    return resultSet.getShort(columnIndex);
  }

  public short getShort(String columnName) throws SQLException
  {
    connection.checkOpen();
    return resultSet.getShort(columnName);
  }

  /**
   * Returns the pool's statement wrapper instead of resultSet.getStatement(), so navigating from
   * the result set back to its statement stays inside pooled objects.
   */
  public Statement getStatement() throws SQLException
  {
    connection.checkOpen();
    return statement;
  }

  public String getString(int columnIndex) throws SQLException
  {
    connection.checkOpen();
    return resultSet.getString(columnIndex);
  }

  public String getString(String columnName) throws SQLException
  {
    connection.checkOpen();
    return resultSet.getString(columnName);
  }

  /**
   * Time and timestamp getters mirror the date set: with and without a Calendar for zone-less
   * values.
   */
  public Time getTime(int columnIndex) throws SQLException
  {
    connection.checkOpen();
    return resultSet.getTime(columnIndex);
  }

  public Time getTime(int columnIndex, Calendar cal) throws SQLException
  {
    connection.checkOpen();
    return resultSet.getTime(columnIndex,cal);
  }

  public Time getTime(String columnName) throws SQLException
  {
    connection.checkOpen();
    return resultSet.getTime(columnName);
  }

  public Time getTime(String columnName, Calendar cal) throws SQLException
  {
    connection.checkOpen();
    return resultSet.getTime(columnName,cal);
  }

  public Timestamp getTimestamp(int columnIndex) throws SQLException
  {
    connection.checkOpen();
    return resultSet.getTimestamp(columnIndex);
  }

  public Timestamp getTimestamp(int columnIndex, Calendar cal) throws SQLException
  {
    connection.checkOpen();
    return resultSet.getTimestamp(columnIndex,cal);
  }

  public Timestamp getTimestamp(String columnName) throws SQLException
  {
    connection.checkOpen();
    return resultSet.getTimestamp(columnName);
  }

  public Timestamp getTimestamp(String columnName, Calendar cal) throws SQLException
  {
    connection.checkOpen();
    return resultSet.getTimestamp(columnName,cal);
  }

  /**
   * The scroll type decides which cursor moves above are allowed; TYPE_FORWARD_ONLY permits only
   * next().
   */
  public int getType() throws SQLException
  {
    connection.checkOpen();
    return resultSet.getType();
  }

  /**
   * getUnicodeStream is deprecated in ResultSet, so its warning is suppressed; the call is
   * forwarded like any other.
   */
  @SuppressWarnings("deprecation")
  public InputStream getUnicodeStream(int columnIndex) throws SQLException
  {
    connection.checkOpen();
    return resultSet.getUnicodeStream(columnIndex);
  }

  @SuppressWarnings("deprecation")
  public InputStream getUnicodeStream(String columnName) throws SQLException
  {
    connection.checkOpen();
    return resultSet.getUnicodeStream(columnName);
  }

  /**
   * Warnings come from the physical result set, so each call after a passing check reads the
   * driver's current chain.
   */
  public SQLWarning getWarnings() throws SQLException
  {
    connection.checkOpen();
    return resultSet.getWarnings();
  }

  /**
   * Inserts the values gathered on the insert row; call moveToInsertRow and the update methods
   * first.
   */
  public void insertRow() throws SQLException
  {
    connection.checkOpen();
    resultSet.insertRow();
  }

  public boolean isAfterLast() throws SQLException
  {
    connection.checkOpen();
    return resultSet.isAfterLast();
  }

  public boolean isBeforeFirst() throws SQLException
  {
    connection.checkOpen();
    return resultSet.isBeforeFirst();
  }

  public boolean isFirst() throws SQLException
  {
    connection.checkOpen();
    return resultSet.isFirst();
  }

  public boolean isLast() throws SQLException
  {
    connection.checkOpen();
    return resultSet.isLast();
  }

  public boolean last() throws SQLException
  {
    connection.checkOpen();
    return resultSet.last();
  }

  /**
   * Returns from the insert row to the row the cursor was on before moveToInsertRow.
   */
  public void moveToCurrentRow() throws SQLException
  {
    connection.checkOpen();
    resultSet.moveToCurrentRow();
  }

  public void moveToInsertRow() throws SQLException
  {
    connection.checkOpen();
    resultSet.moveToInsertRow();
  }

  /**
   * The check runs on every next(), so a loop over many rows pays one checkOpen per row, and a
   * handle that fails it stops the loop part way.
   */
  public boolean next() throws SQLException
  {
    connection.checkOpen();
    return resultSet.next();
  }

  /**
   * Moves back one row; like absolute and relative it needs a scrollable result set.
   */
  public boolean previous() throws SQLException
  {
    connection.checkOpen();
    return resultSet.previous();
  }

  /**
   * Reloads the current row from the database, discarding unsent column updates; not allowed on
   * the insert row.
   */
  public void refreshRow() throws SQLException
  {
    connection.checkOpen();
    resultSet.refreshRow();
  }

  /**
   * Moves by a signed offset from the current row; relative(0) keeps the cursor in place, and
   * running past either end leaves it before the first or after the last row.
   */
  public boolean relative(int rows) throws SQLException
  {
    connection.checkOpen();
    return resultSet.relative(rows);
  }

  /**
   * rowDeleted, rowInserted and rowUpdated report whether the driver detected the change, which
   * depends on the driver's visibility support.
   */
  public boolean rowDeleted() throws SQLException
  {
    connection.checkOpen();
    return resultSet.rowDeleted();
  }

  public boolean rowInserted() throws SQLException
  {
    connection.checkOpen();
    return resultSet.rowInserted();
  }

  public boolean rowUpdated() throws SQLException
  {
    connection.checkOpen();
    return resultSet.rowUpdated();
  }

  public void setFetchDirection(int direction) throws SQLException
  {
    connection.checkOpen();
    resultSet.setFetchDirection(direction);
  }

  /**
   * A fetch size of 0 leaves the choice to the driver; the value is only a hint.
   */
  public void setFetchSize(int rows) throws SQLException
  {
    connection.checkOpen();
    resultSet.setFetchSize(rows);
  }

  /**
   * The int length tells the driver how many bytes or characters to read from the stream; the long
   * length overloads further down do the same.
   */
  public void updateAsciiStream(int columnIndex, InputStream x, int length) throws SQLException
  {
    connection.checkOpen();
    resultSet.updateAsciiStream(columnIndex,x,length);
  }

  public void updateAsciiStream(String columnName, InputStream x, int length) throws SQLException
  {
    connection.checkOpen();
    resultSet.updateAsciiStream(columnName,x,length);
  }

  /**
   * Update methods change only the current row or the insert row; nothing reaches the database
   * until updateRow or insertRow.
   */
  public void updateBigDecimal(int columnIndex, BigDecimal x) throws SQLException
  {
    connection.checkOpen();
    resultSet.updateBigDecimal(columnIndex,x);
  }

  public void updateBigDecimal(String columnName, BigDecimal x) throws SQLException
  {
    connection.checkOpen();
    resultSet.updateBigDecimal(columnName,x);
  }

  public void updateBinaryStream(int columnIndex, InputStream x, int length) throws SQLException
  {
    connection.checkOpen();
    resultSet.updateBinaryStream(columnIndex,x,length);
  }

  public void updateBinaryStream(String columnName, InputStream x, int length) throws SQLException
  {
    connection.checkOpen();
    resultSet.updateBinaryStream(columnName,x,length);
  }

  public void updateBoolean(int columnIndex, boolean x) throws SQLException
  {
    connection.checkOpen();
    resultSet.updateBoolean(columnIndex,x);
  }

  public void updateBoolean(String columnName, boolean x) throws SQLException
  {
    connection.checkOpen();
    resultSet.updateBoolean(columnName,x);
  }

  public void updateByte(int columnIndex, byte x) throws SQLException
  {
    connection.checkOpen();
    resultSet.updateByte(columnIndex,x);
  }

  public void updateByte(String columnName, byte x) throws SQLException
  {
    connection.checkOpen();
    resultSet.updateByte(columnName,x);
  }

  public void updateBytes(int columnIndex, byte[] x) throws SQLException
  {
    connection.checkOpen();
    resultSet.updateBytes(columnIndex,x);
  }

  public void updateBytes(String columnName, byte[] x) throws SQLException
  {
    connection.checkOpen();
    resultSet.updateBytes(columnName,x);
  }

  public void updateCharacterStream(int columnIndex, Reader x, int length) throws SQLException
  {
    connection.checkOpen();
    resultSet.updateCharacterStream(columnIndex,x,length);
  }

  public void updateCharacterStream(String columnName, Reader reader, int length) throws SQLException
  {
    connection.checkOpen();
    resultSet.updateCharacterStream(columnName,reader,length);
  }

  public void updateDate(int columnIndex, Date x) throws SQLException
  {
    connection.checkOpen();
    resultSet.updateDate(columnIndex,x);
  }

  public void updateDate(String columnName, Date x) throws SQLException
  {
    connection.checkOpen();
    resultSet.updateDate(columnName,x);
  }

  public void updateDouble(int columnIndex, double x) throws SQLException
  {
    connection.checkOpen();
    resultSet.updateDouble(columnIndex,x);
  }

  public void updateDouble(String columnName, double x) throws SQLException
  {
    connection.checkOpen();
    resultSet.updateDouble(columnName,x);
  }

  public void updateFloat(int columnIndex, float x) throws SQLException
  {
    connection.checkOpen();
    resultSet.updateFloat(columnIndex,x);
  }

  public void updateFloat(String columnName, float x) throws SQLException
  {
    connection.checkOpen();
    resultSet.updateFloat(columnName,x);
  }

  public void updateInt(int columnIndex, int x) throws SQLException
  {
    connection.checkOpen();
    resultSet.updateInt(columnIndex,x);
  }

  public void updateInt(String columnName, int x) throws SQLException
  {
    connection.checkOpen();
    resultSet.updateInt(columnName,x);
  }

  public void updateLong(int columnIndex, long x) throws SQLException
  {
    connection.checkOpen();
    resultSet.updateLong(columnIndex,x);
  }

  public void updateLong(String columnName, long x) throws SQLException
  {
    connection.checkOpen();
    resultSet.updateLong(columnName,x);
  }

  /**
   * Sets the column to SQL NULL on the current or insert row.
   */
  public void updateNull(int columnIndex) throws SQLException
  {
    connection.checkOpen();
    resultSet.updateNull(columnIndex);
  }

  public void updateNull(String columnName) throws SQLException
  {
    connection.checkOpen();
    resultSet.updateNull(columnName);
  }

  /**
   * Without a scale the driver converts by the Java type of x; the scale overloads apply only to
   * decimal and numeric values.
   */
  public void updateObject(int columnIndex, Object x) throws SQLException
  {
    connection.checkOpen();
    resultSet.updateObject(columnIndex,x);
  }

  public void updateObject(int columnIndex, Object x, int scale) throws SQLException
  {
    connection.checkOpen();
    resultSet.updateObject(columnIndex,x,scale);
  }

  public void updateObject(String columnName, Object x) throws SQLException
  {
    connection.checkOpen();
    resultSet.updateObject(columnName,x);
  }

  public void updateObject(String columnName, Object x, int scale) throws SQLException
  {
    connection.checkOpen();
    resultSet.updateObject(columnName,x,scale);
  }

  /**
   * Writes the current row's pending updates to the database; call it before moving the cursor, or
   * the updates are lost.
   */
  public void updateRow() throws SQLException
  {
    connection.checkOpen();
    resultSet.updateRow();
  }

  public void updateShort(int columnIndex, short x) throws SQLException
  {
    connection.checkOpen();
    resultSet.updateShort(columnIndex,x);
  }

  public void updateShort(String columnName, short x) throws SQLException
  {
    connection.checkOpen();
    resultSet.updateShort(columnName,x);
  }

  public void updateString(int columnIndex, String x) throws SQLException
  {
    connection.checkOpen();
    resultSet.updateString(columnIndex,x);
  }

  public void updateString(String columnName, String x) throws SQLException
  {
    connection.checkOpen();
    resultSet.updateString(columnName,x);
  }

  public void updateTime(int columnIndex, Time x) throws SQLException
  {
    connection.checkOpen();
    resultSet.updateTime(columnIndex,x);
  }

  public void updateTime(String columnName, Time x) throws SQLException
  {
    connection.checkOpen();
    resultSet.updateTime(columnName,x);
  }

  public void updateTimestamp(int columnIndex, Timestamp x) throws SQLException
  {
    connection.checkOpen();
    resultSet.updateTimestamp(columnIndex,x);
  }

  public void updateTimestamp(String columnName, Timestamp x) throws SQLException
  {
    connection.checkOpen();
    resultSet.updateTimestamp(columnName,x);
  }

  /**
   * Reports whether the last column read was SQL NULL, so it must come right after the getter.
   */
  public boolean wasNull() throws SQLException
  {
    connection.checkOpen();
    return resultSet.wasNull();
  }

    /**
     * Typed getObject asks the driver to convert the column to the given class and returns null
     * for SQL NULL.
     */
    public <T> T getObject( String p0, Class<T> p1 ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.ResultSet) resultSet).getObject(p0, p1);
    }

    public <T> T getObject( int p0, Class<T> p1 ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.ResultSet) resultSet).getObject(p0, p1);
    }

    /**
     * getURL returns a java.net.URL built by the driver; a malformed value fails in the driver.
     */
    public java.net.URL getURL( int p0 ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.ResultSet) resultSet).getURL(p0);
    }

    public java.net.URL getURL( String p0 ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.ResultSet) resultSet).getURL(p0);
    }

    /**
     * Stream updates without a length let the driver read the stream to its end; with a length
     * they read exactly that many bytes.
     */
    public void updateAsciiStream( String p0, java.io.InputStream p1, long p2 ) throws java.sql.SQLException {
        connection.checkOpen(); ((java.sql.ResultSet) resultSet).updateAsciiStream(p0, p1, p2);
    }

    public void updateAsciiStream( int p0, java.io.InputStream p1, long p2 ) throws java.sql.SQLException {
        connection.checkOpen(); ((java.sql.ResultSet) resultSet).updateAsciiStream(p0, p1, p2);
    }

    public void updateAsciiStream( int p0, java.io.InputStream p1 ) throws java.sql.SQLException {
        connection.checkOpen(); ((java.sql.ResultSet) resultSet).updateAsciiStream(p0, p1);
    }

    public void updateAsciiStream( String p0, java.io.InputStream p1 ) throws java.sql.SQLException {
        connection.checkOpen(); ((java.sql.ResultSet) resultSet).updateAsciiStream(p0, p1);
    }

    public void updateBinaryStream( int p0, java.io.InputStream p1, long p2 ) throws java.sql.SQLException {
        connection.checkOpen(); ((java.sql.ResultSet) resultSet).updateBinaryStream(p0, p1, p2);
    }

    public void updateBinaryStream( String p0, java.io.InputStream p1 ) throws java.sql.SQLException {
        connection.checkOpen(); ((java.sql.ResultSet) resultSet).updateBinaryStream(p0, p1);
    }

    public void updateBinaryStream( String p0, java.io.InputStream p1, long p2 ) throws java.sql.SQLException {
        connection.checkOpen(); ((java.sql.ResultSet) resultSet).updateBinaryStream(p0, p1, p2);
    }

    public void updateBinaryStream( int p0, java.io.InputStream p1 ) throws java.sql.SQLException {
        connection.checkOpen(); ((java.sql.ResultSet) resultSet).updateBinaryStream(p0, p1);
    }

    /**
     * Character stream updates take Reader input, and the long length counts characters.
     */
    public void updateCharacterStream( int p0, java.io.Reader p1, long p2 ) throws java.sql.SQLException {
        connection.checkOpen(); ((java.sql.ResultSet) resultSet).updateCharacterStream(p0, p1, p2);
    }

    public void updateCharacterStream( String p0, java.io.Reader p1, long p2 ) throws java.sql.SQLException {
        connection.checkOpen(); ((java.sql.ResultSet) resultSet).updateCharacterStream(p0, p1, p2);
    }

    public void updateCharacterStream( String p0, java.io.Reader p1 ) throws java.sql.SQLException {
        connection.checkOpen(); ((java.sql.ResultSet) resultSet).updateCharacterStream(p0, p1);
    }

    public void updateCharacterStream( int p0, java.io.Reader p1 ) throws java.sql.SQLException {
        connection.checkOpen(); ((java.sql.ResultSet) resultSet).updateCharacterStream(p0, p1);
    }

    /**
     * updateRef and updateArray pass driver-specific SQL objects through unchanged.
     */
    public void updateRef( int p0, java.sql.Ref p1 ) throws java.sql.SQLException {
        connection.checkOpen(); ((java.sql.ResultSet) resultSet).updateRef(p0, p1);
    }

    public void updateRef( String p0, java.sql.Ref p1 ) throws java.sql.SQLException {
        connection.checkOpen(); ((java.sql.ResultSet) resultSet).updateRef(p0, p1);
    }

    /**
     * Blob updates accept either an InputStream, read to its end or to the given length, or an
     * existing Blob.
     */
    public void updateBlob( String p0, java.io.InputStream p1, long p2 ) throws java.sql.SQLException {
        connection.checkOpen(); ((java.sql.ResultSet) resultSet).updateBlob(p0, p1, p2);
    }

    public void updateBlob( String p0, java.io.InputStream p1 ) throws java.sql.SQLException {
        connection.checkOpen(); ((java.sql.ResultSet) resultSet).updateBlob(p0, p1);
    }

    public void updateBlob( int p0, java.io.InputStream p1 ) throws java.sql.SQLException {
        connection.checkOpen(); ((java.sql.ResultSet) resultSet).updateBlob(p0, p1);
    }

    public void updateBlob( int p0, java.io.InputStream p1, long p2 ) throws java.sql.SQLException {
        connection.checkOpen(); ((java.sql.ResultSet) resultSet).updateBlob(p0, p1, p2);
    }

    public void updateBlob( String p0, java.sql.Blob p1 ) throws java.sql.SQLException {
        connection.checkOpen(); ((java.sql.ResultSet) resultSet).updateBlob(p0, p1);
    }

    public void updateBlob( int p0, java.sql.Blob p1 ) throws java.sql.SQLException {
        connection.checkOpen(); ((java.sql.ResultSet) resultSet).updateBlob(p0, p1);
    }

    /**
     * Clob updates mirror the Blob set with Reader input in place of byte streams.
     */
    public void updateClob( String p0, java.sql.Clob p1 ) throws java.sql.SQLException {
        connection.checkOpen(); ((java.sql.ResultSet) resultSet).updateClob(p0, p1);
    }

    public void updateClob( int p0, java.sql.Clob p1 ) throws java.sql.SQLException {
        connection.checkOpen(); ((java.sql.ResultSet) resultSet).updateClob(p0, p1);
    }

    public void updateClob( int p0, java.io.Reader p1, long p2 ) throws java.sql.SQLException {
        connection.checkOpen(); ((java.sql.ResultSet) resultSet).updateClob(p0, p1, p2);
    }

    public void updateClob( int p0, java.io.Reader p1 ) throws java.sql.SQLException {
        connection.checkOpen(); ((java.sql.ResultSet) resultSet).updateClob(p0, p1);
    }

    public void updateClob( String p0, java.io.Reader p1 ) throws java.sql.SQLException {
        connection.checkOpen(); ((java.sql.ResultSet) resultSet).updateClob(p0, p1);
    }

    public void updateClob( String p0, java.io.Reader p1, long p2 ) throws java.sql.SQLException {
        connection.checkOpen(); ((java.sql.ResultSet) resultSet).updateClob(p0, p1, p2);
    }

    public void updateArray( int p0, java.sql.Array p1 ) throws java.sql.SQLException {
        connection.checkOpen(); ((java.sql.ResultSet) resultSet).updateArray(p0, p1);
    }

    public void updateArray( String p0, java.sql.Array p1 ) throws java.sql.SQLException {
        connection.checkOpen(); ((java.sql.ResultSet) resultSet).updateArray(p0, p1);
    }

    /**
     * RowId getters and updates forward a driver-specific row address; not every database supports
     * them.
     */
    public java.sql.RowId getRowId( String p0 ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.ResultSet) resultSet).getRowId(p0);
    }

    public java.sql.RowId getRowId( int p0 ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.ResultSet) resultSet).getRowId(p0);
    }

    public void updateRowId( int p0, java.sql.RowId p1 ) throws java.sql.SQLException {
        connection.checkOpen(); ((java.sql.ResultSet) resultSet).updateRowId(p0, p1);
    }

    public void updateRowId( String p0, java.sql.RowId p1 ) throws java.sql.SQLException {
        connection.checkOpen(); ((java.sql.ResultSet) resultSet).updateRowId(p0, p1);
    }

    /**
     * Holdability says whether the cursor stays open across commit; it is read from the driver on
     * each call.
     */
    public int getHoldability( ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.ResultSet) resultSet).getHoldability();
    }

    /**
     * isClosed also passes checkOpen first, so it reports the physical result set's state only
     * while the pooled handle passes the check.
     */
    public boolean isClosed( ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.ResultSet) resultSet).isClosed();
    }

    /**
     * The N variants handle national character data and forward just like their plain
     * counterparts.
     */
    public void updateNString( String p0, String p1 ) throws java.sql.SQLException {
        connection.checkOpen(); ((java.sql.ResultSet) resultSet).updateNString(p0, p1);
    }

    public void updateNString( int p0, String p1 ) throws java.sql.SQLException {
        connection.checkOpen(); ((java.sql.ResultSet) resultSet).updateNString(p0, p1);
    }

    public void updateNClob( String p0, java.io.Reader p1 ) throws java.sql.SQLException {
        connection.checkOpen(); ((java.sql.ResultSet) resultSet).updateNClob(p0, p1);
    }

    public void updateNClob( int p0, java.io.Reader p1 ) throws java.sql.SQLException {
        connection.checkOpen(); ((java.sql.ResultSet) resultSet).updateNClob(p0, p1);
    }

    public void updateNClob( int p0, java.sql.NClob p1 ) throws java.sql.SQLException {
        connection.checkOpen(); ((java.sql.ResultSet) resultSet).updateNClob(p0, p1);
    }

    public void updateNClob( String p0, java.io.Reader p1, long p2 ) throws java.sql.SQLException {
        connection.checkOpen(); ((java.sql.ResultSet) resultSet).updateNClob(p0, p1, p2);
    }

    public void updateNClob( String p0, java.sql.NClob p1 ) throws java.sql.SQLException {
        connection.checkOpen(); ((java.sql.ResultSet) resultSet).updateNClob(p0, p1);
    }

    public void updateNClob( int p0, java.io.Reader p1, long p2 ) throws java.sql.SQLException {
        connection.checkOpen(); ((java.sql.ResultSet) resultSet).updateNClob(p0, p1, p2);
    }

    /**
     * NClob getters return the driver's NClob object as is.
     */
    public java.sql.NClob getNClob( int p0 ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.ResultSet) resultSet).getNClob(p0);
    }

    public java.sql.NClob getNClob( String p0 ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.ResultSet) resultSet).getNClob(p0);
    }

    /**
     * SQLXML values are returned and accepted without a wrapper, like Blob and Clob.
     */
    public java.sql.SQLXML getSQLXML( String p0 ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.ResultSet) resultSet).getSQLXML(p0);
    }

    public java.sql.SQLXML getSQLXML( int p0 ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.ResultSet) resultSet).getSQLXML(p0);
    }

    public void updateSQLXML( String p0, java.sql.SQLXML p1 ) throws java.sql.SQLException {
        connection.checkOpen(); ((java.sql.ResultSet) resultSet).updateSQLXML(p0, p1);
    }

    public void updateSQLXML( int p0, java.sql.SQLXML p1 ) throws java.sql.SQLException {
        connection.checkOpen(); ((java.sql.ResultSet) resultSet).updateSQLXML(p0, p1);
    }

    public String getNString( String p0 ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.ResultSet) resultSet).getNString(p0);
    }

    public String getNString( int p0 ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.ResultSet) resultSet).getNString(p0);
    }

    /**
     * getNCharacterStream returns a Reader over national character data.
     */
    public java.io.Reader getNCharacterStream( int p0 ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.ResultSet) resultSet).getNCharacterStream(p0);
    }

    public java.io.Reader getNCharacterStream( String p0 ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.ResultSet) resultSet).getNCharacterStream(p0);
    }

    public void updateNCharacterStream( int p0, java.io.Reader p1 ) throws java.sql.SQLException {
        connection.checkOpen(); ((java.sql.ResultSet) resultSet).updateNCharacterStream(p0, p1);
    }

    public void updateNCharacterStream( String p0, java.io.Reader p1 ) throws java.sql.SQLException {
        connection.checkOpen(); ((java.sql.ResultSet) resultSet).updateNCharacterStream(p0, p1);
    }

    public void updateNCharacterStream( String p0, java.io.Reader p1, long p2 ) throws java.sql.SQLException {
        connection.checkOpen(); ((java.sql.ResultSet) resultSet).updateNCharacterStream(p0, p1, p2);
    }

    public void updateNCharacterStream( int p0, java.io.Reader p1, long p2 ) throws java.sql.SQLException {
        connection.checkOpen(); ((java.sql.ResultSet) resultSet).updateNCharacterStream(p0, p1, p2);
    }

    /**
     * unwrap returns this wrapper itself when it already matches, so ResultSet.class or
     * ResultSetWrapper.class yields the wrapper; any other class goes to the driver, with no
     * checkOpen call.
     */
    public <T> T unwrap( Class<T> p0 ) throws java.sql.SQLException {
        if (p0.isInstance(this)) return p0.cast(this);
        return ((java.sql.Wrapper) resultSet).unwrap(p0);
    }

    /**
     * Mirrors unwrap: true when this wrapper matches, otherwise the driver decides; it also skips
     * checkOpen.
     */
    public boolean isWrapperFor( Class<?> p0 ) throws java.sql.SQLException {
        return p0.isInstance(this) || ((java.sql.Wrapper) resultSet).isWrapperFor(p0);
    }
}
