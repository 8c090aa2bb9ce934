/*
 * Keeps a query result in memory and serves it as a scrollable, updatable RowSet. The original
 * values live in the row buffer of a detached TdsResultSet. The rows array holds, for each cached
 * row, an identity marker (original, updated, inserted or deleted) and an optional override array
 * whose non-null entries take precedence over the buffered values. Navigation moves cursor over
 * rows, skipping deleted rows unless showDeleted is set, and copies the position into
 * resultSet.currentRowIndex so that getters read the matching buffered row. Edits are staged,
 * committed to rows by insertRow, updateRow and deleteRow, and then written to the table by
 * acceptChanges, which runs the command again and reloads the cache; query parameters collect in
 * pendingParams and are decoded by bindParams.
 */
package com.inet.tds;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Collection;
import java.util.Map;
import java.util.Vector;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;
import javax.sql.RowSet;
import javax.sql.RowSetEvent;
import javax.sql.RowSetListener;

/**
 * Cloneable is served by clone(), which is a plain field-by-field copy. createCopy() clones the
 * Vectors and several arrays on top of that.
 */
public class CachedRowSet extends AbstractRowSet implements RowSet, Serializable, Cloneable {
	/**
	 * Slot i holds the value for parameter i+1. Typed values are stored as small holder arrays
	 * that bindParams decodes. Because the field is transient, serialization does not write it.
	 */
	private transient Vector pendingParams = new Vector();//Holds the params that will be bound to a PrepareStatement
	/**
	 * Unlike pendingParams, this Vector is serialized, so a deserialized set still has the
	 * parameters of the last executed command. acceptChanges swaps it in temporarily when it runs
	 * the query again.
	 */
	private Vector	commandParams = new Vector(); //After execute() pendingParams will be transferred to commandParams
	/**
	 * -1 means no isolation level was requested. In that case getConnection leaves the
	 * connection's level alone and getTransactionIsolation reports READ_COMMITTED.
	 */
	transient int	    transactionIsolation =- 1;
	private transient String	    username;
	private String	    command;
	private transient String	    password;
	private String	    url;
	private String	    dataSourceName;
	/**
	 * setType records this value, but getType reports the type of the cached result set, not this
	 * field.
	 */
	private transient int	    resultSetType = ResultSet.TYPE_SCROLL_INSENSITIVE;
	private transient Map typeMap;
	private transient int	    concurrency = ResultSet.CONCUR_READ_ONLY;
	private transient boolean	readOnly = false;
	/**
	 * For queryTimeout, maxRows and maxFieldSize, -1 means unset. Each getter prefers the live
	 * statement's value, then this field if it is zero or more, and otherwise returns 0. execute
	 * applies maxRows only when it is zero or more.
	 */
	private transient int	    queryTimeout =- 1;
	private transient int	    maxRows =- 1;
	private transient int	    maxFieldSize =- 1;
	private transient boolean	escapeProcessing = true;
	/**
	 * Physical index into rows. Deleted rows keep their slot, so -1 means before the first row and
	 * rowCount means after the last, whatever markers the rows carry.
	 */
	private transient int	    cursor =- 1;
	/**
	 * rowCount counts every slot in rows, including deleted and appended rows. activeRowCount
	 * below excludes rows marked deleted, and size() picks between the two according to
	 * showDeleted.
	 */
	private int		    rowCount;
	/**
	 * Row count captured by the last load. restoreOriginal cuts rowCount back to it, which drops
	 * rows appended by insertRow from view.
	 */
	private int		    originalRowCount;
	private int		    activeRowCount;
	private int		    columnCount;
	/**
	 * While this is set, checkCurrentRow and checkAvailable relax their position and row-count
	 * tests, and updateObject writes into insertRowValues instead of updateRowValues.
	 */
	private transient boolean	onInsertRow = false;
	/**
	 * When true, navigation maps positions one-to-one onto rows. When false, it steps over rows
	 * whose marker is DELETED_ROW.
	 */
	private transient boolean	showDeleted = false;
	/**
	 * Each getter sets this from whether the value it is about to return is null. wasNull()
	 * reports it.
	 */
	private transient boolean	wasNull = false;
	/**
	 * Holds the original cell values. Its currentRowIndex must match cursor whenever a getter
	 * falls back to it, otherwise the value comes from another row.
	 */
	private transient TdsResultSet	    resultSet;
	private transient Statement	    statement;
	private transient Connection	    connection;
	private transient Vector	    listeners;
	/**
	 * Each entry is a two-element array. Slot 0 holds one of the marker objects below, compared by
	 * identity. Slot 1 holds null or an Object[] of columnCount entries, where a non-null entry
	 * overrides that column's buffered value.
	 */
	private Object [] [] rows = new Object [0] [];
	/**
	 * Staging area for moveToInsertRow/insertRow. It is sized by execute, populate or readObject,
	 * and until one of them runs it is null.
	 */
	private transient Object [] insertRowValues;
	/**
	 * Staging area for updates to the current row. updateRow moves a copy into rows and replaces
	 * this array with an empty one.
	 */
	private transient Object [] updateRowValues;
	/**
	 * Filled by loadResult from the metadata. findColumn matches against it, and acceptChanges
	 * uses it to name columns in the SQL it generates.
	 */
	private String	    [] columnNames;
	/**
	 * Derived from the command text or set through setTableName. When null, acceptChanges writes
	 * nothing.
	 */
	private String	    tableName;
	/**
	 * Tags stored in slot 2 of a stream parameter holder. bindParams maps 1 to setBinaryStream and
	 * 2 to setAsciiStream.
	 */
	private final static Integer	BINARY_STREAM_TYPE = new Integer(1);
	private final static Integer	ASCII_STREAM_TYPE = new Integer(2);
	/**
	 * Operation codes for fireRowSetEvent. They select cursorMoved, rowChanged or rowSetChanged on
	 * each listener.
	 */
	private final static int CURSOR_MOVED = 1;
	private final static int ROW_CHANGED  = 2;
	private final static int ROWSET_CHANGED = 3;
	/**
	 * Marker objects that are compared with == only. They are never serialized: writeObject turns
	 * them into status bytes, and readObject maps those bytes back onto these instances.
	 */
	private final static Object ORIGINAL_ROW = new Object();
	private final static Object UPDATED_ROW = new Object();
	private final static Object INSERTED_ROW = new Object();
	private final static Object DELETED_ROW = new Object();

	public CachedRowSet() {
		if (null != null && new java.util.Date().after(null)) {
			throw new RuntimeException((String) null);
		}
	}

	/**
	 * row is 1-based, and a negative value counts back from the end. A target that falls outside
	 * the set puts the cursor before the first or after the last row and returns false.
	 */
	public boolean absolute(int row) throws SQLException {
		checkAvailable();
		if (row == 0) {
			throw new java.sql.SQLException("The row number must be different from 0!");
		}
		//The driver also takes into account if rows are deleted!
		//Results are different if getShowDeleted() returns true
		if (getShowDeleted()) {
			// With deleted rows shown, positions map straight onto rows. For example, with
			// rowCount 5, absolute(-2) gives cursor 3 and absolute(2) gives cursor 1.
			if (row < 0) {
				if (rowCount >= -1 * row) {
					cursor = rowCount + row;
					resultSet.currentRowIndex = cursor;
					return true;
				} else {
					beforeFirst();
				}
			} else {
				if (rowCount >= row) {
					cursor = row - 1;
					resultSet.currentRowIndex = cursor;
					return true;
				} else {
					afterLast();
				}
			}
		} else {
			if (row < 0) {
				// The range test uses activeRowCount, so only rows that are not deleted count
				// toward reaching the target.
				if (activeRowCount >= -1 * row) {
					cursor = rowCount + row;
					// Each deleted row at or after the tentative position pushes the result one
					// further back. Example: rowCount 5 with row 4 deleted, absolute(-1) starts at
					// 4, the loop sees row 4 deleted and moves to 3, and the while loop then finds
					// row 3 live.
					for (int n = rowCount - 1; n >= rowCount + row; n--) {
						if (rows[n] [0] == DELETED_ROW) {
							cursor--;
						}
					}
					// After the count adjustment the cursor can still land on a deleted row, and
					// this loop walks back past such rows.
					while (rows[cursor] [0] == DELETED_ROW) {
						cursor--;
					}
					resultSet.currentRowIndex = cursor;
					return true;
				} else {
					beforeFirst();
				}
			} else {
				if (activeRowCount >= row) {
					cursor = row - 1;
					// Each deleted row among the first row slots pushes the target forward.
					// Example: rows 0..4 with row 1 deleted, absolute(2) starts at 1, the loop
					// sees row 1 deleted and moves to 2, so the second visible row is physical row
					// 2.
					for (int n = 0; n < row; n++) {
						if (rows[n] [0] == DELETED_ROW) {
							cursor++;
						}
					}
					while (rows[cursor] [0] == DELETED_ROW) {
						cursor++;
					}
					resultSet.currentRowIndex = cursor;
					return true;
				} else {
					afterLast();
				}
			}
		}
		return false;
	}

	/**
	 * Writes every marked row back to tableName, then runs the command again and reloads the
	 * cache. Updated rows become UPDATE statements whose where clause matches all original values,
	 * deleted rows become DELETE statements, and inserted rows become INSERT statements. Rows
	 * marked original are skipped.
	 */
	public void acceptChanges() throws SQLException {
		checkAvailable();
		// The row set, and its connection if it has one, is switched to read-write before any
		// statement runs. The flag stays off after this call.
		setReadOnly(false);
		// Opens a connection from the url or data source only when none is held yet. A connection
		// passed in through acceptChanges(Connection) is used as it is.
		getConnection();
		if (rowCount > 0) {
			// Without a table name the method only prints a notice. Markers and overrides stay as
			// they are, so the changes remain pending.
			if (tableName != null) {
				Statement statement = connection.createStatement();
				String	where = "";
				String	set = "";
				resultSet.first();
				// n walks physical slots, including deleted rows and rows appended by insertRow,
				// so each kind of change is handled in slot order.
				for (int n = 0; n < rowCount; n++) {
					if (rows[n] [0] == UPDATED_ROW) {
						set = "";
						where = "";
						// Builds one col=? term per column that passes the image/ntext type-name
						// test, joined by and. The binding loop below applies the same test, so
						// placeholders and bound values stay in step.
						for (int m = 1; m <= columnCount; m++) {
							if (resultSet.metaData.getColumnTypeName(m) != "image" &&
								resultSet.metaData.getColumnTypeName(m) != "ntext") {
								where += columnNames[m - 1] + "=?";
								if (m < columnCount) {
									where += " and ";
								}
							}
						}

						// The set clause names only the columns whose override is non-null. For
						// example, with columns a,b,c and only b changed, it becomes b=?.
						for (int m = 0; m < columnCount; m++) {
							if (((Object []) (rows[n] [1])) [m ] != null) {
								if (set.endsWith(",") || set.length() == 0) {
									set = columnNames[m ] + "=?";
								} else {
									set += "," + columnNames[m ] + "=?";
								}
							}
						}
						TdsPreparedStatement updateStatement =
							(TdsPreparedStatement) connection.prepareStatement("update " + tableName +
							" set " + set + " where " + where);
						// The result set is placed on row n, so the original values bound below belong
						// to the row being updated.
						resultSet.currentRowIndex = n;
						// Placeholders are numbered in SQL order: first the set values from the
						// override array, then the where values read from the buffered original
						// row.
						int p = 1;
						for (int m = 0; m < columnCount; m++) {
							if (((Object []) (rows[n] [1])) [m ] != null) {
								updateStatement.setObject(p++, ((Object []) (rows[n] [1])) [m ]);
							}
						}
						for (int m = 1; m <= columnCount; m++) {
							if (resultSet.metaData.getColumnTypeName(m) != "image" &&
								resultSet.metaData.getColumnTypeName(m) != "ntext") {
								// When an original value is null, the plain statement sends SET
								// ANSI_NULLS OFF. Under that session setting a col=? comparison
								// with NULL can match, so the row is still found.
								if (resultSet.getObject(m) == null) {
									statement.execute("SET ANSI_NULLS OFF");
								}
								updateStatement.setObject(p++, resultSet.getObject(m));
							}
						}
						// The row is returned to ORIGINAL_ROW and its overrides are dropped before
						// executeUpdate runs. If the update throws, the pending change for this
						// row is already gone from the cache.
						rows[n] [0] = ORIGINAL_ROW;
						rows[n] [1] =  null;
						resultSet.next();
						// The update count is printed to standard output.
						System.out.println(updateStatement.executeUpdate());
						updateStatement.close();
						// The session setting is switched back on after each row, whether or not
						// it was turned off for this row.
						statement.execute("SET ANSI_NULLS ON");
					} else {
						// A deleted row is matched on all of its original column values, using the
						// same type-name test as the update path.
						if (rows[n] [0] == DELETED_ROW) {
							String	w = "";
							for (int m = 1; m <= columnCount; m++) {
								if (resultSet.metaData.getColumnTypeName(m) != "image" &&
									resultSet.metaData.getColumnTypeName(m) != "ntext") {
									w += columnNames[m - 1] + "=?";
									if (m < columnCount) {
										w += " and ";
									}
								}
							}
							TdsPreparedStatement deleteStm = (TdsPreparedStatement) connection.prepareStatement("delete from " +
								tableName + " where " + w);
							// Points the buffer at slot n so that getObject returns this row's
							// original values for the where clause.
							resultSet.currentRowIndex = n;
							int p = 1;
							for (int m = 1; m <= columnCount; m++) {
								if (resultSet.metaData.getColumnTypeName(m) != "image" &&
									resultSet.metaData.getColumnTypeName(m) != "ntext") {
									if (resultSet.getObject(m) == null) {
										statement.execute("SET ANSI_NULLS OFF");
									}
									deleteStm.setObject(p++, resultSet.getObject(m));
								}
							}
							rows[n] [0] = ORIGINAL_ROW;
							rows[n] [1] =  null;
							deleteStm.executeUpdate();
							deleteStm.close();
							resultSet.next();
							statement.execute("SET ANSI_NULLS ON");
						} else {
							// The column list covers only the non-null entries of the staged
							// values. For example, with columns a,b,c and values only for a and c,
							// the statement becomes insert into t (a,c) values (?,?).
							if (rows[n] [0] == INSERTED_ROW) {
								String insert = "insert into " + tableName + " (";
								String col = "";
								String values = "";
								for (int m = 0; m < columnCount; m++) {
									if (((Object []) (rows[n] [1])) [m ] != null) {
										if (col=="") {
											col += columnNames[m];
											values += "?";
										} else {
											col += "," + columnNames[m];
											values += ",?";
										}
									}
								}
								insert += col + ")" + " values (" + values + ")";
								TdsPreparedStatement insertStm = (TdsPreparedStatement) connection.prepareStatement(insert);
								int p = 1;
								for (int m = 0; m < columnCount; m++) {
									Object o = ((Object []) (rows[n] [1])) [m ];
									if (o != null) {
										insertStm.setObject(p++, o);
									}
								}
								rows[n] [0] = ORIGINAL_ROW;
								rows[n] [1] =  null;
								resultSet.next();
								insertStm.executeUpdate();
								insertStm.close();
							}
						}
					}
				}
				// After all writes, the query runs again so that the cache reflects the table,
				// including values the database filled in itself.
				getConnection();
				if (commandParams.size() > 0) {
					// bindParams reads pendingParams through getParams, so the parameters of the
					// last execute are swapped in for the binding and the caller's pending list is
					// put back afterwards.
					Vector pending = pendingParams;
					pendingParams = commandParams;
					PreparedStatement query = connection.prepareStatement(command);
					bindParams((TdsPreparedStatement) query);
					resultSet = (TdsResultSet) ((TdsPreparedStatement) query).executeQuery();
					pendingParams = pending;
					statement.close();
				} else {
					resultSet = (TdsResultSet) statement.executeQuery(command);
				}
				// columnCount and the cache are rebuilt from the fresh result. Every row is marked
				// original again and the cursor goes before the first row.
				columnCount = resultSet.metaData.getColumnCount();
				loadResult(resultSet);
			} else {
				System.out.println("[CachedRowSet]Table is not updateable!!");
			}
		}
	}

	/**
	 * The given connection is stored and kept for later calls, and close() will close it too.
	 */
	public void acceptChanges(Connection connection) throws SQLException {
		this.connection = connection;
		acceptChanges();
	}

	/**
	 * The listener list is created on first use. The same listener can be added twice and is then
	 * notified twice.
	 */
	public void addRowSetListener(RowSetListener listener) {
		if (listeners == null) {
			listeners = new Vector();
		}
		listeners.addElement(listener);
	}

	/**
	 * Listeners are notified before the cursor moves, so during the callback they still see the
	 * old position.
	 */
	public void afterLast()throws SQLException {
		checkAvailable();
		fireRowSetEvent(CURSOR_MOVED);
		cursor = rowCount;
	}

	/**
	 * Unlike most navigation methods, this one skips checkAvailable, so it also works on an empty
	 * or released set.
	 */
	public void beforeFirst() {
		fireRowSetEvent(CURSOR_MOVED);
		cursor = - 1;
	}

	/**
	 * Acts only when the current row is marked deleted. It restores the marker and the visible
	 * count, and keeps any overrides the row had.
	 */
	public void cancelRowDelete() throws SQLException {
		checkCurrentRow();
		if (rows[cursor] [0] == DELETED_ROW) {
			rows[cursor] [0] = ORIGINAL_ROW;
			activeRowCount++;
		}
	}

	/**
	 * Only a row added by insertRow can be removed. The row's slot is cut out of rows by copying
	 * the parts before and after it into an array one shorter. Example: with rowCount 4 and cursor
	 * 3, slots 0..2 are copied and the second copy has length 0.
	 */
	public void cancelRowInsert() throws SQLException {
		checkCurrentRow();
		if (rows[cursor] [0] == INSERTED_ROW) {
			rows[cursor] [0] =  null;
			rows[cursor] [1] =  null;
			fireRowSetEvent(ROW_CHANGED);
			Object [] [] old = rows;
			rows = new Object [--rowCount] [2];
			System.arraycopy(old, 0, rows, 0, cursor);
			System.arraycopy(old, cursor + 1, rows, cursor, rowCount - cursor);
			activeRowCount--;
		}
	}

	/**
	 * Only an updated row is reset. refreshRow then drops its override array, so the getters see
	 * the buffered values again.
	 */
	public void cancelRowUpdates()throws SQLException {
		checkAvailable();
		checkCurrentRow();
		if (rows[cursor] [0] == UPDATED_ROW) {
			rows[cursor] [0] = ORIGINAL_ROW;
			refreshRow();
		}
	}

	public void clearParameters() throws SQLException {
		// Parameters already bound on a live prepared statement are cleared there as well as in
		// the pending list.
		if (statement instanceof PreparedStatement) {
			((PreparedStatement) statement).clearParameters();
		}
		// commandParams can be the same Vector after execute, so clearing here can empty it too.
		pendingParams.removeAllElements();
	}

	public void clearWarnings() throws SQLException {
		checkAvailable();
		resultSet.clearWarnings();
	}

	public Object clone() throws CloneNotSupportedException {
		// A plain Object.clone: the copy shares the Vectors, the arrays, the result set, the
		// statement and the connection with this instance.
		return super.clone();
	}

	/**
	 * Each resource is closed in its own try block, so one failure does not stop the others.
	 * Afterwards resultSet and rows are null, and most methods fail through checkAvailable.
	 */
	public void close() throws SQLException {
		try {
			resultSet.close();
		} catch (Exception e) {
		}
		resultSet =  null;
		try {
			statement.close();
		} catch (Exception e) {
		}
		statement =  null;
		try {
			connection.close();
		} catch (Exception e) {
		}
		connection =  null;
		rows =  null;
		fireRowSetEvent(ROWSET_CHANGED);
	}

	/**
	 * Builds a copy that shares the result set, statement and connection but has its own parameter
	 * Vector, listener Vector and top-level arrays. Any failure, for example calling this before
	 * the staging arrays exist, surfaces as an SQLException.
	 */
	public RowSet createCopy() throws SQLException {
		try {
			//We just copy this CachedRowSet and return an exact copy
			CachedRowSet copy = (CachedRowSet) super.clone();
			copy.pendingParams = (Vector) pendingParams.clone();
			copy.transactionIsolation = transactionIsolation;
			copy.username = username;
			copy.command = command;
			copy.password = password;
			copy.url = url;
			copy.dataSourceName = dataSourceName;
			copy.resultSetType = resultSetType;
			copy.typeMap = typeMap;
			copy.concurrency = concurrency;
			copy.readOnly = readOnly;
			copy.queryTimeout = queryTimeout;
			copy.maxRows = maxRows;
			copy.maxFieldSize = maxFieldSize;
			copy.escapeProcessing = escapeProcessing;
			copy.cursor = cursor;
			copy.rowCount = rowCount;
			copy.activeRowCount = activeRowCount;
			copy.onInsertRow = onInsertRow;
			copy.showDeleted = showDeleted;
			copy.resultSet = resultSet;
			copy.statement = statement;
			copy.connection = connection;
			copy.listeners = listeners == null ? null : (Vector) listeners.clone();
			// Cloning Object[][] copies only the outer array. The two-element row arrays stay
			// shared, so marking a row in either instance changes it in both.
			copy.rows = (Object [] []) rows.clone();
			copy.insertRowValues = (Object []) insertRowValues.clone();
			copy.updateRowValues = (Object []) updateRowValues.clone();
			copy.columnNames = (String []) columnNames.clone();
			copy.tableName = tableName;
			return copy;
		} catch (Exception e) {
			// Every failure in the copy, including runtime exceptions, is turned into an
			// SQLException through the driver's converter.
			throw new TdsDriver().toSqlException(e);
		}
	}

	public RowSet createShared() throws SQLException {
		// Returns this same instance, so the shared set and the original have one cursor and one
		// cache.
		return this;
	}

	/**
	 * Only marks the row, so undo is possible through cancelRowDelete and acceptChanges can issue
	 * the DELETE. The buffered values stay in place.
	 */
	public void deleteRow() throws SQLException {
		//we don't really delete the row, we just mark it so we don't show it :)
		checkAvailable();
		fireRowSetEvent(ROW_CHANGED);
		if (cursor >= 0 && cursor < rowCount) {
			// If the current row is already deleted, the cursor first moves forward to a live row,
			// so a repeated call marks the next row instead.
			while (!isLast() && rows[cursor] [0] == DELETED_ROW) {
				cursor++;
			}
			if (isLast() && rows[cursor] [0] == DELETED_ROW) {
				afterLast();
			}
			rows[cursor] [0] = DELETED_ROW;
			activeRowCount--;
		}
	}

	/**
	 * Runs the command, using a prepared statement only when parameters are pending, and loads the
	 * result into the cache. Listeners get rowSetChanged once loading finishes.
	 */
	public void execute() throws SQLException {
		getConnection();
		Statement statement;
		if (pendingParams.size() > 0) {
			statement = connection.prepareStatement(command);
		} else {
			statement = connection.createStatement();
		}
		if (maxRows >= 0) {
			statement.setMaxRows(maxRows);
		}
		statement.setEscapeProcessing(escapeProcessing);
		if (pendingParams.size() > 0) {
			// commandParams now refers to the same Vector as pendingParams, not a copy. Later
			// setters and clears therefore affect both until setCommand resets them.
			commandParams = pendingParams;
			bindParams((TdsPreparedStatement) statement);
			resultSet = (TdsResultSet) ((TdsPreparedStatement) statement).executeQuery();
		} else {
			resultSet = (TdsResultSet) statement.executeQuery(command);
		}
		this.statement = statement;
		//Finding out if this ResultSet or a sort/view of something else
		String lowerCommand = command.toLowerCase();
		// The text after the first from is taken as the table when it contains no space. For
		// example, select * from orders gives orders, while select * from orders where id=1 gives
		// null.
		String result = lowerCommand.substring(lowerCommand.indexOf("from") + 4).trim();
		if (result.indexOf(' ') == - 1) {
			tableName = result;
		} else {
			tableName =  null;
		}
		columnCount = resultSet.metaData.getColumnCount();
		// The staging arrays are sized here so that updates and inserts have room for every
		// column.
		insertRowValues = new Object [columnCount];
		updateRowValues = new Object [columnCount];
		loadResult(resultSet);
		fireRowSetEvent(ROWSET_CHANGED);
	}

	public void execute(Connection connection) throws SQLException {
		this.connection = connection;
		execute();
	}

	/**
	 * Rebuilds rows, counts and columnNames from the buffered result. All cached changes are
	 * discarded, and the cursor ends before the first row.
	 */
	private void loadResult(TdsResultSet resultSet) throws SQLException {
		if (resultSet.cursorHandle != null) {
			throw new java.sql.SQLException("CachedRowSet can not use server cursor!");
		}
		int columnCount = resultSet.getMetaData().getColumnCount();
		// The buffer holds one entry per cell, row after row. For example, 12 entries with 3
		// column names give 4 rows.
		rowCount = resultSet.rowBufferLength / resultSet.metaData.columnNames.length;
		originalRowCount = rowCount;
		activeRowCount = rowCount;
		rows = new Object [rowCount] [2];
		for (int n = 0; n < rowCount; n++) {
			rows[n] [0] = ORIGINAL_ROW;
		}
		columnNames = new String [columnCount];
		for (int n = 0; n < columnCount; n++) {
			columnNames[n] = resultSet.getMetaData().getColumnName(n + 1);
		}
		beforeFirst();
	}

	/**
	 * Matches names with case-sensitive equals and returns the first match as a 1-based index. An
	 * unknown name throws with SQLState S0022.
	 */
	public int findColumn(String columnName)  throws SQLException {
		checkAvailable();
		for (int n = 0; n < columnCount; n++) {
			if (columnNames[n].equals(columnName)) {
				return n + 1;
			}
		}
		throw new java.sql.SQLException("[CachedRowSet]Column '" + columnName + "' not found.", "S0022");
	}

	public boolean first() throws SQLException {
		checkAvailable();
		fireRowSetEvent(CURSOR_MOVED);
		int n = 0;
		// With deleted rows shown, the result comes from the buffered result set's own first().
		// Otherwise the scan below finds the first slot that is not deleted; for example, if rows
		// 0 and 1 are deleted, the cursor becomes 2.
		if (showDeleted) {
			cursor = n;
			return resultSet.first();
		}
		while (rows[n] [0] == DELETED_ROW && n < rowCount) {
			n++;
		}
		if (n < rowCount) {
			resultSet.first();
			cursor = n;
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Each getter follows one pattern. It checks that there are rows and a current row, returns
	 * the override entry when hasOverride finds a non-null one, and otherwise reads the buffered
	 * value. A value of the wrong type in the override array turns the ClassCastException into an
	 * SQLException.
	 */
	public java.sql.Array getArray(int columnIndex) throws SQLException {
		checkAvailable();
		checkCurrentRow();
		try {
			java.sql.Array result;
			if (hasOverride(columnIndex - 1)) {
				result = (java.sql.Array) ((Object []) rows[cursor] [1]) [columnIndex - 1];
			} else {
				result = resultSet.getArray(columnIndex);
			}
			wasNull = result == null;
			return result;
		} catch (ClassCastException clazz) {
			throw new java.sql.SQLException("[CachedRowSet] Can not convert Object to java.sql.Array!");
		}
	}

	/**
	 * In the by-name getters, findColumn runs first and throws for an unknown name. findCellIndex
	 * can move the cursor forward past deleted rows before the override entry is read.
	 */
	public java.sql.Array getArray(String columnName) throws SQLException {
		checkAvailable();
		checkCurrentRow();
		try {
			java.sql.Array result;
			if (hasOverride(findColumn(columnName) - 1)) {
				result = (java.sql.Array) ((Object []) rows[cursor] [1]) [findCellIndex(columnName)];
			} else {
				result = resultSet.getArray(columnName);
			}
			wasNull = result == null;
			return result;
		} catch (ClassCastException clazz) {
			throw new java.sql.SQLException("[CachedRowSet] Can not convert Object to java.sql.Array!");
		}
	}

	/**
	 * An override for a stream column must already be an InputStream object. The update methods
	 * store byte arrays, so such an override fails the cast and throws here.
	 */
	public java.io.InputStream getAsciiStream(int columnIndex) throws SQLException {
		checkAvailable();
		checkCurrentRow();
		try {
			java.io.InputStream result;
			if (hasOverride(columnIndex - 1)) {
				result = (java.io.InputStream) ((Object []) rows[cursor] [1]) [columnIndex - 1];
			} else {
				result = resultSet.getAsciiStream(columnIndex);
			}
			wasNull = result == null;
			return result;
		} catch (ClassCastException clazz) {
			throw new java.sql.SQLException("[CachedRowSet] Can not convert Object to java.io.InputStream!");
		}
	}

	public java.io.InputStream getAsciiStream(String columnName) throws SQLException {
		checkAvailable();
		checkCurrentRow();
		try {
			java.io.InputStream result;
			if (hasOverride(findColumn(columnName) - 1)) {
				result = (java.io.InputStream) ((Object []) rows[cursor] [1]) [findCellIndex(columnName)];
			} else {
				result = resultSet.getAsciiStream(columnName);
			}
			wasNull = result == null;
			return result;
		} catch (ClassCastException clazz) {
			throw new java.sql.SQLException("[CachedRowSet] Can not convert Object to java.io.InputStream!");
		}
	}

	public java.math.BigDecimal getBigDecimal(int columnIndex) throws SQLException {
		checkAvailable();
		checkCurrentRow();
		try {
			java.math.BigDecimal result;
			if (hasOverride(columnIndex - 1)) {
				result = (java.math.BigDecimal) ((Object []) rows[cursor] [1]) [columnIndex - 1];
			} else {
				result = resultSet.getBigDecimal(columnIndex);
			}
			wasNull = result == null;
			return result;
		} catch (ClassCastException clazz) {
			throw new java.sql.SQLException("[CachedRowSet] Can not convert Object to java.math.BigDecimal!");
		}
	}

	/**
	 * setScale without a rounding mode throws ArithmeticException when digits would be lost. For
	 * example, an override of 1.25 asked for at scale 1 throws, and the catch below does not turn
	 * that into an SQLException.
	 */
	public java.math.BigDecimal getBigDecimal(int columnIndex, int scale) throws SQLException {
		checkAvailable();
		checkCurrentRow();
		try {
			java.math.BigDecimal result;
			if (hasOverride(columnIndex - 1)) {
				result = ((java.math.BigDecimal) ((Object []) rows[cursor] [1]) [columnIndex - 1]).setScale(scale);
			} else {
				result = resultSet.getBigDecimal(columnIndex, scale);
			}
			wasNull = result == null;
			return result;
		} catch (ClassCastException clazz) {
			throw new java.sql.SQLException("[CachedRowSet] Can not convert Object to java.math.BigDecimal!");
		}
	}

	public java.math.BigDecimal getBigDecimal(String columnName) throws SQLException {
		checkAvailable();
		checkCurrentRow();
		try {
			java.math.BigDecimal result;
			if (hasOverride(findColumn(columnName) - 1)) {
				result = (java.math.BigDecimal) ((Object []) rows[cursor] [1]) [findCellIndex(columnName)];
			} else {
				result = resultSet.getBigDecimal(columnName);
			}
			wasNull = result == null;
			return result;
		} catch (ClassCastException clazz) {
			throw new java.sql.SQLException("[CachedRowSet] Can not convert Object to java.math.BigDecimal!");
		}
	}

	public java.math.BigDecimal getBigDecimal(String columnName, int scale) throws SQLException {
		checkAvailable();
		checkCurrentRow();
		try {
			java.math.BigDecimal result;
			if (hasOverride(findColumn(columnName) - 1)) {
				result = ((java.math.BigDecimal) ((Object []) rows[cursor] [1]) [findCellIndex(columnName)]).setScale(scale);
			} else {
				result = resultSet.getBigDecimal(columnName, scale);
			}
			wasNull = result == null;
			return result;
		} catch (ClassCastException clazz) {
			throw new java.sql.SQLException("[CachedRowSet] Can not convert Object to java.math.BigDecimal!");
		}
	}

	public java.io.InputStream getBinaryStream(int columnIndex) throws SQLException {
		checkAvailable();
		checkCurrentRow();
		try {
			java.io.InputStream result;
			if (hasOverride(columnIndex - 1)) {
				result = (java.io.InputStream) ((Object []) rows[cursor] [1]) [columnIndex - 1];
			} else {
				result = resultSet.getBinaryStream(columnIndex);
			}
			wasNull = result == null;
			return result;
		} catch (ClassCastException clazz) {
			throw new java.sql.SQLException("[CachedRowSet] Can not convert Object to java.io.InputStream!");
		}
	}

	public java.io.InputStream getBinaryStream(String columnName) throws SQLException {
		checkAvailable();
		checkCurrentRow();
		try {
			java.io.InputStream result;
			if (hasOverride(findColumn(columnName) - 1)) {
				result = (java.io.InputStream) ((Object []) rows[cursor] [1]) [findCellIndex(columnName)];
			} else {
				result = resultSet.getBinaryStream(columnName);
			}
			wasNull = result == null;
			return result;
		} catch (ClassCastException clazz) {
			throw new java.sql.SQLException("[CachedRowSet] Can not convert Object to java.io.InputStream!");
		}
	}

	public Blob getBlob(int columnIndex) throws SQLException {
		checkAvailable();
		checkCurrentRow();
		try {
			Blob result;
			if (hasOverride(columnIndex - 1)) {
				result = (Blob) ((Object []) rows[cursor] [1]) [columnIndex - 1];
			} else {
				result = resultSet.getBlob(columnIndex);
			}
			wasNull = result == null;
			return result;
		} catch (ClassCastException clazz) {
			throw new java.sql.SQLException("[CachedRowSet] Can not convert Object to java.sql.Blob!");
		}
	}

	public Blob getBlob(String columnName) throws SQLException {
		checkAvailable();
		checkCurrentRow();
		try {
			Blob result;
			if (hasOverride(findColumn(columnName) - 1)) {
				result = (Blob) ((Object []) rows[cursor] [1]) [findCellIndex(columnName)];
			} else {
				result = resultSet.getBlob(columnName);
			}
			wasNull = result == null;
			return result;
		} catch (ClassCastException clazz) {
			throw new java.sql.SQLException("[CachedRowSet] Can not convert Object to java.sql.Blob!");
		}
	}

	/**
	 * Primitive getters unbox the result. The buffered path wraps the result set's primitive in a
	 * wrapper object, so both paths end in the same booleanValue call.
	 */
	public boolean getBoolean(int columnIndex) throws SQLException {
		checkAvailable();
		checkCurrentRow();
		try {
			Boolean result;
			if (hasOverride(columnIndex - 1)) {
				result = (Boolean) ((Object []) rows[cursor] [1]) [columnIndex - 1];
			} else {
				result = new Boolean(resultSet.getBoolean(columnIndex));
			}
			wasNull = result == null;
			return result.booleanValue();
		} catch (ClassCastException clazz) {
			throw new java.sql.SQLException("[CachedRowSet] Can not convert Object to java.lang.Boolean!");
		}
	}

	public boolean getBoolean(String columnName) throws SQLException {
		checkAvailable();
		checkCurrentRow();
		try {
			Boolean result;
			if (hasOverride(findColumn(columnName) - 1)) {
				result = (Boolean) ((Object []) rows[cursor] [1]) [findCellIndex(columnName)];
			} else {
				result = new Boolean(resultSet.getBoolean(columnName));
			}
			wasNull = result == null;
			return result.booleanValue();
		} catch (ClassCastException clazz) {
			throw new java.sql.SQLException("[CachedRowSet] Can not convert Object to java.lang.Boolean!");
		}
	}

	/**
	 * An override for this column must be a Byte. updateByte stores an Integer, so reading such an
	 * override here fails the cast.
	 */
	public byte getByte(int columnIndex) throws SQLException {
		checkAvailable();
		checkCurrentRow();
		try {
			Byte result;
			if (hasOverride(columnIndex - 1)) {
				result = (Byte) ((Object []) rows[cursor] [1]) [columnIndex - 1];
			} else {
				result = new Byte(resultSet.getByte(columnIndex));
			}
			wasNull = result == null;
			return result.byteValue();
		} catch (ClassCastException clazz) {
			throw new java.sql.SQLException("[CachedRowSet] Can not convert Object to java.lang.Byte!");
		}
	}

	public byte getByte(String columnName) throws SQLException {
		checkAvailable();
		checkCurrentRow();
		try {
			Byte result;
			if (hasOverride(findColumn(columnName) - 1)) {
				result = (Byte) ((Object []) rows[cursor] [1]) [findCellIndex(columnName)];
			} else {
				result = new Byte(resultSet.getByte(columnName));
			}
			wasNull = result == null;
			return result.byteValue();
		} catch (ClassCastException clazz) {
			throw new java.sql.SQLException("[CachedRowSet] Can not convert Object to java.lang.Byte!");
		}
	}

	public byte [] getBytes(int columnIndex) throws SQLException {
		checkAvailable();
		checkCurrentRow();
		try {
			byte [] result;
			if (hasOverride(columnIndex - 1)) {
				result = (byte []) ((Object []) rows[cursor] [1]) [columnIndex - 1];
			} else {
				result = resultSet.getBytes(columnIndex);
			}
			wasNull = result == null;
			return result;
		} catch (ClassCastException clazz) {
			throw new java.sql.SQLException("[CachedRowSet] Can not convert Object to byte[]!");
		}
	}

	public byte [] getBytes(String columnName) throws SQLException {
		checkAvailable();
		checkCurrentRow();
		try {
			byte [] result;
			if (hasOverride(findColumn(columnName) - 1)) {
				result = (byte []) ((Object []) rows[cursor] [1]) [findCellIndex(columnName)];
			} else {
				result = resultSet.getBytes(columnName);
			}
			wasNull = result == null;
			return result;
		} catch (ClassCastException clazz) {
			throw new java.sql.SQLException("[CachedRowSet] Can not convert Object to byte[]!");
		}
	}

	public java.io.Reader getCharacterStream(int columnIndex) throws SQLException {
		checkAvailable();
		checkCurrentRow();
		try {
			java.io.Reader result;
			if (hasOverride(columnIndex - 1)) {
				result = (java.io.Reader) ((Object []) rows[cursor] [1]) [columnIndex - 1];
			} else {
				result = resultSet.getCharacterStream(columnIndex);
			}
			wasNull = result == null;
			return result;
		} catch (ClassCastException clazz) {
			throw new java.sql.SQLException("[CachedRowSet] Can not convert Object to java.io.Reader!");
		}
	}

	public java.io.Reader getCharacterStream(String columnName) throws SQLException {
		checkAvailable();
		checkCurrentRow();
		try {
			java.io.Reader result;
			if (hasOverride(findColumn(columnName) - 1)) {
				result = (java.io.Reader) ((Object []) rows[cursor] [1]) [findCellIndex(columnName)];
			} else {
				result = resultSet.getCharacterStream(columnName);
			}
			wasNull = result == null;
			return result;
		} catch (ClassCastException clazz) {
			throw new java.sql.SQLException("[CachedRowSet] Can not convert Object to java.io.Reader!");
		}
	}

	public Clob getClob(int columnIndex) throws SQLException {
		checkAvailable();
		checkCurrentRow();
		try {
			Clob result;
			if (hasOverride(columnIndex - 1)) {
				result = (Clob) ((Object []) rows[cursor] [1]) [columnIndex - 1];
			} else {
				result = resultSet.getClob(columnIndex);
			}
			wasNull = result == null;
			return result;
		} catch (ClassCastException clazz) {
			throw new java.sql.SQLException("[CachedRowSet] Can not convert Object to java.sql.Clob!");
		}
	}

	public Clob getClob(String columnName) throws SQLException {
		checkAvailable();
		checkCurrentRow();
		try {
			Clob result;
			if (hasOverride(findColumn(columnName) - 1)) {
				result = (Clob) ((Object []) rows[cursor] [1]) [findCellIndex(columnName)];
			} else {
				result = resultSet.getClob(columnName);
			}
			wasNull = result == null;
			return result;
		} catch (ClassCastException clazz) {
			throw new java.sql.SQLException("[CachedRowSet] Can not convert Object to java.sql.Clob!");
		}
	}

	public int getColumnCount() {
		return columnCount;
	}

	public String getCommand() {
		return command;
	}

	/**
	 * Reports the concurrency of the cached result set. The value stored by setConcurrency is not
	 * consulted.
	 */
	public int getConcurrency() throws SQLException {
		checkAvailable();
		return resultSet.getConcurrency();
	}

	/**
	 * Returns the held connection when there is one. Otherwise it opens one through JNDI when a
	 * data source name is set, or through DriverManager when a url is set, and returns null when
	 * neither is set.
	 */
	public java.sql.Connection getConnection() throws SQLException {
		if (connection != null) {
			return connection;
		}
		if (dataSourceName != null) {
			try {
				connection = ((DataSource) new InitialContext().lookup(dataSourceName)).getConnection(username, password);
			} catch (NamingException ex) {
				throw new java.sql.SQLException("[JdbcRowSet]Unable to connect to JNDI - " + ex.getMessage());
			}
		} else if (url != null) {
			connection = DriverManager.getConnection(url, username, password);
		}
		// The isolation level, type map and read-only flag are applied only to a connection opened
		// here. A connection passed in by the caller keeps its own settings.
		if (connection != null) {
			if (transactionIsolation != -1) {
				connection.setTransactionIsolation(transactionIsolation);
			}
			if (typeMap != null) {
				connection.setTypeMap(typeMap);
			}
			connection.setReadOnly(readOnly);
		}
		return connection;
	}

	public String getCursorName() throws SQLException {
		checkAvailable();
		return resultSet.getCursorName();
	}

	public String getDataSourceName() {
		return dataSourceName;
	}

	public java.sql.Date getDate(int columnIndex) throws SQLException {
		checkAvailable();
		checkCurrentRow();
		try {
			java.sql.Date result;
			if (hasOverride(columnIndex - 1)) {
				result = (java.sql.Date) ((Object []) rows[cursor] [1]) [columnIndex - 1];
			} else {
				result = resultSet.getDate(columnIndex);
			}
			wasNull = result == null;
			return result;
		} catch (ClassCastException clazz) {
			throw new java.sql.SQLException("[CachedRowSet] Can not convert Object to java.sql.Date!");
		}
	}

	/**
	 * With a calendar, the buffered path delegates the conversion to the result set. An override
	 * value is returned as it is, without applying the calendar.
	 */
	public java.sql.Date getDate(int columnIndex, Calendar calendar) throws SQLException {
		checkAvailable();
		checkCurrentRow();
		try {
			java.sql.Date result;
			if (hasOverride(columnIndex - 1)) {
				if (((Object []) rows[cursor] [1]) [columnIndex - 1] == null) {
					wasNull = false;
					return new java.sql.Date(calendar.getTime().getTime());
				}
				result = (java.sql.Date) ((Object []) rows[cursor] [1]) [columnIndex - 1];
			} else {
				result = resultSet.getDate(columnIndex, calendar);
			}
			wasNull = result == null;
			return result;
		} catch (ClassCastException clazz) {
			throw new java.sql.SQLException("[CachedRowSet] Can not convert Object to java.sql.Date!");
		}
	}

	public java.sql.Date getDate(String columnName) throws SQLException {
		checkAvailable();
		checkCurrentRow();
		try {
			java.sql.Date result;
			if (hasOverride(findColumn(columnName) - 1)) {
				result = (java.sql.Date) ((Object []) rows[cursor] [1]) [findCellIndex(columnName)];
			} else {
				result = resultSet.getDate(columnName);
			}
			wasNull = result == null;
			return result;
		} catch (ClassCastException clazz) {
			throw new java.sql.SQLException("[CachedRowSet] Can not convert Object to java.sql.Date!");
		}
	}

	public java.sql.Date getDate(String columnName, Calendar calendar) throws SQLException {
		checkAvailable();
		checkCurrentRow();
		try {
			java.sql.Date result;
			if (hasOverride(findColumn(columnName) - 1)) {
				if (((Object []) rows[cursor] [1]) [findCellIndex(columnName)] == null) {
					wasNull = false;
					return new java.sql.Date(calendar.getTime().getTime());
				}
				result = (java.sql.Date) ((Object []) rows[cursor] [1]) [findCellIndex(columnName)];
			} else {
				result = resultSet.getDate(columnName, calendar);
			}
			wasNull = result == null;
			return result;
		} catch (ClassCastException clazz) {
			throw new java.sql.SQLException("[CachedRowSet] Can not convert Object to java.sql.Date!");
		}
	}

	/**
	 * Any Number override is accepted and converted with doubleValue. For example, an Integer 3
	 * stored by updateInt reads back as 3.0.
	 */
	public double getDouble(int columnIndex) throws SQLException {
		checkAvailable();
		checkCurrentRow();
		try {
			Number result;
			if (hasOverride(columnIndex - 1)) {
				result = (Number) ((Object []) rows[cursor] [1]) [columnIndex - 1];
			} else {
				result = new Double(resultSet.getDouble(columnIndex));
			}
			wasNull = result == null;
			return result.doubleValue();
		} catch (ClassCastException clazz) {
			throw new java.sql.SQLException("[CachedRowSet] Can not convert Object to Number!");
		}
	}

	public double getDouble(String columnName) throws SQLException {
		checkAvailable();
		checkCurrentRow();
		try {
			Number result;
			if (hasOverride(findColumn(columnName) - 1)) {
				result = (Number) ((Object []) rows[cursor] [1]) [findCellIndex(columnName)];
			} else {
				result = new Double(resultSet.getDouble(columnName));
			}
			wasNull = result == null;
			return result.doubleValue();
		} catch (ClassCastException clazz) {
			throw new java.sql.SQLException("[CachedRowSet] Can not convert Object to Number!");
		}
	}

	public boolean getEscapeProcessing() throws SQLException {
		return escapeProcessing;
	}

	public int getFetchDirection() throws SQLException {
		checkAvailable();
		return resultSet.getFetchDirection();
	}

	public int getFetchSize() throws SQLException {
		checkAvailable();
		return resultSet.getFetchSize();
	}

	public float getFloat(int columnIndex) throws SQLException {
		checkAvailable();
		checkCurrentRow();
		try {
			Number result;
			if (hasOverride(columnIndex - 1)) {
				result = (Number) ((Object []) rows[cursor] [1]) [columnIndex - 1];
			} else {
				result = new Float(resultSet.getFloat(columnIndex));
			}
			wasNull = result == null;
			return result.floatValue();
		} catch (ClassCastException clazz) {
			throw new java.sql.SQLException("[CachedRowSet] Can not convert Object to Number!");
		}
	}

	public float getFloat(String columnName) throws SQLException {
		checkAvailable();
		checkCurrentRow();
		try {
			Number result;
			if (hasOverride(findColumn(columnName) - 1)) {
				result = (Number) ((Object []) rows[cursor] [1]) [findCellIndex(columnName)];
			} else {
				result = new Float(resultSet.getFloat(columnName));
			}
			wasNull = result == null;
			return result.floatValue();
		} catch (ClassCastException clazz) {
			throw new java.sql.SQLException("[CachedRowSet] Can not convert Object to Number!");
		}
	}

	/**
	 * Flat position of a cell in a row-major buffer with columnCount cells per row. For example,
	 * with columnCount 3, cursor 2 and columnIndex 1, the result is 7.
	 */
	private int cellIndex(int columnIndex) throws SQLException {
		checkCurrentRow();
		return (columnCount * cursor) + columnIndex;
	}

	private int cellIndex(String columnName) throws SQLException {
		checkCurrentRow();
		return (columnCount * cursor) + findColumn(columnName) - 1;
	}

	public int getInt(int columnIndex) throws SQLException {
		checkAvailable();
		checkCurrentRow();
		try {
			Number result;
			if (hasOverride(columnIndex - 1)) {
				result = (Number) ((Object []) rows[cursor] [1]) [columnIndex - 1];
			} else {
				result = new Integer(resultSet.getInt(columnIndex));
			}
			wasNull = result == null;
			return result.intValue();
		} catch (ClassCastException clazz) {
			throw new java.sql.SQLException("[CachedRowSet] Can not convert Object to Number!");
		}
	}

	public int getInt(String columnName) throws SQLException {
		checkAvailable();
		checkCurrentRow();
		try {
			Number result;
			if (hasOverride(findColumn(columnName) - 1)) {
				result = (Number) ((Object []) rows[cursor] [1]) [findCellIndex(columnName)];
			} else {
				result = new Integer(resultSet.getInt(columnName));
			}
			wasNull = result == null;
			return result.intValue();
		} catch (ClassCastException clazz) {
			throw new java.sql.SQLException("[CachedRowSet] Can not convert Object to Number!");
		}
	}

	public long getLong(int columnIndex) throws SQLException {
		checkAvailable();
		checkCurrentRow();
		try {
			Number result;
			if (hasOverride(columnIndex - 1)) {
				result = (Number) ((Object []) rows[cursor] [1]) [columnIndex - 1];
			} else {
				result = new Long(resultSet.getLong(columnIndex));
			}
			wasNull = result == null;
			return result.longValue();
		} catch (ClassCastException clazz) {
			throw new java.sql.SQLException("[CachedRowSet] Can not convert Object to Number!");
		}
	}

	public long getLong(String columnName) throws SQLException {
		checkAvailable();
		checkCurrentRow();
		try {
			Number result;
			if (hasOverride(findColumn(columnName) - 1)) {
				result = (Number) ((Object []) rows[cursor] [1]) [findCellIndex(columnName)];
			} else {
				result = new Long(resultSet.getLong(columnName));
			}
			wasNull = result == null;
			return result.longValue();
		} catch (ClassCastException clazz) {
			throw new java.sql.SQLException("[CachedRowSet] Can not convert Object to Number!");
		}
	}

	/**
	 * The live statement's value wins. Without a statement, the stored value is returned when it
	 * is zero or more, and otherwise 0.
	 */
	public int getMaxFieldSize() throws SQLException {
		if (statement != null) {
			return statement.getMaxFieldSize();
		} else if (maxFieldSize >= 0) {
			return maxFieldSize;
		} else {
			return 0;
		}
	}

	public int getMaxRows() throws SQLException {
		if (statement != null) {
			return statement.getMaxRows();
		} else if (maxRows >= 0) {
			return maxRows;
		} else {
			return 0;
		}
	}

	public java.sql.ResultSetMetaData getMetaData() throws SQLException {
		checkAvailable();
		return resultSet.metaData;
	}

	public Object getObject(int columnIndex) throws SQLException {
		checkAvailable();
		checkCurrentRow();
		Object result;
		if (hasOverride(columnIndex - 1)) {
			result = ((Object []) rows[cursor] [1]) [columnIndex - 1];
		} else {
			result = resultSet.getObject(columnIndex);
		}
		wasNull = result == null;
		return result;
	}

	public Object getObject(int columnIndex, Map map) throws SQLException {
		checkAvailable();
		checkCurrentRow();
		Object result;
		if (hasOverride(columnIndex - 1)) {
			result = ((Object []) rows[cursor] [1]) [columnIndex - 1];
		} else {
			result = resultSet.getObject(columnIndex, map);
		}
		wasNull = result == null;
		return result;
	}

	public Object getObject(String columnName) throws SQLException {
		checkAvailable();
		checkCurrentRow();
		Object result;
		if (hasOverride(findColumn(columnName) - 1)) {
			result = ((Object []) rows[cursor] [1]) [findCellIndex(columnName)];
		} else {
			result = resultSet.getObject(columnName);
		}
		wasNull = result == null;
		return result;
	}

	public Object getObject(String columnName, Map map) throws SQLException {
		checkAvailable();
		checkCurrentRow();
		Object result;
		if (hasOverride(findColumn(columnName) - 1)) {
			result = ((Object []) rows[cursor] [1]) [findCellIndex(columnName)];
		} else {
			result = resultSet.getObject(columnName, map);
		}
		wasNull = result == null;
		return result;
	}

	/**
	 * Returns a snapshot array in slot order, holders included. bindParams binds entry i as
	 * parameter i+1.
	 */
	public Object [] getParams() throws SQLException {
		return pendingParams.toArray();
	}

	public String getPassword() {
		return password;
	}

	/**
	 * Besides returning the 0-based column index for the override array, this moves the cursor
	 * forward past deleted rows when they are hidden. A by-name read on a deleted slot can
	 * therefore shift the position.
	 */
	private int findCellIndex(String columnName) throws SQLException {
		checkCurrentRow();
		if (!showDeleted) {
			while (rows[cursor] [0] == DELETED_ROW && cursor < rowCount) {
				cursor++;
			}
		}
		//index into the changed values of the current row
		return findColumn(columnName) - 1;
	}

	public int getQueryTimeout() throws SQLException {
		if (statement != null) {
			return statement.getQueryTimeout();
		} else if (queryTimeout >= 0) {
			return queryTimeout;
		} else {
			return 0;
		}
	}

	public Ref getRef(int columnIndex) throws SQLException {
		checkAvailable();
		checkCurrentRow();
		try {
			Ref result;
			if (hasOverride(columnIndex - 1)) {
				result = (Ref) ((Object []) rows[cursor] [1]) [columnIndex - 1];
			} else {
				result = resultSet.getRef(columnIndex);
			}
			wasNull = result == null;
			return result;
		} catch (ClassCastException clazz) {
			throw new java.sql.SQLException("[CachedRowSet] Can not convert Object to java.sql.Ref!");
		}
	}

	public Ref getRef(String columnName) throws SQLException {
		checkAvailable();
		checkCurrentRow();
		try {
			Ref result;
			if (hasOverride(findColumn(columnName) - 1)) {
				result = (Ref) ((Object []) rows[cursor] [1]) [findCellIndex(columnName)];
			} else {
				result = resultSet.getRef(columnName);
			}
			wasNull = result == null;
			return result;
		} catch (ClassCastException clazz) {
			throw new java.sql.SQLException("[CachedRowSet] Can not convert Object to java.sql.Ref!");
		}
	}

	/**
	 * The number returned is the physical 1-based slot, so deleted rows before the cursor still
	 * count.
	 */
	public int getRow()throws SQLException {
		checkAvailable();
		checkCurrentRow();
		return cursor + 1;
	}

	/**
	 * For a row that already has changes, the value is written into its existing override array in
	 * place. For an original row, a fresh array holding only this value is returned and the row
	 * itself is left untouched.
	 */
	private Object [] rowWith(int columnIndex, Object value) throws SQLException {
		checkCurrentRow();
		Object [] result;
		if (rows[cursor] [0] != ORIGINAL_ROW) {
			result = (Object []) rows[cursor] [1];
			result[columnIndex - 1] = value;
		} else {
			result = new Object [columnCount];
			result[columnIndex - 1] = value;
		}
		return result;
	}

	public short getShort(int columnIndex) throws SQLException {
		checkAvailable();
		checkCurrentRow();
		try {
			Number result;
			if (hasOverride(columnIndex - 1)) {
				result = (Number) ((Object []) rows[cursor] [1]) [columnIndex - 1];
			} else {
				result = new Short(resultSet.getShort(columnIndex));
			}
			wasNull = result == null;
			return result.shortValue();
		} catch (ClassCastException clazz) {
			throw new java.sql.SQLException("[CachedRowSet] Can not convert Object to java.lang.Short!");
		}
	}

	public short getShort(String columnName) throws SQLException {
		checkAvailable();
		checkCurrentRow();
		try {
			Number result;
			if (hasOverride(findColumn(columnName) - 1)) {
				result = (Number) ((Object []) rows[cursor] [1]) [findCellIndex(columnName)];
			} else {
				result = new Short(resultSet.getShort(columnName));
			}
			wasNull = result == null;
			return result.shortValue();
		} catch (ClassCastException clazz) {
			throw new java.sql.SQLException("[CachedRowSet] Can not convert Object to java.lang.Short!");
		}
	}

	public boolean getShowDeleted()  throws SQLException {
		return showDeleted;
	}

	public Statement getStatement() throws SQLException {
		checkStatement();
		return statement;
	}

	public String getString(int columnIndex) throws SQLException {
		checkAvailable();
		checkCurrentRow();
		try {
			String result;
			if (hasOverride(columnIndex - 1)) {
				result = (String) ((Object []) rows[cursor] [1]) [columnIndex - 1];
			} else {
				result = resultSet.getString(columnIndex);
			}
			wasNull = result == null;
			return result;
		} catch (ClassCastException clazz) {
			throw new java.sql.SQLException("[CachedRowSet] Can not convert Object to java.lang.String!");
		}
	}

	public String getString(String columnName) throws SQLException {
		checkAvailable();
		checkCurrentRow();
		try {
			String result;
			if (hasOverride(findColumn(columnName) - 1)) {
				result = (String) ((Object []) rows[cursor] [1]) [findCellIndex(columnName)];
			} else {
				result = resultSet.getString(columnName);
			}
			wasNull = result == null;
			return result;
		} catch (ClassCastException clazz) {
			throw new java.sql.SQLException("[CachedRowSet] Can not convert Object to java.lang.String!");
		}
	}

	public java.sql.Time getTime(int columnIndex) throws SQLException {
		checkAvailable();
		checkCurrentRow();
		try {
			java.sql.Time result;
			if (hasOverride(columnIndex - 1)) {
				result = (java.sql.Time) ((Object []) rows[cursor] [1]) [columnIndex - 1];
			} else {
				result = resultSet.getTime(columnIndex);
			}
			wasNull = result == null;
			return result;
		} catch (ClassCastException clazz) {
			throw new java.sql.SQLException("[CachedRowSet] Can not convert Object to java.sql.Time!");
		}
	}

	public java.sql.Time getTime(int columnIndex, Calendar calendar) throws SQLException {
		checkAvailable();
		checkCurrentRow();
		try {
			java.sql.Time result;
			if (hasOverride(columnIndex - 1)) {
				if (((Object []) rows[cursor] [1]) [columnIndex - 1] == null) {
					wasNull = false;
					return new java.sql.Time(calendar.getTime().getTime());
				}
				result = (java.sql.Time) ((Object []) rows[cursor] [1]) [columnIndex - 1];
			} else {
				result = resultSet.getTime(columnIndex, calendar);
			}
			wasNull = result == null;
			return result;
		} catch (ClassCastException clazz) {
			throw new java.sql.SQLException("[CachedRowSet] Can not convert Object to java.sql.Time!");
		}
	}

	public java.sql.Time getTime(String columnName) throws SQLException {
		checkAvailable();
		checkCurrentRow();
		try {
			java.sql.Time result;
			if (hasOverride(findColumn(columnName) - 1)) {
				result = (java.sql.Time) ((Object []) rows[cursor] [1]) [findCellIndex(columnName)];
			} else {
				result = resultSet.getTime(columnName);
			}
			wasNull = result == null;
			return result;
		} catch (ClassCastException clazz) {
			throw new java.sql.SQLException("[CachedRowSet] Can not convert Object to java.sql.Time!");
		}
	}

	public java.sql.Time getTime(String columnName, Calendar calendar) throws SQLException {
		checkAvailable();
		checkCurrentRow();
		try {
			java.sql.Time result;
			if (hasOverride(findColumn(columnName) - 1)) {
				if (((Object []) rows[cursor] [1]) [findColumn(columnName) - 1] == null) {
					wasNull = false;
					return new java.sql.Time(calendar.getTime().getTime());
				}
				result = (java.sql.Time) ((Object []) rows[cursor] [1]) [findCellIndex(columnName)];
			} else {
				result = resultSet.getTime(columnName, calendar);
			}
			wasNull = result == null;
			return result;
		} catch (ClassCastException clazz) {
			throw new java.sql.SQLException("[CachedRowSet] Can not convert Object to java.sql.Time!");
		}
	}

	public java.sql.Timestamp getTimestamp(int columnIndex) throws SQLException {
		checkAvailable();
		checkCurrentRow();
		try {
			java.sql.Timestamp result;
			if (hasOverride(columnIndex - 1)) {
				result = (java.sql.Timestamp) ((Object []) rows[cursor] [1]) [columnIndex - 1];
			} else {
				result = resultSet.getTimestamp(columnIndex);
			}
			wasNull = result == null;
			return result;
		} catch (ClassCastException clazz) {
			throw new java.sql.SQLException("[CachedRowSet] Can not convert Object to java.sql.Timestamp!");
		}
	}

	public java.sql.Timestamp getTimestamp(int columnIndex, Calendar calendar) throws SQLException {
		checkAvailable();
		checkCurrentRow();
		try {
			java.sql.Timestamp result;
			if (hasOverride(columnIndex - 1)) {
				if (((Object []) rows[cursor] [1]) [columnIndex - 1] == null) {
					wasNull = false;
					return new java.sql.Timestamp(calendar.getTime().getTime());
				}
				result = (java.sql.Timestamp) ((Object []) rows[cursor] [1]) [columnIndex - 1];
			} else {
				result = resultSet.getTimestamp(columnIndex, calendar);
			}
			wasNull = result == null;
			return result;
		} catch (ClassCastException clazz) {
			throw new java.sql.SQLException("[CachedRowSet] Can not convert Object to java.sql.Timestamp!");
		}
	}

	public java.sql.Timestamp getTimestamp(String columnName) throws SQLException {
		checkAvailable();
		checkCurrentRow();
		try {
			java.sql.Timestamp result;
			if (hasOverride(findColumn(columnName) - 1)) {
				result = (java.sql.Timestamp) ((Object []) rows[cursor] [1]) [findColumn(columnName) - 1];
			} else {
				result = resultSet.getTimestamp(columnName);
			}
			wasNull = result == null;
			return result;
		} catch (ClassCastException clazz) {
			throw new java.sql.SQLException("[CachedRowSet] Can not convert Object to java.sql.Timestamp!");
		}
	}

	public java.sql.Timestamp getTimestamp(String columnName, Calendar calendar) throws SQLException {
		checkAvailable();
		checkCurrentRow();
		try {
			java.sql.Timestamp result;
			if (hasOverride(findColumn(columnName) - 1)) {
				if (((Object []) rows[cursor] [1]) [findCellIndex(columnName)] == null) {
					wasNull = false;
					return new java.sql.Timestamp(calendar.getTime().getTime());
				}
				result = (java.sql.Timestamp) ((Object []) rows[cursor] [1]) [findCellIndex(columnName)];
			} else {
				result = resultSet.getTimestamp(columnName, calendar);
			}
			wasNull = result == null;
			return result;
		} catch (ClassCastException clazz) {
			throw new java.sql.SQLException("[CachedRowSet] Can not convert Object to java.sql.Timestamp!");
		}
	}

	public int getTransactionIsolation() {
		// The -1 sentinel for an unset level is reported as READ_COMMITTED instead of leaking out.
		if (transactionIsolation ==- 1) {
			return Connection.TRANSACTION_READ_COMMITTED;
		} else {
			return transactionIsolation;
		}
	}

	public int getType() throws SQLException {
		checkAvailable();
		return resultSet.getType();
	}

	public java.util.Map getTypeMap()  throws SQLException{
		// With a connection, its current type map is authoritative. Otherwise the map held for the
		// next connection is returned.
		if (connection != null) {
			return connection.getTypeMap();
		} else {
			return typeMap;
		}
	}

	public java.io.InputStream getUnicodeStream(int columnIndex)  throws SQLException {
		checkAvailable();
		checkCurrentRow();
		try {
			java.io.InputStream result;
			if (hasOverride(columnIndex - 1)) {
				result = (java.io.InputStream) ((Object []) rows[cursor] [1]) [columnIndex - 1];
			} else {
				result = resultSet.getUnicodeStream(columnIndex);
			}
			wasNull = result == null;
			return result;
		} catch (ClassCastException clazz) {
			throw new java.sql.SQLException("[CachedRowSet] Can not convert Object to java.io.InputStream!");
		}
	}

	public java.io.InputStream getUnicodeStream(String columnName)throws SQLException {
		checkAvailable();
		checkCurrentRow();
		try {
			java.io.InputStream result;
			if (hasOverride(findColumn(columnName) - 1)) {
				result = (java.io.InputStream) ((Object []) rows[cursor] [1]) [findColumn(columnName) - 1];
			} else {
				result = resultSet.getUnicodeStream(columnName);
			}
			wasNull = result == null;
			return result;
		} catch (ClassCastException clazz) {
			throw new java.sql.SQLException("[CachedRowSet] Can not convert Object to java.io.InputStream!");
		}
	}

	public String getUrl() throws SQLException {
		// Without a connection the stored url is returned, which setDataSourceName may have set to
		// null. With a connection, the url comes from its metadata.
		if (connection == null) {
			return url;
		} else {
			return connection.getMetaData().getURL();
		}
	}

	public String getUsername() {
		return username;
	}

	public SQLWarning getWarnings() throws SQLException {
		checkAvailable();
		return resultSet.getWarnings();
	}

	/**
	 * Appends the staged values as a new row at the end, growing rows by one slot. For example,
	 * with rowCount 3 the array grows to 4, and slot 3 gets INSERTED_ROW and a copy of
	 * insertRowValues.
	 */
	public void insertRow() throws SQLException {
		checkAvailable();
		if (!onInsertRow) {
			throw new java.sql.SQLException("[CachedRowSet] Cursor is not in the insert row!");
		}
		fireRowSetEvent(ROW_CHANGED);
		Object [] [] old = rows;
		rows = new Object [++rowCount] [2];
		System.arraycopy(old, 0, rows, 0, rowCount - 1);
		rows[rowCount - 1] [0] = INSERTED_ROW;
		// A copy is stored so that later edits on the insert row do not change the appended row.
		// The staging array is not cleared, so the next insert starts from the same values.
		rows[rowCount - 1] [1] = (Object [])insertRowValues.clone();
		activeRowCount++;
	}

	/**
	 * Compares the cursor with the last slot that is not deleted. For example, with rowCount 5 and
	 * row 4 deleted, cursor 4 already counts as after the last row.
	 */
	public boolean isAfterLast()throws SQLException {
		checkAvailable();
		int n = rowCount - 1;
		if (showDeleted) {
			if (cursor > n) {
				return true;
			}
		} else {
			while (rows[n] [0] == DELETED_ROW && n >= 0) {
				n--;
			}
			if (cursor > n) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Mirror of isAfterLast. With rows 0 and 1 deleted, any cursor below 2 counts as before the
	 * first row.
	 */
	public boolean isBeforeFirst()throws SQLException {
		checkAvailable();
		int n = 0;
		if (showDeleted) {
			if (cursor < n) {
				return true;
			}
		} else {
			while (rows[n] [0] == DELETED_ROW && n < rowCount) {
				n++;
			}
			if (cursor < n) {
				return true;
			}
		}
		return false;
	}

	/**
	 * On the insert row there is no position to check, which lets updateObject stage values there
	 * even when the cursor is outside the rows.
	 */
	private void checkCurrentRow()throws SQLException {
		if (!onInsertRow) {
			if (isAfterLast() || isBeforeFirst()) {
				throw new java.sql.SQLException("[CachedRowSet]No current row");
			}
		}
	}

	private boolean isDeletedRow() throws SQLException {
		checkCurrentRow();
		if (rows[cursor] [0] == DELETED_ROW) {
			return true;
		}
		return false;
	}

	/**
	 * isFirst and isLast compare the cursor with the first or last slot that is not deleted. With
	 * showDeleted they compare with 0 and rowCount - 1.
	 */
	public boolean isFirst() throws SQLException {
		checkAvailable();
		int n = 0;
		if (showDeleted) {
			if (cursor == n) {
				return true;
			}
		} else {
			while (rows[n] [0] == DELETED_ROW && n < rowCount) {
				n++;
			}
			if (cursor == n) {
				return true;
			}
		}
		return false;
	}

	private boolean isInsertedRow() throws SQLException {
		checkCurrentRow();
		if (rows[cursor] [0] == INSERTED_ROW) {
			return true;
		}
		return false;
	}

	public boolean isLast() throws SQLException {
		checkAvailable();
		int n = rowCount - 1;
		if (showDeleted) {
			if (cursor == n) {
				return true;
			}
		} else {
			while (rows[n] [0] == DELETED_ROW && n >= 0) {
				n--;
			}
			if (cursor == n) {
				return true;
			}
		}
		return false;
	}

	/**
	 * A null entry in the override array means the column was not changed, so the getters fall
	 * back to the buffered value.
	 */
	private boolean hasOverride(int columnIndex) {
		Object [] row = (Object []) rows[cursor] [1];
		if (row == null) {
			return false;
		} else {
			if (row[columnIndex ] != null) {
				return true;
			} else {
				return false;
			}
		}
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	/**
	 * Moves to the last slot, stepping back over deleted ones when they are hidden. The buffered
	 * result set is moved to its own last row as well.
	 */
	public boolean last() throws SQLException {
		checkAvailable();
		fireRowSetEvent(CURSOR_MOVED);
		int n = rowCount - 1;
		if (!showDeleted) {
			while (rows[n] [0] == DELETED_ROW) {
				n--;
			}
			cursor = n;
			resultSet.last();
		} else {
			cursor = n;
			resultSet.last();
		}
		if (n < 0) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Leaving the insert row only clears the flag. The cursor kept its position while on the
	 * insert row, so it is unchanged.
	 */
	public void moveToCurrentRow() {
		onInsertRow = false;
	}

	public void moveToInsertRow() {
		onInsertRow = true;
	}

	/**
	 * Returns false at once when already after the last row. Otherwise it moves forward, skipping
	 * deleted slots when they are hidden, and returns false once the cursor passes rowCount.
	 */
	public boolean next() throws SQLException {
		checkAvailable();
		fireRowSetEvent(CURSOR_MOVED);
		if (isAfterLast()) {
			return false;
		}
		if (showDeleted) {
			cursor++;
			// With deleted rows shown, the buffered result set steps in lockstep, and its answer
			// becomes the result.
			return resultSet.next(); //Sync navigation
		}
		cursor++;
		while (cursor < rowCount && rows[cursor] [0] == DELETED_ROW) {
			cursor++;
		}
		resultSet.currentRowIndex = cursor;
		if (cursor >= rowCount) {
			return false;
		}
		return true;
	}

	/**
	 * Listeners are called on a copy of the list, so a listener can add or remove listeners during
	 * the callback. An exception from one listener is printed to the DriverManager log writer if
	 * one is set, and the remaining listeners are still notified.
	 */
	private void fireRowSetEvent(int operation) {
		if (listeners == null || listeners.size() <= 0) {
			return;
		}
		RowSetEvent event = new RowSetEvent(this);
		Vector copy = (Vector) listeners.clone();
		RowSetListener listener;
		int size = copy.size();
		for (int n = 0; n < size; n++) {
			listener = (RowSetListener) copy.elementAt(n);
			try {
				switch (operation) {
					case CURSOR_MOVED:
						listener.cursorMoved(event);
						break;
					case ROW_CHANGED:
						listener.rowChanged(event);
						break;
					case ROWSET_CHANGED:
						listener.rowSetChanged(event);
						break;
				}
			} catch (Exception e) {
				PrintWriter logWriter = DriverManager.getLogWriter();
				if (logWriter != null) {
					e.printStackTrace(logWriter);
				}
			}
		}
	}

	/**
	 * Caches a result set from this driver, possibly wrapped by the pool wrapper. Any other result
	 * set throws ClassCastException, and a result set with a server cursor is rejected.
	 */
	public void populate(ResultSet resultSet) throws SQLException {
		TdsResultSet result;
		if (resultSet instanceof TdsResultSet) {
			result = (TdsResultSet) resultSet;
		} else if (resultSet instanceof com.inet.pool.ResultSetWrapper) {
			result = (TdsResultSet) ((com.inet.pool.ResultSetWrapper) resultSet).resultSet;
		} else {
			throw new ClassCastException("You must use ResultSet from this driver!");
		}
		if (result.cursorHandle != null) {
			throw new java.sql.SQLException("ResultSet with Server Cursor can not be cached.");
		}
		// The copy shares the source's row buffer and metadata objects instead of duplicating
		// them. Only the positions and lengths are copied as values.
		this.resultSet = new TdsResultSet(null);
		this.resultSet.rowBuffer = result.rowBuffer;
		this.resultSet.metaData = result.metaData;
		this.resultSet.totalRowCount = result.totalRowCount;
		this.resultSet.currentRowIndex = result.currentRowIndex;
		this.resultSet.rowBufferLength = result.rowBufferLength;
		columnCount = result.metaData.getColumnCount();
		insertRowValues = new Object [columnCount];
		updateRowValues = new Object [columnCount];
		this.resultSet.sharedLock = new TdsConnection();
		loadResult(this.resultSet);
		// The command is taken from the source statement so that acceptChanges can run it again.
		// The table name is derived the same way as in execute.
		command = result.statement.sqlText;
		String lowerCommand = command.toLowerCase();
		String resultTable = lowerCommand.substring(lowerCommand.indexOf("from") + 4).trim();
		if (resultTable.indexOf(' ') == - 1) {
			tableName = resultTable;
		} else {
			tableName =  null;
		}
		// The caller's result set is closed once its data has been taken over.
		resultSet.close();
	}

	/**
	 * Returns false without firing an event when already before the first row. With deleted rows
	 * shown, the buffered result set's previous() decides whether the cursor moves.
	 */
	public boolean previous() throws SQLException {
		checkAvailable();
		if (isBeforeFirst()) {
			return false;
		}
		fireRowSetEvent(CURSOR_MOVED);
		if (showDeleted) {
			if (resultSet.previous()) {
				cursor--;
				return true;
			}
			return false;
		}
		int n = cursor - 1;
		while (n >= 0 && rows[n] [0] == DELETED_ROW) {
			n--;
		}
		// No live slot remains behind the cursor, so it goes to -1, which is the before-first
		// position.
		if (n < 0) {
			cursor = n;
			resultSet.currentRowIndex = cursor;
			return false;
		}
		cursor = n;
		resultSet.currentRowIndex = cursor;
		return true;
	}

	/**
	 * Reads back exactly what writeObject wrote, in the same order. Row markers are not read from
	 * the stream. Every row starts as ORIGINAL_ROW and only the listed indexes get another marker,
	 * so the identity checks against the marker constants hold in the new instance.
	 */
	private void readObject(ObjectInputStream is) throws IOException,ClassNotFoundException {
		// Field initializers do not run when an object is deserialized. Transient fields not
		// assigned in this method keep Java defaults such as null, 0 and false, and beforeFirst at
		// the end sets the cursor back to -1.
		columnNames = (String []) is.readObject();
		rowCount = is.readInt();
		activeRowCount = is.readInt();
		// Every slot starts as an original row with no overrides. The loop below then re-marks
		// only the slots that writeObject listed.
		rows = new Object[rowCount][2];
		for(int n=0;n<rowCount;n++) {
			rows[n][0] = ORIGINAL_ROW;
			rows[n][1] = null;
		}
		int n=0;
		// Each entry is a slot index, a status byte and an override array, and -1 ends the list.
		// Status 1 maps to deleted, 2 to inserted, and anything else to updated.
		while((n=is.readInt())!=- 1) {
			int status = is.read();
			if(status==1) {
				rows[n][0] = DELETED_ROW;
			} else if(status==2) {
				rows[n][0] = INSERTED_ROW;
			} else {
				rows[n][0] = UPDATED_ROW;
			}
			rows[n][1] = (Object [])is.readObject();
		}
		// statement is transient and still null here, so the rebuilt result set has no statement.
		// Its metadata arrays are filled in the same order writeObject wrote them.
		resultSet = new TdsResultSet((TdsStatement)statement);
		resultSet.rowBufferLength = is.readInt();
		resultSet.metaData = new TdsResultSetMetaData(null, resultSet);
		resultSet.metaData.columnNames = (String[])is.readObject();
		resultSet.metaData.columnSizes = (int[])is.readObject();
		resultSet.metaData.columnTypes = (int[])is.readObject();
		resultSet.metaData.columnScales = (int[])is.readObject();
		resultSet.metaData.columnFlags = (int[])is.readObject();
		resultSet.metaData.columnLabels = (Object[])is.readObject();
		resultSet.metaData.columnPrecisions = (int[])is.readObject();
		resultSet.metaData.columnLengths = (int[])is.readObject();
		resultSet.metaData.columnNullability = (int[])is.readObject();
		resultSet.metaData.columnIndexes = (int[])is.readObject();
		url = (String)is.readObject();
		dataSourceName = (String)is.readObject();
		tableName = (String)is.readObject();
		command = (String)is.readObject();
		columnCount = is.readInt();
		originalRowCount = is.readInt();
		commandParams = (Vector)is.readObject();
		int l = is.readInt();
		resultSet.rowBuffer = new Object[l];
		// Cells are read row by row, matching the layout in which writeObject wrote them and in
		// which rowBuffer is indexed as nRow*columnCount+nField.
		int [] type = resultSet.metaData.columnTypes;
		for(int nRow=0;nRow<rowCount;nRow++) {
			for(int nField=0;nField<columnCount;nField++) {
				byte [] temp;
				switch (type[nField]) {
					case 45:
					case 173:
						// Each of these cells is allocated at the full column length, and only the
						// written prefix is filled in. New Java arrays are zero-filled, so the
						// trailing zero bytes that writeObject trimmed come back.
						temp = new byte[resultSet.metaData.columnLengths[nField]];
						is.readFully(temp, 0, is.readInt());
						break;
					case 239:
						// After the written prefix, every second byte is set to a space and the
						// bytes between them stay zero. This rebuilds the trailing space/zero
						// pairs that writeObject dropped. Example: a 6-byte cell written with
						// length 2 gets spaces at offsets 2 and 4 and zeros at 3 and 5.
						temp = new byte[resultSet.metaData.columnLengths[nField]];
						n = is.readInt();
						is.readFully(temp, 0,n);
						for(;n<temp.length;n+=2) {
							temp[n] = (byte)' ';
						}
						break;
					default:
						// Other types are stored at exactly their written length, with no padding.
						temp = new byte[is.readInt()];
						is.readFully(temp);
				}
				resultSet.rowBuffer[nRow*columnCount+nField] = temp;
			}
		}
		resultSet.currentRowIndex = 0;
		// A fresh lock object is set, since the one from before serialization is not carried over.
		resultSet.sharedLock = new TdsConnection();
		insertRowValues = new Object[columnCount];
		updateRowValues = new Object[columnCount];
		beforeFirst();
	}

	/**
	 * Drops the current row's marker and overrides so that its buffered values show again. For an
	 * appended row, the counts are decreased, but its slot is kept.
	 */
	public void refreshRow() throws SQLException {
		checkAvailable();
		checkCurrentRow();
		if (rows[cursor] [0] == INSERTED_ROW) {
			activeRowCount--;
			rowCount--;
		}
		rows[cursor] [0] = ORIGINAL_ROW;
		rows[cursor] [1] =  null;
	}

	/**
	 * Moves by a number of visible rows. The bound check uses size(), so hidden deleted rows do
	 * not count toward the distance.
	 */
	public boolean relative(int rows) throws SQLException {
		checkAvailable();
		checkCurrentRow();
		if (showDeleted) {
			// With deleted rows shown the move is plain arithmetic. For example, with cursor 1 and
			// rows 2, the cursor becomes 3 if it stays below size().
			if (cursor + rows < size() && cursor + rows >= 0) {
				cursor += rows;
				resultSet.currentRowIndex = cursor;
				return true;
			} else {
				return false;
			}
		}
		int n = 0;
		if (rows >= 0) {
			if (cursor + rows > size()) {
				return false;
			}
			for (int m = 0; m < rows; m++) {
				// Each deleted slot among the next rows steps adds one more slot to move. Example:
				// cursor 0, rows 2 and slot 1 deleted give 0+2+1 = 3, and the while loop then
				// steps over any deleted slot it lands on.
				if (this.rows[ (cursor + m) + 1] [0] == DELETED_ROW) {
					n++;
				}
			}
			cursor = (cursor + rows) + n;
			while (this.rows[cursor] [0] == DELETED_ROW) {
				cursor++;
			}
		} else { // rows < 0
			if (cursor + rows < 0) {
				return false;
			}
			for (int m = - 1 * rows; m > 0; m--) {
				// Going back, each deleted slot among the previous steps moves the target one
				// further back. A target below 0, or one that hits slot 0 while still deleted,
				// returns false and leaves the cursor where it was.
				if (this.rows[cursor - m] [0] == DELETED_ROW) {
					n--;
				}
			}
			int r = (cursor + rows) + n;
			if (r < 0) {
				return false;
			}
			while (this.rows[r] [0] == DELETED_ROW) {
				if (r == 0) {
					return false;
				}
				r--;
			}
			cursor = r;
		}
		resultSet.currentRowIndex = cursor;
		return true;
	}

	/**
	 * Drops the cached rows and zeroes both counts. Afterwards checkAvailable fails with "No Rows"
	 * unless the cursor is on the insert row.
	 */
	public void release() throws SQLException {
		rows =  null;
		fireRowSetEvent(ROW_CHANGED);
		beforeFirst();
		activeRowCount = 0;
		rowCount = 0;
	}

	public void removeRowSetListener(RowSetListener listener) {
		if (listeners != null) {
			listeners.remove(listener);
		}
	}

	/**
	 * Clears every marker and override, then cuts rowCount back to the count of the last load.
	 * Rows appended since then are no longer reached.
	 */
	public void restoreOriginal() throws SQLException {
		for (int n = 0; n < rowCount; n++) {
			rows[n] [0] = ORIGINAL_ROW;
			rows[n] [1] =  null;
		}
		rowCount = originalRowCount;
		beforeFirst();
		fireRowSetEvent(ROWSET_CHANGED);
	}

	/**
	 * rowDeleted, rowInserted and rowUpdated scan the whole set and return true if any row carries
	 * that marker, not only the current one.
	 */
	public boolean rowDeleted() throws SQLException {
		checkAvailable();
		for (int n = 0; n < rowCount; n++) {
			if (rows[n] [0] == DELETED_ROW) {
				return true;
			}
		}
		return false;
	}

	public boolean rowInserted() throws SQLException {
		checkAvailable();
		for (int n = 0; n < rowCount; n++) {
			if (rows[n] [0] == INSERTED_ROW) {
				return true;
			}
		}
		return false;
	}

	public boolean rowUpdated()  throws SQLException{
		checkAvailable();
		for (int n = 0; n < rowCount; n++) {
			if (rows[n] [0] == UPDATED_ROW) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Each setter replaces slot index-1 when it exists and otherwise inserts there.
	 * Vector.insertElementAt rejects an index beyond the current size, so parameters must be set
	 * without gaps: with no parameters set, a call for index 2 throws.
	 */
	public void setArray(int parameterIndex, java.sql.Array array) throws SQLException {
		if (pendingParams.size() >= parameterIndex) {
			pendingParams.setElementAt(array, parameterIndex - 1);
		} else {
			pendingParams.insertElementAt(array, parameterIndex - 1);
		}
	}

	public void setAsciiStream(int parameterIndex, InputStream stream, int length) throws SQLException {
		// Stream parameters are stored as a holder of the stream, its length as an Integer, and a
		// type tag. bindParams recognizes the three-element form by its InputStream slot.
		Object [] holder = new Object [3];
		holder[0] = stream;
		holder[1] = new Integer(length);
		holder[2] = ASCII_STREAM_TYPE;
		if (pendingParams.size() >= parameterIndex) {
			pendingParams.setElementAt(holder, parameterIndex - 1);
		} else {
			pendingParams.insertElementAt(holder, parameterIndex - 1);
		}
	}

	public void setBigDecimal(int parameterIndex, java.math.BigDecimal bigDecimal) throws SQLException {
		if (pendingParams.size() >= parameterIndex) {
			pendingParams.setElementAt(bigDecimal, parameterIndex - 1);
		} else {
			pendingParams.insertElementAt(bigDecimal, parameterIndex - 1);
		}
	}

	public void setBinaryStream(int parameterIndex, InputStream stream, int length) throws SQLException {
		Object [] holder = new Object [3];
		holder[0] = stream;
		holder[1] = new Integer(length);
		holder[2] = BINARY_STREAM_TYPE;
		if (pendingParams.size() >= parameterIndex) {
			pendingParams.setElementAt(holder, parameterIndex - 1);
		} else {
			pendingParams.insertElementAt(holder, parameterIndex - 1);
		}
	}

	public void setBlob(int parameterIndex, Blob blob) throws SQLException {
		if (pendingParams.size() >= parameterIndex) {
			pendingParams.setElementAt(blob, parameterIndex - 1);
		} else {
			pendingParams.insertElementAt(blob, parameterIndex - 1);
		}
	}

	public void setBoolean(int parameterIndex, boolean bool) throws SQLException {
		if (pendingParams.size() >= parameterIndex) {
			pendingParams.setElementAt(new Boolean(bool), parameterIndex - 1);
		} else {
			pendingParams.insertElementAt(new Boolean(bool), parameterIndex - 1);
		}
	}

	public void setByte(int parameterIndex, byte _byte) throws SQLException {
		if (pendingParams.size() >= parameterIndex) {
			pendingParams.setElementAt(new Byte(_byte), parameterIndex - 1);
		} else {
			pendingParams.insertElementAt(new Byte(_byte), parameterIndex - 1);
		}
	}

	public void setBytes(int parameterIndex, byte [] bytes) throws SQLException {
		if (pendingParams.size() >= parameterIndex) {
			pendingParams.setElementAt(bytes, parameterIndex - 1);
		} else {
			pendingParams.insertElementAt(bytes, parameterIndex - 1);
		}
	}

	public void setCharacterStream(int parameterIndex, Reader stream, int length) throws SQLException {
		// A two-element holder of the reader and its length. bindParams tells it apart from other
		// pairs because slot 0 is a Reader.
		Object [] holder = new Object [2];
		holder[0] = stream;
		holder[1] = new Integer(length);
		if (pendingParams.size() >= parameterIndex) {
			pendingParams.setElementAt(holder, parameterIndex - 1);
		} else {
			pendingParams.insertElementAt(holder, parameterIndex - 1);
		}
	}

	public void setClob(int parameterIndex, Clob clob) throws SQLException {
		if (pendingParams.size() >= parameterIndex) {
			pendingParams.setElementAt(clob, parameterIndex - 1);
		} else {
			pendingParams.insertElementAt(clob, parameterIndex - 1);
		}
	}

	/**
	 * Changing the command closes any statement and clears both parameter lists, so parameters
	 * from the old command cannot be bound to the new one.
	 */
	public void setCommand(String command) throws SQLException {
		this.command = command;
		if(statement!=null) {
			statement.close();
		}
		statement =  null;
		pendingParams.removeAllElements();
		commandParams.removeAllElements();
	}

	public void setConcurrency(int concurrency) {
		this.concurrency = concurrency;
	}

	public void setDataSourceName(String dataSourceName) {
		// The data source and the url exclude each other: setting one clears the other, so
		// getConnection uses the one set last.
		this.dataSourceName = dataSourceName;
		url =  null;
	}

	public void setDate(int parameterIndex, java.sql.Date date) throws SQLException {
		if (pendingParams.size() >= parameterIndex) {
			pendingParams.setElementAt(date, parameterIndex - 1);
		} else {
			pendingParams.insertElementAt(date, parameterIndex - 1);
		}
	}

	public void setDate(int parameterIndex, java.sql.Date date, Calendar calendar) throws SQLException {
		// Date, time and timestamp values that come with a calendar are stored as a pair.
		// bindParams requires the second slot to be a Calendar and otherwise throws.
		Object [] holder = new Object [2];
		holder[0] = date;
		holder[1] = calendar;
		if (pendingParams.size() >= parameterIndex) {
			pendingParams.setElementAt(holder, parameterIndex - 1);
		} else {
			pendingParams.insertElementAt(holder, parameterIndex - 1);
		}
	}

	public void setDouble(int parameterIndex, double _double) throws SQLException {
		if (pendingParams.size() >= parameterIndex) {
			pendingParams.setElementAt(new Double(_double), parameterIndex - 1);
		} else {
			pendingParams.insertElementAt(new Double(_double), parameterIndex - 1);
		}
	}

	public void setEscapeProcessing(boolean enable) throws SQLException {
		escapeProcessing = enable;
	}

	public void setFetchDirection(int direction)  throws SQLException {
		checkAvailable();
		resultSet.setFetchDirection(direction);
	}

	public void setFetchSize(int rows)  throws SQLException {
		checkAvailable();
		resultSet.setFetchSize(rows);
	}

	public void setFloat(int parameterIndex, float _float) throws SQLException {
		if (pendingParams.size() >= parameterIndex) {
			pendingParams.setElementAt(new Float(_float), parameterIndex - 1);
		} else {
			pendingParams.insertElementAt(new Float(_float), parameterIndex - 1);
		}
	}

	public void setInt(int parameterIndex, int _int) throws SQLException {
		if (pendingParams.size() >= parameterIndex) {
			pendingParams.setElementAt(new Integer(_int), parameterIndex - 1);
		} else {
			pendingParams.insertElementAt(new Integer(_int), parameterIndex - 1);
		}
	}

	public void setLong(int parameterIndex, long _long) throws SQLException {
		if (pendingParams.size() >= parameterIndex) {
			pendingParams.setElementAt(new Long(_long), parameterIndex - 1);
		} else {
			pendingParams.insertElementAt(new Long(_long), parameterIndex - 1);
		}
	}

	public void setMaxFieldSize(int maxFieldSize)  throws SQLException{
		this.maxFieldSize = maxFieldSize;
	}

	public void setMaxRows(int maxRows) throws SQLException {
		this.maxRows = maxRows;
	}

	public void setNull(int parameterIndex, int dataType) throws SQLException {
		// A null value is stored as a holder with slot 0 empty. bindParams turns it into setNull
		// with the SQL type in slot 1.
		Object [] holder = new Object [2];
		holder[0] =  null;
		holder[1] = new Integer(dataType);
		if (pendingParams.size() >= parameterIndex) {
			pendingParams.setElementAt(holder, parameterIndex - 1);
		} else {
			pendingParams.insertElementAt(holder, parameterIndex - 1);
		}
	}

	public void setNull(int parameterIndex, int dataType, String typeName) throws SQLException {
		// A three-element null holder also carries the type name, which is passed on to the
		// three-argument setNull.
		Object [] holder = new Object [3];
		holder[0] =  null;
		holder[1] = new Integer(dataType);
		holder[2] = typeName;
		if (pendingParams.size() >= parameterIndex) {
			pendingParams.setElementAt(holder, parameterIndex - 1);
		} else {
			pendingParams.insertElementAt(holder, parameterIndex - 1);
		}
	}

	public void setObject(int parameterIndex, Object object) throws SQLException {
		// A plain value is bound with setObject. A value that is itself an Object[] is read by
		// bindParams as a holder instead.
		if (pendingParams.size() >= parameterIndex) {
			pendingParams.setElementAt(object, parameterIndex - 1);
		} else {
			pendingParams.insertElementAt(object, parameterIndex - 1);
		}
	}

	public void setObject(int parameterIndex, Object object, int targetSqlType) throws SQLException {
		// Holders of an object with a target type, and optionally a scale, are bound through the
		// matching setObject overload.
		Object [] holder = new Object [2];
		holder[0] = object;
		holder[1] = new Integer(targetSqlType);
		if (pendingParams.size() >= parameterIndex) {
			pendingParams.setElementAt(holder, parameterIndex - 1);
		} else {
			pendingParams.insertElementAt(holder, parameterIndex - 1);
		}
	}

	public void setObject(int parameterIndex, Object object, int targetSqlType, int scale) throws SQLException {
		Object [] holder = new Object [3];
		holder[0] = object;
		holder[1] = new Integer(targetSqlType);
		holder[2] = new Integer(scale);
		if (pendingParams.size() >= parameterIndex) {
			pendingParams.setElementAt(holder, parameterIndex - 1);
		} else {
			pendingParams.insertElementAt(holder, parameterIndex - 1);
		}
	}

	/**
	 * Decodes the pending parameters onto the statement, parameter i+1 from slot i. Plain values
	 * go to setObject, and holders are told apart by length and by the types in their slots, as
	 * built by the setters above.
	 */
	private void bindParams(PreparedStatement statement) throws SQLException {
		Object [] params = getParams();
		for (int n = 0; n < params.length; n++) {
			Object object = params[n];
			if (! (object instanceof Object [])) {
				statement.setObject(n + 1, object);
			} else {
				Object [] holder = (Object []) object;
				int size = holder.length;
				object = holder[0];
				Object object2 = holder[1];
				if (size == 2) {
					if (object == null) {
						statement.setNull(n + 1, ((Number) object2).intValue());
					} else if (object instanceof java.sql.Date || object instanceof Time || object instanceof Timestamp) {
						if (! (object2 instanceof Calendar)) {
							throw new java.sql.SQLException("Unable to deduce param type");
						}
						if (object instanceof Time) {
							statement.setTime(n + 1, (Time) object, (Calendar) object2);
						} else if (object instanceof Timestamp) {
							statement.setTimestamp(n + 1, (Timestamp) object, (Calendar) object2);
						} else {
							statement.setDate(n + 1, (java.sql.Date) object, (Calendar) object2);
						}
					} else if (object instanceof Reader) {
						statement.setCharacterStream(n + 1, (Reader) object, ((Number) object2).intValue());
					} else if (object2 instanceof Number) {
						statement.setObject(n + 1, object, ((Number) object2).intValue());
					}
				} else if (size == 3) {
					Object object3 = holder[2];
					if (object == null) {
						statement.setNull(n + 1, ((Number) object2).intValue(), (String) object3);
					} else if (object instanceof InputStream) {
						int streamLen = ((Number) object2).intValue();
						// The tag in slot 2 selects the stream setter: 0 unicode, 1 binary, 2
						// ascii. Any other tag throws.
						switch (((Number) object3).intValue()) {
							case 0:
								statement.setUnicodeStream(n + 1, (InputStream) object, streamLen);
								break;
							case 1:
								statement.setBinaryStream(n + 1, (InputStream) object, streamLen);
								break;
							case 2:
								statement.setAsciiStream(n + 1, (InputStream) object, streamLen);
								break;
							default:
								throw new java.sql.SQLException("Unable to deduce parameter type");
						}
					} else if (object2 instanceof Number && object3 instanceof Number) {
						statement.setObject(n + 1, object, ((Number) object2).intValue(), ((Number) object3).intValue());
					} else {
						throw new java.sql.SQLException("Unable to deduce param type");
					}

				}
			}
		}
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setQueryTimeout(int seconds)throws SQLException  {
		this.queryTimeout = seconds;
	}

	public void setReadOnly(boolean readOnly) throws SQLException {
		// The flag is also remembered for connections opened later by getConnection.
		this.readOnly = readOnly;
		//We have to propagate the read-only state
		if (connection != null) {
			connection.setReadOnly(readOnly);
		}
	}

	public void setRef(int parameterIndex, Ref ref) throws SQLException {
		if (pendingParams.size() >= parameterIndex) {
			pendingParams.setElementAt(ref, parameterIndex - 1);
		} else {
			pendingParams.insertElementAt(ref, parameterIndex - 1);
		}
	}

	public void setShort(int parameterIndex, short _short) throws SQLException {
		if (pendingParams.size() >= parameterIndex) {
			pendingParams.setElementAt(new Short(_short), parameterIndex - 1);
		} else {
			pendingParams.insertElementAt(new Short(_short), parameterIndex - 1);
		}
	}

	public void setShowDeleted(boolean showDeleted) throws SQLException {
		this.showDeleted = showDeleted;
	}

	public void setString(int parameterIndex, String string) throws SQLException {
		if (pendingParams.size() >= parameterIndex) {
			pendingParams.setElementAt(string, parameterIndex - 1);
		} else {
			pendingParams.insertElementAt(string, parameterIndex - 1);
		}
	}

	public void setTableName(String tableName) throws SQLException {
		this.tableName = tableName;
	}

	public void setTime(int parameterIndex, java.sql.Time time) throws SQLException {
		if (pendingParams.size() >= parameterIndex) {
			pendingParams.setElementAt(time, parameterIndex - 1);
		} else {
			pendingParams.insertElementAt(time, parameterIndex - 1);
		}
	}

	public void setTime(int parameterIndex, java.sql.Time time, Calendar calendar) throws SQLException {
		Object [] holder = new Object [2];
		holder[0] = time;
		holder[1] = calendar;
		if (pendingParams.size() >= parameterIndex) {
			pendingParams.setElementAt(holder, parameterIndex - 1);
		} else {
			pendingParams.insertElementAt(holder, parameterIndex - 1);
		}
	}

	public void setTimestamp(int parameterIndex, java.sql.Timestamp timestamp) throws SQLException {
		if (pendingParams.size() >= parameterIndex) {
			pendingParams.setElementAt(timestamp, parameterIndex - 1);
		} else {
			pendingParams.insertElementAt(timestamp, parameterIndex - 1);
		}
	}

	public void setTimestamp(int parameterIndex, java.sql.Timestamp timestamp, Calendar calendar) throws SQLException {
		Object [] holder = new Object [2];
		holder[0] = timestamp;
		holder[1] = calendar;
		if (pendingParams.size() >= parameterIndex) {
			pendingParams.setElementAt(holder, parameterIndex - 1);
		} else {
			pendingParams.insertElementAt(holder, parameterIndex - 1);
		}
	}

	public void setTransactionIsolation(int isolation) throws SQLException {
		// Also stored for later connections. getConnection applies it whenever it is not -1.
		transactionIsolation = isolation;
		//We have to propagate the isolation level
		if (connection != null) {
			connection.setTransactionIsolation(isolation);
		}
	}

	public void setType(int type) {
		resultSetType = type;
	}

	public void setTypeMap(Map map)  throws SQLException {
		typeMap = map;
		if (connection != null) {
			connection.setTypeMap(map);
		}
	}

	public void setUrl(String url) throws SQLException {
		this.url = url;
		dataSourceName =  null;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	/**
	 * Row count as the caller sees it. With deleted rows hidden, rows marked deleted are left out.
	 */
	public int size() throws SQLException {
		if (getShowDeleted()) {
			return rowCount;
		} else {
			return activeRowCount;
		}
	}

	/**
	 * Flattens the set into one Vector, row by row, with columnCount entries per row; non-null
	 * overrides replace buffered values. For example, 2 visible rows of 3 columns give 6 entries.
	 * The buffered position is moved through every slot and left at rowCount, while cursor is
	 * unchanged.
	 */
	public Collection toCollection() throws SQLException {
		checkAvailable();
		Vector result = new Vector();
		resultSet.currentRowIndex = 0;
		for (int n = 0; n < rowCount; n++) {
			if (showDeleted) {
				if (rows[n] [1] != null) {
					for (int m = 0; m < columnCount; m++) {
						if( ((Object[] )rows[n][1])[m] == null)
							result.add(resultSet.getObject(m + 1));
						else
							result.add(((Object [])rows[n][1])[m]);
					}
				} else {
					for (int m = 0; m < columnCount; m++) {
						result.add(resultSet.getObject(m + 1));
					}
				}
				resultSet.currentRowIndex++;
			} else {
				if (rows[n] [0] != DELETED_ROW) {
					if (rows[n] [1] != null) {
						for (int m = 0; m < columnCount; m++) {
							if( ((Object[] )rows[n][1])[m] == null)
								result.add(resultSet.getObject(m + 1));
							else
								result.add(((Object [])rows[n][1])[m]);
						}
					} else {
						for (int m = 0; m < columnCount; m++) {
							result.add(resultSet.getObject(m + 1));
						}
					}
					resultSet.currentRowIndex++;
				} else {
					resultSet.currentRowIndex++;
				}
			}
		}
		return result;
	}

	/**
	 * Same walk as toCollection but collects one column, given as a 1-based index.
	 */
	public Collection toCollection(int column) throws SQLException {
		checkAvailable();
		Vector result = new Vector();
		resultSet.currentRowIndex = 0;
		for (int n = 0; n < rowCount; n++) {
			if (showDeleted) {
				if (rows[n] [1] != null) {
					if( ((Object[] )rows[n][1])[column -1] == null)
						result.add(resultSet.getObject(column));
					else
						result.add(((Object [])rows[n][1])[column -1]);
				} else {
					result.add(resultSet.getObject(column));
				}
				resultSet.currentRowIndex++;
			} else {
				if (rows[n] [0] != DELETED_ROW) {
					if (rows[n] [1] != null) {
						if( ((Object[] )rows[n][1])[column -1] == null)
							result.add(resultSet.getObject(column));
						else
							result.add(((Object [])rows[n][1])[column -1]);
					} else {
						result.add(resultSet.getObject(column));
					}
					resultSet.currentRowIndex++;
				} else {
					resultSet.currentRowIndex++;
				}
			}
		}
		return result;
	}

	/**
	 * Guards most operations: it throws when nothing was loaded or closed, and when no rows exist,
	 * unless the cursor is on the insert row.
	 */
	private void checkAvailable() throws SQLException {
		if (resultSet == null) {
			throw new java.sql.SQLException("[CachedRowSet]No ResultSet avaiable.");
		}
		if (rowCount <= 0 && !onInsertRow) {
			throw new java.sql.SQLException("[CachedRowSet]No Rows avaiable.");
		}
	}

	/**
	 * getStatement needs a live statement, which only execute sets.
	 */
	private void checkStatement() throws SQLException {
		if (statement == null) {
			throw new java.sql.SQLException("[CachedRowSet]You need to call execute() or populate(...) before.");
		}
	}

	/**
	 * Reads up to length bytes and stores them as a byte array. If the stream ends early the rest
	 * stays zero; for example, length 10 with a 4-byte stream stores 6 trailing zeros.
	 */
	public void updateAsciiStream(int columnIndex, java.io.InputStream x, int length) throws SQLException {
		byte [] in = new byte [length];
		try {
			//read until the requested length is reached or the stream ends
			for (int i = 0; i < length;) {
				int count = x.read(in, i, length - i);
				if (count == - 1) {
					break;
				}
				i += count;
			}
		} catch (IOException e) {
			throw new java.sql.SQLException("Failed to read asciiStream");
		}
		updateObject(columnIndex, in);
	}

	public void updateAsciiStream(String columnName, java.io.InputStream x, int length) throws SQLException {
		byte [] in = new byte [length];
		try {
			for (int i = 0; i < length;) {
				int count = x.read(in, i, length - i);
				if (count == - 1) {
					break;
				}
				i += count;
			}
		} catch (IOException e) {
			throw new java.sql.SQLException("Failed to read binaryStream");
		}
		updateObject(columnName, in);
	}

	public void updateBigDecimal(int columnIndex, BigDecimal x) throws SQLException {
		updateObject(columnIndex, x);
	}

	public void updateBigDecimal(String columnName, BigDecimal x) throws SQLException {
		updateObject(columnName, x);
	}

	public void updateBinaryStream(int columnIndex, java.io.InputStream x, int length) throws SQLException {
		byte [] in = new byte [length];
		try {
			for (int i = 0; i < length;) {
				int count = x.read(in, i, length - i);
				if (count == - 1) {
					break;
				}
				i += count;
			}
		} catch (IOException e) {
			throw new java.sql.SQLException("Failed to read binaryStream");
		}
		updateObject(columnIndex, in);
	}

	public void updateBinaryStream(String columnName, java.io.InputStream x, int length) throws SQLException {
		byte [] in = new byte [length];
		try {
			for (int i = 0; i < length;) {
				int count = x.read(in, i, length - i);
				if (count == - 1) {
					break;
				}
				i += count;
			}
		} catch (IOException e) {
			throw new java.sql.SQLException("Failed to read binaryStream");
		}
		updateObject(columnName, in);
	}

	public void updateBoolean(int columnIndex, boolean x) throws SQLException {
		updateObject(columnIndex, new Boolean(x));
	}

	public void updateBoolean(String columnName, boolean x) throws SQLException {
		updateObject(columnName, new Boolean(x));
	}

	public void updateByte(int columnIndex, byte x) throws SQLException {
		// Stored as an Integer with the byte's signed value, so byte -1 stays -1.
		Byte y = new Byte(x);
		updateObject(columnIndex, new Integer(y.intValue()));
	}

	public void updateByte(String columnName, byte x) throws SQLException {
		// Masking with 0xFF stores the unsigned value, so byte -1 is stored as Integer 255.
		updateObject(columnName, new Integer(x & 0xFF));
	}

	public void updateBytes(int columnIndex, byte [] x)  throws SQLException{
		updateObject(columnIndex, x);
	}

	public void updateBytes(String columnName, byte [] x) throws SQLException {
		updateObject(columnName, x);
	}

	/**
	 * The char array always has length characters. A short stream leaves '\0' characters at the
	 * end of the stored string.
	 */
	public void updateCharacterStream(int columnIndex, java.io.Reader x, int length) throws SQLException {
		char [] in = new char [length];
		try {
			for (int i = 0; i < length;) {
				int count = x.read(in, i, length - i);
				if (count == - 1) {
					break;
				}
				i += count;
			}
		} catch (IOException e) {
			throw new java.sql.SQLException("Failed to read binaryStream");
		}
		updateObject(columnIndex, new String(in));
	}

	public void updateCharacterStream(String columnName, java.io.Reader x, int length) throws SQLException {
		char [] in = new char [length];
		try {
			for (int i = 0; i < length;) {
				int count = x.read(in, i, length - i);
				if (count == - 1) {
					break;
				}
				i += count;
			}
		} catch (IOException e) {
			throw new java.sql.SQLException("Failed to read binaryStream");
		}
		updateObject(columnName, new String(in));
	}

	public void updateDate(int columnIndex, java.sql.Date x) throws SQLException {
		updateObject(columnIndex, x);
	}

	public void updateDate(String columnName, java.sql.Date x) throws SQLException {
		updateObject(columnName, x);
	}

	public void updateDouble(int columnIndex, double x) throws SQLException {
		updateObject(columnIndex, new Double(x));
	}

	public void updateDouble(String columnName, double x) throws SQLException {
		updateObject(columnName, new Double(x));
	}

	public void updateFloat(int columnIndex, float x) throws SQLException {
		updateObject(columnIndex, new Float(x));
	}

	public void updateFloat(String columnName, float x) throws SQLException {
		updateObject(columnName, new Float(x));
	}

	public void updateInt(int columnIndex, int x) throws SQLException {
		updateObject(columnIndex, new Integer(x));
	}

	public void updateInt(String columnName, int x) throws SQLException {
		updateObject(columnName, new Integer(x));
	}

	public void updateLong(int columnIndex, long x) throws SQLException {
		updateObject(columnIndex, new Long(x));
	}

	public void updateLong(String columnName, long x) throws SQLException {
		updateObject(columnName, new Long(x));
	}

	/**
	 * An override entry of null means the column is unchanged, so this leaves the buffered value
	 * visible through the getters.
	 */
	public void updateNull(int columnIndex) throws SQLException {
		updateObject(columnIndex,  null);
	}

	public void updateNull(String columnName) throws SQLException {
		updateObject(columnName,  null);
	}

	/**
	 * Only stages the value. updateRow or insertRow must be called for the change to reach rows,
	 * and acceptChanges for it to reach the table.
	 */
	public void updateObject(int columnIndex, Object x) throws SQLException {
		checkAvailable();
		checkCurrentRow();
		if (isReadOnly()) {
			throw new java.sql.SQLException("CachedRowSet is not updateable!");
		}
		try {
			if (onInsertRow) {
				insertRowValues[columnIndex - 1] = x;
			} else {
				updateRowValues[columnIndex - 1] = x;
			}
		} catch (ArrayIndexOutOfBoundsException ex) {
			throw new java.sql.SQLException("[CachedRowSet]Invalid column number (" + columnIndex + "). A number between 1 and " + columnCount +
										" is valid.", "S1002");
		}
	}

	/**
	 * Double and Float values are turned into strings with exactly scale digits after the point.
	 * 3.14159 at scale 2 is cut to "3.14", and 2.5 at scale 3 is padded to "2.500". Other values
	 * are stored unchanged.
	 */
	public void updateObject(int columnIndex, Object x, int scale) throws SQLException {
		checkAvailable();
		checkCurrentRow();
		if (isReadOnly()) {
			throw new java.sql.SQLException("CachedRowSet is not updateable!");
		}
		if ( (x instanceof Double) || (x instanceof Float)) {
			String temp = x.toString();
			x.toString();
			int a = 0;
			while (temp.charAt(a) != '.' && temp.length() >= a) {
				a++;
			}
			// a now points just past the '.', so decimals holds the fraction digits of the string
			// form.
			a++;
			String decimals = temp.substring(a);
			if (a > temp.length()) {
				temp.concat(".");
			}
			if (decimals.length() > scale) {
				String mod = temp.substring(0, temp.length() - (decimals.length() - scale));
				if (onInsertRow) {
					insertRowValues[columnIndex - 1] = mod;
				} else {
					updateRowValues[columnIndex - 1] = mod;
				}
			} else if (decimals.length() < scale) {
				for (int n = 0; n < scale - decimals.length(); n++) {
					temp = temp.concat("0");
				}
				if (onInsertRow) {
					insertRowValues[columnIndex - 1] = temp;
				} else {
					updateRowValues[columnIndex - 1] = temp;
				}
			} else {
				if (onInsertRow) {
					insertRowValues[columnIndex - 1] = temp;
				} else {
					updateRowValues[columnIndex - 1] = temp;
				}
			}
		} else {
			if (onInsertRow) {
				insertRowValues[columnIndex - 1] = x;
			} else {
				updateRowValues[columnIndex - 1] = x;
			}
		}
	}

	public void updateObject(String columnName, Object x) throws SQLException {
		// Resolves the name once and reuses the index-based path, so an unknown name throws S0022
		// before anything is staged.
		updateObject(findColumn(columnName), x);
	}

	/**
	 * Same formatting as the index-based overload. The column is looked up by name at each store.
	 */
	public void updateObject(String columnName, Object x, int scale) throws SQLException {
		checkAvailable();
		checkCurrentRow();
		if (isReadOnly()) {
			throw new java.sql.SQLException("CachedRowSet is not updateable!");
		}
		if ( (x instanceof Double) || (x instanceof Float)) {
			String temp = x.toString();
			x.toString();
			int a = 0;
			while (temp.charAt(a) != '.' && temp.length() >= a) {
				a++;
			}
			a++;
			String decimals = temp.substring(a);
			if (a > temp.length()) {
				temp.concat(".");
			}
			if (decimals.length() > scale) {
				String mod = temp.substring(0, temp.length() - (decimals.length() - scale));
				if (onInsertRow) {
					insertRowValues[findColumn(columnName) - 1] = mod;
				} else {
					updateRowValues[findColumn(columnName) - 1] = mod;
				}
			} else if (decimals.length() < scale) {
				for (int n = 0; n < scale - decimals.length(); n++) {
					temp = temp.concat("0");
				}
				if (onInsertRow) {
					insertRowValues[findColumn(columnName) - 1] = temp;
				} else {
					updateRowValues[findColumn(columnName) - 1] = temp;
				}
			} else {
				if (onInsertRow) {
					insertRowValues[findColumn(columnName) - 1] = temp;
				} else {
					updateRowValues[findColumn(columnName) - 1] = temp;
				}
			}
		} else {
			if (onInsertRow) {
				insertRowValues[findColumn(columnName) - 1] = x;
			} else {
				updateRowValues[findColumn(columnName) - 1] = x;
			}
		}
	}

	/**
	 * Commits the staged values as the current row's override array and marks the row updated. A
	 * second call on the same row replaces its earlier overrides, because the staging array is
	 * fresh after each commit.
	 */
	public void updateRow() throws SQLException {
		checkAvailable();
		if (onInsertRow) {
			throw new java.sql.SQLException("updateRow called while on insert row");
		}
		rows[cursor] [0] = UPDATED_ROW;
		rows[cursor] [1] = (Object []) updateRowValues.clone();
		// A new empty array is started so that the next row's changes do not carry this row's
		// values.
		updateRowValues = new Object [columnCount];
		fireRowSetEvent(ROW_CHANGED);
	}

	public void updateShort(int columnIndex, short x) throws SQLException {
		updateObject(columnIndex, new Short(x));
	}

	public void updateShort(String columnName, short x) throws SQLException {
		updateObject(columnName, new Short(x));
	}

	public void updateString(int columnIndex, String x) throws SQLException {
		updateObject(columnIndex, x);
	}

	public void updateString(String columnName, String x) throws SQLException {
		updateObject(columnName, x);
	}

	public void updateTime(int columnIndex, java.sql.Time x) throws SQLException {
		updateObject(columnIndex, x);
	}

	public void updateTime(String columnName, java.sql.Time x) throws SQLException {
		updateObject(columnName, x);
	}

	public void updateTimestamp(int columnIndex, java.sql.Timestamp x) throws SQLException {
		updateObject(columnIndex, x);
	}

	public void updateTimestamp(String columnName, java.sql.Timestamp x) throws SQLException {
		updateObject(columnName, x);
	}

	/**
	 * Reflects only the most recent getter call.
	 */
	public boolean wasNull() throws SQLException {
		return wasNull;
	}

	/**
	 * Writes the cached state in a fixed order, and readObject reads it back step by step. Any
	 * write added, removed or moved here needs the same change there, or every later read lands on
	 * the wrong bytes. Only rows whose marker is not ORIGINAL_ROW are written. Each is written as
	 * its index, a status byte (1 deleted, 2 inserted, 3 updated) and its override array, and the
	 * list ends with -1.
	 */
	private void writeObject(ObjectOutputStream os) throws IOException,SQLException {
		// No default serialization runs, so any new persistent field must be written here and read
		// back in readObject at the same position.
		os.writeObject(columnNames);
		os.writeInt(rowCount);
		os.writeInt(activeRowCount);
		// Rows still marked original are skipped, and readObject restores them by default.
		for(int n=0;n<rowCount;n++) {
			Object o = rows[n][0];
			if(o!=ORIGINAL_ROW) {
				os.writeInt(n);
				if(o==DELETED_ROW) {
					os.write(1);
				} else if(o==INSERTED_ROW) {
					os.write(2);
				} else {
					os.write(3);
				}
				os.writeObject((Object [])rows[n][1]);
			}
		}
		// -1 ends the list of changed slots. It cannot be a slot index because indexes start at 0.
		os.writeInt(-1);
		os.writeInt(resultSet.rowBufferLength);
		os.writeObject(resultSet.metaData.columnNames);
		os.writeObject(resultSet.metaData.columnSizes);
		os.writeObject(resultSet.metaData.columnTypes);
		os.writeObject(resultSet.metaData.columnScales);
		os.writeObject(resultSet.metaData.columnFlags);
		os.writeObject(resultSet.metaData.columnLabels);
		os.writeObject(resultSet.metaData.columnPrecisions);
		os.writeObject(resultSet.metaData.columnLengths);
		os.writeObject(resultSet.metaData.columnNullability);
		os.writeObject(resultSet.metaData.columnIndexes);
		os.writeObject(url);
		os.writeObject(dataSourceName);
		os.writeObject(tableName);
		os.writeObject(command);
		os.writeInt(columnCount);
		os.writeInt(originalRowCount);
		os.writeObject(commandParams);
		// readObject allocates the rebuilt row buffer with this many cells.
		os.writeInt(columnCount*rowCount);
		int [] type = resultSet.metaData.columnTypes;
		for(int nRow=0;nRow<rowCount;nRow++) {
			for(int nField=0;nField<columnCount;nField++) {
				byte [] temp = (byte[])resultSet.rowBuffer[nRow*columnCount+nField];
				int len;
				switch (type[nField]) {
					case 45:
					case 173:
						// Trailing zero bytes are left out of these cells. readObject pads each
						// cell back to the column length with zeros. For example, a 5-byte cell
						// A,B,0,0,0 is written with length 2.
						len = temp.length;
						while(len>0&&temp[len-1]==0) {
							len--;
						}
						os.writeInt(len);
						os.write(temp,0,len);
						break;
					// For type 239 the trim walks back two bytes at a time while the last byte is
					// zero and the one before it is a space. An even-length cell therefore keeps an
					// even written length, which deserialize relies on when it pads from that
					// length in steps of two.
					case 239:
						len = temp.length;
						while(len>0&&(temp[len-1]==0&&temp[len-2]==' ')) {
							len-=2;
						}
						os.writeInt(len);
						os.write(temp,0,len);
						break;
					default:
						// Cells of all other types are written in full, preceded by their length.
						os.writeInt(temp.length);
						os.write(temp);
				}
			}
		}
		// Flushes what was written so far.
		os.flush();
	}
}
