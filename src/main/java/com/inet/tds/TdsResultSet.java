/*
 * Implements a JDBC ResultSet over rows read from a TDS connection, and runs in one of two modes
 * depending on whether cursorHandle is set. Without a cursor, every row is held in the flat
 * rowBuffer, and moving around only changes currentRowIndex. With a cursor set by initCursor,
 * moves and row changes fill the rpc parameter arrays and send them through executeCursorCommand,
 * which locks the connection, clears serverResponse and processes the server's reply. Every getter
 * reads through getColumnBytes, then either decodes the raw bytes by server type code or asks the
 * connection's convertValue for an object and casts or parses it. Column updates are staged by
 * setUpdateValue and are only sent to the server by insertRow or updateRow.
 */
package com.inet.tds;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringBufferInputStream;
import java.io.StringReader;
import java.math.BigDecimal;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;
import java.util.Vector;

/**
 * Row values arrive one column at a time through appendValue, in row-major order. Position is
 * tracked twice: currentRowIndex counts rows inside the buffered block, and currentRow holds the
 * server row number while a cursor is open.
 */
public class TdsResultSet extends AbstractResultSet implements ResultSet {

    // Column type constants from TDS specification
    private static final int HASH_MULTIPLIER = 31;
    /**
     * These codes are compared with metaData.columnTypes in getDouble, getLong and updateObject to
     * choose how raw column bytes are decoded and which JDBC type a staged update is sent as.
     */
    private static final int BIT_TYPE = 50;
    private static final int SMALLDATETIME_TYPE = 58;
    private static final int DATETIME_TYPE = 61;
    private static final int DATETIMEN_TYPE = 111;
    private static final int REAL_TYPE = 59;
    private static final int FLOAT_TYPE = 62;
    private static final int FLOATN_TYPE = 109;
    private static final int IMAGE_TYPE = 34;
    private static final int TINYINT_TYPE = 48;
    private static final int SMALLINT_TYPE = 52;
    private static final int INT_TYPE = 56;
    private static final int INTN_TYPE = 38;
    private static final int SMALLMONEY_TYPE = 122;
    private static final int MONEY_TYPE = 60;
    private static final int MONEYN_TYPE = 110;
    private static final int DECIMAL_TYPE = 106;
    private static final int NUMERIC_TYPE = 108;
    private static final int TEXT_TYPE = 35;
    static final int UNIQUEIDENTIFIER_TYPE = 45;
    private static final int VARBINARY_TYPE = 37;
    private static final int TABLE_TYPE = 225;
    private static final int CHAR_TYPE = 47;
    private static final int VARCHAR_TYPE = 39;
    private static final int LONGVARCHAR_TYPE = 103;
    private static final int BITN_TYPE = 104;
    private static final int LEGACY_TYPE_189 = 189;
    private static final int GUID_TYPE = 36;
    static final int BINARY_TYPE = 173;
    private static final int VARBINARY2_TYPE = 165;
    private static final int VARCHAR2_TYPE = 167;
    private static final int CHAR2_TYPE = 175;
    static final int NCHAR_TYPE = 239;
    private static final int NTEXT_TYPE = 99;
    private static final int NVARCHAR_TYPE = 231;

    /**
     * This is the starting fetch size, so getFetchSize reports 0 until setFetchSize replaces it,
     * and fetchRows sends this object as the row count of each fetch.
     */
    static final Integer CURSOR_NONE = new Integer(0);
    /**
     * Set by getBytes, getDouble, getLong and getObject, and read by wasNull, so it always
     * reflects the most recent of those reads.
     */
    boolean lastValueNull = false;
    boolean endOfData = false;
    /**
     * Supplies column names, server type codes, scales and the name-hash cache, and maps caller
     * column indexes through resolveColumn.
     */
    TdsResultSetMetaData metaData;
    /**
     * Holds all buffered rows in one array, with row r and column c at r times the column count
     * plus c. It starts with room for ten values and grows in appendValue. Setting it to null in
     * close makes getColumnBytes report the result set as closed.
     */
    Object[] rowBuffer = new Object[10];
    /**
     * Counts the used slots of rowBuffer, and getRowCount divides it by the column count. Zeroing
     * it before a fetch lets the server reply refill the block from the start.
     */
    int rowBufferLength;
    /**
     * Is -1 before the first buffered row and the row count after the last one; buffered
     * navigation clamps it to that range.
     */
    int currentRowIndex = -1;
    /**
     * insertRow sets this to 1. That forces getColumnBytes to refetch before reading and stops
     * fetchRows from serving the row from the buffer. A completed fetch resets it to 0.
     */
    int pendingState;
    /**
     * Server row number of the first row in the current block, taken from element 2 of
     * serverResponse after each cursor fetch.
     */
    int firstRowIndex;
    /**
     * Server row number of the cursor position. insertRow sets it to -1, which isAfterLast then
     * reports as after last.
     */
    int currentRow;
    Integer fetchSize = CURSOR_NONE;
    /**
     * -1 means the total is not yet known. absolute calls last() to learn it, and fetchRows sets
     * it from element 3 of serverResponse.
     */
    int totalRowCount = -1;
    SQLWarning warnings;
    TdsStatement statement;
    /**
     * The statement's connection. It is used both as the target of every send and as the monitor
     * that keeps a request and its reply together.
     */
    TdsConnection sharedLock;
    String cursorName;
    /**
     * updatedFlags, updateValues, updateTypes and updateLengths are parallel arrays indexed by the
     * resolved column, allocated together by setUpdateValue. A flag stays set until insertRow or
     * updateRow sends that column or cancelRowUpdates drops them all.
     */
    boolean[] updatedFlags;
    Object[] updateValues;
    int[] updateTypes;
    int[] updateLengths;
    /**
     * A non-null handle switches navigation, reads of row status, and deleteRow, insertRow and
     * updateRow to server cursor commands.
     */
    Integer cursorHandle;
    /**
     * The four rpc arrays are indexed together by parameter slot. Slot 0 holds the procedure name
     * and slot 1 the cursor handle set once in initCursor. Each command overwrites only the slots
     * it needs before executeCursorCommand sends the first paramCount of them.
     */
    Object[] rpcParams;
    int[] rpcParamTypes;
    int[] rpcParamLengths;
    boolean[] rpcParamNulls;
    /**
     * Cleared by executeCursorCommand before each request, so the elements read afterwards by
     * fetchRows (0, 2 and 3) always come from the latest reply.
     */
    Vector serverResponse;
    int resultSetType;
    int concurrency;

    /**
     * These codes go into rpc slot 2. fetchRows passes FIRST, NEXT, PREVIOUS, LAST, FETCH_ABSOLUTE
     * or REFRESH as the fetch type. deleteRow puts CURSOR_INSERT there, insertRow puts
     * CURSOR_PREVIOUS, and updateRow puts CURSOR_UPDATE. fetchRows also sends CURSOR_FLAG_256 in
     * slot 7.
     */
    private static final Integer CURSOR_FIRST = new Integer(1);
    private static final Integer CURSOR_NEXT = new Integer(2);
    private static final Integer CURSOR_PREVIOUS = new Integer(4);
    private static final Integer CURSOR_LAST = new Integer(8);
    private static final Integer CURSOR_FETCH_ABSOLUTE = new Integer(16);
    private static final Integer CURSOR_FETCH_RELATIVE = new Integer(32);
    static final Integer CURSOR_REFRESH = new Integer(128);
    private static final Integer CURSOR_FLAG_256 = new Integer(256);
    private static final Integer CURSOR_INSERT = new Integer(34);
    private static final Integer CURSOR_UPDATE = new Integer(33);

    /**
     * A null statement leaves sharedLock null. metaData is built with both the statement and this
     * result set, so it is ready before any row arrives.
     */
    public TdsResultSet( TdsStatement statement ) {
        this.statement = statement;
        if (statement != null) {
            this.sharedLock = statement.connection;
        }
        this.metaData = new TdsResultSetMetaData(statement, this);
    }

    /**
     * Row 0 is rejected. In cursor mode a negative row is counted back from totalRowCount, which
     * is learned through last() when still unknown: with 10 rows, -1 becomes 10 and -11 becomes 0.
     * The result is then sent as an absolute fetch. In buffered mode the row is turned into a
     * zero-based index and clamped as described below.
     */
    public boolean absolute(int row) throws java.sql.SQLException {
        if (row == 0) {
            throw new java.sql.SQLException("[TDS Driver]Cursor position (0) is invalid");
        }
        if (cursorHandle != null) {
            if (row < 0) {
                if (totalRowCount < 0) {
                    last();
                }

                row = row + totalRowCount + 1;
                if (row < 0) {
                    row = 0;
                }
            }
            return fetchRelative(row);
        }
        // In buffered mode every row is already in rowBuffer, so positioning is just arithmetic on
        // currentRowIndex with no server call.
        int count = getRowCount();

        if (row > 0) {
            currentRowIndex = row - 1;
        } else if (row < 0) {
            // A negative row counts from the end: with 5 rows, -2 gives index 3, the
            // second-to-last row, and -6 gives -1, which the next check treats as before first.
            currentRowIndex = count + row;
        }

        // Positions before the first row collapse to -1 and positions after the last collapse to
        // count. Both return false.
        if (currentRowIndex < 0) {
            currentRowIndex = -1;

            return false;
        }

        if (currentRowIndex >= count) {
            currentRowIndex = count;

            return false;
        }

        return true;
    }

    /**
     * Doubles capacity whenever the array is full. With the initial 10 slots, the eleventh value
     * grows the array to 20 and copies only the rowBufferLength values already in use.
     */
    void appendValue( Object value ) {
        int bufferLength = this.rowBuffer.length;

        if (rowBufferLength >= bufferLength) {
            Object[] oldBuffer = this.rowBuffer;

            this.rowBuffer = new Object[bufferLength * 2];
            System.arraycopy(oldBuffer, 0, this.rowBuffer, 0, rowBufferLength);
        }

        this.rowBuffer[rowBufferLength++] = value;
    }

    /**
     * Moves to the last row and then one step further. In buffered mode this leaves
     * currentRowIndex equal to the row count; in cursor mode it asks the server for the row after
     * the last.
     */
    public void afterLast() throws java.sql.SQLException {
        this.last();
        this.next();
    }

    /**
     * Moves to the first row and then one step back. In buffered mode this leaves currentRowIndex
     * at -1, which getRow reports as 0.
     */
    public void beforeFirst() throws java.sql.SQLException {
        this.first();
        this.previous();
    }

    /**
     * Drops every staged value at once. The next update call allocates fresh arrays, so nothing
     * staged before this call can reach the server.
     */
    public void cancelRowUpdates() throws java.sql.SQLException {
        updatedFlags = null;
    }

    public void clearWarnings() throws java.sql.SQLException {
        warnings = null;
    }

    /**
     * In cursor mode a close command is sent with only the name and handle slots, and the handle
     * is cleared. Nulling rowBuffer makes every later getter fail with a closed-result-set error.
     */
    public void close() throws java.sql.SQLException {
        if (cursorHandle != null) {
            rpcParams[0] = "sp_cursorclose";
            rpcParamTypes[0] = -12350;
            executeCursorCommand(2);
            cursorHandle = null;
        }

        rowBuffer = null;
    }

    /**
     * Sends four parameters: the procedure name, the handle, the operation code held in
     * CURSOR_INSERT (34) and the 1-based position of the current row in the fetched block. The row
     * is then marked locally with status 2, so rowDeleted returns true without another fetch. Any
     * failure is rethrown as an SQLException.
     */
    public void deleteRow() throws java.sql.SQLException {
        try {
            if (cursorHandle == null) {
                throw new java.sql.SQLException("[TDS Driver]ResultSet is read only.");
            }
            rpcParams[0] = "sp_cursor";
            rpcParamTypes[0] = -12350;
            rpcParams[2] = CURSOR_INSERT;
            rpcParamTypes[2] = 4;
            rpcParams[3] = new Integer(currentRowIndex + 1);
            rpcParamTypes[3] = 4;
            executeCursorCommand(4);
            setRowStatus(2);
        } catch (Throwable ex) {
            throw TdsDriver.toSqlException(ex);
        }
    }

    /**
     * Sends the first paramCount rpc slots and processes the reply into serverResponse and this
     * result set while holding the connection's monitor, so no other request on the connection can
     * come between the send and the reading of its reply.
     */
    void executeCursorCommand( int paramCount ) throws java.sql.SQLException {
        serverResponse.clear();
        synchronized (sharedLock) {
            sharedLock.sendParams((byte) 3, rpcParams, rpcParamLengths, rpcParamTypes, rpcParamNulls, paramCount);
            statement.connection.driver.logMessage(String.valueOf(rpcParams[0]));
            sharedLock.processTokens(null, serverResponse, this);
        }
    }

    /**
     * Builds the case-insensitive hash of every column name the first time it is needed and stores
     * it on metaData for reuse. A cheap hash comparison runs first and equalsIgnoreCase confirms
     * the match. The first match wins when names repeat, and the result is 1-based. An unknown
     * name throws with SQLState S0022.
     */
    public int findColumn(String columnLabel) throws java.sql.SQLException {
        String[] columnNames = metaData.columnNames;
        int[] indexes = metaData.columnIndexCache;

        if (indexes == null) {
            indexes = new int[metaData.getColumnCount()];

            for (int i = 0; i < indexes.length; i++) {
                indexes[i] = hashIgnoreCase(columnNames[i]);
            }
            metaData.columnIndexCache = indexes;
        }

        int hash = hashIgnoreCase(columnLabel);

        for (int i = 0; i < indexes.length; i++) {
            if ((hash == indexes[i]) && columnNames[i].equalsIgnoreCase(columnLabel)) {
                return i + 1;
            }
        }

        throw new java.sql.SQLException(new StringBuffer("[TDS Driver]Column '").append(columnLabel).append("' not found.").toString(), "S0022");

    }

    /**
     * In buffered mode the index is set to 0 even when there are no rows, and only the return
     * value reports the empty case.
     */
    public boolean first() throws java.sql.SQLException {
        if (cursorHandle != null) {
            return fetchRows(1, CURSOR_FIRST);
        }
        currentRowIndex = 0;

        if (getRowCount() <= 0) {
            return false;
        }

        return true;
    }

    /**
     * Arrays are not supported, so every call throws with SQLState IM001.
     */
    public Array getArray( int columnIndex ) throws java.sql.SQLException {
        throw new java.sql.SQLException("[TDS Driver]Function not supported", "IM001");
    }

    public Array getArray( String columnLabel ) throws java.sql.SQLException {
        return this.getArray(findColumn(columnLabel));
    }

    /**
     * For binary columns the bytes are first turned into text by TdsStatement.bytesToString.
     * StringBufferInputStream then yields only the low eight bits of each character. Other columns
     * return their raw bytes unchanged.
     */
    public InputStream getAsciiStream( int i ) throws java.sql.SQLException {
        byte[] bytes = this.getBytes(i);

        if (bytes == null) {
            return null;
        }

        switch (metaData.getColumnType(i)) {
            case java.sql.Types.LONGVARBINARY:

            case java.sql.Types.VARBINARY:

            case java.sql.Types.BINARY:
                return new StringBufferInputStream(TdsStatement.bytesToString(bytes));
            default:
                return new ByteArrayInputStream(bytes);
        }
    }

    public InputStream getAsciiStream( String columnLabel ) throws java.sql.SQLException {
        return this.getAsciiStream(findColumn(columnLabel));
    }

    /**
     * A Number that is not already a BigDecimal goes through its double value, so a Float of 0.1
     * yields the long binary expansion of 0.1, not 0.1. Values that are not numbers are parsed
     * from their toString text.
     */
    public BigDecimal getBigDecimal( int columnIndex ) throws java.sql.SQLException {
        Object object = this.getObject(columnIndex);

        if (object == null) {
            return null;
        }
        if (object instanceof BigDecimal) {
            return (BigDecimal) object;
        }
        if (object instanceof Number) {
            return new BigDecimal(((Number) object).doubleValue());
        }
        return new BigDecimal(object.toString());
    }

    /**
     * The value must be a Number. When its scale differs from the requested one it is rounded
     * half-even, so 2.345 at scale 2 becomes 2.34 and 2.355 becomes 2.36.
     */
    public BigDecimal getBigDecimal( int columnIndex, int scale ) throws java.sql.SQLException {
        Number object = (Number) this.getObject(columnIndex);

        if (object == null) {
            return null;
        }

        BigDecimal value;

        if (object instanceof BigDecimal) {
            value = (BigDecimal) object;
        } else {
            value = new BigDecimal(object.doubleValue());
        }
        if (value.scale() != scale) {
            return value.setScale(scale, BigDecimal.ROUND_HALF_EVEN);
        }
        return value;
    }

    public BigDecimal getBigDecimal( String columnLabel ) throws java.sql.SQLException {
        return this.getBigDecimal(findColumn(columnLabel));
    }

    public BigDecimal getBigDecimal( String columnLabel, int scale ) throws java.sql.SQLException {
        return this.getBigDecimal(findColumn(columnLabel), scale);
    }

    public InputStream getBinaryStream( int columnIndex ) throws java.sql.SQLException {
        byte[] bytes = this.getBytes(columnIndex);

        if (bytes == null) {
            return null;
        }

        return new ByteArrayInputStream(bytes);
    }

    public InputStream getBinaryStream( String columnLabel ) throws java.sql.SQLException {
        return this.getBinaryStream(findColumn(columnLabel));
    }

    /**
     * Returns the raw column bytes wrapped as a binary TdsLob, or null for a null column.
     */
    public Blob getBlob( int columnIndex ) throws java.sql.SQLException {
        return getLob(columnIndex, false);
    }

    public Blob getBlob( String columnLabel ) throws java.sql.SQLException {
        return getBlob(findColumn(columnLabel));
    }

    /**
     * Any nonzero integer value is true. If getLong fails to parse a string, only the first letter
     * counts, case-insensitively: "True" gives true, and "false" or "yes" give false. An empty
     * string or a non-string value rethrows the parse error.
     */
    public boolean getBoolean( int columnIndex ) throws java.sql.SQLException {
        try {
            if (getLong(columnIndex) == 0) {
                return false;
            }
            return true;
        } catch (NumberFormatException ex) {
            Object object = getObject(columnIndex);

            if ((object instanceof String) && (((String) object).length() > 0)) {
                if (((String) object).toLowerCase().charAt(0) != 't') {
                    return false;
                }
                return true;
            }
            throw TdsDriver.toSqlException(ex);
        }
    }

    public boolean getBoolean( String columnLabel ) throws java.sql.SQLException {
        return this.getBoolean(findColumn(columnLabel));
    }

    /**
     * Out-of-range values are clamped, not truncated: 300 becomes 127 and -200 becomes -128. A
     * null column reads as 0.
     */
    public byte getByte( int columnIndex ) throws java.sql.SQLException {
        long value = this.getLong(columnIndex);

        if (value > Byte.MAX_VALUE) {
            return Byte.MAX_VALUE;
        }
        if (value < Byte.MIN_VALUE) {
            return Byte.MIN_VALUE;
        }
        return (byte) value;
    }

    public byte getByte( String columnLabel ) throws java.sql.SQLException {
        return this.getByte(findColumn(columnLabel));
    }

    /**
     * Returns the stored byte array itself, with no conversion, and records whether it was null
     * for wasNull.
     */
    public byte[] getBytes( int columnIndex ) throws java.sql.SQLException {
        byte[] bytes = getColumnBytes(metaData.resolveColumn(columnIndex));

        if (lastValueNull = (bytes == null)) {
            return null;
        }

        return (byte[]) bytes;
    }

    public byte[] getBytes( String columnLabel ) throws java.sql.SQLException {
        return this.getBytes(findColumn(columnLabel));
    }

    /**
     * Wraps the string form of the column, so every getString conversion also applies here.
     */
    public Reader getCharacterStream( int columnIndex ) throws java.sql.SQLException {
        String string = this.getString(columnIndex);

        if (string == null) {
            return null;
        }

        return new StringReader(string);
    }

    public Reader getCharacterStream( String columnLabel ) throws java.sql.SQLException {
        return this.getCharacterStream(findColumn(columnLabel));
    }

    /**
     * Returns the raw column bytes wrapped as a character TdsLob, or null for a null column.
     */
    public Clob getClob( int columnIndex ) throws java.sql.SQLException {
        return getLob(columnIndex, true);
    }

    public Clob getClob( String columnLabel ) throws java.sql.SQLException {
        return getClob(findColumn(columnLabel));
    }

    public int getConcurrency() throws java.sql.SQLException {
        return concurrency;
    }

    public String getCursorName() throws java.sql.SQLException {
        return cursorName;
    }

    /**
     * Every getter reads column bytes through here. After insertRow (pendingState 1) the buffer is
     * emptied and currentRow is fetched again before reading. In cursor mode a row whose status
     * byte is 128, set by updateRow, is reloaded through refreshRow so reads show the server's
     * values.
     */
    private byte[] getColumnBytes( int columnIndex ) throws java.sql.SQLException {
        if (rowBuffer == null) {
            throw new java.sql.SQLException("[TDS Driver]ResultSet is closed.");
        }
        switch (pendingState) {
            case 1: {
                rowBufferLength = 0;
                fetchRelative(currentRow);

                break;
            }
            default: {
                break;
            }
        }
        try {
            switch (getRowStatus()) {
                case 128: {
                    refreshRow();

                    break;
                }

                default: {
                    break;
                }
            }
            // For example, with 4 columns, row index 2 and column 1, the value sits in slot 9.
            // When currentRowIndex is -1 the index is negative, and the array access throws; the
            // catch below turns that into "No current row".
            int index = metaData.columnNames.length * currentRowIndex + columnIndex;

            if (index >= rowBufferLength) {
                throw new java.sql.SQLException("[TDS Driver]No current row");
            } else {
                return (byte[]) rowBuffer[index];
            }
        } catch (ArrayIndexOutOfBoundsException ex) {
            throw new java.sql.SQLException("[TDS Driver]No current row");
        }
    }

    /**
     * The value must be a Timestamp. Only its year, month and day are kept, through the deprecated
     * Date constructor, so the time of day is dropped and the local time zone applies.
     */
    public Date getDate( int columnIndex ) throws java.sql.SQLException {
        Object object = this.getObject(columnIndex);

        if (object == null) {
            return null;
        }
        return new Date(((Timestamp) object).getYear(), ((Timestamp) object).getMonth(), ((Timestamp) object).getDate());
    }

    /**
     * Adds the offset from TdsConnection.getDstAdjustment for the given calendar directly to the
     * Date just created, so the caller gets that adjusted object.
     */
    public Date getDate( int columnIndex, Calendar cal ) throws java.sql.SQLException {
        Date date = this.getDate(columnIndex);

        if (date == null) {
            return null;
        }
        date.setTime(date.getTime() + TdsConnection.getDstAdjustment(date, cal));

        return date;
    }

    public Date getDate( String columnLabel ) throws java.sql.SQLException {
        return this.getDate(findColumn(columnLabel));
    }

    public Date getDate( String columnLabel, Calendar cal ) throws java.sql.SQLException {
        return this.getDate(findColumn(columnLabel), cal);
    }

    /**
     * Like getLong, an empty byte array is treated as null: it returns 0.0 and sets wasNull.
     */
    public double getDouble( int columnIndex ) throws java.sql.SQLException {
        byte[] bytes = this.getBytes(columnIndex);

        if (lastValueNull = (bytes == null) || (bytes.length == 0)) {
            return (double) 0;
        }

        long bits;

        switch (metaData.columnTypes[columnIndex - 1]) {
            case FLOAT_TYPE:

            case FLOATN_TYPE:

            case REAL_TYPE:

                // The length picks the format: 4 bytes are read as float bits and widened, 8 bytes
                // as double bits. Any other length is rejected.
                bits = TdsConnection.readLongLE(bytes, 0, bytes.length);
                switch (bytes.length) {
                    case 4:
                        return (double) Float.intBitsToFloat((int) bits);

                    case 8:
                        return bitsToDouble(bits);
                    default:
                        throw new java.sql.SQLException(new StringBuffer("[TDS Driver]Unknown float data type. length:").append(bytes.length).toString());
                }
            case TINYINT_TYPE:

            case SMALLINT_TYPE:

            case INT_TYPE:

            case BIT_TYPE:

            case INTN_TYPE:
                return (double) TdsConnection.readLongLE(bytes, 0, bytes.length);
            case BITN_TYPE:
            default:
                // Types with no direct byte decoding go through getObject, using its Number value
                // or parsing its text as a double.
                Object object = this.getObject(columnIndex);

                if (object instanceof Number) {
                    return ((Number) object).doubleValue();
                }
                return Double.valueOf(object.toString()).doubleValue();

            case MONEYN_TYPE:

            case MONEY_TYPE:

            case SMALLMONEY_TYPE:

                switch (bytes.length) {
                    case 4:

                    case 8:
                        // The raw integer counts ten-thousandths, so a raw value of 12345 reads as
                        // 1.2345.
                        return TdsConnection.readLongRaw(bytes, 0, bytes.length) / 10000.0;
                    default:
                        throw new java.sql.SQLException(new StringBuffer("[TDS Driver]Unknown currency data type. length:").append(bytes.length).toString());
                }
        }

    }

    public double getDouble( String columnLabel ) throws java.sql.SQLException {
        return this.getDouble(findColumn(columnLabel));
    }

    /**
     * Always FETCH_UNKNOWN, since setFetchDirection stores nothing.
     */
    public int getFetchDirection() throws java.sql.SQLException {
        return java.sql.ResultSet.FETCH_UNKNOWN;
    }

    /**
     * Returns whatever setFetchSize stored last, or 0 from CURSOR_NONE if it was never called.
     */
    public int getFetchSize() throws java.sql.SQLException {
        return fetchSize.intValue();
    }

    public float getFloat( int columnIndex ) throws java.sql.SQLException {
        return (float) this.getDouble(columnIndex);
    }

    public float getFloat( String columnLabel ) throws java.sql.SQLException {
        return this.getFloat(findColumn(columnLabel));
    }

    /**
     * Clamps to the int range instead of wrapping, so a BIGINT of 3000000000 reads as 2147483647.
     */
    public int getInt( int columnIndex ) throws java.sql.SQLException {
        long value = this.getLong(columnIndex);

        if (value > Integer.MAX_VALUE) {
            return Integer.MAX_VALUE;
        }
        if (value < Integer.MIN_VALUE) {
            return Integer.MIN_VALUE;
        }
        return (int) value;
    }

    public int getInt( String columnLabel ) throws java.sql.SQLException {
        return this.getInt(findColumn(columnLabel));
    }

    /**
     * Pairs the raw bytes with the connection and the column's server type code, so the LOB object
     * can interpret them later.
     */
    private TdsLob getLob( int columnIndex, boolean isClob ) throws java.sql.SQLException {
        byte[] bytes = this.getBytes(columnIndex);

        if (bytes == null) {
            return null;
        }

        int type = metaData.resolveColumn(columnIndex);
        int typeId = metaData.columnTypes[type];

        return new TdsLob(bytes, sharedLock, isClob, typeId);
    }

    /**
     * A null or empty value returns 0 and sets wasNull, so callers must check wasNull to tell a
     * real 0 from null.
     */
    public long getLong( int columnIndex ) throws java.sql.SQLException {
        byte[] bytes = this.getBytes(columnIndex);

        if (lastValueNull = (bytes == null) || (bytes.length == 0)) {
            return (long) 0;
        }

        switch (metaData.columnTypes[columnIndex - 1]) {
            case DECIMAL_TYPE:

            case NUMERIC_TYPE:
                // Byte 0 is a sign flag and the rest is an unsigned magnitude. Each digit of scale
                // is removed by integer division, truncating toward zero.
                long value = TdsConnection.readUnsignedLE(bytes, 1, bytes.length - 1);
                int i = metaData.columnScales[columnIndex - 1];

                while (i-- > 0) {
                    value /= 10;
                }
                // A sign byte of 0 means negative: a magnitude of 12345 with scale 2 and sign 0
                // gives -123.
                if (bytes[0] == 0) {
                    return -value;
                }
                return value;
            case BIT_TYPE:

            case INTN_TYPE:

            case TINYINT_TYPE:

            case SMALLINT_TYPE:

            case INT_TYPE:

            case BITN_TYPE:
                // A single byte is read as unsigned, so 0xFF gives 255, not -1.
                if (bytes.length == 1) {
                    return bytes[0] & 255;
                }
                return TdsConnection.readLongLE(bytes, 0, bytes.length);
            case REAL_TYPE:

            case FLOAT_TYPE:

            case FLOATN_TYPE:
                // Floating values are truncated toward zero, so 2.9 gives 2 and -2.9 gives -2.
                return (long) this.getDouble(columnIndex);
            case SMALLMONEY_TYPE:

            case MONEYN_TYPE:
            case MONEY_TYPE:

            case IMAGE_TYPE:

            case VARBINARY_TYPE:

            case GUID_TYPE:

            case VARBINARY2_TYPE:

            case BINARY_TYPE:

            case TEXT_TYPE:

            case CHAR_TYPE:

            case VARCHAR_TYPE:

            case LONGVARCHAR_TYPE:

            case LEGACY_TYPE_189:

            default:
                // The remaining types go through getObject. Text is trimmed before Long.parseLong,
                // so " 42 " parses, while "4.2" throws a NumberFormatException that getBoolean
                // relies on catching.
                Object object = this.getObject(columnIndex);

                if (object instanceof Number) {
                    return ((Number) object).longValue();
                }
                return Long.parseLong(object.toString().trim());
        }

    }

    public long getLong( String columnLabel ) throws java.sql.SQLException {
        return this.getLong(findColumn(columnLabel));
    }

    public ResultSetMetaData getMetaData() throws java.sql.SQLException {
        return metaData;
    }

    /**
     * The connection's convertValue turns the raw bytes into an object using the column's server
     * type code and scale. Every getter that is not raw bytes builds on this result.
     */
    public Object getObject( int columnIndex ) throws java.sql.SQLException {
        int column = metaData.resolveColumn(columnIndex);
        byte[] bytes = this.getColumnBytes(column);
        Object value = sharedLock.convertValue((byte[]) bytes, metaData.columnTypes[column], metaData.columnScales[column]);

        lastValueNull = (value == null);

        return value;
    }

    public Object getObject( int columnIndex, Map map ) throws java.sql.SQLException {
        throw new java.sql.SQLException("[TDS Driver]Function not supported", "IM001");
    }

    public Object getObject( String columnLabel ) throws java.sql.SQLException {
        return this.getObject(findColumn(columnLabel));
    }

    public Object getObject( String columnLabel, Map map ) throws java.sql.SQLException {
        return this.getObject(findColumn(columnLabel), map);
    }

    /**
     * Integer division of the filled slots by the column count; a partly filled last row is not
     * counted.
     */
    private int getRowCount() throws java.sql.SQLException {
        return rowBufferLength / metaData.columnNames.length;
    }

    public Ref getRef( int columnIndex ) throws java.sql.SQLException {
        throw new java.sql.SQLException("[TDS Driver]Function not supported", "IM001");
    }

    public Ref getRef( String columnLabel ) throws java.sql.SQLException {
        return this.getRef(findColumn(columnLabel));
    }

    /**
     * In cursor mode this is currentRow, except that a result set type of 1006 always reports -1.
     * In buffered mode it is the 1-based row, 0 before the first row (including an empty set), and
     * -1 after the last.
     */
    public int getRow() throws java.sql.SQLException {
        if (cursorHandle != null) {
            if (resultSetType == 1006) {
                return -1;
            }

            return currentRow;
        }

        if (getRowCount() > currentRowIndex) {
            return currentRowIndex + 1;
        }

        return -1;
    }

    /**
     * Clamps to the short range, so 40000 becomes 32767.
     */
    public short getShort( int columnIndex ) throws java.sql.SQLException {
        long value = this.getLong(columnIndex);

        if (value > Short.MAX_VALUE) {
            return Short.MAX_VALUE;
        }
        if (value < Short.MIN_VALUE) {
            return Short.MIN_VALUE;
        }
        return (short) value;
    }

    public short getShort( String columnLabel ) throws java.sql.SQLException {
        return this.getShort(findColumn(columnLabel));
    }

    public Statement getStatement() throws java.sql.SQLException {
        return statement;
    }

    /**
     * Booleans become "1" or "0" and byte arrays go through TdsStatement.bytesToString; anything
     * else uses its toString.
     */
    public String getString( int columnIndex ) throws java.sql.SQLException {
        Object object = this.getObject(columnIndex);

        if (object == null) {
            return null;
        }

        if (object instanceof String) {
            return (String) object;
        }
        if (object instanceof Boolean) {
            if (((Boolean) object).booleanValue()) {
                return "1";
            }

            return "0";
        }
        if (object instanceof byte[]) {
            return TdsStatement.bytesToString((byte[]) object);
        }

        return object.toString();
    }

    public String getString( String columnLabel ) throws java.sql.SQLException {
        return this.getString(findColumn(columnLabel));
    }

    /**
     * The value must be a Timestamp. Only hours, minutes and seconds are kept, through the
     * deprecated Time constructor, so the date part becomes 1 January 1970 and fractional seconds
     * are lost.
     */
    public Time getTime( int columnIndex ) throws java.sql.SQLException {
        Object object = this.getObject(columnIndex);

        if (object == null) {
            return null;
        }
        return new Time(((Timestamp) object).getHours(), ((Timestamp) object).getMinutes(), ((Timestamp) object).getSeconds());
    }

    /**
     * Adds the getDstAdjustment offset for the calendar to the Time just created.
     */
    public Time getTime( int columnIndex, Calendar cal ) throws java.sql.SQLException {
        Time time = this.getTime(columnIndex);

        if (time == null) {
            return null;
        }
        time.setTime(time.getTime() + TdsConnection.getDstAdjustment(time, cal));

        return time;
    }

    public Time getTime( String columnLabel ) throws java.sql.SQLException {
        return this.getTime(findColumn(columnLabel));
    }

    public Time getTime( String columnLabel, Calendar cal ) throws java.sql.SQLException {
        return this.getTime(findColumn(columnLabel), cal);
    }

    /**
     * A value that is not a Timestamp is trimmed and parsed by Timestamp.valueOf, which accepts
     * only the yyyy-mm-dd hh:mm:ss[.f...] form and throws IllegalArgumentException otherwise.
     */
    public Timestamp getTimestamp( int columnIndex ) throws java.sql.SQLException {
        Object object = this.getObject(columnIndex);

        if (object == null) {
            return null;
        }

        if (object instanceof Timestamp) {
            return (Timestamp) object;
        }

        return Timestamp.valueOf(object.toString().trim());
    }

    /**
     * Adjusts the returned Timestamp in place. When getObject already produced a Timestamp, that
     * same object is the one changed.
     */
    public Timestamp getTimestamp( int columnIndex, Calendar cal ) throws java.sql.SQLException {
        Timestamp timestamp = this.getTimestamp(columnIndex);

        if (timestamp == null) {
            return null;
        }
        timestamp.setTime(timestamp.getTime() + TdsConnection.getDstAdjustment(timestamp, cal));

        return timestamp;
    }

    public Timestamp getTimestamp( String columnLabel ) throws java.sql.SQLException {
        return this.getTimestamp(findColumn(columnLabel));
    }

    public Timestamp getTimestamp( String columnLabel, Calendar cal ) throws java.sql.SQLException {
        return this.getTimestamp(findColumn(columnLabel), cal);
    }

    public int getType() throws java.sql.SQLException {
        return resultSetType;
    }

    /**
     * Encodes each char as two bytes, high byte first: 'A' (0x0041) becomes 0x00 then 0x41.
     */
    public InputStream getUnicodeStream( int columnIndex ) throws java.sql.SQLException {
        String string = this.getString(columnIndex);

        if (string == null) {
            return null;
        }

        int length = string.length();
        byte[] bytes = new byte[length * 2];

        for (int i = 0; i < length; i++) {
            char ch = string.charAt(i);
            bytes[2 * i] = (byte) (ch >> 8);
            bytes[2 * i + 1] = (byte) ch;
        }

        return new ByteArrayInputStream(bytes);
    }

    public InputStream getUnicodeStream( String columnLabel ) throws java.sql.SQLException {
        return this.getUnicodeStream(findColumn(columnLabel));
    }

    public SQLWarning getWarnings() throws java.sql.SQLException {
        return warnings;
    }

    /**
     * Computed like String.hashCode but over upper-cased characters, so "ab" and "AB" both give
     * 31*65+66 = 2081. Long names simply overflow and wrap.
     */
    static int hashIgnoreCase( String str ) {
        int hash = 0;
        int len = str.length();

        for (int i = 0; i < len; i++) {
            hash = HASH_MULTIPLIER * hash + Character.toUpperCase(str.charAt(i));
        }

        return hash;
    }

    /**
     * Slot 2 gets CURSOR_PREVIOUS (4), slot 3 gets CURSOR_FIRST (1) and slot 4 a single space.
     * Each staged column then adds a pair of slots, a name slot and a value slot, so two staged
     * columns send 9 parameters. Each flag is cleared as its column is added.
     */
    public void insertRow() throws java.sql.SQLException {
        try {
            if (cursorHandle == null) {
                throw new java.sql.SQLException("[TDS Driver]ResultSet is read only.");
            }
            rpcParams[0] = "sp_cursor";
            rpcParamTypes[0] = -12350;
            rpcParams[2] = CURSOR_PREVIOUS;
            rpcParamTypes[2] = 4;
            rpcParams[3] = CURSOR_FIRST;
            rpcParamTypes[3] = 4;
            rpcParams[4] = " ";
            rpcParamTypes[4] = 12;
            int i = 5;

            if (updatedFlags != null) {
                for (int j = 0; j < updatedFlags.length; j++) {
                    if (updatedFlags[j]) {
                        if ((metaData.newValues != null) && (metaData.newValues[j] != null)) {
                            rpcParams[i] = metaData.newValues[j];
                        } else {
                            rpcParams[i] = metaData.columnNames[j];
                        }

                        rpcParamTypes[i++] = -12349;
                        // The length goes in the value slot, because i was already advanced past
                        // the name slot.
                        rpcParamLengths[i] = updateLengths[j];
                        rpcParams[i] = updateValues[j];
                        rpcParamNulls[i] = false;
                        rpcParamTypes[i++] = updateTypes[j];

                        updatedFlags[j] = false;
                    }
                }
            }
            // With nothing staged, slot 5 carries an INSERT ... DEFAULT VALUES statement for the
            // table of column 1.
            if (i == 5) {
                rpcParams[5] = new StringBuffer("INSERT ").append(metaData.getTableName(1)).append(" DEFAULT VALUES").toString();
                rpcParamTypes[5] = 12;
                i++;
            }
            executeCursorCommand(i);

            // These settings make the next read refetch from the server, since the buffered block
            // no longer matches the table.
            pendingState = 1;
            currentRow = -1;
        } catch (Throwable ex) {
            throw TdsDriver.toSqlException(ex);
        }
    }

    /**
     * In cursor mode only a currentRow of -1 counts as after last. In buffered mode an empty
     * result is always after last, even before any move.
     */
    public boolean isAfterLast() throws java.sql.SQLException {
        if (cursorHandle != null) {
            if (currentRow != -1) {
                return false;
            }

            return true;
        }

        int count = getRowCount();

        if ((currentRowIndex < count) && (count != 0)) {
            return false;
        }

        return true;
    }

    /**
     * Relies on getRow returning 0. In buffered mode that happens when currentRowIndex is -1; in
     * cursor mode only when currentRow is 0.
     */
    public boolean isBeforeFirst() throws java.sql.SQLException {
        if (this.getRow() != 0) {
            return false;
        }
        return true;
    }

    public boolean isFirst() throws java.sql.SQLException {
        if (this.getRow() != 1) {
            return false;
        }
        return true;
    }

    /**
     * In cursor mode the row is last when currentRow equals a known, positive totalRowCount. In
     * buffered mode it compares the 1-based position with the buffered row count.
     */
    public boolean isLast() throws java.sql.SQLException {
        if (cursorHandle != null) {
            if ((currentRow == totalRowCount) && (totalRowCount > 0)) {
                return true;
            }

            return false;
        }

        int count = getRowCount();

        if ((count > 0) && (this.getRow() == count)) {
            return true;
        }

        return false;
    }

    /**
     * In cursor mode row -1 tells fetchRows to take the last row of the returned block. In
     * buffered mode an empty set leaves the index at -1.
     */
    public boolean last() throws java.sql.SQLException {
        if (cursorHandle != null) {
            return fetchRows(-1, CURSOR_LAST);
        }
        int count = getRowCount();

        currentRowIndex = count - 1;

        if (count <= 0) {
            return false;
        }

        return true;
    }

    private double bitsToDouble( long bits ) {
        return Double.longBitsToDouble(bits);
    }

    /**
     * Sends an absolute fetch to the given server row number; absolute, relative and
     * getColumnBytes all reach the server this way.
     */
    private boolean fetchRelative( int row ) throws java.sql.SQLException {
        return fetchRows(row, CURSOR_FETCH_ABSOLUTE);
    }

    /**
     * With no pending insert, a row already inside the buffered block is served without a server
     * call: with firstRowIndex 11 and 10 rows buffered, row 15 becomes index 4. Otherwise a
     * 10-parameter fetch is sent, the buffer is refilled from the reply, and the position, block
     * start, total and success status are read from serverResponse.
     */
    private boolean fetchRows( int row, Integer fetchType ) throws java.sql.SQLException {
        try {
            if (pendingState == 0) {
                int index = row - firstRowIndex;

                if ((index >= 0) && (index < getRowCount())) {
                    currentRow = row;
                    currentRowIndex = index;

                    return true;
                }
            }
            rpcParams[0] = "sp_cursorfetch";
            rpcParamTypes[0] = -12352;
            rpcParams[2] = fetchType;
            rpcParamTypes[2] = 4;
            int rowNumber = row;

            // When moving back to a row before the current block, the start is pulled back by
            // fetchSize minus 1, so the target lands at the end of the new block. With fetchSize
            // 10 and firstRowIndex 31, row 25 starts the fetch at 16; row 5 would give -4 and is
            // raised to 1.
            if ((rowNumber < firstRowIndex) && (rowNumber > 0)) {
                rowNumber += -fetchSize.intValue() + 1;
                if (rowNumber <= 0) {
                    rowNumber = 1;
                }
            }
            rpcParams[3] = new Integer(rowNumber);
            rpcParamTypes[3] = 4;
            rpcParams[4] = fetchSize;
            rpcParamTypes[4] = 4;
            rpcParams[5] = "sp_cursorfetch";
            rpcParamTypes[5] = -12350;
            rpcParams[6] = cursorHandle;
            rpcParamTypes[6] = 4;
            rpcParams[7] = CURSOR_FLAG_256;
            rpcParamTypes[7] = 4;
            rpcParams[8] = null;
            rpcParamTypes[8] = 4;
            rpcParamNulls[8] = true;
            rpcParams[9] = null;
            rpcParamTypes[9] = 4;
            rpcParamNulls[9] = true;
            // Zeroing the length before the command lets the reply's rows fill rowBuffer from slot
            // 0.
            rowBufferLength = 0;
            executeCursorCommand(10);
            firstRowIndex = ((Number) serverResponse.elementAt(2)).intValue();
            // A negative row comes from last(), so the position becomes the final row of the block
            // just returned.
            if (row < 0) {
                currentRow = firstRowIndex + getRowCount() - 1;
            } else {
                currentRow = row;
            }
            // For a forward-only result, the block start is moved to the requested row, so the
            // index computed next becomes 0.
            if ((resultSetType == java.sql.ResultSet.TYPE_FORWARD_ONLY) && (firstRowIndex > 0)) {
                firstRowIndex = currentRow;
            }
            currentRowIndex = currentRow - firstRowIndex;
            // If the requested row is not in the returned block, the position falls back to the
            // first row that was returned.
            if ((currentRowIndex < 0) || (currentRowIndex >= getRowCount())) {
                currentRow = firstRowIndex;
                currentRowIndex = 0;
            }
            totalRowCount = ((Number) serverResponse.elementAt(3)).intValue();
            pendingState = 0;

            int status = ((Number) serverResponse.elementAt(0)).intValue();

            // Success needs a reply status of 0 or 2 and a positive block start; any other
            // combination returns false while the position fields are already updated.
            if (((status == 0) || (status == 2)) && (firstRowIndex > 0)) {
                return true;
            } else {
                return false;
            }
        } catch (Throwable ex) {
            throw TdsDriver.toSqlException(ex);
        }
    }

    /**
     * Does nothing; insertRow sends the staged values whether or not this was called.
     */
    public void moveToCurrentRow() throws java.sql.SQLException {
    }

    public void moveToInsertRow() throws java.sql.SQLException {
    }

    /**
     * In cursor mode this fetches currentRow+1. In buffered mode it only advances the index and
     * returns false once past the last buffered row; no further rows are requested here, and each
     * further call keeps raising the index.
     */
    public boolean next() throws java.sql.SQLException {
        try {
            if (cursorHandle != null) {
                return fetchRows(currentRow + 1, CURSOR_NEXT);
            }
            currentRowIndex++;

            if (currentRowIndex < getRowCount()) {
                return true;
            }
            if (endOfData) {
                return false;
            }
            return false;
        } catch (Throwable ex) {
            throw TdsDriver.toSqlException(ex);
        }
    }

    /**
     * In cursor mode this fetches currentRow-1. In buffered mode the index stops at -1.
     */
    public boolean previous() throws java.sql.SQLException {
        if (cursorHandle != null) {
            return fetchRows(currentRow - 1, CURSOR_PREVIOUS);
        }
        currentRowIndex--;

        if (currentRowIndex < 0) {
            currentRowIndex = -1;

            return false;
        }

        return true;
    }

    // the row status is the first byte of the last column of the current row
    private int getRowStatus() throws java.sql.SQLException {
        if (cursorHandle != null) {
            // With 3 columns and currentRowIndex 1 this is slot 5, the last column of the second
            // row. The status values used here are 2 from deleteRow and 128 from updateRow.
            int index = metaData.columnNames.length * (currentRowIndex + 1) - 1;

            if (index >= rowBufferLength) {
                throw new java.sql.SQLException("[TDS Driver]No current row");
            }

            return ((byte[]) rowBuffer[index])[0] & 255;
        }
        return 0;
    }

    /**
     * Zeroing the length first also makes the in-buffer check in fetchRows fail, so the refresh
     * always reaches the server.
     */
    public void refreshRow() throws java.sql.SQLException {
        rowBufferLength = 0;
        fetchRows(currentRow, CURSOR_REFRESH);
    }

    public boolean relative( int rows ) throws java.sql.SQLException {
        if (cursorHandle != null) {
            // currentRow + rows is a server row number, so it goes as an absolute fetch.
            return fetchRelative(currentRow + rows);
        }
        // Buffered moves clamp like absolute: from index 2, moving -5 gives -3, which is stored as
        // -1 and returns false.
        int count = getRowCount();

        currentRowIndex += rows;

        if (currentRowIndex < 0) {
            currentRowIndex = -1;

            return false;
        }

        if (currentRowIndex >= count) {
            currentRowIndex = count;

            return false;
        }

        return true;
    }

    /**
     * True only while the current row carries status 2, which deleteRow writes locally; in
     * buffered mode the status is always 0.
     */
    public boolean rowDeleted() throws java.sql.SQLException {
        try {
            if (getRowStatus() == 2) {
                return true;
            } else {
                return false;
            }
        } catch (ArrayIndexOutOfBoundsException ex) {
            throw new java.sql.SQLException("[TDS Driver]No current row");
        }
    }

    /**
     * Always false, since inserted rows are not tracked.
     */
    public boolean rowInserted() throws java.sql.SQLException {
        return false;
    }

    /**
     * Always false, even after updateRow marks a row for refresh.
     */
    public boolean rowUpdated() throws java.sql.SQLException {
        return false;
    }

    /**
     * Accepts the three JDBC direction constants FETCH_FORWARD to FETCH_UNKNOWN and stores
     * nothing, so getFetchDirection is unaffected.
     */
    public void setFetchDirection( int direction ) throws java.sql.SQLException {
        if ((direction >= java.sql.ResultSet.FETCH_FORWARD) && (direction <= java.sql.ResultSet.FETCH_UNKNOWN)) {
            return;
        }

        throw new java.sql.SQLException(new StringBuffer("Invalid fetch direction: ").append(direction).toString());
    }

    /**
     * Zero is allowed. The stored value is sent as the row count of every cursor fetch and sets
     * how far fetchRows steps back.
     */
    public void setFetchSize( int rows ) throws java.sql.SQLException {
        if (rows < 0) {
            throw new java.sql.SQLException(new StringBuffer("Invalid fetch size: ").append(rows).toString());
        }

        fetchSize = new Integer(rows);
    }

    /**
     * Reserves ten fixed slots plus a name and value pair for each column, so 4 columns give 18
     * slots. This is enough for insertRow or updateRow to send every column at once. It must run
     * before any cursor command, since slot 1 and serverResponse are set only here.
     */
    void initCursor( Integer cursorHandle, Vector serverResponse ) throws java.sql.SQLException {
        this.cursorHandle = cursorHandle;
        int i = 10 + metaData.getColumnCount() * 2;

        rpcParams = new Object[i];
        rpcParamTypes = new int[i];
        rpcParamLengths = new int[i];
        rpcParamNulls = new boolean[i];

        this.rpcParams[1] = this.cursorHandle;
        this.rpcParamTypes[1] = 4;
        this.serverResponse = serverResponse;
    }

    /**
     * Type -1 is the value of java.sql.Types.LONGVARCHAR. The length is stored after
     * setUpdateValue because that call creates updateLengths on first use.
     */
    public void updateAsciiStream( int columnIndex, InputStream x, int length ) throws java.sql.SQLException {
        setUpdateValue(columnIndex, x, -1);
        updateLengths[columnIndex - 1] = length;
    }

    public void updateAsciiStream( String columnLabel, InputStream x, int length ) throws java.sql.SQLException {
        updateAsciiStream(findColumn(columnLabel), x, length);
    }

    public void updateBigDecimal( int columnIndex, BigDecimal x ) throws java.sql.SQLException {
        setUpdateValue(columnIndex, x, java.sql.Types.DECIMAL);
    }

    public void updateBigDecimal( String columnLabel, BigDecimal x ) throws java.sql.SQLException {
        updateBigDecimal(findColumn(columnLabel), x);
    }

    /**
     * The length is stored after setUpdateValue for the same reason: the length array exists only
     * once a value has been staged.
     */
    public void updateBinaryStream( int columnIndex, InputStream x, int length ) throws java.sql.SQLException {
        setUpdateValue(columnIndex, x, java.sql.Types.LONGVARBINARY);
        updateLengths[columnIndex - 1] = length;
    }

    public void updateBinaryStream( String columnLabel, InputStream x, int length ) throws java.sql.SQLException {
        updateBinaryStream(findColumn(columnLabel), x, length);
    }

    public void updateBoolean( int columnIndex, boolean x ) throws java.sql.SQLException {
        setUpdateValue(columnIndex, new Boolean(x), java.sql.Types.BIT);
    }

    public void updateBoolean( String columnLabel, boolean x ) throws java.sql.SQLException {
        updateBoolean(findColumn(columnLabel), x);
    }

    public void updateByte( int columnIndex, byte x ) throws java.sql.SQLException {
        setUpdateValue(columnIndex, new Byte(x), java.sql.Types.TINYINT);
    }

    public void updateByte( String columnLabel, byte x ) throws java.sql.SQLException {
        updateByte(findColumn(columnLabel), x);
    }

    public void updateBytes( int columnIndex, byte[] x ) throws java.sql.SQLException {
        setUpdateValue(columnIndex, x, java.sql.Types.BINARY);
    }

    public void updateBytes( String columnLabel, byte[] x ) throws java.sql.SQLException {
        updateBytes(findColumn(columnLabel), x);
    }

    /**
     * Stages the reader under type code -12348, with its length stored after the arrays exist.
     */
    public void updateCharacterStream( int columnIndex, Reader x, int length ) throws java.sql.SQLException {
        setUpdateValue(columnIndex, x, -12348);
        updateLengths[columnIndex - 1] = length;
    }

    public void updateCharacterStream( String columnLabel, Reader x, int length ) throws java.sql.SQLException {
        updateCharacterStream(findColumn(columnLabel), x, length);
    }

    public void updateDate( int columnIndex, Date x ) throws java.sql.SQLException {
        setUpdateValue(columnIndex, x, java.sql.Types.DATE);
    }

    public void updateDate( String columnLabel, Date x ) throws java.sql.SQLException {
        updateDate(findColumn(columnLabel), x);
    }

    public void updateDouble( int columnIndex, double x ) throws java.sql.SQLException {
        setUpdateValue(columnIndex, new Double(x), java.sql.Types.DOUBLE);
    }

    public void updateDouble( String columnLabel, double x ) throws java.sql.SQLException {
        updateDouble(findColumn(columnLabel), x);
    }

    public void updateFloat( int columnIndex, float x ) throws java.sql.SQLException {
        setUpdateValue(columnIndex, new Float(x), java.sql.Types.FLOAT);
    }

    public void updateFloat( String columnLabel, float x ) throws java.sql.SQLException {
        updateFloat(findColumn(columnLabel), x);
    }

    public void updateInt( int columnIndex, int x ) throws java.sql.SQLException {
        setUpdateValue(columnIndex, new Integer(x), java.sql.Types.INTEGER);
    }

    public void updateInt( String columnLabel, int x ) throws java.sql.SQLException {
        updateInt(findColumn(columnLabel), x);
    }

    public void updateLong( int columnIndex, long x ) throws java.sql.SQLException {
        setUpdateValue(columnIndex, new Long(x), java.sql.Types.BIGINT);
    }

    public void updateLong( String columnLabel, long x ) throws java.sql.SQLException {
        updateLong(findColumn(columnLabel), x);
    }

    /**
     * Stages a null value under the column's own JDBC type, so the server receives a typed null.
     */
    public void updateNull( int columnIndex ) throws java.sql.SQLException {
        setUpdateValue(columnIndex, null, metaData.getColumnType(columnIndex));
    }

    public void updateNull( String columnLabel ) throws java.sql.SQLException {
        updateNull(findColumn(columnLabel));
    }

    /**
     * Picks the JDBC type from the column's server type code, not from the object alone. A null
     * becomes updateNull. Date types accept only java.util.Date and its subclasses; anything else,
     * like any unlisted column type, ends in the IM001 error below. Every failure is rethrown as
     * an SQLException.
     */
    public void updateObject( int columnIndex, Object x ) throws java.sql.SQLException {
        try {
            if (x == null) {
                updateNull(columnIndex);

                return;
            }

            int type = metaData.resolveColumn(columnIndex);

            switch (metaData.columnTypes[type]) {
                case INTN_TYPE:

                case TINYINT_TYPE:

                case SMALLINT_TYPE:

                case INT_TYPE:

                    // An 8-byte INTN column is a BIGINT, whose values do not fit an INTEGER.
                    if (x instanceof Number) {
                        setUpdateValue(columnIndex, x, metaData.getColumnType(columnIndex) == java.sql.Types.BIGINT
                                ? java.sql.Types.BIGINT : java.sql.Types.INTEGER);

                        return;
                    }

                    // Objects that are not numbers are sent as their text under INTEGER.
                    setUpdateValue(columnIndex, String.valueOf(x), java.sql.Types.INTEGER);

                    return;

                case BIT_TYPE:

                case BITN_TYPE:

                    if (x instanceof Boolean) {
                        setUpdateValue(columnIndex, x, java.sql.Types.BIT);

                        return;
                    }

                    if (x instanceof Number) {
                        setUpdateValue(columnIndex, x, java.sql.Types.INTEGER);

                        return;
                    }

                    setUpdateValue(columnIndex, String.valueOf(x), java.sql.Types.INTEGER);

                    return;

                case REAL_TYPE:

                case MONEY_TYPE:

                case FLOAT_TYPE:

                case DECIMAL_TYPE:

                case NUMERIC_TYPE:

                case FLOATN_TYPE:

                case MONEYN_TYPE:

                case SMALLMONEY_TYPE:

                    if (x == null) {
                        setUpdateValue(columnIndex, x, java.sql.Types.FLOAT);

                        return;
                    }

                    if (x instanceof BigDecimal) {
                        setUpdateValue(columnIndex, x, java.sql.Types.DECIMAL);

                        return;
                    }

                    if (x instanceof Float) {
                        setUpdateValue(columnIndex, x, java.sql.Types.FLOAT);

                        return;
                    }

                    if (x instanceof Double) {
                        setUpdateValue(columnIndex, x, java.sql.Types.DOUBLE);

                        return;
                    }

                    // Other numbers, such as Integer or Long, are sent as BIGINT. Anything else is
                    // parsed as a double, and text that does not parse throws
                    // NumberFormatException.
                    if (x instanceof Number) {
                        setUpdateValue(columnIndex, x, java.sql.Types.BIGINT);

                        return;
                    }

                    setUpdateValue(columnIndex, new Double(x.toString()), java.sql.Types.DOUBLE);

                    return;

                case SMALLDATETIME_TYPE:

                case DATETIME_TYPE:
                case DATETIMEN_TYPE:
                    if (x instanceof java.util.Date) {
                        setUpdateValue(columnIndex, x, java.sql.Types.TIMESTAMP);
                        return;
                    }
                    break;

                case TEXT_TYPE:

                case VARCHAR_TYPE:

                case CHAR_TYPE:

                case NTEXT_TYPE:

                case VARCHAR2_TYPE:

                case CHAR2_TYPE:

                case NVARCHAR_TYPE:

                case NCHAR_TYPE:
                    setUpdateValue(columnIndex, String.valueOf(x), java.sql.Types.VARCHAR);

                    return;

                case IMAGE_TYPE:

                case VARBINARY_TYPE:

                case UNIQUEIDENTIFIER_TYPE:

                case VARBINARY2_TYPE:

                case BINARY_TYPE:
                    if (x instanceof InputStream) {
                        setUpdateValue(columnIndex, x, java.sql.Types.LONGVARBINARY);
                        // available() reports only what the stream can give without blocking, so
                        // the staged length is what the stream reports at this moment.
                        updateLengths[columnIndex - 1] = ((InputStream) x).available();

                        return;
                    }

                    if ((x instanceof byte[]) || (x == null)) {
                        setUpdateValue(columnIndex, x, java.sql.Types.BINARY);

                        return;
                    }

                    // Other objects are turned into bytes through toString().getBytes(), which
                    // uses the platform's default charset.
                    setUpdateValue(columnIndex, x.toString().getBytes(), java.sql.Types.BINARY);

                    return;
            }

            throw new java.sql.SQLException(new StringBuffer("[TDS Driver]updateObject( ").append(columnIndex).append(", ").append(x.getClass()).append(" ) not supported.").toString(), "IM001");
        } catch (Throwable ex) {
            throw TdsDriver.toSqlException(ex);
        }
    }

    /**
     * The scale argument is ignored; conversion follows the column type alone.
     */
    public void updateObject( int columnIndex, Object x, int scale ) throws java.sql.SQLException {
        this.updateObject(columnIndex, x);
    }

    public void updateObject( String columnLabel, Object x ) throws java.sql.SQLException {
        this.updateObject(findColumn(columnLabel), x);
    }

    public void updateObject( String columnLabel, Object x, int scale ) throws java.sql.SQLException {
        this.updateObject(findColumn(columnLabel), x, scale);
    }

    /**
     * Does nothing when no values were staged. When metaData provides more than one update
     * statement plus key groups, columns are sent one key group per command, using that group's
     * statement in slot 4. Otherwise all staged columns are sent in one command with a blank slot
     * 4. Each sent row is marked with status 128 so the next read reloads it.
     */
    public void updateRow() throws java.sql.SQLException {
        try {
            if (cursorHandle == null) {
                throw new java.sql.SQLException("[TDS Driver]ResultSet is read only.");
            }

            if (updatedFlags != null) {
                rpcParams[0] = "sp_cursor";
                rpcParamTypes[0] = -12350;
                rpcParams[2] = CURSOR_UPDATE;
                rpcParamTypes[2] = 4;
                rpcParams[3] = new Integer(currentRowIndex + 1);
                rpcParamTypes[3] = 4;
                rpcParams[4] = " ";
                rpcParamTypes[4] = 12;

                int i = 5;

                // Java monitors are reentrant, so executeCursorCommand can lock sharedLock again
                // inside this block.
                if ((metaData.updateSql != null) && (metaData.updateSql.length > 1) && (metaData.keyGroups != null)) {
                    synchronized (sharedLock) {
                        boolean tran = false;
                        boolean startTran = false;

                        try {
                            // Each pass sends the columns sharing the key group of the first
                            // still-flagged column, stored in startTime, and leaves the others
                            // flagged. For example, columns 0 and 2 in group 0 and column 1 in
                            // group 1 give one pass for group 0, one for group 1, and a final
                            // empty pass.
                            do {
                                int startTime = -1;

                                i = 5;
                                for (int j = 0; j < updatedFlags.length; j++) {
                                    if (updatedFlags[j]) {
                                        if (startTime == -1) {
                                            startTime = metaData.keyGroups[j];
                                        }
                                        if (startTime == metaData.keyGroups[j]) {
                                            if ((metaData.newValues != null) && (metaData.newValues[j] != null)) {
                                                rpcParams[i] = metaData.newValues[j];
                                            } else {
                                                rpcParams[i] = metaData.columnNames[j];
                                            }

                                            rpcParamTypes[i++] = -12349;
                                            rpcParamLengths[i] = updateLengths[j];
                                            rpcParams[i] = updateValues[j];
                                            rpcParamNulls[i] = false;
                                            rpcParamTypes[i++] = updateTypes[j];

                                            updatedFlags[j] = false;
                                        } else {
                                            // A flagged column in another group means more than
                                            // one command is needed, so they are wrapped in a
                                            // transaction.
                                            tran = true;
                                        }
                                    }
                                }

                                // BEGIN TRAN is sent once, before the first command of a
                                // multi-group update, and its reply is consumed before continuing.
                                if (tran && !startTran) {
                                    sharedLock.sendQuery((byte) 1, "BEGIN TRAN");
                                    sharedLock.driver.logMessage("BEGIN TRAN");
                                    startTran = true;
                                    sharedLock.processTokens(null, null, null);
                                }
                                if (i > 5) {
                                    rpcParams[4] = metaData.updateSql[startTime];
                                    executeCursorCommand(i);
                                    setRowStatus(128);
                                } else if (tran) {
                                    sharedLock.sendQuery((byte) 1, "COMMIT TRAN");
                                    sharedLock.driver.logMessage("COMMIT TRAN");
                                    sharedLock.processTokens(null, null, null);
                                }
                            } while (i > 5);
                        } catch (Throwable ex) {
                            // If a transaction was opened, a failure in any pass rolls it back
                            // before the error is rethrown, so a partial multi-group update is
                            // undone.
                            if (tran) {
                                sharedLock.sendQuery((byte) 1, "ROLLBACK TRAN");
                                sharedLock.driver.logMessage("ROLLBACK TRAN");
                                sharedLock.processTokens(null, null, null);
                            }
                            throw TdsDriver.toSqlException(ex);
                        }
                    }

                    return;
                }

                // Single-command path: every staged column becomes a name slot and a value slot,
                // and its flag is cleared as it is added.
                for (int j = 0; j < updatedFlags.length; j++) {
                    if (updatedFlags[j]) {
                        if ((metaData.newValues != null) && (metaData.newValues[j] != null)) {
                            rpcParams[i] = metaData.newValues[j];
                        } else {
                            rpcParams[i] = metaData.columnNames[j];
                        }

                        rpcParamTypes[i++] = -12349;
                        rpcParamLengths[i] = updateLengths[j];
                        rpcParams[i] = updateValues[j];
                        rpcParamNulls[i] = false;
                        rpcParamTypes[i++] = updateTypes[j];

                        updatedFlags[j] = false;
                    }
                }

                // Only reached when the flags array exists but all its flags were already cleared,
                // so there is nothing to send.
                if (i == 5) {
                    return;
                }
                executeCursorCommand(i);
                setRowStatus(128);
            }
        } catch (Throwable ex) {
            throw TdsDriver.toSqlException(ex);
        }
    }

    public void updateShort( int columnIndex, short x ) throws java.sql.SQLException {
        setUpdateValue(columnIndex, new Short(x), java.sql.Types.SMALLINT);
    }

    public void updateShort( String columnLabel, short x ) throws java.sql.SQLException {
        updateShort(findColumn(columnLabel), x);
    }

    public void updateString( int columnIndex, String x ) throws java.sql.SQLException {
        setUpdateValue(columnIndex, x, java.sql.Types.VARCHAR);
    }

    public void updateString( String columnLabel, String x ) throws java.sql.SQLException {
        updateString(findColumn(columnLabel), x);
    }

    public void updateTime( int columnIndex, Time x ) throws java.sql.SQLException {
        setUpdateValue(columnIndex, x, java.sql.Types.TIME);
    }

    public void updateTime( String columnLabel, Time x ) throws java.sql.SQLException {
        updateTime(findColumn(columnLabel), x);
    }

    public void updateTimestamp( int columnIndex, Timestamp x ) throws java.sql.SQLException {
        setUpdateValue(columnIndex, x, java.sql.Types.TIMESTAMP);
    }

    public void updateTimestamp( String columnLabel, Timestamp x ) throws java.sql.SQLException {
        updateTimestamp(findColumn(columnLabel), x);
    }

    /**
     * Allocates the four update arrays on first use, sized to the column count. A resolved index
     * outside them is reported as "No current row". Staging the same column again overwrites its
     * value and type, and the value stays staged until it is sent or cancelled.
     */
    private void setUpdateValue( int columnIndex, Object value, int sqlType ) throws java.sql.SQLException {
        int i = metaData.resolveColumn(columnIndex);

        try {
            if (updatedFlags == null) {
                updatedFlags = new boolean[metaData.getColumnCount()];
                updateValues = new Object[updatedFlags.length];
                updateTypes = new int[updatedFlags.length];
                updateLengths = new int[updatedFlags.length];
            }
            updatedFlags[i] = true;
            updateValues[i] = value;
            updateTypes[i] = sqlType;
        } catch (ArrayIndexOutOfBoundsException ex) {
            throw new java.sql.SQLException("[TDS Driver]No current row");
        }
    }

    /**
     * Reflects only the latest getter that sets lastValueNull; it is not reset by navigation.
     */
    public boolean wasNull() throws java.sql.SQLException {
        return lastValueNull;
    }

    /**
     * Writes the status into the first byte of the current row's last column, which is where
     * getRowStatus reads it. An empty array there is replaced with a 4-byte one so byte 0 exists.
     * deleteRow writes 2 and updateRow writes 128.
     */
    private void setRowStatus( int status ) throws java.sql.SQLException {
        int index = metaData.columnNames.length * (currentRowIndex + 1) - 1;

        if (index >= rowBufferLength) {
            throw new java.sql.SQLException("[TDS Driver]No current row");
        }

        byte[] bytes = (byte[]) rowBuffer[index];

        if (bytes.length == 0) {
            rowBuffer[index] = bytes = new byte[4];
        }

        bytes[0] = (byte) status;
    }
}
