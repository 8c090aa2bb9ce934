/*
 * Exposes a JDBC connection, statement and result set through the javax.sql.RowSet bean interface.
 * Configuration setters only store values in fields. execute() gets a connection through
 * getConnection(), using a JNDI name or a URL, and builds a plain or prepared statement depending
 * on whether any parameters were collected. It then binds them with setParameters and swaps in the
 * new result set. Parameter setters record values in the parameters vector, packing extra details
 * such as a length, SQL type or calendar into small Object arrays that setParameters decodes
 * later. Getters, updates and cursor moves go to the current result set after checkResultSet, so
 * execute() must succeed first; next, previous, first, last, beforeFirst, afterLast, row inserts,
 * updates and deletes, execute and close notify registered listeners.
 */
package com.inet.tds;

import java.io.InputStream;
import java.io.PrintWriter;
import java.io.Reader;
import java.math.BigDecimal;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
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

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;
import javax.sql.RowSetEvent;
import javax.sql.RowSetListener;

/**
 * JDBCRowSet implements the RowSet interface as a bean around a Statement or a
 * PreparedStatement and its ResultSet. The connection is taken from a JNDI data
 * source name or from a JDBC URL; parameters are collected and bound on execute().
 */
public class JDBCRowSet extends AbstractRowSet implements javax.sql.RowSet {

    /**
     * Event kinds passed to fireRowSetEvent, each selecting one RowSetListener method:
     * cursorMoved, rowChanged or rowSetChanged. Any other value reaches no listener method.
     */
    private final static int CURSOR_MOVED = 1;
    private final static int ROW_CHANGED = 2;
    private final static int ROWSET_CHANGED = 3;

    /**
     * Collected statement parameters, where element i holds parameter i + 1. An element is either
     * the plain value, bound with setObject, or an Object array carrying the value plus a length,
     * SQL type, calendar, scale, type name or stream kind, decoded by setParameters. A non-empty
     * vector is what makes execute() prepare the command.
     */
    private Vector parameters;
    /**
     * Isolation level applied to each connection that getConnection creates; -1 means unset, and
     * the connection then keeps its own level.
     */
    int transactionIsolation;
    /**
     * url and dataSourceName are kept mutually exclusive by their setters, so getConnection uses
     * whichever was set last; if both are somehow set, the data source name wins.
     */
    private String url;
    private String dataSourceName;
    /**
     * Marked transient, so Java serialization of the row set leaves the password out and a
     * deserialized instance has it null until setPassword is called again.
     */
    private transient String password;
    private String username;
    private String command;
    /**
     * Type map given to setTypeMap; applied to the connection when one exists or is created, and
     * getTypeMap reads the connection's map in preference to this field.
     */
    private Map typeMap;
    /**
     * type and concurrency are only read by execute() when the statement is created; getType and
     * getConcurrency report the values of the live result set instead.
     */
    private int type = ResultSet.TYPE_FORWARD_ONLY;
    private int concurrency = ResultSet.CONCUR_READ_ONLY;
    /**
     * Applied through Connection.setReadOnly when getConnection creates a connection, and
     * immediately by setReadOnly if one is already open.
     */
    private boolean readOnly = false;
    /**
     * queryTimeout, maxRows and maxFieldSize use -1 for unset: execute() skips the matching
     * Statement setter for any negative value, and the getters report 0 until a statement exists.
     */
    private int queryTimeout = -1;
    private int maxRows = -1;
    private int maxFieldSize = -1;
    private boolean escapeProcessing = true;
    /**
     * The current result set and the statement that produced it. Both are null before the first
     * successful execute() and after close(); checkResultSet and checkStatement turn that state
     * into an SQLException.
     */
    private ResultSet resultSet;
    private Statement statement;
    private Connection connection;
    /**
     * True when getConnection opened the connection itself; execute(Connection) uses it to decide
     * whether the connection being replaced should be closed. close() clears the connection but
     * leaves this flag as it was.
     */
    private boolean ownConnection;
    /**
     * Registered listeners, created on the first addRowSetListener. Until then it is null, which
     * fireRowSetEvent treats as having no listeners.
     */
    private Vector listeners;

    /**
     * Starts with an empty parameter list and no isolation level; no connection is made until
     * execute() or getConnection() is called.
     */
    public JDBCRowSet() {
        parameters = new Vector();
        transactionIsolation = -1;
        if (false && new java.util.Date().after(null)) {
            throw new RuntimeException((String) null);
        }
    }

    /**
     * Delegates the move to the result set; unlike next(), previous(), first() and last(), no
     * cursorMoved event is fired here.
     */
    public boolean absolute(int row) throws SQLException {
        checkResultSet();
        return resultSet.absolute(row);
    }

    /**
     * Listeners are appended without a duplicate check, so adding the same one twice makes it
     * receive every event twice.
     */
    public void addRowSetListener(RowSetListener listener) {
        if (listeners == null) {
            listeners = new Vector();
        }
        listeners.addElement(listener);
    }

    /**
     * The event is fired after the move, so a listener that reads the row set sees the new cursor
     * position; beforeFirst works the same way.
     */
    public void afterLast() throws SQLException {
        checkResultSet();
        resultSet.afterLast();
        fireRowSetEvent(CURSOR_MOVED);
    }

    public void beforeFirst() throws SQLException {
        checkResultSet();
        resultSet.beforeFirst();
        fireRowSetEvent(CURSOR_MOVED);
    }

    /**
     * Discards pending column updates on the current row; no event is sent.
     */
    public void cancelRowUpdates() throws SQLException {
        checkResultSet();
        resultSet.cancelRowUpdates();
    }

    /**
     * Clears both the collected values and any parameters already bound on the current prepared
     * statement. A later execute() therefore starts with no parameters and uses a plain Statement
     * unless new ones are set.
     */
    public void clearParameters() throws SQLException {
        if (statement instanceof PreparedStatement) {
            ((PreparedStatement) statement).clearParameters();
        }
        parameters.removeAllElements();
    }

    public void clearWarnings() throws SQLException {
        checkResultSet();
        resultSet.clearWarnings();
    }

    /**
     * Each close has its own try so that a failure, or a null field when nothing was executed,
     * does not skip closing the other. All errors are swallowed.
     */
    private void closeResultSetAndStatement() {
        try {
            resultSet.close();
        } catch (Exception ex) {
        }
        resultSet = null;
        try {
            statement.close();
        } catch (Exception ex) {
        }
        statement = null;
    }

    /**
     * Closes the result set, statement and connection in that order and ignores any failure, so
     * close() can be called before execute() or twice. The connection is closed even when it was
     * passed in through execute(Connection) rather than opened here.
     */
    public void close() throws SQLException {
        closeResultSetAndStatement();
        try {
            connection.close();
        } catch (Exception ex) {
        }
        connection = null;
        // rowSetChanged is sent even when nothing was open, and only after all three fields are
        // already null.
        fireRowSetEvent(ROWSET_CHANGED);
    }

    /**
     * Listeners receive rowChanged only after the driver's deleteRow succeeds; a failure
     * propagates and no event is sent.
     */
    public void deleteRow() throws SQLException {
        checkResultSet();
        resultSet.deleteRow();
        fireRowSetEvent(ROW_CHANGED);
    }

    /**
     * Runs the current command in this order: get or create the connection, create a statement of
     * the configured type and concurrency, apply limits, bind parameters, run the query, and only
     * then swap in the new statement and result set.
     */
    public void execute() throws SQLException {
        getConnection();
        Statement stmt;
        // The choice between a prepared and a plain statement depends only on whether any
        // parameter was set, not on the command text. For example, a command with placeholders and
        // an empty parameter vector goes through createStatement and executeQuery(command).
        if (parameters.size() > 0) {
            stmt = connection.prepareStatement(command, type, concurrency);
        } else {
            stmt = connection.createStatement(type, concurrency);
        }
        // A negative maxRows, queryTimeout or maxFieldSize means unset and keeps the driver's
        // default.
        if (maxRows >= 0) {
            stmt.setMaxRows(maxRows);
        }
        if (queryTimeout >= 0) {
            stmt.setQueryTimeout(queryTimeout);
        }
        if (maxFieldSize >= 0) {
            stmt.setMaxFieldSize(maxFieldSize);
        }
        // Escape processing is always set explicitly, true by default, unlike the three limits,
        // which can be left unset.
        stmt.setEscapeProcessing(escapeProcessing);
        ResultSet rs;
        try {
            // Same test as when the statement was created, so the cast to PreparedStatement holds.
            if (parameters.size() > 0) {
                setParameters((PreparedStatement) stmt);
                rs = ((PreparedStatement) stmt).executeQuery();
            } else {
                rs = stmt.executeQuery(command);
            }
        } catch (SQLException ex) {
            // The original SQLException is rethrown so the caller sees the driver's error; a
            // failure while closing the new statement is dropped.
            try {
                stmt.close();
            } catch (Exception e) {
            }
            throw ex;
        }
        // The fields are replaced only after executeQuery returns, and the previous result set
        // and statement are closed then. A failed query closes the new statement and leaves the
        // previous ones in place.
        closeResultSetAndStatement();
        resultSet = rs;
        this.statement = stmt;
        // Fired only on success, after the new result set is in place, so rowSetChanged listeners
        // can already read from it.
        fireRowSetEvent(ROWSET_CHANGED);
    }

    /**
     * Runs against a caller-supplied connection. Passing a different connection closes the
     * previous one only if getConnection had opened it, and the new one is marked as not owned.
     * Passing null makes execute() fall back to getConnection creating one from the data source
     * name or URL.
     */
    public void execute(Connection conn) throws SQLException {
        if (connection != conn) {
            if (ownConnection && connection != null) {
                connection.close();
            }
            ownConnection = false;
        }
        this.connection = conn;
        // Read-only, isolation and type map are not applied to a supplied connection, because
        // getConnection returns an existing connection unchanged.
        execute();
    }

    public int findColumn(String columnName) throws SQLException {
        checkResultSet();
        return resultSet.findColumn(columnName);
    }

    /**
     * cursorMoved is fired whether or not the move found a row; the return value tells which.
     */
    public boolean first() throws SQLException {
        checkResultSet();
        boolean ok = resultSet.first();
        fireRowSetEvent(CURSOR_MOVED);
        return ok;
    }

    /**
     * Every column getter checks for a result set first, so calling one before execute() gives an
     * SQLException rather than a NullPointerException. It then reads the current row of the
     * driver's result set directly.
     */
    public Array getArray(int columnIndex) throws SQLException {
        checkResultSet();
        return resultSet.getArray(columnIndex);
    }

    public Array getArray(String columnName) throws SQLException {
        checkResultSet();
        return resultSet.getArray(columnName);
    }

    public InputStream getAsciiStream(int columnIndex) throws SQLException {
        checkResultSet();
        return resultSet.getAsciiStream(columnIndex);
    }

    public InputStream getAsciiStream(String columnName) throws SQLException {
        checkResultSet();
        return resultSet.getAsciiStream(columnName);
    }

    public BigDecimal getBigDecimal(int columnIndex) throws SQLException {
        checkResultSet();
        return resultSet.getBigDecimal(columnIndex);
    }

    public BigDecimal getBigDecimal(int columnIndex, int scale) throws SQLException {
        checkResultSet();
        return resultSet.getBigDecimal(columnIndex, scale);
    }

    public BigDecimal getBigDecimal(String columnName) throws SQLException {
        checkResultSet();
        return resultSet.getBigDecimal(columnName);
    }

    public BigDecimal getBigDecimal(String columnName, int scale) throws SQLException {
        checkResultSet();
        return resultSet.getBigDecimal(columnName, scale);
    }

    public InputStream getBinaryStream(int columnIndex) throws SQLException {
        checkResultSet();
        return resultSet.getBinaryStream(columnIndex);
    }

    public InputStream getBinaryStream(String columnName) throws SQLException {
        checkResultSet();
        return resultSet.getBinaryStream(columnName);
    }

    public Blob getBlob(int columnIndex) throws SQLException {
        checkResultSet();
        return resultSet.getBlob(columnIndex);
    }

    public Blob getBlob(String columnName) throws SQLException {
        checkResultSet();
        return resultSet.getBlob(columnName);
    }

    public boolean getBoolean(int columnIndex) throws SQLException {
        checkResultSet();
        return resultSet.getBoolean(columnIndex);
    }

    public boolean getBoolean(String columnName) throws SQLException {
        checkResultSet();
        return resultSet.getBoolean(columnName);
    }

    public byte getByte(int columnIndex) throws SQLException {
        checkResultSet();
        return resultSet.getByte(columnIndex);
    }

    public byte getByte(String columnName) throws SQLException {
        checkResultSet();
        return resultSet.getByte(columnName);
    }

    public byte[] getBytes(int columnIndex) throws SQLException {
        checkResultSet();
        return resultSet.getBytes(columnIndex);
    }

    public byte[] getBytes(String columnName) throws SQLException {
        checkResultSet();
        return resultSet.getBytes(columnName);
    }

    public Reader getCharacterStream(int columnIndex) throws SQLException {
        checkResultSet();
        return resultSet.getCharacterStream(columnIndex);
    }

    public Reader getCharacterStream(String columnName) throws SQLException {
        checkResultSet();
        return resultSet.getCharacterStream(columnName);
    }

    public Clob getClob(int columnIndex) throws SQLException {
        checkResultSet();
        return resultSet.getClob(columnIndex);
    }

    public Clob getClob(String columnName) throws SQLException {
        checkResultSet();
        return resultSet.getClob(columnName);
    }

    public String getCommand() {
        return this.command;
    }

    /**
     * Reports the live result set's concurrency, not the value stored by setConcurrency, so it
     * throws before execute().
     */
    public int getConcurrency() throws SQLException {
        checkResultSet();
        return resultSet.getConcurrency();
    }

    /**
     * Returns the held connection unchanged if there is one. Otherwise it opens one from the JNDI
     * name or, failing that, from the URL, using the stored user name and password. It then
     * applies the stored isolation, type map and read-only flag. With neither a name nor a URL set
     * it returns null.
     */
    public Connection getConnection() throws SQLException {
        if (connection != null) {
            return connection;
        }
        if (dataSourceName != null) {
            try {
                // A new InitialContext is created on each call, using the environment's default
                // JNDI settings. The looked-up object is cast to DataSource, so a name bound to
                // something else fails with ClassCastException.
                InitialContext ic = new InitialContext();
                DataSource ds = (DataSource) ic.lookup(dataSourceName);
                connection = ds.getConnection(username, password);
            } catch (NamingException ex) {
                // A naming failure is reported as an SQLException carrying only the message, so
                // callers handle a single exception type.
                throw new SQLException("[JdbcRowSet]Unable to connect to JNDI - " + ex.getMessage());
            }
        } else if (url != null) {
            connection = DriverManager.getConnection(url, username, password);
        }
        // Only a connection created here is configured and marked as owned.
        if (connection != null) {
            ownConnection = true;
            // Isolation is applied only when set explicitly; -1 leaves the driver's default.
            if (transactionIsolation != -1) {
                connection.setTransactionIsolation(transactionIsolation);
            }
            if (typeMap != null) {
                connection.setTypeMap(typeMap);
            }
            // Read-only is always applied, false by default.
            connection.setReadOnly(readOnly);
        }
        return connection;
    }

    public String getCursorName() throws SQLException {
        checkResultSet();
        return resultSet.getCursorName();
    }

    public String getDataSourceName() {
        return dataSourceName;
    }

    public java.sql.Date getDate(int columnIndex) throws SQLException {
        checkResultSet();
        return resultSet.getDate(columnIndex);
    }

    public java.sql.Date getDate(int columnIndex, Calendar cal) throws SQLException {
        checkResultSet();
        return resultSet.getDate(columnIndex, cal);
    }

    public java.sql.Date getDate(String columnName) throws SQLException {
        checkResultSet();
        return resultSet.getDate(columnName);
    }

    public java.sql.Date getDate(String columnName, Calendar cal) throws SQLException {
        checkResultSet();
        return resultSet.getDate(columnName, cal);
    }

    public double getDouble(int columnIndex) throws SQLException {
        checkResultSet();
        return resultSet.getDouble(columnIndex);
    }

    public double getDouble(String columnName) throws SQLException {
        checkResultSet();
        return resultSet.getDouble(columnName);
    }

    /**
     * Returns the stored flag, since java.sql.Statement offers no getter for escape processing.
     */
    public boolean getEscapeProcessing() throws SQLException {
        return escapeProcessing;
    }

    /**
     * Fetch direction and size are read from and written to the result set itself. They need a
     * prior execute() and are lost when the next execute() replaces the result set.
     */
    public int getFetchDirection() throws SQLException {
        checkResultSet();
        return resultSet.getFetchDirection();
    }

    public int getFetchSize() throws SQLException {
        checkResultSet();
        return resultSet.getFetchSize();
    }

    public float getFloat(int columnIndex) throws SQLException {
        checkResultSet();
        return resultSet.getFloat(columnIndex);
    }

    public float getFloat(String columnName) throws SQLException {
        checkResultSet();
        return resultSet.getFloat(columnName);
    }

    public int getInt(int columnIndex) throws SQLException {
        checkResultSet();
        return resultSet.getInt(columnIndex);
    }

    public int getInt(String columnName) throws SQLException {
        checkResultSet();
        return resultSet.getInt(columnName);
    }

    public long getLong(int columnIndex) throws SQLException {
        checkResultSet();
        return resultSet.getLong(columnIndex);
    }

    public long getLong(String columnName) throws SQLException {
        checkResultSet();
        return resultSet.getLong(columnName);
    }

    /**
     * Once executed, the statement's own value is reported; before that, the stored value, with
     * unset (-1) shown as 0.
     */
    public int getMaxFieldSize() throws SQLException {
        if (statement != null) {
            return statement.getMaxFieldSize();
        }
        return (maxFieldSize >= 0) ? (int) maxFieldSize : 0;
    }

    /**
     * Same rule as getMaxFieldSize: for example, setMaxRows(-1) before execute() reads back as 0,
     * while after execute() the driver's value is returned.
     */
    public int getMaxRows() throws SQLException {
        if (statement != null) {
            return statement.getMaxRows();
        }
        return (maxRows >= 0) ? (int) maxRows : 0;
    }

    public ResultSetMetaData getMetaData() throws SQLException {
        checkResultSet();
        return resultSet.getMetaData();
    }

    public Object getObject(int columnIndex) throws SQLException {
        checkResultSet();
        return resultSet.getObject(columnIndex);
    }

    public Object getObject(int columnIndex, Map map) throws SQLException {
        checkResultSet();
        return resultSet.getObject(columnIndex, map);
    }

    public Object getObject(String columnName) throws SQLException {
        checkResultSet();
        return resultSet.getObject(columnName);
    }

    public Object getObject(String columnName, Map map) throws SQLException {
        checkResultSet();
        return resultSet.getObject(columnName, map);
    }

    /**
     * Returns the collected parameters as a new array in index order; element i belongs to
     * parameter i + 1 and may be an Object array descriptor rather than the bare value.
     */
    public Object[] getParams() throws SQLException {
        return parameters.toArray();
    }

    public String getPassword() {
        return password;
    }

    public int getQueryTimeout() throws SQLException {
        if (statement != null) {
            return statement.getQueryTimeout();
        }
        return (queryTimeout >= 0) ? (int) queryTimeout : 0;
    }

    public Ref getRef(int columnIndex) throws SQLException {
        checkResultSet();
        return resultSet.getRef(columnIndex);
    }

    public Ref getRef(String columnName) throws SQLException {
        checkResultSet();
        return resultSet.getRef(columnName);
    }

    public int getRow() throws SQLException {
        checkResultSet();
        return resultSet.getRow();
    }

    public short getShort(int columnIndex) throws SQLException {
        checkResultSet();
        return resultSet.getShort(columnIndex);
    }

    public short getShort(String columnName) throws SQLException {
        checkResultSet();
        return resultSet.getShort(columnName);
    }

    /**
     * Throws SQLException until execute() has produced a statement, and again after close() or
     * setCommand.
     */
    public Statement getStatement() throws SQLException {
        checkStatement();
        return statement;
    }

    public String getString(int columnIndex) throws SQLException {
        checkResultSet();
        return resultSet.getString(columnIndex);
    }

    public String getString(String columnName) throws SQLException {
        checkResultSet();
        return resultSet.getString(columnName);
    }

    public Time getTime(int columnIndex) throws SQLException {
        checkResultSet();
        return resultSet.getTime(columnIndex);
    }

    public Time getTime(int columnIndex, Calendar cal) throws SQLException {
        checkResultSet();
        return resultSet.getTime(columnIndex, cal);
    }

    public Time getTime(String columnName) throws SQLException {
        checkResultSet();
        return resultSet.getTime(columnName);
    }

    public Time getTime(String columnName, Calendar cal) throws SQLException {
        checkResultSet();
        return resultSet.getTime(columnName, cal);
    }

    public Timestamp getTimestamp(int columnIndex) throws SQLException {
        checkResultSet();
        return resultSet.getTimestamp(columnIndex);
    }

    public Timestamp getTimestamp(int columnIndex, Calendar cal) throws SQLException {
        checkResultSet();
        return resultSet.getTimestamp(columnIndex, cal);
    }

    public Timestamp getTimestamp(String columnName) throws SQLException {
        checkResultSet();
        return resultSet.getTimestamp(columnName);
    }

    public Timestamp getTimestamp(String columnName, Calendar cal) throws SQLException {
        checkResultSet();
        return resultSet.getTimestamp(columnName, cal);
    }

    /**
     * When unset (-1) this reports TRANSACTION_READ_COMMITTED; that value is only reported here,
     * and getConnection applies no level in that case.
     */
    public int getTransactionIsolation() {
        if (transactionIsolation == -1) {
            return Connection.TRANSACTION_READ_COMMITTED;
        }
        return transactionIsolation;
    }

    public int getType() throws SQLException {
        checkResultSet();
        return resultSet.getType();
    }

    /**
     * With a connection open, the connection's map is returned; it reflects setTypeMap because
     * that setter also pushes the map to the connection.
     */
    public Map getTypeMap() throws SQLException {
        if (connection != null) {
            return connection.getTypeMap();
        }
        return typeMap;
    }

    public InputStream getUnicodeStream(int columnIndex) throws SQLException {
        checkResultSet();
        return resultSet.getUnicodeStream(columnIndex);
    }

    public InputStream getUnicodeStream(String columnName) throws SQLException {
        checkResultSet();
        return resultSet.getUnicodeStream(columnName);
    }

    /**
     * Once connected, the URL comes from the connection's metadata, so it is available even when
     * the connection came from a data source name or from execute(Connection).
     */
    public String getUrl() throws SQLException {
        if (connection == null) {
            return url;
        }
        return connection.getMetaData().getURL();
    }

    public String getUsername() {
        return username;
    }

    public SQLWarning getWarnings() throws SQLException {
        checkResultSet();
        return resultSet.getWarnings();
    }

    /**
     * As with updateRow and deleteRow, rowChanged is sent only after the driver accepts the
     * insert.
     */
    public void insertRow() throws SQLException {
        checkResultSet();
        resultSet.insertRow();
        fireRowSetEvent(ROW_CHANGED);
    }

    public boolean isAfterLast() throws SQLException {
        checkResultSet();
        return resultSet.isAfterLast();
    }

    public boolean isBeforeFirst() throws SQLException {
        checkResultSet();
        return resultSet.isBeforeFirst();
    }

    public boolean isFirst() throws SQLException {
        checkResultSet();
        return resultSet.isFirst();
    }

    public boolean isLast() throws SQLException {
        checkResultSet();
        return resultSet.isLast();
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public boolean last() throws SQLException {
        checkResultSet();
        boolean ok = resultSet.last();
        fireRowSetEvent(CURSOR_MOVED);
        return ok;
    }

    /**
     * Moving to or away from the insert row sends no event.
     */
    public void moveToCurrentRow() throws SQLException {
        checkResultSet();
        resultSet.moveToCurrentRow();
    }

    public void moveToInsertRow() throws SQLException {
        checkResultSet();
        resultSet.moveToInsertRow();
    }

    /**
     * Fires cursorMoved also when next() returns false at the end, so listeners see the move past
     * the last row.
     */
    public boolean next() throws SQLException {
        checkResultSet();
        boolean ok = resultSet.next();
        fireRowSetEvent(CURSOR_MOVED);
        return ok;
    }

    /**
     * Notifies each registered listener with one shared RowSetEvent whose source is this row set.
     */
    private void fireRowSetEvent(int type) {
        if (listeners == null || listeners.size() <= 0) {
            return;
        }
        RowSetEvent rowSetEvent = new RowSetEvent(this);
        // Iterates over a copy, so a listener that adds or removes listeners during the callback
        // does not disturb this loop; such changes take effect from the next event.
        Vector listener = (Vector) listeners.clone();
        for (int i = 0, size = listener.size(); i < size; i++) {
            RowSetListener l = (RowSetListener) listener.elementAt(i);
            // Each listener runs in its own try, so a listener that throws does not stop the
            // others or the row set operation that fired the event. The exception is printed to
            // DriverManager's log writer when one is set, and otherwise dropped.
            try {
                switch (type) {
                    case ROW_CHANGED:
                        l.rowChanged(rowSetEvent);
                        break;
                    case CURSOR_MOVED:
                        l.cursorMoved(rowSetEvent);
                        break;
                    case ROWSET_CHANGED:
                        l.rowSetChanged(rowSetEvent);
                        break;
                }
            } catch (Exception ex) {
                PrintWriter pw = DriverManager.getLogWriter();
                if (pw != null) {
                    ex.printStackTrace(pw);
                }
            }
        }
    }

    public boolean previous() throws SQLException {
        checkResultSet();
        boolean ok = resultSet.previous();
        fireRowSetEvent(CURSOR_MOVED);
        return ok;
    }

    /**
     * Reloads the current row through the driver but sends no rowChanged event.
     */
    public void refreshRow() throws SQLException {
        checkResultSet();
        resultSet.refreshRow();
    }

    /**
     * Moves by an offset from the current row; as with absolute(), no event is fired.
     */
    public boolean relative(int rows) throws SQLException {
        checkResultSet();
        return resultSet.relative(rows);
    }

    /**
     * Removes only the first entry equal to the listener; if it was added twice, it stays
     * registered once.
     */
    public void removeRowSetListener(RowSetListener listener) {
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    public boolean rowDeleted() throws SQLException {
        checkResultSet();
        return resultSet.rowDeleted();
    }

    public boolean rowInserted() throws SQLException {
        checkResultSet();
        return resultSet.rowInserted();
    }

    public boolean rowUpdated() throws SQLException {
        checkResultSet();
        return resultSet.rowUpdated();
    }

    /**
     * Stores or replaces parameter parameterIndex. An existing slot is overwritten; otherwise the
     * value is inserted at parameterIndex - 1, which works only for the next free index. With two
     * parameters set, setArray(3, x) appends, setArray(5, x) throws
     * ArrayIndexOutOfBoundsException, and index 0 always throws. Every parameter setter shares
     * this rule, so parameters must be set in order from 1 without gaps.
     */
    public void setArray(int parameterIndex, Array x) throws SQLException {
        if (parameters.size() >= parameterIndex) {
            parameters.setElementAt(x, parameterIndex - 1);
        } else {
            parameters.insertElementAt(x, parameterIndex - 1);
        }
    }

    /**
     * Stored as {stream, length, ASCII_STREAM}; setParameters recognises the kind tag in the third
     * slot and calls setAsciiStream. Only the reference is kept here, so the stream must still be
     * readable when execute() runs.
     */
    public void setAsciiStream(int parameterIndex, InputStream inputStream, int length) throws SQLException {
        Object[] x = new Object[3];
        x[0] = inputStream;
        x[1] = new Integer(length);
        x[2] = ASCII_STREAM;
        if (parameters.size() >= parameterIndex) {
            parameters.setElementAt(x, parameterIndex - 1);
        } else {
            parameters.insertElementAt(x, parameterIndex - 1);
        }
    }

    public void setBigDecimal(int parameterIndex, BigDecimal x) throws SQLException {
        if (parameters.size() >= parameterIndex) {
            parameters.setElementAt(x, parameterIndex - 1);
        } else {
            parameters.insertElementAt(x, parameterIndex - 1);
        }
    }

    /**
     * Same layout as setAsciiStream, with the BINARY_STREAM tag.
     */
    public void setBinaryStream(int parameterIndex, InputStream inputStream, int length) throws SQLException {
        Object[] x = new Object[3];
        x[0] = inputStream;
        x[1] = new Integer(length);
        x[2] = BINARY_STREAM;
        if (parameters.size() >= parameterIndex) {
            parameters.setElementAt(x, parameterIndex - 1);
        } else {
            parameters.insertElementAt(x, parameterIndex - 1);
        }
    }

    public void setBlob(int parameterIndex, Blob x) throws SQLException {
        if (parameters.size() >= parameterIndex) {
            parameters.setElementAt(x, parameterIndex - 1);
        } else {
            parameters.insertElementAt(x, parameterIndex - 1);
        }
    }

    /**
     * Primitives are boxed and later bound with setObject, which leaves the SQL type to the
     * driver's mapping of the wrapper type, for example the Integer stored by setInt.
     */
    public void setBoolean(int parameterIndex, boolean x) throws SQLException {
        if (parameters.size() >= parameterIndex) {
            parameters.setElementAt(new Boolean(x), parameterIndex - 1);
        } else {
            parameters.insertElementAt(new Boolean(x), parameterIndex - 1);
        }
    }

    public void setByte(int parameterIndex, byte x) throws SQLException {
        if (parameters.size() >= parameterIndex) {
            parameters.setElementAt(new Byte(x), parameterIndex - 1);
        } else {
            parameters.insertElementAt(new Byte(x), parameterIndex - 1);
        }
    }

    public void setBytes(int parameterIndex, byte[] x) throws SQLException {
        if (parameters.size() >= parameterIndex) {
            parameters.setElementAt(x, parameterIndex - 1);
        } else {
            parameters.insertElementAt(x, parameterIndex - 1);
        }
    }

    /**
     * Stored as the two-element {reader, length}; setParameters recognises the Reader in the first
     * slot and calls setCharacterStream.
     */
    public void setCharacterStream(int parameterIndex, Reader reader, int length) throws SQLException {
        Object[] x = new Object[2];
        x[0] = reader;
        x[1] = new Integer(length);
        if (parameters.size() >= parameterIndex) {
            parameters.setElementAt(x, parameterIndex - 1);
        } else {
            parameters.insertElementAt(x, parameterIndex - 1);
        }
    }

    public void setClob(int parameterIndex, Clob x) throws SQLException {
        if (parameters.size() >= parameterIndex) {
            parameters.setElementAt(x, parameterIndex - 1);
        } else {
            parameters.insertElementAt(x, parameterIndex - 1);
        }
    }

    /**
     * A new command invalidates the collected parameters, so they are cleared, and the current
     * statement is closed and dropped. The resultSet field is not touched, and nothing runs until
     * execute() is called.
     */
    public void setCommand(String command) throws SQLException {
        this.command = command;
        if (statement != null) {
            statement.close();
        }
        statement = null;
        parameters.removeAllElements();
    }

    /**
     * Takes effect only at the next execute(), which passes it to prepareStatement or
     * createStatement.
     */
    public void setConcurrency(int concurrency) throws SQLException {
        this.concurrency = concurrency;
    }

    /**
     * Clears the URL so the JNDI name is used the next time a connection is opened; an already
     * open connection is kept.
     */
    public void setDataSourceName(String name) throws SQLException {
        this.dataSourceName = name;
        this.url = null;
    }

    public void setDate(int parameterIndex, java.sql.Date x) throws SQLException {
        if (parameters.size() >= parameterIndex) {
            parameters.setElementAt(x, parameterIndex - 1);
        } else {
            parameters.insertElementAt(x, parameterIndex - 1);
        }
    }

    /**
     * Stored as {date, calendar}; setParameters sees a Calendar in the second slot and calls
     * setDate with it. setTime and setTimestamp with a calendar use the same layout.
     */
    public void setDate(int parameterIndex, java.sql.Date x, Calendar cal) throws SQLException {
        Object[] d = new Object[2];
        d[0] = x;
        d[1] = cal;
        if (parameters.size() >= parameterIndex) {
            parameters.setElementAt(d, parameterIndex - 1);
        } else {
            parameters.insertElementAt(d, parameterIndex - 1);
        }
    }

    public void setDouble(int parameterIndex, double x) throws SQLException {
        if (parameters.size() >= parameterIndex) {
            parameters.setElementAt(new Double(x), parameterIndex - 1);
        } else {
            parameters.insertElementAt(new Double(x), parameterIndex - 1);
        }
    }

    /**
     * Read when execute() creates the next statement; the current statement keeps its setting.
     */
    public void setEscapeProcessing(boolean enable) throws SQLException {
        this.escapeProcessing = enable;
    }

    public void setFetchDirection(int direction) throws SQLException {
        checkResultSet();
        resultSet.setFetchDirection(direction);
    }

    public void setFetchSize(int rows) throws SQLException {
        checkResultSet();
        resultSet.setFetchSize(rows);
    }

    public void setFloat(int parameterIndex, float x) throws SQLException {
        if (parameters.size() >= parameterIndex) {
            parameters.setElementAt(new Float(x), parameterIndex - 1);
        } else {
            parameters.insertElementAt(new Float(x), parameterIndex - 1);
        }
    }

    public void setInt(int parameterIndex, int x) throws SQLException {
        if (parameters.size() >= parameterIndex) {
            parameters.setElementAt(new Integer(x), parameterIndex - 1);
        } else {
            parameters.insertElementAt(new Integer(x), parameterIndex - 1);
        }
    }

    public void setLong(int parameterIndex, long x) throws SQLException {
        if (parameters.size() >= parameterIndex) {
            parameters.setElementAt(new Long(x), parameterIndex - 1);
        } else {
            parameters.insertElementAt(new Long(x), parameterIndex - 1);
        }
    }

    /**
     * Stored only and applied at the next execute(); until then getMaxFieldSize keeps reporting
     * the current statement's value. setMaxRows and setQueryTimeout behave the same way.
     */
    public void setMaxFieldSize(int max) throws SQLException {
        maxFieldSize = max;
    }

    public void setMaxRows(int max) throws SQLException {
        maxRows = max;
    }

    /**
     * Stored as {null, sqlType}; a null first slot in a two-element entry makes setParameters call
     * setNull with the type code.
     */
    public void setNull(int parameterIndex, int sqlType) throws SQLException {
        Object[] x = new Object[2];
        x[0] = null;
        x[1] = new Integer(sqlType);
        if (parameters.size() >= parameterIndex) {
            parameters.setElementAt(x, parameterIndex - 1);
        } else {
            parameters.insertElementAt(x, parameterIndex - 1);
        }
    }

    /**
     * Stored as {null, sqlType, typeName}; setParameters picks setNull with the type name because
     * the third slot is not a Number, which also holds when typeName is null.
     */
    public void setNull(int parameterIndex, int sqlType, String typeName) throws SQLException {
        Object[] x = new Object[3];
        x[0] = null;
        x[1] = new Integer(sqlType);
        x[2] = typeName;
        if (parameters.size() >= parameterIndex) {
            parameters.setElementAt(x, parameterIndex - 1);
        } else {
            parameters.insertElementAt(x, parameterIndex - 1);
        }
    }

    /**
     * The value is stored bare and bound with the two-argument setObject. An Object array passed
     * here cannot be told apart from a descriptor and is decoded as one.
     */
    public void setObject(int parameterIndex, Object x) throws SQLException {
        if (parameters.size() >= parameterIndex) {
            parameters.setElementAt(x, parameterIndex - 1);
        } else {
            parameters.insertElementAt(x, parameterIndex - 1);
        }
    }

    /**
     * Stored as {value, type code}; setParameters calls setObject with the type, or setNull when
     * the value is null.
     */
    public void setObject(int parameterIndex, Object x, int targetSqlType) throws SQLException {
        Object[] xx = new Object[2];
        xx[0] = x;
        xx[1] = new Integer(targetSqlType);
        if (parameters.size() >= parameterIndex) {
            parameters.setElementAt(xx, parameterIndex - 1);
        } else {
            parameters.insertElementAt(xx, parameterIndex - 1);
        }
    }

    /**
     * Stored as {value, type code, scale}. The scale is a new Integer, never the same object as a
     * stream kind tag, so a null value still reaches setNull(index, type) even when the scale is
     * 0, 1 or 2.
     */
    public void setObject(int parameterIndex, Object x, int targetSqlType, int scale) throws SQLException {
        Object[] xxx = new Object[3];
        xxx[0] = x;
        xxx[1] = new Integer(targetSqlType);
        xxx[2] = new Integer(scale);
        if (parameters.size() >= parameterIndex) {
            parameters.setElementAt(xxx, parameterIndex - 1);
        } else {
            parameters.insertElementAt(xxx, parameterIndex - 1);
        }
    }

    /**
     * Binds the collected parameters to the statement. Array entries carry extra
     * information: {value, sqlType/length/calendar} or {value, length/sqlType, kind/scale/typeName}.
     */
    private void setParameters(PreparedStatement stmt) throws SQLException {
        // Walks the collected parameters in order, binding element i to position i + 1. The shape
        // of each entry picks the PreparedStatement setter: a bare value, a two-element array or a
        // three-element array.
        Object[] params = getParams();
        for (int i = 0; i < params.length; i++) {
            Object param = params[i];
            if (!(param instanceof Object[])) {
                // A bare value goes to setObject unchanged, including a null stored by setString
                // or setObject.
                stmt.setObject(i + 1, param);
            } else {
                Object[] paramValue = (Object[]) param;
                int length = paramValue.length;
                Object p1 = paramValue[0];
                Object p2 = paramValue[1];
                // Two elements come from setNull(index, type), from setDate, setTime or
                // setTimestamp with a calendar, from setCharacterStream, and from setObject(index,
                // value, type). For example, {null, Types.VARCHAR} becomes setNull(i + 1,
                // Types.VARCHAR).
                if (length == 2) {
                    if (p1 == null) {
                        stmt.setNull(i + 1, ((Number) p2).intValue());
                    } else if (p1 instanceof java.sql.Date || p1 instanceof Time || p1 instanceof java.sql.Timestamp) {
                        // A date, time or timestamp paired with a type code comes from setObject.
                        // Paired with anything else it is rejected. That includes setDate, setTime
                        // or setTimestamp called with a null calendar, which only fails here, at
                        // execute().
                        if (p2 instanceof Calendar) {
                            // The value's class picks the calendar setter, so a Time goes to
                            // setTime, a Timestamp to setTimestamp and a Date to setDate.
                            if (p1 instanceof Time) {
                                stmt.setTime(i + 1, (Time) p1, (Calendar) p2);
                            } else if (p1 instanceof java.sql.Timestamp) {
                                stmt.setTimestamp(i + 1, (java.sql.Timestamp) p1, (Calendar) p2);
                            } else {
                                stmt.setDate(i + 1, (java.sql.Date) p1, (Calendar) p2);
                            }
                        } else if (p2 instanceof Number) {
                            // A temporal value with a type code came from setObject(index, value,
                            // type) and is bound that way.
                            stmt.setObject(i + 1, p1, ((Number) p2).intValue());
                        } else {
                            throw new SQLException("Unable to deduce param type");
                        }
                    } else if (p1 instanceof Reader) {
                        // The second slot of a reader entry is the character count given to
                        // setCharacterStream.
                        stmt.setCharacterStream(i + 1, (Reader) p1, ((Number) p2).intValue());
                    } else if (p2 instanceof Number) {
                        // The remaining two-element entries come from setObject(index, value,
                        // type).
                        stmt.setObject(i + 1, p1, ((Number) p2).intValue());
                    }
                } else if (length == 3) {
                    // Three elements come from setNull with a type name, setObject with a scale,
                    // or one of the three stream setters.
                    Object p3 = paramValue[2];
                    // With three elements a null value comes from setNull(index, sqlType,
                    // typeName), where the third element is the type name, from setObject with a
                    // scale, or from a stream setter given a null stream, tagged by a kind constant.
                    if (p1 == null && !(p3 instanceof Number)) {
                        stmt.setNull(i + 1, ((Number) p2).intValue(), (String) p3);
                    } else if (p1 == null && p3 != UNICODE_STREAM && p3 != BINARY_STREAM && p3 != ASCII_STREAM) {
                        // The reference comparison with the tag constants matters here: a scale is
                        // a separate Integer object, so {null, type, new Integer(1)} from
                        // setObject is not mistaken for a null binary stream.
                        stmt.setNull(i + 1, ((Number) p2).intValue());
                    } else if (p1 == null || p1 instanceof InputStream) {
                        // Reached for a stream setter, including one given a null stream; the
                        // second slot is the length passed to the driver.
                        int len = ((Number) p2).intValue();
                        // 0 = unicode, 1 = binary, 2 = ascii stream
                        switch (((Number) p3).intValue()) {
                            case 1:
                                stmt.setBinaryStream(i + 1, (InputStream) p1, len);
                                break;
                            case 2:
                                stmt.setAsciiStream(i + 1, (InputStream) p1, len);
                                break;
                            case 0:
                                stmt.setUnicodeStream(i + 1, (InputStream) p1, len);
                                break;
                            default:
                                throw new SQLException("Unable to deduce parameter type");
                        }
                    } else if (p2 instanceof Number && p3 instanceof Number) {
                        // setObject(index, value, type, scale) with a value that is neither null
                        // nor an InputStream.
                        stmt.setObject(i + 1, p1, ((Number) p2).intValue(), ((Number) p3).intValue());
                    } else {
                        throw new SQLException("Unable to deduce param type");
                    }
                }
            }
        }
    }

    /**
     * Used only when getConnection opens a new connection; changing it does not affect a
     * connection already open. The same holds for setUsername.
     */
    public void setPassword(String password) throws SQLException {
        this.password = password;
    }

    public void setQueryTimeout(int queryTimeout) throws SQLException {
        this.queryTimeout = queryTimeout;
    }

    /**
     * Stored for connections opened later and applied at once to an open connection; if the driver
     * refuses, the SQLException surfaces after the field has already changed.
     */
    public void setReadOnly(boolean readOnly) throws SQLException {
        this.readOnly = readOnly;
        if (connection != null) {
            connection.setReadOnly(readOnly);
        }
    }

    public void setRef(int parameterIndex, Ref x) throws SQLException {
        if (parameters.size() >= parameterIndex) {
            parameters.setElementAt(x, parameterIndex - 1);
        } else {
            parameters.insertElementAt(x, parameterIndex - 1);
        }
    }

    public void setShort(int parameterIndex, short x) throws SQLException {
        if (parameters.size() >= parameterIndex) {
            parameters.setElementAt(new Short(x), parameterIndex - 1);
        } else {
            parameters.insertElementAt(new Short(x), parameterIndex - 1);
        }
    }

    public void setString(int parameterIndex, String x) throws SQLException {
        if (parameters.size() >= parameterIndex) {
            parameters.setElementAt(x, parameterIndex - 1);
        } else {
            parameters.insertElementAt(x, parameterIndex - 1);
        }
    }

    public void setTime(int parameterIndex, Time x) throws SQLException {
        if (parameters.size() >= parameterIndex) {
            parameters.setElementAt(x, parameterIndex - 1);
        } else {
            parameters.insertElementAt(x, parameterIndex - 1);
        }
    }

    public void setTime(int parameterIndex, Time x, Calendar cal) throws SQLException {
        Object[] d = new Object[2];
        d[0] = x;
        d[1] = cal;
        if (parameters.size() >= parameterIndex) {
            parameters.setElementAt(d, parameterIndex - 1);
        } else {
            parameters.insertElementAt(d, parameterIndex - 1);
        }
    }

    public void setTimestamp(int parameterIndex, Timestamp x) throws SQLException {
        if (parameters.size() >= parameterIndex) {
            parameters.setElementAt(x, parameterIndex - 1);
        } else {
            parameters.insertElementAt(x, parameterIndex - 1);
        }
    }

    public void setTimestamp(int parameterIndex, Timestamp x, Calendar cal) throws SQLException {
        Object[] d = new Object[2];
        d[0] = x;
        d[1] = cal;
        if (parameters.size() >= parameterIndex) {
            parameters.setElementAt(d, parameterIndex - 1);
        } else {
            parameters.insertElementAt(d, parameterIndex - 1);
        }
    }

    /**
     * Same pattern as setReadOnly: the field is set first, then pushed to an open connection.
     */
    public void setTransactionIsolation(int transactionIsolation) throws SQLException {
        this.transactionIsolation = transactionIsolation;
        if (connection != null) {
            connection.setTransactionIsolation(transactionIsolation);
        }
    }

    /**
     * Read at the next execute(); getType keeps reporting the current result set's type.
     */
    public void setType(int type) throws SQLException {
        this.type = type;
    }

    /**
     * Null is stored as is: getConnection then skips applying a map, while an open connection gets
     * setTypeMap(null) directly.
     */
    public void setTypeMap(Map vmap) throws SQLException {
        this.typeMap = vmap;
        if (connection != null) {
            connection.setTypeMap(vmap);
        }
    }

    /**
     * Same layout as setAsciiStream, with the UNICODE_STREAM tag, and bound with
     * PreparedStatement.setUnicodeStream.
     */
    public void setUnicodeStream(int parameterIndex, InputStream inputStream, int length) throws SQLException {
        Object[] x = new Object[3];
        x[0] = inputStream;
        x[1] = new Integer(length);
        x[2] = UNICODE_STREAM;
        if (parameters.size() >= parameterIndex) {
            parameters.setElementAt(x, parameterIndex - 1);
        } else {
            parameters.insertElementAt(x, parameterIndex - 1);
        }
    }

    /**
     * Clears the data source name so the URL is used for the next connection; an open connection
     * is kept.
     */
    public void setUrl(String url) throws SQLException {
        this.url = url;
        this.dataSourceName = null;
    }

    public void setUsername(String username) throws SQLException {
        this.username = username;
    }

    /**
     * Guard used by every getter, update and cursor method; it only tests the field for null.
     */
    private void checkResultSet() throws SQLException {
        if (resultSet == null) {
            throw new SQLException("[JdbcRowSet]No ResultSet avaiable.");
        }
    }

    /**
     * Guard used only by getStatement.
     */
    private void checkStatement() throws SQLException {
        if (statement == null) {
            throw new SQLException("[JdbcRowSet]You need to call execute() before.");
        }
    }

    /**
     * Update methods change the current row of the driver's result set. They need an updatable
     * concurrency chosen before execute(), and the changes are written only by updateRow or
     * insertRow. No event fires for these column updates.
     */
    public void updateAsciiStream(int columnIndex, InputStream x, int length) throws SQLException {
        checkResultSet();
        resultSet.updateAsciiStream(columnIndex, x, length);
    }

    public void updateAsciiStream(String columnName, InputStream x, int length) throws SQLException {
        checkResultSet();
        resultSet.updateAsciiStream(columnName, x, length);
    }

    public void updateBigDecimal(int columnIndex, BigDecimal x) throws SQLException {
        checkResultSet();
        resultSet.updateBigDecimal(columnIndex, x);
    }

    public void updateBigDecimal(String columnName, BigDecimal x) throws SQLException {
        checkResultSet();
        resultSet.updateBigDecimal(columnName, x);
    }

    public void updateBinaryStream(int columnIndex, InputStream x, int length) throws SQLException {
        checkResultSet();
        resultSet.updateBinaryStream(columnIndex, x, length);
    }

    public void updateBinaryStream(String columnName, InputStream x, int length) throws SQLException {
        checkResultSet();
        resultSet.updateBinaryStream(columnName, x, length);
    }

    public void updateBoolean(int columnIndex, boolean x) throws SQLException {
        checkResultSet();
        resultSet.updateBoolean(columnIndex, x);
    }

    public void updateBoolean(String columnName, boolean x) throws SQLException {
        checkResultSet();
        resultSet.updateBoolean(columnName, x);
    }

    public void updateByte(int columnIndex, byte x) throws SQLException {
        checkResultSet();
        resultSet.updateByte(columnIndex, x);
    }

    public void updateByte(String columnName, byte x) throws SQLException {
        checkResultSet();
        resultSet.updateByte(columnName, x);
    }

    public void updateBytes(int columnIndex, byte[] x) throws SQLException {
        checkResultSet();
        resultSet.updateBytes(columnIndex, x);
    }

    public void updateBytes(String columnName, byte[] x) throws SQLException {
        checkResultSet();
        resultSet.updateBytes(columnName, x);
    }

    public void updateCharacterStream(int columnIndex, Reader x, int length) throws SQLException {
        checkResultSet();
        resultSet.updateCharacterStream(columnIndex, x, length);
    }

    public void updateCharacterStream(String columnName, Reader x, int length) throws SQLException {
        checkResultSet();
        resultSet.updateCharacterStream(columnName, x, length);
    }

    public void updateDate(int columnIndex, java.sql.Date x) throws SQLException {
        checkResultSet();
        resultSet.updateDate(columnIndex, x);
    }

    public void updateDate(String columnName, java.sql.Date x) throws SQLException {
        checkResultSet();
        resultSet.updateDate(columnName, x);
    }

    public void updateDouble(int columnIndex, double x) throws SQLException {
        checkResultSet();
        resultSet.updateDouble(columnIndex, x);
    }

    public void updateDouble(String columnName, double x) throws SQLException {
        checkResultSet();
        resultSet.updateDouble(columnName, x);
    }

    public void updateFloat(int columnIndex, float x) throws SQLException {
        checkResultSet();
        resultSet.updateFloat(columnIndex, x);
    }

    public void updateFloat(String columnName, float x) throws SQLException {
        checkResultSet();
        resultSet.updateFloat(columnName, x);
    }

    public void updateInt(int columnIndex, int x) throws SQLException {
        checkResultSet();
        resultSet.updateInt(columnIndex, x);
    }

    public void updateInt(String columnName, int x) throws SQLException {
        checkResultSet();
        resultSet.updateInt(columnName, x);
    }

    public void updateLong(int columnIndex, long x) throws SQLException {
        checkResultSet();
        resultSet.updateLong(columnIndex, x);
    }

    public void updateLong(String columnName, long x) throws SQLException {
        checkResultSet();
        resultSet.updateLong(columnName, x);
    }

    public void updateNull(int columnIndex) throws SQLException {
        checkResultSet();
        resultSet.updateNull(columnIndex);
    }

    public void updateNull(String columnName) throws SQLException {
        checkResultSet();
        resultSet.updateNull(columnName);
    }

    public void updateObject(int columnIndex, Object x) throws SQLException {
        checkResultSet();
        resultSet.updateObject(columnIndex, x);
    }

    public void updateObject(int columnIndex, Object x, int scale) throws SQLException {
        checkResultSet();
        resultSet.updateObject(columnIndex, x, scale);
    }

    public void updateObject(String columnName, Object x) throws SQLException {
        checkResultSet();
        resultSet.updateObject(columnName, x);
    }

    public void updateObject(String columnName, Object x, int scale) throws SQLException {
        checkResultSet();
        resultSet.updateObject(columnName, x, scale);
    }

    /**
     * rowChanged is fired after the driver writes the row, so a failed update sends no event.
     */
    public void updateRow() throws SQLException {
        checkResultSet();
        resultSet.updateRow();
        fireRowSetEvent(ROW_CHANGED);
    }

    public void updateShort(int columnIndex, short x) throws SQLException {
        checkResultSet();
        resultSet.updateShort(columnIndex, x);
    }

    public void updateShort(String columnName, short x) throws SQLException {
        checkResultSet();
        resultSet.updateShort(columnName, x);
    }

    public void updateString(int columnIndex, String x) throws SQLException {
        checkResultSet();
        resultSet.updateString(columnIndex, x);
    }

    public void updateString(String columnName, String x) throws SQLException {
        checkResultSet();
        resultSet.updateString(columnName, x);
    }

    public void updateTime(int columnIndex, Time x) throws SQLException {
        checkResultSet();
        resultSet.updateTime(columnIndex, x);
    }

    public void updateTime(String columnName, Time x) throws SQLException {
        checkResultSet();
        resultSet.updateTime(columnName, x);
    }

    public void updateTimestamp(int columnIndex, Timestamp x) throws SQLException {
        checkResultSet();
        resultSet.updateTimestamp(columnIndex, x);
    }

    public void updateTimestamp(String columnName, Timestamp x) throws SQLException {
        checkResultSet();
        resultSet.updateTimestamp(columnName, x);
    }

    /**
     * Refers to the last column read through this row set, since every getter goes straight to the
     * same result set.
     */
    public boolean wasNull() throws SQLException {
        checkResultSet();
        return resultSet.wasNull();
    }
    /**
     * Stream kind tags stored in the third slot by the stream setters. setParameters compares them
     * by reference to tell a null stream from a null with a scale, then switches on their int
     * value; new Integer makes these objects distinct from any other Integer.
     */
    static final Integer UNICODE_STREAM = new Integer(0);
    static final Integer BINARY_STREAM = new Integer(1);
    static final Integer ASCII_STREAM = new Integer(2);
}
