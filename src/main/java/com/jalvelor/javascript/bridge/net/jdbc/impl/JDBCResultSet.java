/*
 * Wraps a scrollable JDBC result set for the bridge. It counts the rows up front by walking the
 * cursor once and keeps one lazily filled JDBCRowImpl per row. Rows are addressed by zero-based
 * index: absolute() turns that into the 1-based JDBC row number, while a local position counter
 * follows the cursor. New rows are appended through add(), and save() writes every modified row
 * before committing on the owning set's connection. Most other methods pass straight to the
 * wrapped set, so the cursor must already be on the intended row.
 */
package com.jalvelor.javascript.bridge.net.jdbc.impl;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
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
import java.util.Vector;

public class JDBCResultSet
{
	/**
	 * The wrapped JDBC result set that every pass-through method calls; close() closes it and sets
	 * it to null.
	 */
	ResultSet proxy;

	/**
	 * One JDBCRowImpl per fetched row in cursor order, followed by any rows appended by add(); a
	 * row's place in this list equals its index.
	 */
	private Vector rows;
	/**
	 * Zero-based row number kept in step with the wrapped cursor, -1 before the first row.
	 * beforeFirst, first, next, previous and relative change it only when the move succeeds, while
	 * absolute sets it before moving.
	 */
	private int position;
	private JDBCSetImpl owner;

	/**
	 * The row last picked by getRowObject() or absolute().
	 */
	private JDBCRowImpl currentRow;



	/**
	 * Leaves proxy and rows null; close() checks for that.
	 */
	public JDBCResultSet()
	{
	}

	/**
	 * Counts the rows by stepping the wrapped cursor from before the first row to past the last,
	 * creating an index-only JDBCRowImpl for each, so no column values are read here. Example:
	 * three rows get indexes 0, 1 and 2, and count() then returns 3. The wrapped set must support
	 * beforeFirst(), which JDBC rejects on a forward-only set.
	 */
	public JDBCResultSet(JDBCSetImpl setImpl, ResultSet proxySet) throws SQLException
	{
		owner=setImpl;
		proxy=proxySet;

		rows=new Vector();

		int i=0;
		// Sets position to -1 so that each successful next() below raises it to the index of the
		// row about to be created.
		beforeFirst();
		while(next())
		{
			JDBCRowImpl row = new JDBCRowImpl(owner,i);
			rows.add(row);
			i++;
		}
		// The wrapped cursor is still after the last row here, so position is one past the last index.
		position=i;

	}

	/**
	 * Saves only rows flagged as modified, in list order, so loaded rows come before rows from
	 * add(). It then commits once on the owner's connection, and the commit runs even when no row
	 * changed. An exception from any row.save() ends the loop before the commit.
	 */
	public void save() throws Exception
	{
		for(int i=0;i<rows.size();i++)
		{
			JDBCRowImpl row=(JDBCRowImpl)rows.get(i);
			if(row.isModified())
			{
				System.out.println("row:"+i+" modified");
				row.save();
			}
		}
		owner.getConnection().commit();
	}

	public void setCount(int count)
	{
	}

	public int count() throws SQLException
	{
		return rows.size();
	}

	/**
	 * Accepts 0 to count()-1, so with three rows an index of 3 or -1 throws IndexOOBException. The
	 * row is returned without moving the wrapped cursor.
	 */
	public JDBCRowImpl getRowObject(int index) throws SQLException
	{

		if((index<0)||(index >= count()))
		{
			throw new IndexOOBException(index);
		}

		currentRow=(JDBCRowImpl)rows.get(index);

		return currentRow;
	}

	/**
	 * The new row takes the next free index, for example 3 after three loaded rows. It is flagged
	 * to be added, which also marks it modified so save() inserts it; nothing reaches the database
	 * before save().
	 */
	public JDBCRowImpl add() throws SQLException
	{
		JDBCRowImpl newOne=new JDBCRowImpl(owner,count());
		newOne.setToBeAdded(true);
		rows.add(newOne);
		return newOne;
	}

	/**
	 * Inserts the buffered insert row that was filled after moveToInsertRow().
	 */
	public void insertRow() throws SQLException {
		proxy.insertRow();
	}

	/**
	 * Takes a zero-based index and passes index+1 because JDBC rows start at 1, so index 0 moves
	 * to row 1. The index is looked up in rows first, so a value outside 0..count()-1 throws from
	 * the Vector before the cursor moves.
	 */
	public boolean absolute(int rowNumber) throws SQLException
	{
		position=rowNumber;
		currentRow=(JDBCRowImpl)rows.get(position);
		return proxy.absolute(rowNumber+1);
	}

	public void afterLast() throws SQLException
	{
		proxy.afterLast();
	}

	public void beforeFirst() throws SQLException
	{
		// Keeps position at -1 in step with the cursor, and the next successful next() raises it
		// to 0.
		position=-1;
		proxy.beforeFirst();
	}

	public void cancelRowUpdates() throws SQLException {
		proxy.cancelRowUpdates();
	}

	public void clearWarnings() throws SQLException {
		proxy.clearWarnings();
	}

	public void finalize() throws Throwable {
		close();
	}

	/**
	 * Each reference is cleared after use, so a second call, including the one from finalize(),
	 * does nothing more.
	 */
	public void close() throws SQLException {
		if(rows!=null)
		{
			rows.clear();
			rows=null;
		}

		if(proxy!=null)
		{
			proxy.close();
			proxy=null;
		}


	}

	/**
	 * Moves to the zero-based index through absolute() and deletes that row in the wrapped set at
	 * once. The entry in rows stays, so the indexes of later rows do not shift.
	 */
	public void deleteRow(int index) throws SQLException {
		absolute(index);
		deleteRow();
	}

	public void deleteRow() throws SQLException
    {
		proxy.deleteRow();
	}

	public int findColumn(String columnName) throws SQLException {
		return proxy.findColumn(columnName);
	}

	/**
	 * Position follows only on success, so an empty set leaves it unchanged.
	 */
	public boolean first() throws SQLException
	{
		boolean stat=proxy.first();
		if(stat) position=0;
		return stat;
	}

	/**
	 * From here on, column getters forward directly to the wrapped set. Their column indexes are
	 * JDBC's 1-based ones, and they read whichever row the wrapped cursor is on, so place it
	 * first, for example with absolute().
	 */
	public Array getArray(int columnIndex) throws SQLException {
		return proxy.getArray(columnIndex);
	}

	public Array getArray(String columnName) throws SQLException {
		return proxy.getArray(columnName);
	}

	public InputStream getAsciiStream(int columnIndex) throws SQLException
	{
		return proxy.getAsciiStream(columnIndex);
	}

	public InputStream getAsciiStream(String columnName) throws SQLException {
		return proxy.getAsciiStream(columnName);
	}

	public BigDecimal getBigDecimal(int columnIndex) throws SQLException {
		return proxy.getBigDecimal(columnIndex);
	}

	public BigDecimal getBigDecimal(int columnIndex, int scale) throws SQLException
	{
		return proxy.getBigDecimal(columnIndex,scale);
	}

	public BigDecimal getBigDecimal(String columnName) throws SQLException
	{
		return proxy.getBigDecimal(columnName);
	}

	public BigDecimal getBigDecimal(String columnName, int scale) throws SQLException
	{
		return proxy.getBigDecimal(columnName,scale);
	}

	public InputStream getBinaryStream(int columnIndex) throws SQLException
	{
		return proxy.getBinaryStream(columnIndex);
	}

	public InputStream getBinaryStream(String columnName) throws SQLException {
		return proxy.getBinaryStream(columnName);
	}

	public Blob getBlob(int columnIndex) throws SQLException {
		return proxy.getBlob(columnIndex);
	}

	public Blob getBlob(String columnName) throws SQLException {
		return proxy.getBlob(columnName);
	}

	public boolean getBoolean(int columnIndex) throws SQLException {
		return proxy.getBoolean(columnIndex);
	}

	public boolean getBoolean(String columnName) throws SQLException {
		return proxy.getBoolean(columnName);
	}

	public byte getByte(int columnIndex) throws SQLException {
		return proxy.getByte(columnIndex);
	}

	public byte getByte(String columnName) throws SQLException {
		return proxy.getByte(columnName);
	}

	public byte[] getBytes(int columnIndex) throws SQLException {
		return proxy.getBytes(columnIndex);
	}

	public byte[] getBytes(String columnName) throws SQLException {
		return proxy.getBytes(columnName);
	}

	public Reader getCharacterStream(int columnIndex) throws SQLException
	{
		return proxy.getCharacterStream(columnIndex);
	}

	public Reader getCharacterStream(String columnName) throws SQLException {
		return proxy.getCharacterStream(columnName);
	}

	public Clob getClob(int columnIndex) throws SQLException {
		return proxy.getClob(columnIndex);
	}

	public Clob getClob(String columnName) throws SQLException {
		return proxy.getClob(columnName);
	}

	public int getConcurrency() throws SQLException {
		return proxy.getConcurrency();
	}

	public String getCursorName() throws SQLException {
		return proxy.getCursorName();
	}

	public Date getDate(int columnIndex) throws SQLException {
		return proxy.getDate(columnIndex);
	}

	public Date getDate(int columnIndex, Calendar cal) throws SQLException
	{
		return proxy.getDate(columnIndex,cal);
	}

	public Date getDate(String columnName) throws SQLException {
		return proxy.getDate(columnName);
	}

	public Date getDate(String columnName, Calendar cal) throws SQLException {
		return proxy.getDate(columnName,cal);
	}

	public double getDouble(int columnIndex) throws SQLException {
		return proxy.getDouble(columnIndex);
	}

	public double getDouble(String columnName) throws SQLException {
		return proxy.getDouble(columnName);
	}

	public int getFetchDirection() throws SQLException {
		return proxy.getFetchDirection();
	}

	public int getFetchSize() throws SQLException {
		return proxy.getFetchSize();
	}

	public float getFloat(int columnIndex) throws SQLException {
		return proxy.getFloat(columnIndex);
	}

	public float getFloat(String columnName) throws SQLException {
		return proxy.getFloat(columnName);
	}

	public int getInt(int columnIndex) throws SQLException {
		return proxy.getInt(columnIndex);
	}

	public int getInt(String columnName) throws SQLException
	{
		return proxy.getInt(columnName);
	}

	public long getLong(int columnIndex) throws SQLException
	{
		return proxy.getLong(columnIndex);
	}

	public long getLong(String columnName) throws SQLException
	{
		return proxy.getLong(columnName);
	}

	public ResultSetMetaData getMetaData() throws SQLException {
		return proxy.getMetaData();
	}

	public Object getObject(int columnIndex) throws SQLException
	{
		return proxy.getObject(columnIndex);
	}

	public Object getObject(int columnIndex, Map map) throws SQLException {
		return proxy.getObject(columnIndex,map);
	}

	public Object getObject(String columnName) throws SQLException {
		return proxy.getObject(columnName);
	}

	public Object getObject(String columnName, Map map) throws SQLException
	{
		return proxy.getObject(columnName,map);
	}

	public Ref getRef(int columnIndex) throws SQLException
	{
		return proxy.getRef(columnIndex);
	}

	public Ref getRef(String columnName) throws SQLException
	{
		return proxy.getRef(columnName);
	}

	/**
	 * Returns the wrapped set's 1-based row number, which is one more than position while both are
	 * on a row.
	 */
	public int getRow() throws SQLException
	{
		return proxy.getRow();
	}

	public short getShort(int columnIndex) throws SQLException
	{
		return proxy.getShort(columnIndex);
	}

	public short getShort(String columnName) throws SQLException {
		return proxy.getShort(columnName);
	}

	public Statement getStatement() throws SQLException {
		return proxy.getStatement();
	}

	public String getString(int columnIndex) throws SQLException
	{
		return proxy.getString(columnIndex);
	}

	public String getString(String columnName) throws SQLException
	{
		return proxy.getString(columnName);
	}

	public Time getTime(int columnIndex) throws SQLException
	{
		return proxy.getTime(columnIndex);
	}

	public Time getTime(int columnIndex, Calendar cal) throws SQLException
	{
		return proxy.getTime(columnIndex,cal);
	}

	public Time getTime(String columnName) throws SQLException
	{
		return proxy.getTime(columnName);
	}

	public Time getTime(String columnName, Calendar cal) throws SQLException
	{
		return proxy.getTime(columnName,cal);
	}

	public Timestamp getTimestamp(int columnIndex) throws SQLException
	{
		return proxy.getTimestamp(columnIndex);
	}

	public Timestamp getTimestamp(int columnIndex, Calendar cal) throws SQLException
	{
		return proxy.getTimestamp(columnIndex,cal);
	}

	public Timestamp getTimestamp(String columnName) throws SQLException
	{
		return proxy.getTimestamp(columnName);
	}

	public Timestamp getTimestamp(String columnName, Calendar cal) throws SQLException
	{
		return proxy.getTimestamp(columnName,cal);
	}

	public int getType() throws SQLException
	{
		return proxy.getType();
	}

	public InputStream getUnicodeStream(int columnIndex) throws SQLException
	{
		return proxy.getUnicodeStream(columnIndex);
	}

	public InputStream getUnicodeStream(String columnName) throws SQLException
	{
		return proxy.getUnicodeStream(columnName);
	}

	public SQLWarning getWarnings() throws SQLException
	{
		return proxy.getWarnings();
	}

	public boolean isAfterLast() throws SQLException
	{
		return proxy.isAfterLast();
	}

	public boolean isBeforeFirst() throws SQLException
	{
		return proxy.isBeforeFirst();
	}

	public boolean isFirst() throws SQLException
	{
		return proxy.isFirst();
	}

	public boolean isLast() throws SQLException
	{
		return proxy.isLast();
	}

	public boolean last() throws SQLException
	{
		return proxy.last();
	}

	public void moveToCurrentRow() throws SQLException
	{
		proxy.moveToCurrentRow();
	}

	/**
	 * Under JDBC, updates made after this go into a buffered insert row until insertRow() writes
	 * it; moveToCurrentRow() returns to the earlier row.
	 */
	public void moveToInsertRow() throws SQLException
	{
		proxy.moveToInsertRow();
	}

	/**
	 * Advances position only when the wrapped set reached a row, so a failed call at the end
	 * leaves it on the last index.
	 */
	public boolean next() throws SQLException
	{
		boolean stat=proxy.next();
		if(stat) position+=1;
		return stat;
	}

	public boolean previous() throws SQLException
	{
		boolean stat=proxy.previous();
		if(stat) position-=1;
		return stat;
	}

	public void refreshRow() throws SQLException
	{
		proxy.refreshRow();
	}

	/**
	 * Position moves by the same offset on success, for example relative(-2) from index 4 lands on
	 * 2.
	 */
	public boolean relative(int offset) throws SQLException
	{
		boolean stat=proxy.relative(offset);
		if(stat) position+=offset;
		return stat;
	}

	public boolean rowDeleted() throws SQLException
	{
		return proxy.rowDeleted();
	}

	public boolean rowInserted() throws SQLException
	{
		return proxy.rowInserted();
	}

	public boolean rowUpdated() throws SQLException
	{
		return proxy.rowUpdated();
	}

	public void setFetchDirection(int direction) throws SQLException
	{
		proxy.setFetchDirection(direction);
	}

	public void setFetchSize(int size) throws SQLException
	{
		proxy.setFetchSize(size);
	}

	/**
	 * The update methods from here on change the current row in the wrapped set's buffer; the
	 * change reaches the database only when updateRow(), or insertRow() on the insert row, is
	 * called.
	 */
	public void updateAsciiStream(int columnIndex, InputStream x, int length) throws SQLException {
		proxy.updateAsciiStream(columnIndex,x,length);
	}

	public void updateAsciiStream(String columnName, InputStream x, int length) throws SQLException
	{
		proxy.updateAsciiStream(columnName,x,length);
	}

	public void updateBigDecimal(int columnIndex, BigDecimal x) throws SQLException {
		proxy.updateBigDecimal(columnIndex,x);
	}

	public void updateBigDecimal(String columnName, BigDecimal x) throws SQLException
	{
		proxy.updateBigDecimal(columnName,x);
	}

	public void updateBinaryStream(int columnIndex, InputStream x, int length) throws SQLException
	{
		proxy.updateBinaryStream(columnIndex,x,length);
	}

	public void updateBinaryStream(String columnName, InputStream x, int length) throws SQLException
	{
		proxy.updateBinaryStream(columnName,x,length);
	}

	public void updateBoolean(int columnIndex, boolean x) throws SQLException {
		proxy.updateBoolean(columnIndex,x);
	}

	public void updateBoolean(String columnName, boolean x) throws SQLException {
		proxy.updateBoolean(columnName,x);
	}

	public void updateByte(int columnIndex, byte x) throws SQLException {
		proxy.updateByte(columnIndex,x);
	}

	public void updateByte(String columnName, byte x) throws SQLException {
		proxy.updateByte(columnName,x);
	}

	public void updateBytes(int columnIndex, byte[] x) throws SQLException {
		proxy.updateBytes(columnIndex,x);
	}

	public void updateBytes(String columnName, byte[] x) throws SQLException {
		proxy.updateBytes(columnName,x);
	}

	public void updateCharacterStream(int columnIndex, Reader x, int length) throws SQLException
	{
		proxy.updateCharacterStream(columnIndex,x,length);
	}

	public void updateCharacterStream(String columnName, Reader x, int length) throws SQLException
	{
		proxy.updateCharacterStream(columnName,x,length);
	}

	public void updateDate(int columnIndex, Date x) throws SQLException
	{
		proxy.updateDate(columnIndex,x);
	}

	public void updateDate(String columnName, Date x) throws SQLException
	{
		proxy.updateDate(columnName,x);
	}

	public void updateDouble(int columnIndex, double x) throws SQLException
	{
		proxy.updateDouble(columnIndex,x);
	}

	public void updateDouble(String columnName, double x) throws SQLException
	{
		proxy.updateDouble(columnName,x);
	}

	public void updateFloat(int columnIndex, float x) throws SQLException
	{
		proxy.updateFloat(columnIndex,x);
	}

	public void updateFloat(String columnName, float x) throws SQLException {
		proxy.updateFloat(columnName,x);
	}

	public void updateInt(int columnIndex, int x) throws SQLException {
		proxy.updateInt(columnIndex,x);
	}

	public void updateInt(String columnName, int x) throws SQLException
	{
		proxy.updateInt(columnName,x);
	}

	public void updateLong(int columnIndex, long x) throws SQLException {
		proxy.updateLong(columnIndex,x);
	}

	public void updateLong(String columnName, long x) throws SQLException {
		proxy.updateLong(columnName,x);
	}

	public void updateNull(int columnIndex) throws SQLException {
		proxy.updateNull(columnIndex);
	}

	public void updateNull(String columnName) throws SQLException {
		proxy.updateNull(columnName);
	}

	public void updateObject(int columnIndex, Object x) throws SQLException {
		proxy.updateObject(columnIndex,x);
	}

	public void updateObject(int columnIndex, Object x, int scaleOrLength) throws SQLException
	{
		proxy.updateObject(columnIndex,x,scaleOrLength);
	}

	public void updateObject(String columnName, Object x) throws SQLException
	{
		proxy.updateObject(columnName,x);
	}

	public void updateObject(String columnName, Object x, int scaleOrLength) throws SQLException
	{
		proxy.updateObject(columnName,x,scaleOrLength);
	}

	/**
	 * Sends the pending column updates of the current row to the database.
	 */
	public void updateRow() throws SQLException {
		proxy.updateRow();
	}

	public void updateShort(int columnIndex, short x) throws SQLException {
		proxy.updateShort(columnIndex,x);
	}

	public void updateShort(String columnName, short x) throws SQLException
	{
		proxy.updateShort(columnName,x);
	}

	public void updateString(int columnIndex, String x) throws SQLException
	{
		proxy.updateString(columnIndex,x);
	}

	public void updateString(String columnName, String x) throws SQLException
	{
		proxy.updateString(columnName,x);
	}

	public void updateTime(int columnIndex, Time x) throws SQLException
	{
		proxy.updateTime(columnIndex,x);
	}

	public void updateTime(String columnName, Time x) throws SQLException
	{
		proxy.updateTime(columnName,x);
	}

	public void updateTimestamp(int columnIndex, Timestamp x) throws SQLException
	{
		proxy.updateTimestamp(columnIndex,x);
	}

	public void updateTimestamp(String columnName, Timestamp x) throws SQLException
	{
		proxy.updateTimestamp(columnName,x);
	}

	/**
	 * Refers to the column most recently read through the wrapped set, so it is meaningful only
	 * right after a getter call.
	 */
	public boolean wasNull() throws SQLException
	{
		return proxy.wasNull();
	}

	public URL getURL(int columnIndex) throws SQLException {
		return null;
	}

	public URL getURL(String columnName) throws SQLException {
		return null;
	}

	public void updateArray(int columnIndex, Array x) throws SQLException {
	}

	public void updateArray(String columnName, Array x) throws SQLException {
	}

	public void updateBlob(int columnIndex, Blob x) throws SQLException {
	}

	public void updateBlob(String columnName, Blob x) throws SQLException {
	}

	public void updateClob(int columnIndex, Clob x) throws SQLException {
	}

	public void updateClob(String columnName, Clob x) throws SQLException {
	}

	public void updateRef(int columnIndex, Ref x) throws SQLException {
	}

	public void updateRef(String columnName, Ref x) throws SQLException {
	}

}
