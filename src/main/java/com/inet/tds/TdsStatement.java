package com.inet.tds;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.util.Vector;

/**
 * A statement on a TdsConnection. SQL goes out as a language batch (escapes translated by the
 * connection), or through a server cursor when the result set is to scroll or update, has a
 * cursor name or a row limit; the connection hands every result back through attachResult,
 * fully buffered, in arrival order. Also the base of TdsPreparedStatement, whose parameter slots
 * live here.
 */
class TdsStatement implements Statement {
    TdsConnection connection;
    /** The SQL after escape translation; sqlText is the same text, read by CachedRowSet. */
    String sql;
    String sqlText;
    Vector<byte[]> batch;
    /** Parameter slots: literal SQL pieces in even slots, parameter n in slot 2n-1. */
    Object[] paramValues;
    int[] paramLengths;
    int[] paramTypes;
    boolean[] paramOutput;
    /** Non-null when the statement is sent as an RPC of this procedure. */
    String procName;
    int resultIndex;
    Vector results = new Vector();
    int resultSetType = ResultSet.TYPE_FORWARD_ONLY;
    int resultSetConcurrency = ResultSet.CONCUR_READ_ONLY;
    String cursor;
    Integer maxRows = new Integer(0);
    boolean trackResults = true;
    /** Milliseconds. */
    int queryTimeout;
    boolean hasOutParams;
    boolean hasUpdateKeyword;
    int outputIndex;
    SQLWarning warnings;
    /** Raw bytes, TDS types and scales of returned output values, per parameter slot. */
    Object[] values;
    int[] scales;
    int[] types;
    boolean needsRebuild;
    private volatile boolean executing;
    private boolean closed;
    /** Rows per server cursor fetch; TdsResultSet counts blocks in it, so it is at least 1. */
    private int fetchSize = 1;
    private int fetchDirection = ResultSet.FETCH_FORWARD;
    private int maxFieldSize;
    private boolean poolable;
    private boolean closeOnCompletion;

    TdsStatement( TdsConnection connection ) {
        this.connection = connection;
    }

    TdsStatement( TdsConnection connection, int type, int concurrency ) throws SQLException {
        this(connection);
        if (type != ResultSet.TYPE_FORWARD_ONLY && type != ResultSet.TYPE_SCROLL_INSENSITIVE && type != ResultSet.TYPE_SCROLL_SENSITIVE)
            throw new SQLException("[TDS Driver]Invalid result set type: " + type);
        if (concurrency != ResultSet.CONCUR_READ_ONLY && concurrency != ResultSet.CONCUR_UPDATABLE)
            throw new SQLException("[TDS Driver]Invalid result set concurrency: " + concurrency);
        this.resultSetType = type;
        this.resultSetConcurrency = concurrency;
    }

    void checkOpen() throws SQLException {
        if (closed)
            throw new SQLException("[TDS Driver]Statement is closed.", "HY010");
        if (connection.isClosed())
            throw new SQLException("[TDS Driver]The connection is closed", "08S01");
    }

    void closeOpenResults() throws SQLException {
        for (int i = 0; i < results.size(); i++) {
            Object result = results.elementAt(i);
            if (result instanceof ResultSet)
                ((ResultSet) result).close();
        }
        results.clear();
        resultIndex = 0;
    }

    /** Marks an execution in progress, for cancel; starting one forgets the last one's results. */
    void setExecuting( boolean executing ) {
        this.executing = executing;
        if (executing) {
            results.clear();
            resultIndex = 0;
            outputIndex = 0;
            warnings = null;
        }
    }

    /** Keeps a result of the running execution: 3 a result set, 0 and 2 an update count. */
    void attachResult( Object result, int kind ) {
        if (result instanceof TdsResultSet) {
            TdsResultSet rs = (TdsResultSet) result;
            rs.resultSetType = resultSetType == ResultSet.TYPE_FORWARD_ONLY ? resultSetType : ResultSet.TYPE_SCROLL_INSENSITIVE;
            rs.concurrency = ResultSet.CONCUR_READ_ONLY;
            rs.fetchSize = new Integer(fetchSize);
        }
        if (trackResults || kind == 3)
            results.addElement(result);
    }

    /** An output value of a procedure: into the next slot registered for output (3, 5, ...). */
    void setOutputValue( byte[] value, int tdsType, int scale ) {
        if (values == null || paramOutput == null)
            return;
        int slot = outputIndex < 3 ? 3 : outputIndex;
        while (slot < paramOutput.length && !paramOutput[slot])
            slot += 2;
        if (slot >= values.length)
            return;
        values[slot] = value;
        types[slot] = tdsType;
        scales[slot] = scale;
        outputIndex = slot + 2;
    }

    /** The return status of {? = call ...}, for getInt(1). */
    void addValue( Object value ) {
        if (values == null || values.length < 2)
            return;
        values[1] = value;
        types[1] = 0x38;
        scales[1] = 0;
    }

    /** Binary as uppercase hex text. */
    static String bytesToString( byte[] bytes ) {
        char[] text = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            text[2 * i] = (char) TdsConnection.HEX_DIGITS[(bytes[i] >> 4) & 0x0F];
            text[2 * i + 1] = (char) TdsConnection.HEX_DIGITS[bytes[i] & 0x0F];
        }
        return new String(text);
    }

    /** Whether the result must come through a server cursor rather than a plain batch. */
    private boolean needsCursor() {
        return resultSetType != ResultSet.TYPE_FORWARD_ONLY || resultSetConcurrency != ResultSet.CONCUR_READ_ONLY
                || cursor != null || maxRows.intValue() > 0 || hasUpdateKeyword || connection.useCursorsAlways;
    }

    /**
     * Opens a server cursor over a request body (sp_cursoropen with the statement as NVARCHAR)
     * and hands back its result set, which then fetches through the cursor.
     */
    ResultSet executeRequest( byte[] sqlBytes ) throws SQLException {
        Object[] params = new Object[6];
        int[] lengths = new int[6];
        int[] ptypes = new int[6];
        boolean[] outputs = new boolean[6];
        params[0] = "sp_cursoropen";
        ptypes[0] = -12350;
        ptypes[1] = java.sql.Types.INTEGER;
        outputs[1] = true;
        params[2] = sqlBytes;
        ptypes[2] = -12344;
        int scroll = resultSetType == ResultSet.TYPE_FORWARD_ONLY ? 0x04 : resultSetType == ResultSet.TYPE_SCROLL_SENSITIVE ? 0x01 : 0x08;
        int cc = resultSetConcurrency == ResultSet.CONCUR_READ_ONLY ? 0x01 : 0x04;
        params[3] = new Integer(scroll);
        ptypes[3] = java.sql.Types.INTEGER;
        outputs[3] = true;
        params[4] = new Integer(cc);
        ptypes[4] = java.sql.Types.INTEGER;
        outputs[4] = true;
        params[5] = maxRows;
        ptypes[5] = java.sql.Types.INTEGER;
        outputs[5] = true;
        Vector response = new Vector();
        synchronized (connection) {
            setExecuting(true);
            connection.sendParams((byte) 3, params, lengths, ptypes, outputs, params.length);
            connection.processTokens(this, response, null);
            setExecuting(false);
        }
        TdsResultSet rs = null;
        for (int i = 0; i < results.size() && rs == null; i++)
            if (results.elementAt(i) instanceof TdsResultSet)
                rs = (TdsResultSet) results.elementAt(i);
        // The reply holds the return status, then the output values: handle, scroll and
        // concurrency options, row count.
        if (rs == null || response.size() < 2 || !(response.elementAt(1) instanceof Number))
            throw new SQLException("[TDS Driver]The server did not open a cursor for '" + sql + "'");
        rs.resultSetType = resultSetType;
        rs.concurrency = resultSetConcurrency;
        rs.cursorName = cursor;
        rs.fetchSize = new Integer(fetchSize);
        rs.initCursor(new Integer(((Number) response.elementAt(1)).intValue()), new Vector());
        results.clear();
        results.addElement(rs);
        resultIndex = 0;
        return rs;
    }

    /** Sends a language batch as it is, with no escape translation, and hands back its first result set. */
    ResultSet executeRaw( byte[] sqlBytes ) throws SQLException {
        checkOpen();
        closeOpenResults();
        synchronized (connection) {
            setExecuting(true);
            connection.sendRaw((byte) 1, sqlBytes);
            connection.processTokens(this, null, null);
            setExecuting(false);
        }
        for (int i = 0; i < results.size(); i++)
            if (results.elementAt(i) instanceof TdsResultSet)
                return (TdsResultSet) results.elementAt(i);
        throw new SQLException("[TDS Driver]No result sets were produced.");
    }

    public boolean execute( String sqlString ) throws SQLException {
        checkOpen();
        closeOpenResults();
        sql = sqlText = connection.translateEscapes(sqlString, this,
                resultSetType == ResultSet.TYPE_FORWARD_ONLY && resultSetConcurrency == ResultSet.CONCUR_READ_ONLY);
        if (needsCursor() && sql.trim().toLowerCase().startsWith("select")) {
            executeRequest(connection.buildParams((byte) 1, new Object[] {sql}, new int[1], new int[] {-12346}, new boolean[1]));
            return true;
        }
        synchronized (connection) {
            setExecuting(true);
            try {
                connection.driver.logMessage(sql);
                connection.sendQuery(TdsConnection.PACKET_TYPE_QUERY, sql);
                connection.processTokens(this, null, null);
                resultIndex = 0;
            } finally {
                setExecuting(false);
            }
        }
        return getResultSet() != null;
    }

    public ResultSet executeQuery( String sqlString ) throws SQLException {
        execute(sqlString);
        while (resultIndex < results.size()) {
            if (results.elementAt(resultIndex) instanceof ResultSet)
                return (ResultSet) results.elementAt(resultIndex);
            resultIndex++;
        }
        throw new SQLException("[TDS Driver]No result sets were produced by '" + sql + '\'');
    }

    public int executeUpdate( String sqlString ) throws SQLException {
        execute(sqlString);
        int count = getUpdateCount();
        return count < 0 ? 0 : count;
    }

    public ResultSet getResultSet() throws SQLException {
        checkOpen();
        if (resultIndex < results.size() && results.elementAt(resultIndex) instanceof ResultSet)
            return (ResultSet) results.elementAt(resultIndex);
        return null;
    }

    public int getUpdateCount() throws SQLException {
        checkOpen();
        if (resultIndex < results.size() && results.elementAt(resultIndex) instanceof Integer)
            return ((Integer) results.elementAt(resultIndex)).intValue();
        return -1;
    }

    public boolean getMoreResults() throws SQLException {
        return getMoreResults(CLOSE_CURRENT_RESULT);
    }

    public boolean getMoreResults( int current ) throws SQLException {
        checkOpen();
        if (resultIndex < results.size()) {
            Object result = results.elementAt(resultIndex);
            if (result instanceof ResultSet && current != KEEP_CURRENT_RESULT)
                ((ResultSet) result).close();
            resultIndex++;
        }
        return getResultSet() != null;
    }

    public void addBatch( String sqlString ) throws SQLException {
        checkOpen();
        if (batch == null)
            batch = new Vector<byte[]>();
        String translated = connection.translateEscapes(sqlString, this, true);
        batch.addElement(connection.buildParams((byte) 1, new Object[] {translated}, new int[1], new int[] {-12346}, new boolean[1]));
    }

    public void clearBatch() throws SQLException {
        if (batch != null)
            batch.clear();
    }

    /** Each entry is one request; its count, or SUCCESS_NO_INFO when it reports none. */
    public int[] executeBatch() throws SQLException {
        checkOpen();
        if (batch == null || batch.isEmpty())
            return new int[0];
        int[] counts = new int[batch.size()];
        try {
            for (int i = 0; i < counts.length; i++) {
                synchronized (connection) {
                    setExecuting(true);
                    connection.sendRaw(procName != null ? TdsConnection.PACKET_TYPE_RPC : TdsConnection.PACKET_TYPE_QUERY, batch.elementAt(i));
                    connection.processTokens(this, null, null);
                    setExecuting(false);
                }
                counts[i] = SUCCESS_NO_INFO;
                for (int j = 0; j < results.size(); j++)
                    if (results.elementAt(j) instanceof Integer) {
                        counts[i] = ((Integer) results.elementAt(j)).intValue();
                        break;
                    }
            }
        } finally {
            batch.clear();
        }
        return counts;
    }

    public void close() throws SQLException {
        if (closed)
            return;
        closeOpenResults();
        closed = true;
    }

    public boolean isClosed() { return closed; }

    public void cancel() throws SQLException {
        if (!executing)
            return;
        try {
            connection.output.write(TdsConnection.ATTENTION_PACKET);
            connection.output.flush();
        } catch (java.io.IOException e) {
            throw TdsDriver.toSqlException(e);
        }
    }

    public Connection getConnection() { return connection; }

    public int getMaxFieldSize() { return maxFieldSize; }

    public void setMaxFieldSize( int max ) throws SQLException {
        if (max < 0) throw new SQLException("[TDS Driver]Invalid max field size: " + max);
        maxFieldSize = max;
    }

    public int getMaxRows() { return maxRows.intValue(); }

    public void setMaxRows( int max ) throws SQLException {
        if (max < 0) throw new SQLException("[TDS Driver]Invalid max rows: " + max);
        maxRows = new Integer(max);
    }

    public void setEscapeProcessing( boolean enable ) { }

    public int getQueryTimeout() { return queryTimeout / 1000; }

    public void setQueryTimeout( int seconds ) throws SQLException {
        if (seconds < 0) throw new SQLException("[TDS Driver]Invalid query timeout: " + seconds);
        queryTimeout = seconds * 1000;
    }

    public SQLWarning getWarnings() { return warnings; }

    public void clearWarnings() { warnings = null; }

    public void setCursorName( String name ) { cursor = name; }

    public void setFetchDirection( int direction ) { fetchDirection = direction; }

    public int getFetchDirection() { return fetchDirection; }

    public void setFetchSize( int rows ) throws SQLException {
        if (rows < 0) throw new SQLException("[TDS Driver]Invalid fetch size: " + rows);
        fetchSize = rows == 0 ? 1 : rows;
    }

    public int getFetchSize() { return fetchSize; }

    public int getResultSetConcurrency() { return resultSetConcurrency; }

    public int getResultSetType() { return resultSetType; }

    public int getResultSetHoldability() { return ResultSet.HOLD_CURSORS_OVER_COMMIT; }

    public ResultSet getGeneratedKeys() throws SQLException { throw new SQLFeatureNotSupportedException(); }

    public int executeUpdate( String sqlString, int autoGeneratedKeys ) throws SQLException { return executeUpdate(sqlString); }

    public int executeUpdate( String sqlString, int[] columnIndexes ) throws SQLException { return executeUpdate(sqlString); }

    public int executeUpdate( String sqlString, String[] columnNames ) throws SQLException { return executeUpdate(sqlString); }

    public boolean execute( String sqlString, int autoGeneratedKeys ) throws SQLException { return execute(sqlString); }

    public boolean execute( String sqlString, int[] columnIndexes ) throws SQLException { return execute(sqlString); }

    public boolean execute( String sqlString, String[] columnNames ) throws SQLException { return execute(sqlString); }

    public void setPoolable( boolean poolable ) { this.poolable = poolable; }

    public boolean isPoolable() { return poolable; }

    public void closeOnCompletion() { closeOnCompletion = true; }

    public boolean isCloseOnCompletion() { return closeOnCompletion; }

    public <T> T unwrap( Class<T> iface ) throws SQLException {
        if (iface.isInstance(this)) return iface.cast(this);
        throw new SQLException("[TDS Driver]Not a wrapper for " + iface.getName());
    }

    public boolean isWrapperFor( Class<?> iface ) { return iface.isInstance(this); }
}
