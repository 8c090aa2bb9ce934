package com.inet.tds;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.Socket;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;
import java.util.Vector;

/**
  Implementation of Connection to TDS databases.
 */
public final class TdsConnection
        implements Connection {

    /**
      * Application name that is sent to the SQL Server when the
      * connection properties contain no "appname".
     */
    static final String APP_NAME_DEFAULT = "i-net OPTA 2000";

    private static final int PACKET_HEADER_SIZE = 4;

    private static final String LICENSE_NOTICE = "Application License with unlimited Connections";
    private static final String APP_NAME_OVERRIDE = null;
    public static final Date LICENSE_EXPIRY_DATE = null;
    public static final String LICENSE_EXPIRY_MESSAGE = null;
    private static final String CONNECTION_COUNT_QUERY = null;
    private static final String LICENSE_QUERY = null;
    private static final String LICENSE_INSERT_PREFIX = null;
    private static final String LICENSE_CREATE_PREFIX = null;
    private static final long TRIAL_PERIOD_MILLIS = 15552000000L;

    TdsDatabaseMetaData metaData;
    private Socket socket;
    int loginTimeoutMillis;
    private InputStream input;
    OutputStream output;
    private OutputStream socketOutput;
    private RandomAccessFile file;
    TdsDriver driver;
    private boolean closed = false;
    private boolean readOnly = false;
    private String catalog;
    private int transactionIsolation = 2;
    boolean autoCommit = true;
    private SQLWarning warnings;
    private static String defaultCharset = null;
    static String workstationName;
    String charset;
    boolean useCharsetEncoding = false;
    private String language = "";
    private int packetSize;
    Properties connectionProperties;
    private boolean suppressWarnings = false;
    boolean sql7Mode;
    private boolean implicitTransactions = true;
    private boolean unicodeMode;
    byte[] sqlCollation = new byte[0];
    boolean useCursorsAlways;
    int charWidth;
    private java.sql.SQLException pendingException;
    private static final String JDBC_CLIENT_NAME = "JDBC";
    static final byte PACKET_TYPE_LOGIN = 2;
    static final byte PACKET_TYPE_REPLY = 4;
    static final byte PACKET_TYPE_QUERY = 1;
    static final byte PACKET_TYPE_RPC = 3;
    static final byte PACKET_TYPE_ATTENTION = 6;
    static final byte[] ATTENTION_PACKET = {PACKET_TYPE_ATTENTION, 1, 0, 8, 0, 0, 0, 0};
    static final byte[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    private boolean attentionSent;
    private boolean outOfMemory;
    private static final int DATA_FLAG_PLAIN = 0x1F;
    private static final int BIT_TYPE_TOKEN = 0x32;
    private static final int DATETIME4_TYPE = 0x3A;
    private static final int DATETIME_TYPE = 0x3D;
    private static final int DATETIMN_TYPE = 0x6F;
    private static final int REAL_TYPE = 0x3B;
    private static final int FLOAT_TYPE = 0x3E;
    private static final int FLOATN_TYPE = 0x6D;
    private static final int IMAGE_TYPE = 0x22;
    private static final int TINYINT_TYPE = 0x30;
    private static final int SMALLINT_TYPE = 0x34;
    private static final int INT4_TYPE = 0x38;
    private static final int INTN_TYPE = 0x26;
    private static final int MONEY4_TYPE = 0x7A;
    private static final int MONEY_TYPE = 0x3C;
    private static final int MONEYN_TYPE = 0x6E;
    private static final int DECIMAL_TYPE = 0x6A;
    private static final int NUMERICN_TYPE = 0x6C;
    private static final int TEXT_TYPE = 0x23;
    private static final int UNIQUEID_TYPE = 0x2D;
    private static final int VARBINARY_TYPE = 0x25;
    private static final int TABLE_TYPE = 0xE1;
    private static final int CHAR_TYPE = 0x2F;
    private static final int VARCHAR_TYPE = 0x27;
    private static final int SHORT_VARCHAR_TYPE = 0x67;
    private static final int BIT_N_TYPE = 0x68;
    private static final int GUID_TYPE = 0x24;
    private static final int BINARY_TYPE = 0xAD;
    private static final int VARBINARY2_TYPE = 0xA5;
    private static final int VARCHAR2_TYPE = 0xA7;
    private static final int CHAR2_TYPE = 0xAF;
    private static final int NCHAR2_TYPE = 0xEF;
    private static final int NTEXT_TYPE = 0x63;
    private static final int NVARCHAR2_TYPE = 0xE7;
    private static final int SQLVARIANT_TYPE = 0x62;
    private static final int INT8_TYPE = 0x7F;

    private char[] UPDATE_KEYWORD_CHARS = {'f', 'o', 'r', ' ',
                                           'u', 'p', 'd', 'a',
                                           't', 'e'};
    private long lastActivityMillis;
    private byte[][] charCache;
    // true if the name of the next RPC parameter was already written
    private boolean pendingNullFlag;
    private int paramOffset;
    private int bufferPos;
    private Object[] paramSlots = new Object[1];
    private static final int[] NO_TYPE_INFO = new int[1];
    private static final int[] STRING_PARAM_TYPES = {-12346};
    private static final int[] BYTES_PARAM_TYPES = {-12343};
    private static final boolean[] NO_OUTPUT_FLAGS = new boolean[1];
    private boolean lastPacketFlag;
    private int readPos;
    private int blockEnd;
    private byte[] buffer = new byte[8192];
    private int bufferFill;
    private long queryDeadline;
    private static final char[] CHAR_BUFFER = new char[8000];
    private int columnUserType;
    private int columnFlags;
    private int columnType;
    private int columnScale;
    private int columnPrecision;
    private int columnLength;
    byte[] headerBuffer = new byte[8];

    /** A detached connection (CachedRowSet) only converts values; the N types it meets are UCS-2. */
    TdsConnection() { charWidth = 2; }

    /**
      * Creates a new TdsConnection.
      * @param target Socket or RandomAccessFile that TDS data is read from and written to.
      * @param connectionProperties connection properties.
      * @param driver the driver that creates this connection.
      */
    TdsConnection(Object target, Properties connectionProperties, TdsDriver driver)
            throws Throwable {
        this();
        try {
            if (target instanceof Socket) {
                socket = (Socket) target;
                input = socket.getInputStream();
                socketOutput = socket.getOutputStream();
            } else {
                file = (RandomAccessFile) target;
                socketOutput = new FileOutputStream(file.getFD());
                input = new FileInputStream(file.getFD());
                input = new BufferedInputStream(input, 65536);
            }
            loginTimeoutMillis = DriverManager.getLoginTimeout() * 1000;
            // Set output to the socket output stream.
            output = socketOutput;
            // Find default charset for this machine.
            if (defaultCharset == null) {
                try {
                    defaultCharset = new InputStreamReader(input).getEncoding();
                } catch (Throwable throwable) {
                    try {
                        defaultCharset = System.getProperty("file.encoding", "ISO8859_1");
                    } catch (Throwable throwable2) {
                        defaultCharset = "ISO8859_1";
                    }
                }
            }
            charset = defaultCharset;

            // Set the charset property (default = defaultCharset)
            charset = connectionProperties.getProperty("charset", charset);
            try {
                charset.getBytes(charset);
                if (connectionProperties.getProperty("charset") != null)
                    useCharsetEncoding = true;
            } catch (Throwable exc) {
                // An unknown charset is reported as warning only
                warnings = (SQLWarning) TdsDriver.chainExceptions(warnings,
                        new SQLWarning(exc.toString()));
            }
            this.driver = driver;
            metaData = new TdsDatabaseMetaData(driver, this);
            this.connectionProperties = connectionProperties;

            if ("true".equals(connectionProperties.getProperty("nowarnings")))
                suppressWarnings = true;
            if ("true".equals(connectionProperties.getProperty("useCursorsAlways")))
                useCursorsAlways = true;

            if ("false".equals(connectionProperties.getProperty("impltran")))
                implicitTransactions = false;

            // Set if sql7 mode from the connection properties.
            if (connectionProperties.getProperty("sql7", "false").equals("true")) {
                sql7Mode = true;
                charWidth = 2;
                // TDS 7 login packet
                sendRaw((byte) 16, buildLoginPacket(connectionProperties));
                unicodeMode = connectionProperties.getProperty("unicode", "true").equals("true");
                if (unicodeMode)
                    driver.logMessage("SQL Server 7 unicode mode");
                else
                    driver.logMessage("SQL Server 7 ASCII mode");
            } else {
                sql7Mode = false;
                unicodeMode = false;
                charWidth = 1;
                sendRaw(PACKET_TYPE_LOGIN, buildLegacyLogin());
                driver.logMessage("SQL Server 6.5 compatible mode");
            }
            processTokens(null, null, null);

            driver.logMessage(LICENSE_NOTICE);
            driver.logMessage(new StringBuffer("Driver: ").append(metaData.getDriverName()).append(' ').append(metaData.getDriverVersion()).toString());
            // check license dates
            if (LICENSE_EXPIRY_DATE != null && (new Date()).after(LICENSE_EXPIRY_DATE)) {
                throw new java.sql.SQLException(LICENSE_EXPIRY_MESSAGE);
            }
            // check the number of concurrent connections
            if (CONNECTION_COUNT_QUERY != null) {
                TdsStatement statement = new TdsStatement(this);
                statement.trackResults = false;
                ResultSet rs = statement.executeQuery(CONNECTION_COUNT_QUERY);
                rs.next();
                long num = rs.getLong(1);
                driver.logMessage(new StringBuffer("Number of connections :").append(num).toString());
                if (num > 20) {
                    close();
                    throw new java.sql.SQLException(new StringBuffer("[TDS Driver]Too many connections :")
                            .append(num).toString());
                }
            }
            if (LICENSE_QUERY != null) {
              TdsStatement statement = new TdsStatement(this);
              Date expiryDate = null;
              // check license table
              try {
                ResultSet rs = statement.executeQuery(LICENSE_QUERY);
                if (rs.next()) {
                        expiryDate = new Date(rs.getLong(1));
                } else {
                  // try to create a row in the license table
                  statement.execute(LICENSE_INSERT_PREFIX
                      + (System.currentTimeMillis() + TRIAL_PERIOD_MILLIS) + ')');
                }
              } catch (java.sql.SQLException sqle) {
                // the license table does not exist yet
                  if (sqle.getErrorCode() == 208/*message:Invalid object name*/) {
                      try {
                          statement.execute(LICENSE_CREATE_PREFIX + LICENSE_INSERT_PREFIX
                          + (System.currentTimeMillis() + TRIAL_PERIOD_MILLIS) + ')');
                      } catch (java.sql.SQLException sqle2) {}
                  }
              }
              if (expiryDate != null && (new Date()).after(expiryDate)) {
                  // licence expired
                  throw new java.sql.SQLException(LICENSE_EXPIRY_MESSAGE);
              }
            }

            // If we are not using SqlServer version 7 send a
            // quoted_identifier so we can distinguish " from '.
            if (!sql7Mode || metaData.majorVersion < 7) {
                sendQuery(PACKET_TYPE_QUERY,
                "SET QUOTED_IDENTIFIER,ANSI_NULL_DFLT_ON,ANSI_PADDING,ANSI_WARNINGS,ANSI_NULLS ON SET TEXTSIZE "
                + Integer.MAX_VALUE);
                try {
                  processTokens(null, null, null);
                } catch(java.sql.SQLException e) {/*Can get warnings on TEXTSIZE */
                }
            }

            if (sql7Mode)
                return;

            String database = connectionProperties.getProperty("database");
            if (database == null)
                return;

            // In case that there was given a databasename in the properties
            // set the database.
            setCatalog(database);

        } catch (Throwable throwable) {
            try {
                socket.close();
            } catch (Throwable xexc) {}
            try {
                file.close();
            } catch (Throwable xexc) {}
            throw throwable;
        }

    }

    /**
      * Appends the procedure name of a call escape. A trailing ";number"
      * inside a quoted name is moved behind the closing quote.
      */
    private void appendQuotedSuffix(StringBuffer out, String tableName, int pos) {
        int semi = tableName.indexOf(';');
        if (semi >= 0 && pos >= 5 && semi <= pos - 2
                && tableName.charAt(pos - 1) == '\"') {
            int scanPos = semi + 1;
            while (scanPos < pos - 1) {
                char c = tableName.charAt(scanPos);
                if (c >= '0' && c <= '9')
                    scanPos++;
                else
                    break;
            }
            // check that the rest of string consists of digits
            if (scanPos == pos - 1) {
                out.append(tableName.substring(0, semi)).append('\"')
                        .append(tableName.substring(semi, pos - 1));
                return;
            }
            out.append(tableName.substring(0, pos));
            return;
        }
        out.append(tableName.substring(0, pos));
    }

    private static void putLoginString(byte[] login, StringBuffer strings, int index, String value) {
        if (value == null)
            value = "";
        int offset = 2 * strings.length() + 86;
        login[index] = (byte) offset;
        login[index + 1] = (byte) (offset >>> 8);
        offset = value.length();
        login[index + 2] = (byte) offset;
        login[index + 3] = (byte) (offset >>> 8);
        strings.append(value);
    }

    void sendQuery(byte type, String object) throws java.sql.SQLException {
        paramSlots[0] = object;
        sendParams(type, paramSlots, NO_TYPE_INFO, STRING_PARAM_TYPES, NO_OUTPUT_FLAGS, 1);
    }

    void sendRaw(byte type, byte[] object) throws java.sql.SQLException {
        paramSlots[0] = object;
        sendParams(type, paramSlots, NO_TYPE_INFO, BYTES_PARAM_TYPES, NO_OUTPUT_FLAGS, 1);
    }

    void sendParams(byte type, Object[] parameters, int[] scales, int[] types, boolean[] outputs, int numParams) throws java.sql.SQLException {
        if (output == null) {
            if (outOfMemory)
                throw new java.sql.SQLException("[TDS Driver]The connection was closed after OutOfMemoryError", "08S01");
            else
                throw new java.sql.SQLException("[TDS Driver]The connection is closed", "08S01");
        }
        if (attentionSent) {
            drainInput();
            attentionSent = false;
        }

        int headerPacketSize = packetSize == 0 ? 0x200 : packetSize;

        if (buffer.length < headerPacketSize * 2) {
            buffer = new byte[2 * headerPacketSize];
        } else {
            buffer[4] = buffer[5] = buffer[6] = buffer[7] = 0;
        }

        bufferPos = TdsConnection.PACKET_HEADER_SIZE * 2;
        int pos = 0;
        try {
            for (; pos < numParams; pos++) {
                if (types[pos] == -12345)
                    throw new java.sql.SQLException(new StringBuffer("[TDS Driver]Empty Parameter:").append((pos + 1) / 2).toString());
                paramOffset = 0;
                boolean valueDone = false;
                while (!valueDone) {
                    if (type == PACKET_TYPE_RPC) {
                        if (pos > 0 && types[pos] <= -12350) {
                            buffer[bufferPos++] = -128;
                        }
                        valueDone = writeParamWithOutput(parameters[pos], scales[pos], types[pos], outputs[pos]);
                    } else {
                        valueDone = writeParam(parameters[pos], scales[pos], types[pos]);
                    }
                    if (bufferPos > headerPacketSize) {
                        buffer[0] = type;//packet type
                        buffer[1] = 0;//not last packet
                        buffer[2] = (byte) (headerPacketSize >> 8);
                        buffer[3] = (byte) headerPacketSize;
                        output.write(buffer, 0, headerPacketSize);
                        output.flush();
                        System.arraycopy(buffer, headerPacketSize, buffer, TdsConnection.PACKET_HEADER_SIZE * 2, bufferPos - headerPacketSize);
                        bufferPos -= headerPacketSize - TdsConnection.PACKET_HEADER_SIZE * 2;
                    }
                }
            }
            while (bufferPos > TdsConnection.PACKET_HEADER_SIZE * 2) {
                if (bufferPos > headerPacketSize) {
                    buffer[0] = type;//packet type
                    buffer[1] = 0;//not last packet
                    buffer[2] = (byte) (headerPacketSize >> 8);
                    buffer[3] = (byte) headerPacketSize;
                    output.write(buffer, 0, headerPacketSize);
                    System.arraycopy(buffer, headerPacketSize, buffer, TdsConnection.PACKET_HEADER_SIZE * 2, bufferPos - headerPacketSize);
                    bufferPos -= headerPacketSize - TdsConnection.PACKET_HEADER_SIZE * 2;
                } else {
                    buffer[0] = type;//packet type
                    buffer[1] = 1;//last packet
                    buffer[2] = (byte) (bufferPos >> 8);
                    buffer[3] = (byte) bufferPos;
                    output.write(buffer, 0, bufferPos);
                    bufferPos = TdsConnection.PACKET_HEADER_SIZE * 2;
                }
            }
            output.flush();
        } catch (Throwable exception) {
            if (exception instanceof OutOfMemoryError) {
                outOfMemory = true;
                close();
            } else {
                sendAttention();
            }
            throw TdsDriver.toSqlException(exception);
        }
    }

    /**
     * Writes one parameter as SQL text into the send buffer.
     * @return false if the buffer is full and the call must be repeated.
     */
    private boolean writeParam(Object param, int scale, int type) throws Exception {
        if (type == -12342) {
            return true;
        }
        if (param != null && type != 0) {
            switch (type) {
                case -12350: {
                    if (paramOffset == 0) {
                        // "exec "
                        buffer[bufferPos++] = 'e';
                        if (sql7Mode) {
                            buffer[bufferPos++] = 0;
                        }
                        buffer[bufferPos++] = 'x';
                        if (sql7Mode) {
                            buffer[bufferPos++] = 0;
                        }
                        buffer[bufferPos++] = 'e';
                        if (sql7Mode) {
                            buffer[bufferPos++] = 0;
                        }
                        buffer[bufferPos++] = 'c';
                        if (sql7Mode) {
                            buffer[bufferPos++] = 0;
                        }
                        buffer[bufferPos++] = ' ';
                        if (sql7Mode) {
                            buffer[bufferPos++] = 0;
                        }
                    }
                    byte pb[] = stringToBytes((String) param);
                    int pblen = Math.min(pb.length - paramOffset, buffer.length - bufferPos - 2);
                    System.arraycopy(pb, paramOffset, buffer, bufferPos, pblen);
                    paramOffset += pblen;
                    bufferPos += pblen;
                    if (paramOffset == pb.length) {
                        buffer[bufferPos++] = ' ';
                        if (sql7Mode) {
                            buffer[bufferPos++] = 0;
                        }
                        return true;
                    }
                    return false;
                }
                case -12348:
                    if (paramOffset == 0) {
                        if (unicodeMode) {
                            buffer[bufferPos++] = 'N';
                            buffer[bufferPos++] = 0;
                        }
                        buffer[bufferPos++] = '\'';
                        if (sql7Mode) {
                            buffer[bufferPos++] = 0;
                        }
                    }
                    while (paramOffset < scale && bufferPos < buffer.length - 4) {
                        char c = (char) ((Reader) param).read();
                        if (c == '\uFFFF') {
                            throw new java.sql.SQLException(new StringBuffer("[TDS Driver]End of stream at position ").append(paramOffset)
                                    .append(". The needed size is ").append(scale).append('.').toString(),
                                    "22026");
                        }
                        byte[] cb = charToBytes(c);
                        for (int i = 0; i < cb.length; i++)
                            buffer[bufferPos++] = cb[i];
                        // double quoting of a ' character
                        if (c == '\'') {
                            buffer[bufferPos++] = '\'';
                            if (sql7Mode) {
                                buffer[bufferPos++] = 0;
                            }
                        }
                        paramOffset++;
                    }
                    if (paramOffset == scale) {
                        buffer[bufferPos++] = '\'';
                        if (sql7Mode) {
                            buffer[bufferPos++] = 0;
                        }
                        return true;
                    }
                    return false;
                case -12347:
                    if (paramOffset == 0) {
                        if (unicodeMode) {
                            buffer[bufferPos++] = 'N';
                            buffer[bufferPos++] = 0;
                        }
                        buffer[bufferPos++] = '\'';
                        if (sql7Mode) {
                            buffer[bufferPos++] = 0;
                        }
                    }
                    while (paramOffset < scale && bufferPos < buffer.length - 4) {
                        int readData = ((InputStream) param).read();
                        int lowByte = ((InputStream) param).read();
                        if (lowByte == -1)
                            throw new java.sql.SQLException(new StringBuffer("[TDS Driver]Unexpected end in unicode parameter stream at position ").append(paramOffset).append(" required length ").append(scale).toString());
                        paramOffset += 2;
                        readData = (readData << 8) | lowByte;
                        char charData = (char) readData;
                        byte[] b = charToBytes(charData);

                        for (int i = 0; i < b.length; i++)
                            buffer[bufferPos++] = b[i];
                        if (readData == '\'') {
                            // double quoting of a ' character
                            buffer[bufferPos++] = '\'';
                            if (sql7Mode) {
                                buffer[bufferPos++] = 0;
                            }
                        }
                    }

                    if (paramOffset == scale) {
                        buffer[bufferPos++] = '\'';
                        if (sql7Mode) {
                            buffer[bufferPos++] = 0;
                        }
                        return true;
                    }
                    return false;
                case -12346:
                case -12343: {
                    // raw data, either as string or as bytes
                    byte[] pb;
                    if (type == -12343) {
                        pb = (byte[]) param;
                    } else {
                        pb = stringToBytes((String) param);
                    }
                    int pblen = Math.min(pb.length - paramOffset, buffer.length - bufferPos);
                    System.arraycopy(pb, paramOffset, buffer, bufferPos, pblen);
                    paramOffset += pblen;
                    bufferPos += pblen;
                    if (paramOffset != pb.length)
                        return false;
                    return true;
                }
                case Types.BIT:
                    buffer[bufferPos++] = (byte) (((Boolean) param).booleanValue() ? '1' : '0');
                    if (sql7Mode)
                        buffer[bufferPos++] = 0;
                    return true;
                case Types.TINYINT:
                case Types.BIGINT:
                case Types.NUMERIC:
                case Types.DECIMAL:
                case Types.INTEGER:
                case Types.SMALLINT:
                case Types.FLOAT:
                case Types.REAL:
                case Types.DOUBLE: {
                    byte[] b = stringToBytes(String.valueOf(param));
                    int offset = b.length;
                    if (b.length > buffer.length - bufferPos) {
                        return false;
                    }
                    System.arraycopy(b, 0, buffer, bufferPos, offset);
                    bufferPos += offset;
                    return true;
                }
                case Types.LONGVARBINARY:
                    if (paramOffset == 0) {
                        buffer[bufferPos++] = '0';
                        if (sql7Mode) {
                            buffer[bufferPos++] = 0;
                        }
                        buffer[bufferPos++] = 'x';
                        if (sql7Mode) {
                            buffer[bufferPos++] = 0;
                        }
                    }

                    while (paramOffset < scale && bufferPos < buffer.length - 4) {
                        int readData = ((InputStream) param).read();
                        if (readData == -1)
                            throw new java.sql.SQLException(new StringBuffer("[TDS Driver]Unexpected end in Binary parameter stream at position ").append(paramOffset).append(" required length ").append(scale).toString());

                        byte lb = HEX_DIGITS[readData & 0xF];
                        buffer[bufferPos++] = HEX_DIGITS[readData >>> 4 & 0xF];
                        if (sql7Mode) {
                            buffer[bufferPos++] = 0;
                        }
                        buffer[bufferPos++] = lb;
                        if (sql7Mode) {
                            buffer[bufferPos++] = 0;
                        }

                        paramOffset++;
                    }

                    if (paramOffset != scale)
                        return false;
                    return true;
                case Types.VARBINARY:
                case Types.BINARY: {
                    if (paramOffset == 0) {
                        buffer[bufferPos++] = '0';
                        if (sql7Mode) {
                            buffer[bufferPos++] = 0;
                        }
                        buffer[bufferPos++] = 'x';
                        if (sql7Mode) {
                            buffer[bufferPos++] = 0;
                        }
                    }

                    int offset = ((byte[]) param).length;
                    while (paramOffset < offset && bufferPos < buffer.length - 4) {
                        byte b = ((byte[]) param)[paramOffset];
                        byte lb = HEX_DIGITS[(b & 0xF)];
                        byte hb = HEX_DIGITS[(byte) (b >>> 4) & 0xF];
                        buffer[bufferPos++] = hb;
                        if (sql7Mode) {
                            buffer[bufferPos++] = 0;
                        }
                        buffer[bufferPos++] = lb;
                        if (sql7Mode) {
                            buffer[bufferPos++] = 0;
                        }
                        paramOffset++;
                    }
                    if (paramOffset != offset)
                        return false;
                    return true;
                }
                case Types.LONGVARCHAR:
                    if (paramOffset == 0) {
                        if (unicodeMode) {
                            buffer[bufferPos++] = 'N';
                            buffer[bufferPos++] = 0;
                        }
                        buffer[bufferPos++] = '\'';
                        if (sql7Mode) {
                            buffer[bufferPos++] = 0;
                        }
                    }
                    while (paramOffset < scale && bufferPos < buffer.length - 4) {
                        int readData = ((InputStream) param).read();
                        if (readData == -1)
                            throw new java.sql.SQLException(new StringBuffer("[TDS Driver]Unexpected end in ASCII parameter stream at position ").append(paramOffset).append(" required length ").append(scale).toString());
                        buffer[bufferPos++] = (byte) readData;
                        if (sql7Mode) {
                            buffer[bufferPos++] = 0;
                        }
                        if (readData == '\'') {
                            buffer[bufferPos++] = '\'';
                            if (sql7Mode) {
                                buffer[bufferPos++] = 0;
                            }
                        }
                        paramOffset++;
                    }
                    if (paramOffset == scale) {
                        buffer[bufferPos++] = '\'';
                        if (sql7Mode) {
                            buffer[bufferPos++] = 0;
                        }
                        return true;
                    }
                    return false;
                case Types.CHAR:
                case Types.VARCHAR: {
                    // Get the maximum size of what will be writen
                    int offset = buffer.length - bufferPos - 6;
                    byte[] b;
                    int len;
                    // split a long string into parts
                    if (offset < ((String) param).length() * charWidth) {
                        len = ((String) param).length() - paramOffset;
                        len = Math.min(offset / charWidth, len);
                        b = stringToBytes(((String) param).substring(paramOffset,
                                paramOffset + len));
                        offset = 0;
                    } else {
                        b = stringToBytes((String) param);
                        offset = paramOffset;
                    }
                    len = b.length;

                    if (paramOffset == 0) {
                        driver.logMessage((String) param);
                        if (unicodeMode) {
                            buffer[bufferPos++] = 'N';
                            buffer[bufferPos++] = 0;
                        }
                        buffer[bufferPos++] = '\'';
                        if (sql7Mode)
                            buffer[bufferPos++] = 0;
                    }
                    for (; offset < len && bufferPos < buffer.length - 4; offset++) {
                        byte c = b[offset];
                        if (c == '\'' && (!sql7Mode || b[offset + 1] == 0)) {
                            // double quoting of a ' character
                            buffer[bufferPos++] = '\'';
                            if (sql7Mode)
                                buffer[bufferPos++] = 0;
                        }
                        buffer[bufferPos++] = c;
                        if (sql7Mode)
                            buffer[bufferPos++] = b[++offset];
                        paramOffset++;
                    }
                    if (paramOffset >= ((String) param).length()) {
                        buffer[bufferPos++] = '\'';
                        if (sql7Mode)
                            buffer[bufferPos++] = 0;
                        return true;
                    }
                    return false;
                }
                case Types.DATE:
                case Types.TIME:
                case Types.TIMESTAMP: {
                    buffer[bufferPos++] = '\'';
                    if (sql7Mode)
                        buffer[bufferPos++] = 0;

                    byte[] b = stringToBytes(trimAndStripHyphens(param.toString()));
                    int offset = b.length;
                    System.arraycopy(b, 0, buffer, bufferPos, offset);
                    bufferPos += offset;
                    buffer[bufferPos++] = '\'';
                    if (sql7Mode)
                        buffer[bufferPos++] = 0;
                    return true;
                }
                default:
                    throw new java.sql.SQLException(new StringBuffer("Unknown output datatype:").append(type).toString());
            }
        }
        buffer[bufferPos++] = 'n';
        if (sql7Mode)
            buffer[bufferPos++] = 0;

        buffer[bufferPos++] = 'u';
        if (sql7Mode)
            buffer[bufferPos++] = 0;

        buffer[bufferPos++] = 'l';
        if (sql7Mode)
            buffer[bufferPos++] = 0;

        buffer[bufferPos++] = 'l';
        if (sql7Mode)
            buffer[bufferPos++] = 0;
        return true;
    }

    /**
     * Writes one RPC parameter value with its output flag. Used in {@link #sendParams}.
     * @return false if the buffer is full and the call must be repeated.
     */
    private boolean writeParamWithOutput(Object value, int scale, int type, boolean output) throws Exception {
        switch (type) {
            case -12352:
            case -12350: {
                byte[] b = stringToBytes((String) value);
                int slen = ((String) value).length();
                if (sql7Mode) {
                    buffer[bufferPos++] = (byte) slen;
                    buffer[bufferPos++] = (byte) (slen >>> 8);
                } else {
                    buffer[bufferPos++] = (byte) slen;
                }
                System.arraycopy(b, 0, buffer, bufferPos, b.length);
                bufferPos += b.length;
                buffer[bufferPos++] = (byte) (-12350 - type);
                buffer[bufferPos++] = 0;
                return true;
            }
            case -12349: {
                // parameter name, written as length followed by '@' and the name
                byte[] b = stringToBytes((String) value);
                int slen = ((String) value).length() + 1;
                buffer[bufferPos++] = (byte) slen;
                buffer[bufferPos++] = (byte) '@';
                if (sql7Mode)
                    buffer[bufferPos++] = 0;
                System.arraycopy(b, 0, buffer, bufferPos, b.length);
                bufferPos += b.length;
                pendingNullFlag = true;
                return true;
            }
            case -12346:
                return true;
            case -12343: {
                byte[] b = (byte[]) value;
                System.arraycopy(b, 0, buffer, bufferPos, b.length);
                bufferPos += b.length;
                return true;
            }
            case -12342:
                return true;
            default:
                break;
        }

        if (paramOffset == 0) {
            if (!pendingNullFlag) {// no parameter name
                buffer[bufferPos++] = 0;
            }
            pendingNullFlag = false;
            buffer[bufferPos++] = output ? (byte) 1 : (byte) 0;
        }
        nullValue:
        {
            if (value == null) {// typed null parameter
                switch (type) {
                    case -12348:
                    case -12347:
                    case -11:
                    case -10:
                    case -9:
                    case -8:
                    case -1:
                    case 1:
                    case 12:
                    case 2005:
                        if (unicodeMode) {
                            buffer[bufferPos++] = (byte) NVARCHAR2_TYPE;
                            buffer[bufferPos++] = 0x40;
                            buffer[bufferPos++] = 0x1F;
                            for (int i = 0; i < sqlCollation.length; i++)
                                buffer[bufferPos++] = sqlCollation[i];
                            buffer[bufferPos++] = (byte) 0xFF;//null
                            buffer[bufferPos++] = (byte) 0xFF;//null
                            return true;
                        }
                        buffer[bufferPos++] = (byte) VARCHAR_TYPE;
                        buffer[bufferPos++] = (byte) 0xFF;
                        buffer[bufferPos++] = (byte) 0;
                        return true;
                    case -7:
                    case -6:
                    case 0:
                    case 4:
                    case 5:
                        buffer[bufferPos++] = (byte) INTN_TYPE;
                        buffer[bufferPos++] = (byte) 4;//int length
                        buffer[bufferPos++] = (byte) 0;//null
                        return true;
                    case -5:
                        if (metaData.majorVersion >= 8 && sql7Mode) {
                            buffer[bufferPos++] = (byte) INTN_TYPE;
                            buffer[bufferPos++] = (byte) 8;//int length
                            buffer[bufferPos++] = (byte) 0;//null
                            return true;
                        }
                        // sent as decimal with scale 0
                        scale = 0;
                        break;
                    case -4:
                    case -3:
                    case -2:
                    case 2004:
                        if (sql7Mode) {
                            buffer[bufferPos++] = (byte) VARBINARY2_TYPE;
                            buffer[bufferPos++] = (byte) 0x40;
                            buffer[bufferPos++] = (byte) 0x1F;
                            buffer[bufferPos++] = (byte) 0xFF;//null
                            buffer[bufferPos++] = (byte) 0xFF;//null
                        } else {
                            buffer[bufferPos++] = (byte) VARBINARY_TYPE;
                            buffer[bufferPos++] = (byte) 0xFF;//null
                            buffer[bufferPos++] = (byte) 0;
                        }
                        return true;
                    case 2://NUMERIC
                    case 3://DECIMAL
                        break;
                    case 6:  // FLOAT
                    case 8: // DOUBLE
                        buffer[bufferPos++] = (byte) FLOATN_TYPE;
                        buffer[bufferPos++] = (byte) 8;//length
                        buffer[bufferPos++] = (byte) 0;//null
                        return true;
                    case 7:  //REAL
                        buffer[bufferPos++] = (byte) FLOATN_TYPE;
                        buffer[bufferPos++] = (byte) 4;//length
                        buffer[bufferPos++] = (byte) 0;//null
                        return true;
                    default:
                        break nullValue;
                }
                buffer[bufferPos++] = (byte) DECIMAL_TYPE;
                buffer[bufferPos++] = (byte) 11;//length
                buffer[bufferPos++] = (byte) 28;//precision
                buffer[bufferPos++] = (byte) scale;//scale
                buffer[bufferPos++] = (byte) 0;//null
                return true;
            }
        }
        switch (type) {
            case -12348:
                if (paramOffset == 0) {
                    if (sql7Mode) {
                        int len = scale * 2;
                        buffer[bufferPos++] = (byte) NTEXT_TYPE;
                        buffer[bufferPos++] = (byte) 0xFF;
                        buffer[bufferPos++] = (byte) 0xFF;
                        buffer[bufferPos++] = (byte) 0xFF;
                        buffer[bufferPos++] = (byte) 0x7F;
                        for (int i = 0; i < sqlCollation.length; i++)
                            buffer[bufferPos++] = sqlCollation[i];
                        buffer[bufferPos++] = (byte) len;
                        buffer[bufferPos++] = (byte) (len >>> 8);
                        buffer[bufferPos++] = (byte) (len >>> 16);
                        buffer[bufferPos++] = (byte) (len >>> 24);
                    } else {
                        buffer[bufferPos++] = (byte) TEXT_TYPE;
                        buffer[bufferPos++] = (byte) 0xFF;
                        buffer[bufferPos++] = (byte) 0xFF;
                        buffer[bufferPos++] = (byte) 0xFF;
                        buffer[bufferPos++] = (byte) 0x7F;
                        buffer[bufferPos++] = (byte) scale;
                        buffer[bufferPos++] = (byte) (scale >>> 8);
                        buffer[bufferPos++] = (byte) (scale >>> 16);
                        buffer[bufferPos++] = (byte) (scale >>> 24);
                    }
                }
                while (paramOffset < scale && bufferPos < buffer.length - 4) {
                    int readData = ((Reader) value).read();
                    if (readData == -1)
                        throw new java.sql.SQLException(new StringBuffer("[TDS Driver]Unexpected end in parameter/value reader at position ").append(paramOffset).append(" required length ").append(scale).toString());
                    byte[] cb = charToBytes((char) readData);
                    for (int i = 0; i < cb.length; i++)
                        buffer[bufferPos++] = cb[i];
                    paramOffset++;
                }
                if (paramOffset != scale)
                    return false;
                return true;
            case -12347:
                if (paramOffset == 0) {
                    if (sql7Mode) {
                        int len = scale * 2;
                        buffer[bufferPos++] = (byte) NTEXT_TYPE;
                        buffer[bufferPos++] = (byte) 0xFF;
                        buffer[bufferPos++] = (byte) 0xFF;
                        buffer[bufferPos++] = (byte) 0xFF;
                        buffer[bufferPos++] = (byte) 0x7F;
                        for (int i = 0; i < sqlCollation.length; i++)
                            buffer[bufferPos++] = sqlCollation[i];
                        buffer[bufferPos++] = (byte) len;
                        buffer[bufferPos++] = (byte) (len >>> 8);
                        buffer[bufferPos++] = (byte) (len >>> 16);
                        buffer[bufferPos++] = (byte) (len >>> 24);
                    } else {
                        buffer[bufferPos++] = (byte) TEXT_TYPE;
                        buffer[bufferPos++] = (byte) 0xFF;
                        buffer[bufferPos++] = (byte) 0xFF;
                        buffer[bufferPos++] = (byte) 0xFF;
                        buffer[bufferPos++] = (byte) 0x7F;
                        buffer[bufferPos++] = (byte) scale;
                        buffer[bufferPos++] = (byte) (scale >>> 8);
                        buffer[bufferPos++] = (byte) (scale >>> 16);
                        buffer[bufferPos++] = (byte) (scale >>> 24);
                    }
                }
                while (paramOffset < scale && bufferPos < buffer.length - 4) {
                    int readData = ((InputStream) value).read();
                    int lowByte = ((InputStream) value).read();
                    if (lowByte == -1)
                        throw new java.sql.SQLException(new StringBuffer("[TDS Driver]Unexpected end in unicode parameter/value stream at position ").append(paramOffset).append(" required length ").append(scale).toString());
                    paramOffset += 2;
                    byte[] cb = charToBytes((char) (readData << 8 | lowByte));
                    for (int i = 0; i < cb.length; i++)
                        buffer[bufferPos++] = cb[i];
                }
                if (paramOffset != scale)
                    return false;
                return true;
            case -12344:// raw bytes
            case 1: // CHAR = 1;
            case 12: { // VARCHAR = 12;
                int paramOffsetOffset = paramOffset * charWidth;
                // true if two bytes per character are sent
                boolean wide = sql7Mode;
                byte[] b;
                int offset;
                if (type == -12344) {
                    b = (byte[]) value;
                    offset = b.length;
                } else {
                    wide = unicodeMode;
                    if (wide) {
                        int maxChars = (buffer.length - bufferPos - 16) / charWidth;
                        int stringLength = ((String) value).length();
                        if (maxChars < stringLength) {
                            // string too long for the buffer, send it in parts
                            int len = Math.min(maxChars, stringLength - paramOffset);
                            b = stringToBytes(((String) value).substring(paramOffset,
                                    paramOffset + len));
                            paramOffsetOffset = 0;
                            offset = stringLength * charWidth;
                        } else {
                            b = stringToBytes((String) value);
                            offset = b.length;
                        }
                    } else {
                        b = null;
                        try {
                            if (useCharsetEncoding)
                                b = ((String) value).getBytes(charset);
                        } catch (Throwable exc) {}
                        if (b == null) {
                            b = new byte[((String) value).length()];
                            ((String) value).getBytes(0, b.length, b, 0);
                        }
                        offset = b.length;
                        // an empty string is sent as ' ' for SQL Server 6.5
                        if (offset == 0 && !sql7Mode) {
                            b = new byte[]{' '};
                            offset = b.length;
                        }
                        paramOffsetOffset = paramOffset;
                    }
                }
                if (paramOffset == 0) {
                    if (wide) {
                        if (offset <= 8000) {
                            buffer[bufferPos++] = (byte) NVARCHAR2_TYPE;
                            buffer[bufferPos++] = (byte) 0x40;
                            buffer[bufferPos++] = (byte) 0x1F;
                            for (int i = 0; i < sqlCollation.length; i++)
                                buffer[bufferPos++] = sqlCollation[i];
                            buffer[bufferPos++] = (byte) offset;
                            buffer[bufferPos++] = (byte) (offset >>> 8);
                        } else {
                            buffer[bufferPos++] = (byte) NTEXT_TYPE;
                            buffer[bufferPos++] = (byte) 0xFF;
                            buffer[bufferPos++] = (byte) 0xFF;
                            buffer[bufferPos++] = (byte) 0xFF;
                            buffer[bufferPos++] = (byte) 0x7F;
                            for (int i = 0; i < sqlCollation.length; i++)
                                buffer[bufferPos++] = sqlCollation[i];
                            buffer[bufferPos++] = (byte) offset;
                            buffer[bufferPos++] = (byte) (offset >>> 8);
                            buffer[bufferPos++] = (byte) (offset >>> 16);
                            buffer[bufferPos++] = (byte) (offset >>> 24);
                        }
                    } else if (offset <= 255 && !sql7Mode) {
                        buffer[bufferPos++] = (byte) VARCHAR_TYPE;
                        buffer[bufferPos++] = (byte) 0xFF;
                        buffer[bufferPos++] = (byte) offset;
                    } else if (sql7Mode && offset <= 8000) {
                        buffer[bufferPos++] = (byte) VARCHAR2_TYPE;
                        buffer[bufferPos++] = (byte) 0x40;
                        buffer[bufferPos++] = (byte) 0x1F;
                        for (int i = 0; i < sqlCollation.length; i++)
                            buffer[bufferPos++] = sqlCollation[i];
                        buffer[bufferPos++] = (byte) offset;
                        buffer[bufferPos++] = (byte) (offset >>> 8);
                    } else {
                        buffer[bufferPos++] = (byte) TEXT_TYPE;
                        buffer[bufferPos++] = (byte) 0xFF;
                        buffer[bufferPos++] = (byte) 0xFF;
                        buffer[bufferPos++] = (byte) 0xFF;
                        buffer[bufferPos++] = (byte) 0x7F;
                        buffer[bufferPos++] = (byte) offset;
                        buffer[bufferPos++] = (byte) (offset >>> 8);
                        buffer[bufferPos++] = (byte) (offset >>> 16);
                        buffer[bufferPos++] = (byte) (offset >>> 24);
                    }
                }
                int len = Math.min(b.length - paramOffsetOffset, buffer.length - bufferPos);
                int count;
                if (wide) {
                    count = len / 2;
                    len = count * 2;
                } else {
                    count = len;
                }
                if (len > 0) {
                    System.arraycopy(b, paramOffsetOffset, buffer, bufferPos, len);
                    paramOffset += count;
                    bufferPos += len;
                }
                if (type == -12344) {
                    if (paramOffset * charWidth < b.length) {
                        return false;
                    }
                    return true;
                }
                if (paramOffset < ((String) value).length()) {
                    return false;
                }
                return true;
            }
            case -7://BIT
                buffer[bufferPos++] = (byte) BIT_TYPE_TOKEN;
                buffer[bufferPos++] = ((Boolean) value).booleanValue() ? (byte) 1 : (byte) 0;
                return true;
            case -6://TINYINT
            case 4://INTEGER
            case 5: {//SMALLINT
                buffer[bufferPos++] = (byte) INTN_TYPE;
                buffer[bufferPos++] = (byte) 4;//metadata length
                buffer[bufferPos++] = (byte) 4;//data length
                int intValue = ((Number) value).intValue();
                if (type == -6) {
                    intValue &= 0xFF;
                }
                for (int i = 0; i < 4; i++) {
                    buffer[bufferPos++] = (byte) intValue;
                    intValue >>>= 8;
                }
                return true;
            }
            case -5: {//BIGINT, sent as decimal
                long lval = ((Number) value).longValue();
                int sign;
                if (lval > 0) {
                    sign = 1;
                } else {
                    sign = 0;
                    lval = -lval;
                }
                buffer[bufferPos++] = (byte) DECIMAL_TYPE;
                buffer[bufferPos++] = (byte) 9;//metadata length
                buffer[bufferPos++] = (byte) 28;//precision
                buffer[bufferPos++] = (byte) 0;//scale
                buffer[bufferPos++] = (byte) 9;//data length
                buffer[bufferPos++] = (byte) sign;
                for (int i = 0; i < 8; i++) {
                    buffer[bufferPos++] = (byte) ((int) lval);
                    lval >>>= 8;
                }
                return true;
            }
            case -4:
                if (paramOffset == 0) {
                    buffer[bufferPos++] = (byte) IMAGE_TYPE;
                    buffer[bufferPos++] = (byte) 0xFF;
                    buffer[bufferPos++] = (byte) 0xFF;
                    buffer[bufferPos++] = (byte) 0xFF;
                    buffer[bufferPos++] = (byte) 0x7F;
                    buffer[bufferPos++] = (byte) scale;
                    buffer[bufferPos++] = (byte) (scale >>> 8);
                    buffer[bufferPos++] = (byte) (scale >>> 16);
                    buffer[bufferPos++] = (byte) (scale >>> 24);
                }
                while (paramOffset < scale && bufferPos < buffer.length) {
                    int len = Math.min(scale - paramOffset, buffer.length - bufferPos);
                    int read = ((InputStream) value).read(buffer, bufferPos, len);
                    if (read == -1)
                        throw new java.sql.SQLException(new StringBuffer("[TDS Driver]Unexpected end in binary parameter/value stream at position ").append(paramOffset).append(" required length ").append(scale).toString());
                    bufferPos += read;
                    paramOffset += read;
                }
                if (paramOffset != scale)
                    return false;
                return true;
            case -3://VARBINARY
            case -2: {//BINARY
                byte[] buf = (byte[]) value;
                int offset = buf.length;
                if (paramOffset == 0) {
                    if (sql7Mode && offset <= 8000) {
                        buffer[bufferPos++] = (byte) VARBINARY2_TYPE;
                        buffer[bufferPos++] = (byte) 0x40;
                        buffer[bufferPos++] = (byte) 0x1F;
                        buffer[bufferPos++] = (byte) offset;
                        buffer[bufferPos++] = (byte) (offset >>> 8);
                    } else if (offset <= 255) {
                        buffer[bufferPos++] = (byte) VARBINARY_TYPE;
                        buffer[bufferPos++] = (byte) 0xFF;
                        buffer[bufferPos++] = (byte) offset;
                    } else {
                        buffer[bufferPos++] = (byte) IMAGE_TYPE;
                        buffer[bufferPos++] = (byte) 0xFF;
                        buffer[bufferPos++] = (byte) 0xFF;
                        buffer[bufferPos++] = (byte) 0xFF;
                        buffer[bufferPos++] = (byte) 0x7F;
                        buffer[bufferPos++] = (byte) offset;
                        buffer[bufferPos++] = (byte) (offset >>> 8);
                        buffer[bufferPos++] = (byte) (offset >>> 16);
                        buffer[bufferPos++] = (byte) (offset >>> 24);
                    }
                }
                int len = Math.min(offset - paramOffset, buffer.length - bufferPos);
                if (len > 0) {
                    System.arraycopy(buf, paramOffset, buffer, bufferPos, len);
                    paramOffset += len;
                    bufferPos += len;
                }
                if (paramOffset != buf.length)
                    return false;
                return true;
            }
            case -1://LONGVARCHAR
                if (paramOffset == 0) {
                    if (sql7Mode) {
                        int len = scale * 2;
                        buffer[bufferPos++] = (byte) NTEXT_TYPE;
                        buffer[bufferPos++] = (byte) 0xFF;
                        buffer[bufferPos++] = (byte) 0xFF;
                        buffer[bufferPos++] = (byte) 0xFF;
                        buffer[bufferPos++] = (byte) 0x7F;
                        for (int i = 0; i < sqlCollation.length; i++) {
                            buffer[bufferPos++] = sqlCollation[i];
                        }
                        buffer[bufferPos++] = (byte) len;
                        buffer[bufferPos++] = (byte) (len >>> 8);
                        buffer[bufferPos++] = (byte) (len >>> 16);
                        buffer[bufferPos++] = (byte) (len >>> 24);
                    } else {
                        buffer[bufferPos++] = (byte) TEXT_TYPE;
                        buffer[bufferPos++] = (byte) 0xFF;
                        buffer[bufferPos++] = (byte) 0xFF;
                        buffer[bufferPos++] = (byte) 0xFF;
                        buffer[bufferPos++] = (byte) 0x7F;
                        buffer[bufferPos++] = (byte) scale;
                        buffer[bufferPos++] = (byte) (scale >>> 8);
                        buffer[bufferPos++] = (byte) (scale >>> 16);
                        buffer[bufferPos++] = (byte) (scale >>> 24);
                    }
                }
                while (paramOffset < scale && bufferPos < buffer.length - 4) {
                    int read = ((InputStream) value).read();
                    if (read == -1)
                        throw new java.sql.SQLException(new StringBuffer("[TDS Driver]Unexpected end in ASCII parameter/value stream at position ").append(paramOffset).append(" required length ").append(scale).toString());
                    buffer[bufferPos++] = (byte) read; // Low byte
                    if (sql7Mode)
                        buffer[bufferPos++] = 0; // High byte
                    paramOffset++;
                }
                if (paramOffset != scale)
                    return false;
                return true;
            case 0://NULL
                buffer[bufferPos++] = (byte) INTN_TYPE;
                buffer[bufferPos++] = (byte) 4;//metadata length
                buffer[bufferPos++] = (byte) 0;// data length
                return true;
            case 2:// NUMERIC
            case 3: {// DECIMAL
                int neg = ((BigDecimal) value).signum();
                if (neg < 0) {// sign
                    neg = 0;
                }
                int decimalScale = ((BigDecimal) value).scale();
                // Mantissa
                byte[] b = ((BigDecimal) value).unscaledValue().abs().toByteArray();

                buffer[bufferPos++] = (byte) DECIMAL_TYPE;
                buffer[bufferPos++] = (byte) 11;
                buffer[bufferPos++] = (byte) 28;//precision
                buffer[bufferPos++] = (byte) decimalScale;
                buffer[bufferPos++] = (byte) (b.length + 1);
                buffer[bufferPos++] = (byte) neg; // sign

                for (int i = 0; i < b.length; i++)
                    buffer[bufferPos++] = b[b.length - i - 1];
                return true;
            }
            case 6:// FLOAT
            case 8: {// DOUBLE
                buffer[bufferPos++] = (byte) FLOATN_TYPE;
                buffer[bufferPos++] = (byte) 8; // Max length
                buffer[bufferPos++] = (byte) 8; // Actual length
                long ll = Double.doubleToLongBits(((Number) value).doubleValue());
                for (int i = 3; i < 11; i++) {
                    buffer[bufferPos++] = (byte) ll;
                    ll >>>= 8;
                }
                return true;
            }
            case 7: {//REAL
                buffer[bufferPos++] = (byte) FLOATN_TYPE;
                buffer[bufferPos++] = (byte) 4; // Max length
                buffer[bufferPos++] = (byte) 4; // Actual length
                // IEEE 754
                int bits = Float.floatToIntBits(((Number) value).floatValue());
                for (int i = 3; i < 7; i++) {
                    buffer[bufferPos++] = (byte) bits;
                    bits >>>= 8;
                }
                return true;
            }
            case 91:
            case 92:
            case 93: {
                buffer[bufferPos++] = (byte) DATETIMN_TYPE;
                buffer[bufferPos++] = 8; // Max length
                if (value == null) {
                    buffer[bufferPos++] = 0;//NULL
                    return true;
                }
                buffer[bufferPos++] = 8;
                // correct local time to UTC time by adding time offset
                TimeZone timezone = TimeZone.getDefault();
                long time = ((java.util.Date) value).getTime() + timezone.getRawOffset();
                if (value instanceof java.sql.Timestamp) {
                    time += ((Timestamp) value).getNanos() / 1000000;
                }
                if (timezone.inDaylightTime((java.util.Date) value)) {
                    time += 3600000L;
                }
                // days since 1900 and time of day in 1/300 seconds
                long daysToAdd;
                long milliSecondsAt300;
                if (time > 0) {
                    daysToAdd = (time + 1) / 24 / 60 / 60000 + 25567;//=1970-1900
                    milliSecondsAt300 = (time % 86400000L * 3 + 5) / 10 % 25920000L;
                } else {
                    // correction for negative milliseconds
                    long dayTime = time % 86400000L + 86400000L;
                    daysToAdd = (time - dayTime) / 24 / 60 / 60000 + 25567;//=1970-1900
                    milliSecondsAt300 = (dayTime * 3 + 5) / 10;
                    if (milliSecondsAt300 >= 25920000L) {
                        milliSecondsAt300 -= 25920000L;
                        daysToAdd += 1;
                    }
                }
                for (int i = 5; i < 9; i++) {
                    buffer[bufferPos++] = (byte) daysToAdd;
                    daysToAdd >>>= 8;
                }
                for (int i = 9; i < 13; i++) {
                    buffer[bufferPos++] = (byte) milliSecondsAt300;
                    milliSecondsAt300 >>>= 8;
                }
                return true;
            }
            default:
                throw new java.sql.SQLException(new StringBuffer("Unknown output datatype:").append(type).toString());
        }
    }

    /**
     * Serializes the parameters into a new byte array instead of sending them.
     */
    synchronized byte[] buildParams(byte type, Object[] parameters, int[] scales, int[] types, boolean[] outputs) throws java.sql.SQLException {
        bufferPos = 0;
        int pos = 0;
        try {
            for (; pos < parameters.length; pos++) {
                if (types[pos] == -12345)
                    throw new java.sql.SQLException(new StringBuffer("[TDS Driver]Empty Parameter:").append((pos + 1) / 2).toString());
                paramOffset = 0;
                boolean valueDone = false;
                while (!valueDone) {
                    if (type == PACKET_TYPE_RPC) {
                        if (pos > 0 && types[pos] <= -12350) {
                            buffer[bufferPos++] = -128;
                        }
                        valueDone = writeParamWithOutput(parameters[pos], scales[pos], types[pos], outputs[pos]);
                    } else {
                        valueDone = writeParam(parameters[pos], scales[pos], types[pos]);
                    }
                    if (bufferPos > buffer.length - 256) {
                        byte[] newBuffer = new byte[buffer.length * 2];
                        System.arraycopy(buffer, 0, newBuffer, 0, bufferPos);
                        buffer = newBuffer;
                    }
                }
            }
            byte[] result = new byte[bufferPos];
            System.arraycopy(buffer, 0, result, 0, bufferPos);
            return result;
        } catch (Throwable exc) {
            throw TdsDriver.toSqlException(exc);
        }
    }

    private void sendAttention() {
        try {
            if (attentionSent)
                return;
            output.write(ATTENTION_PACKET);
            output.flush();
            attentionSent = true;
        } catch (Throwable exc) {}
    }

    /**
     * Reads packets from the server until at least reqSize bytes are available
     * in the buffer after readPos.
     */
    private void readPacket(int reqSize) throws Exception {
        int remaining = bufferFill - readPos;
        if (remaining <= 0) {
            bufferFill = 0;
        }
        while ((bufferFill - readPos) < reqSize) {
            if (this.lastPacketFlag) {
                throw new java.sql.SQLException(new StringBuffer("[TDS Driver]Error in the TDS datastream: data(").append(reqSize).append(") greater than block(").append(bufferFill - readPos).append('/').append(bufferFill).append(')').toString());
            }

            if (queryDeadline != 0 && queryDeadline < System.currentTimeMillis() && !attentionSent) {
                sendAttention();
                pendingException = TdsDriver.chainExceptions(pendingException, new java.sql.SQLException("[TDS Driver]Query Timeout expired.", "S1T00"));
            }

            byte[] newBuf;
            try {
                int len = TdsConnection.PACKET_HEADER_SIZE * 2;
                int readBytes = 0;
                // Make sure we read an entire header
                do {
                    int read;
                    if ((read = input.read(headerBuffer, readBytes, len)) < 0) {
                        throw new java.sql.SQLException(new StringBuffer("[TDS Driver]Connection was closed from the SQL Server site or network at header (").append(readBytes).append(")").toString());
                    }
                    readBytes += read;
                    len -= read;
                } while (len > 0);
                if (headerBuffer[0] != PACKET_TYPE_REPLY) {
                    driver.logMessage(new StringBuffer("Packet Type: ").append(headerBuffer[0]).toString());
                }

                lastPacketFlag = headerBuffer[1] == 1;

                int blockLength = TdsConnection.readUInt16BE(headerBuffer, 2) - 8;
                // data may start with remaining bytes from last packet
                int available = bufferFill - readPos;
                int needed = blockLength + available;
                // extend the needed space by whole packet sizes
                if (needed < reqSize) {
                    needed += (reqSize - available) / blockLength * blockLength;
                }
                if (needed > buffer.length) {
                    newBuf = new byte[needed];
                    remaining = bufferFill - readPos;
                } else {
                    newBuf = buffer;
                }
                if (remaining > 0) {
                    System.arraycopy(buffer, readPos, newBuf, 0, bufferFill - readPos);
                    blockEnd -= readPos;
                    readPos = 0;
                    bufferFill = remaining;
                } else {
                    blockEnd -= readPos + remaining;
                    readPos = -remaining;
                }
                remaining = 0;
                int writePos = bufferFill;
                bufferFill += blockLength;
                int read2 = 0;
                for (; read2 != blockLength && blockLength > 0; blockLength -= read2, read2 = input.read(newBuf, writePos, blockLength)) {
                    if (read2 < 0) {
                        throw new java.sql.SQLException(new StringBuffer("[TDS Driver]Connection was closed from the SQL Server site or network (").append(read2).append(")").toString());
                    }
                    writePos += read2;
                }
            } catch (InterruptedIOException exc) {
                sendAttention();
                driver.logException(exc);
                drainInput();
                throw new java.sql.SQLException(new StringBuffer("[TDS Driver]").append(exc.getMessage()).toString(),
                        "S1T00");
            }
            buffer = newBuf;
        }
    }

    public void clearWarnings() throws java.sql.SQLException {
        warnings = null;
    }

    public synchronized void close() throws java.sql.SQLException {
        if (closed) return;
        closed = true;
        driver.logMessage("Connection.close");
        try {
            input.close();
            output.close();
            if (socket != null)
                socket.close();
            else
                file.close();
        } catch (Throwable exc) {
            throw TdsDriver.toSqlException(exc);
        } finally {
            input = null;
            output = null;
            socket = null;
            file = null;
        }
    }

    /**
      * Scrambles a password for the TDS 7 login record: every character is
      * xored with 0x5A5A and the nibbles of each byte are swapped.
      */
    private static String scramblePassword(String in) {
        StringBuffer password = new StringBuffer();

        for (int i = 0; i < in.length(); i++) {
            int c = in.charAt(i) ^ 0x5A5A;

            password.append((char) ((c & 0xF) << 4 | (c & 0xF0) >> 4
                    | (c & 0xF00) << 4 | (c & 0xF000) >> 4));
        }
        return password.toString();
    }

    public synchronized void commit() throws java.sql.SQLException {
        String sql;
        if (!autoCommit) {
            sql = "IF @@TRANCOUNT>0 COMMIT TRAN BEGIN TRAN";
        } else {
            sql = "IF @@TRANCOUNT>0 COMMIT TRAN";
        }
        try {
            sendQuery(PACKET_TYPE_QUERY, sql);
            driver.logMessage(sql);
            processTokens(null, null, null);
        } catch (Throwable exc) {
            throw TdsDriver.toSqlException(exc);

        }
    }

    public Statement createStatement() throws java.sql.SQLException {
        return new TdsStatement(this);
    }

    public Statement createStatement(int resultSetType, int resultSetConcurrency) throws java.sql.SQLException {
        return new TdsStatement(this, resultSetType, resultSetConcurrency);
    }

    public void finalize() {
        try {
            close();
        } catch (Throwable exc) {}
    }

    public boolean getAutoCommit() throws java.sql.SQLException {
        return autoCommit;
    }

    static int getDstAdjustment(java.util.Date date, Calendar winCal) {
        winCal.setTime(date);
        int dstAdjust = -winCal.get(Calendar.ZONE_OFFSET) - winCal.get(Calendar.DST_OFFSET);

        Calendar unixCal = Calendar.getInstance();

        unixCal.setTime(date);
        dstAdjust += unixCal.get(Calendar.ZONE_OFFSET) + unixCal.get(Calendar.DST_OFFSET);
        return dstAdjust;
    }

    /**
      * Returns the catalog name of this connection.
      */
    public String getCatalog() throws java.sql.SQLException {
        return catalog;
    }

    /**
      * Converts the char to a byte array using the charset given by the property "charset" or
      * the default charset. The result is cached per character.
      */
    private byte[] charToBytes(char c) {
        if (charCache == null)
            charCache = new byte[65536][];

        byte[] result = charCache[c];

        if (result != null)
            return result;

        if (sql7Mode) {
            result = charCache[c] = new byte[2];
            result[0] = (byte) c;
            result[1] = (byte) (c >> 8);
            return result;
        }
        try {
            if (useCharsetEncoding) {
                char[] charArr = {c};

                result = charCache[c] = new String(charArr).getBytes(charset);
            }
        } catch (Throwable exc) {}
        if (result == null) {
            result = charCache[c] = new byte[1];
            result[0] = (byte) c;
        }
        return result;
    }

    byte[] stringToBytes(String in) {
        if (sql7Mode) {
            int count = 0;
            int len = in.length();
            byte[] data = new byte[2 * len];
            char c;

            for (int i = 0; i < len; i++) {
                c = in.charAt(i);
                data[count++] = (byte) c;
                data[count++] = (byte) (c >> 8);
            }
            return data;
        }

        byte[] result = null;

        try {
            if (useCharsetEncoding) {
                result = in.getBytes(charset);
            }
        } catch (Throwable exc) {}
        if (result == null) {
            result = new byte[in.length()];
            in.getBytes(0, result.length, result, 0);
        }
        return result;
    }

    /**
     * @return DatabaseMetaData for this connection.
     */
    public DatabaseMetaData getMetaData() throws java.sql.SQLException {
        return metaData;
    }

    /**
      * Converts a byte array to the java type indicated by
      * type.
      * @param value byte[] to convert.
      * @param type tds type of the array.
      * @param scale scale of decimal values.
      */
    Object convertValue(byte[] value, int type, int scale) throws java.sql.SQLException {
        if (value == null)
            return null;
        int length = value.length;
        switch (type) {
            case IMAGE_TYPE:
            case VARBINARY_TYPE:
            case UNIQUEID_TYPE:
            case VARBINARY2_TYPE:
            case BINARY_TYPE:
                return value;
            case TEXT_TYPE:
            case VARCHAR_TYPE:
            case CHAR_TYPE:
            case VARCHAR2_TYPE:
            case CHAR2_TYPE:
                try {
                    if (useCharsetEncoding)
                        return new String(value, charset);
                } catch (Throwable exc) {}
                return new String(value, 0);
            case GUID_TYPE: {
                // GUIDs are returned as String.
                if (length < 8)
                    return null;
                StringBuffer guid = new StringBuffer(40);

                for (int i = 3; i >= 0; i--) {
                    guid.append(Integer.toHexString((value[i] >> 4) & 0xF));
                    guid.append(Integer.toHexString(value[i] & 0xF));
                }
                guid.append('-');
                for (int i = 5; i >= 4; i--) {
                    guid.append(Integer.toHexString((value[i] >> 4) & 0xF));
                    guid.append(Integer.toHexString(value[i] & 0xF));
                }
                guid.append('-');
                for (int i = 7; i >= 6; i--) {
                    guid.append(Integer.toHexString((value[i] >> 4) & 0xF));
                    guid.append(Integer.toHexString(value[i] & 0xF));
                }
                for (int i = 8; i < value.length; i++) {
                    if (i == 8 || i == 10) {
                        guid.append('-');
                    }
                    guid.append(Integer.toHexString((value[i] >> 4) & 0xF));
                    guid.append(Integer.toHexString(value[i] & 0xF));
                }
                return guid.toString();
            }
            case INTN_TYPE:
            case TINYINT_TYPE:
            case SMALLINT_TYPE:
            case INT4_TYPE:
            case INT8_TYPE:
                switch (length) {
                    case 0:
                        return null;
                    case 1:
                        return new Integer(value[0] & 0xFF);
                    case 2:
                    case 4:
                        return new Integer((int) readLongLE(value, 0, length));
                    default:
                        return new Long(readLongLE(value, 0, length));
                }
            case BIT_TYPE_TOKEN:
            case BIT_N_TYPE:
                if (length > 0) {
                    return new Boolean((value[0] != 0));
                }
                return null;
            case DATETIME4_TYPE:
            case DATETIME_TYPE:
            case DATETIMN_TYPE: {
                TimeZone timezone = TimeZone.getDefault();
                // correct the UTC time by the time offset
                long offset = -timezone.getRawOffset();
                long unixTime;

                switch (length) {
                    case 0:
                        return null;
                    case 4:
                        // days since 1900 and minutes of day
                        unixTime = offset + (((TdsConnection.readInt16LE(value, 0) & 0xFFFFL) - 25567L) * 24L * 60L * 60000L
                                + (TdsConnection.readInt16LE(value, 2) & 0xFFFFL) * 60000L);
                        break;
                    case 8:
                        // days since 1900 and 1/300 seconds of day
                        unixTime = offset + ((readInt32LE(value, 0) - 25567L) * 24L * 60L * 60000L
                                + Math.round(readInt32LE(value, 4) * 10.0 / 3.0));
                        break;
                    default:
                        throw new java.sql.SQLException(new StringBuffer("[TDS Driver]Unknown datetime data type. length:").append(length).toString());
                }
                java.sql.Timestamp ts = new java.sql.Timestamp(unixTime);
                // shift the time for daylight saving time
                if (timezone.inDaylightTime(ts)) {
                    ts.setTime(unixTime - 3600000L);
                }
                return ts;
            }
            case REAL_TYPE:
            case FLOAT_TYPE:
            case FLOATN_TYPE: {
                // IEEE 754
                long bits = readLongLE(value, 0, length);

                switch (length) {
                    case 0:
                        return null;
                    case 4:
                        return new Float(Float
                                .intBitsToFloat((int) bits));
                    case 8:
                        return new Double(Double
                                .longBitsToDouble(bits));
                    default:
                        throw new java.sql.SQLException(new StringBuffer("[TDS Driver]Unknown float data type. length:").append(length).toString());
                }
            }
            case MONEY_TYPE:
            case MONEYN_TYPE:
            case MONEY4_TYPE:
                switch (length) {
                    case 0:
                        return null;
                    case 4:
                    case 8: {
                        BigInteger bi = new BigInteger(value);
                        return new BigDecimal(bi, 4);
                    }
                    default:
                        throw new java.sql.SQLException(new StringBuffer("[TDS Driver]Unknown currency data type. length:").append(length).toString());
                }
            case SQLVARIANT_TYPE: {
                // contains inner type, property length, properties and data
                int innerType = value[0] & 0xFF;
                int dataLength = value.length - 2 - value[1];

                switch (innerType) {
                    case DECIMAL_TYPE:
                    case NUMERICN_TYPE:
                        scale = value[3];
                        break;
                    default:
                        break;
                }
                byte[] var = new byte[dataLength];

                System.arraycopy(value, value.length - dataLength, var, 0, dataLength);
                return convertValue(var, innerType, scale);
            }
            case NTEXT_TYPE:
            case NVARCHAR2_TYPE:
            case NCHAR2_TYPE:
                return decodeString(value, 0, value.length / 2);
            case DECIMAL_TYPE:
            case NUMERICN_TYPE: {
                if (length == 0)
                    return null;
                // first byte is the sign, the magnitude follows in little endian order
                byte[] magnitude = new byte[length - 1];
                for (int i = 0; i < magnitude.length; i++) {
                    magnitude[i] = value[length - i - 1];
                }
                byte sign = value[0];
                if (sign == 0) {
                    sign = -1;
                }
                BigInteger bi = new BigInteger(sign, magnitude);
                return new BigDecimal(bi, scale);
            }
            default:
                throw new java.sql.SQLException(new StringBuffer("[TDS Driver]Unknown data type:").append(type).toString());
        }
    }

    /**
      * @return Transaction isolation of this connection.
      */
    public int getTransactionIsolation() throws java.sql.SQLException {
        return transactionIsolation;
    }

    public Map getTypeMap() throws java.sql.SQLException {
        return null;
    }

    /**
      * Retrieves the first warning reported by calls on this connection.
      */
    public SQLWarning getWarnings() throws java.sql.SQLException {
        if (suppressWarnings)
            return null;
        return warnings;
    }

    /**
      * @return Whether the connection has been closed, or connection lost through a timeout.
      */
    public synchronized boolean isClosed() throws java.sql.SQLException {
        if (closed)
            return true;
        try {
            if (socket != null) {
                long currentTime = System.currentTimeMillis();
                // We'll check the connection only from time to time
                if ((lastActivityMillis + 1000) > currentTime)
                    return false;
                int savedTimeout = 0;
                try {
                    if (this.input.available() > 0) return false;

                    savedTimeout = socket.getSoTimeout();
                    socket.setSoTimeout(1);
                    if (this.input.read() == -1) {
                        close();
                        return true;
                    }
                } catch (InterruptedIOException exc) {
                    // the connection is still alive and the reading is timed out
                } catch (IOException exc) {
                    close();
                    return true;
                }
                socket.setSoTimeout(savedTimeout);
                lastActivityMillis = currentTime;
            }
        } catch (Throwable exc) {
            throw TdsDriver.toSqlException(exc);
        }
        return false;
    }

    /**
      * @return Whether the connection is in read only mode.
      */
    public boolean isReadOnly() throws java.sql.SQLException {
        return readOnly;
    }

    /**
      * Processes all TDS tokens of the server response.
      * @param statement TdsStatement that receives results and update counts, or null.
      * @param rows Vector that receives the return values, or null.
      * @param staticResultSet result set that receives the rows, or null to create new ones.
      */
    void processTokens(TdsStatement statement, Vector rows, TdsResultSet staticResultSet)
            throws java.sql.SQLException {
        boolean hasReturn = false;//for output or return parameters
        pendingException = null;
        java.sql.SQLException warning = null;

        TdsResultSet current = staticResultSet;
        Vector computeResults = null;

        bufferFill = 0;
        lastPacketFlag = false;
        try {//collects and delays exceptions while data pending from server
            int timeout;

            if (statement != null) {
                timeout = statement.queryTimeout;
            } else {
                timeout = this.loginTimeoutMillis;
            }
            if (timeout != 0) {
                // Calculate the deadline for the query
                queryDeadline = System.currentTimeMillis() + timeout;
            } else {
                queryDeadline = 0;
            }
            if (socket != null && socket.getSoTimeout() != timeout) {
                socket.setSoTimeout(timeout);
            }
            readPos = 0;

            while (readPos < bufferFill || !lastPacketFlag) {
                try {
                    readPacket(1);
                } catch (java.sql.SQLException e) {
                    driver.logMessage("[TDS Driver]Empty last package.");
                    if (lastPacketFlag && e.getMessage().startsWith("[TDS Driver]Error")) {
                        break;
                    }
                    throw e;
                }
                int token = buffer[readPos++];

                switch (token) {
                    case -127: {// column metadata with names
                        readPacket(2);
                        int columnCount = readInt16LE(buffer, readPos);
                        readPos += 2;
                        if (columnCount != -1) {
                            if (current != null)
                                current.endOfData = true;
                            if (staticResultSet == null)
                                current = new TdsResultSet(statement);
                            else
                                current = staticResultSet;
                            if (statement != null)
                                statement.attachResult(current, 3);
                            String[] columnNames = new String[columnCount];
                            int[] types = new int[columnCount];
                            int[] userTypes = new int[columnCount];
                            int[] flags = new int[columnCount];
                            int[] lengths = new int[columnCount];
                            int[] scales = new int[columnCount];
                            int[] precisions = new int[columnCount];

                            for (int i = 0; i < columnCount; i++) {
                                readPacket(12);
                                readColumnInfo_dummy();
                                userTypes[i] = columnUserType;
                                flags[i] = columnFlags;
                                types[i] = columnType;
                                lengths[i] = columnLength;
                                scales[i] = columnScale;
                                precisions[i] = columnPrecision;
                                readPacket(1);
                                int nameLength = buffer[readPos++] & 0xFF;
                                readPacket(nameLength * charWidth);
                                columnNames[i] = decodeString(buffer, readPos, nameLength);
                                readPos += nameLength * charWidth;
                            }
                            current.metaData.columnTypes = types;
                            current.metaData.columnUserTypes = userTypes;
                            current.metaData.columnFlags = flags;
                            current.metaData.columnLengths = lengths;
                            current.metaData.columnScales = scales;
                            current.metaData.columnPrecisions = precisions;
                            current.metaData.columnNames = columnNames;
                        }
                        continue;
                    }
                    case -120: {// compute result metadata
                        readPacket(5);
                        int columnCount = readInt16LE(buffer, readPos);
                        readPos += 2;
                        int computeId = readInt16LE(buffer, readPos);
                        readPos += 2;
                        byte byColumns = buffer[readPos++];
                        for (int i = 0; i < byColumns; i++) {
                            readPos += 2;
                        }
                        String[] names = new String[columnCount];
                        int[] types = new int[columnCount];
                        int[] userTypes = new int[columnCount];
                        int[] flags = new int[columnCount];
                        int[] lengths = new int[columnCount];
                        int[] scales = new int[columnCount];
                        int[] precisions = new int[columnCount];
                        for (int i = 0; i < columnCount; i++) {
                            readPacket(1);
                            switch (buffer[readPos++]) {
                                case 75:
                                    names[i] = "count";
                                    break;
                                case 77:
                                    names[i] = "sum";
                                    break;
                                case 79:
                                    names[i] = "avg";
                                    break;
                                case 81:
                                    names[i] = "min";
                                    break;
                                case 82:
                                    names[i] = "max";
                                    break;
                                default:
                                    break;
                            }
                            readPos += 2;
                            readPacket(12);
                            readColumnInfo_dummy();
                            userTypes[i] = columnUserType;
                            flags[i] = columnFlags;
                            types[i] = columnType;
                            lengths[i] = columnLength;
                            scales[i] = columnScale;
                            precisions[i] = columnPrecision;
                            readPos++;
                        }
                        TdsResultSet computeResult = new TdsResultSet(statement);
                        if (statement != null)
                            statement.attachResult(computeResult, 3);
                        if (computeResults == null) {
                            computeResults = new Vector();
                        }
                        if (computeResults.size() < computeId) {
                            computeResults.setSize(computeId);
                        }
                        computeResults.setElementAt(computeResult, computeId - 1);
                        computeResult.metaData.columnNames = names;
                        computeResult.metaData.columnTypes = types;
                        computeResult.metaData.columnUserTypes = userTypes;
                        computeResult.metaData.columnFlags = flags;
                        computeResult.metaData.columnLengths = lengths;
                        computeResult.metaData.columnScales = scales;
                        computeResult.metaData.columnPrecisions = precisions;
                        continue;
                    }
                    case -96: {// column names
                        if (current != null)
                            current.endOfData = true;
                        if (staticResultSet == null)
                            current = new TdsResultSet(statement);
                        else
                            current = staticResultSet;
                        if (statement != null)
                            statement.attachResult(current, 3);
                        Vector names = new Vector();
                        readPacket(2);
                        int length = readInt16LE(buffer, readPos);
                        readPos += 2;
                        readPacket(length);
                        blockEnd = readPos + length;
                        while (readPos < blockEnd) {
                            byte labelLength = buffer[readPos++];
                            String name = new String(buffer, 0, readPos, labelLength);
                            readPos += labelLength;
                            names.addElement(name);
                        }
                        String[] columnNames = new String[names.size()];
                        names.copyInto(columnNames);
                        current.metaData.columnNames = columnNames;
                        current.metaData.columnNameIndex = null;
                        readPos = blockEnd;
                        continue;
                    }
                    case -95: {// column formats
                        readPacket(2);
                        int length = readInt16LE(buffer, readPos);
                        readPos += 2;
                        blockEnd = readPos + length;
                        readPacket(length);
                        int columnCount = current.metaData.columnNames.length;
                        int[] types = new int[columnCount];
                        int[] userTypes = new int[columnCount];
                        int[] flags = new int[columnCount];
                        int[] lengths = new int[columnCount];
                        int[] scales = new int[columnCount];
                        int[] precisions = new int[columnCount];
                        for (int i = 0; readPos < blockEnd && i < columnCount; i++) {
                            readColumnInfo_dummy();
                            userTypes[i] = columnUserType;
                            flags[i] = columnFlags;
                            types[i] = columnType;
                            lengths[i] = columnLength;
                            scales[i] = columnScale;
                            precisions[i] = columnPrecision;
                        }
                        current.metaData.columnTypes = types;
                        current.metaData.columnUserTypes = userTypes;
                        current.metaData.columnFlags = flags;
                        current.metaData.columnLengths = lengths;
                        current.metaData.columnScales = scales;
                        current.metaData.columnPrecisions = precisions;
                        readPos = blockEnd;
                        continue;
                    }
                    case -92: {// table names
                        readPacket(2);
                        int length = readInt16LE(buffer, readPos);
                        readPos += 2;
                        blockEnd = readPos + length;
                        if (current != null) {
                            Vector tableNames = new Vector();
                            readPacket(length);
                            while (readPos < blockEnd) {
                                int nameLength;
                                if (charWidth == 2) {
                                    nameLength = readInt16LE(buffer, readPos);
                                    readPos += 2;
                                } else {
                                    nameLength = buffer[readPos++] & 0xFF;
                                }
                                tableNames.addElement(decodeString(buffer, readPos, nameLength));
                                readPos += nameLength * charWidth;
                            }
                            current.metaData.tableNames = tableNames.toArray();
                        }
                        readPos = blockEnd;
                        continue;
                    }
                    case -91: {// column info
                        readPacket(2);
                        int length = readInt16LE(buffer, readPos);
                        readPos += 2;
                        blockEnd = readPos + length;
                        if (current != null) {
                            readPacket(length);
                            int[] tableIndexes = current.metaData.columnTableIndexes = new int[current.metaData.columnNames.length];
                            int column = 0;
                            while (readPos < blockEnd) {
                                readPos++;
                                tableIndexes[column++] = (buffer[readPos++] & 0xFF) - 1;
                                // the column has a different base name
                                if ((buffer[readPos++] & 0x20) != 0) {
                                    int nameLength = buffer[readPos++] & 0xFF;
                                    if (current.metaData.baseColumnNames == null) {
                                        current.metaData.baseColumnNames = new String[current.metaData.columnNames.length];
                                    }
                                    current.metaData.baseColumnNames[column - 1] = decodeString(buffer, readPos, nameLength);
                                    readPos += nameLength * charWidth;
                                }
                            }
                        }
                        readPos = blockEnd;
                        continue;
                    }
                    case -89: {
                        readPacket(2);
                        int length = readInt16LE(buffer, readPos);
                        readPos += 2;
                        blockEnd = readPos + length;
                        readPos = blockEnd;
                        continue;
                    }
                    case -88: {// compute result formats
                        readPacket(2);
                        int length = readInt16LE(buffer, readPos);
                        readPos += 2;
                        blockEnd = readPos + length;
                        readPacket(length);
                        int computeId = readInt16LE(buffer, readPos);
                        readPos += 2;
                        byte columnCount = buffer[readPos++];
                        String[] names = new String[columnCount];
                        int[] types = new int[columnCount];
                        int[] userTypes = new int[columnCount];
                        int[] flags = new int[columnCount];
                        int[] lengths = new int[columnCount];
                        int[] scales = new int[columnCount];
                        int[] precisions = new int[columnCount];

                        for (int i = 0; i < columnCount; i++) {
                            switch (buffer[readPos++]) {
                                case 75:
                                    names[i] = "count";
                                    break;
                                case 77:
                                    names[i] = "sum";
                                    break;
                                case 79:
                                    names[i] = "avg";
                                    break;
                                case 81:
                                    names[i] = "min";
                                    break;
                                case 82:
                                    names[i] = "max";
                                    break;
                                default:
                                    break;
                            }
                            readPos++;
                            readColumnInfo_dummy();
                            userTypes[i] = columnUserType;
                            flags[i] = columnFlags;
                            types[i] = columnType;
                            lengths[i] = columnLength;
                            scales[i] = columnScale;
                            precisions[i] = columnPrecision;
                        }
                        TdsResultSet computeResult = new TdsResultSet(statement);
                        if (statement != null)
                            statement.attachResult(computeResult, 3);
                        if (computeResults == null) {
                            computeResults = new Vector();
                        }
                        if (computeResults.size() < computeId) {
                            computeResults.setSize(computeId);
                        }
                        computeResults.setElementAt(computeResult, computeId - 1);
                        computeResult.metaData.columnNames = names;
                        computeResult.metaData.columnTypes = types;
                        computeResult.metaData.columnUserTypes = userTypes;
                        computeResult.metaData.columnFlags = flags;
                        computeResult.metaData.columnLengths = lengths;
                        computeResult.metaData.columnScales = scales;
                        computeResult.metaData.columnPrecisions = precisions;
                        readPos = blockEnd;
                        continue;
                    }
                    case -87: {
                        readPacket(2);
                        int length = readInt16LE(buffer, readPos);
                        readPos += 2;
                        blockEnd = readPos + length;
                        readPos = blockEnd;
                        continue;
                    }
                    case -86: // error
                    case -85: {// info
                        readPacket(2);
                        int length = readInt16LE(buffer, readPos);
                        readPos += 2;
                        blockEnd = readPos + length;
                        readPacket(length);
                        // SQL error number
                        int number = readInt32LE(buffer, readPos);
                        // skip number, state and severity
                        readPos += 6;
                        int infoLen = readInt16LE(buffer, readPos);
                        readPos += 2;

                        // check whether the message really has two bytes per character
                        if (charWidth > 1 && readPos + infoLen + (buffer[readPos + infoLen] & 0xFF) + 4 == blockEnd) {
                            int offset = readPos + infoLen * charWidth;
                            try {
                                offset += (buffer[offset] & 0xFF) * charWidth + 1;
                                offset += (buffer[offset] & 0xFF) * charWidth + 3;
                            } catch (Throwable exc) {}
                            if (offset != blockEnd) {
                                pendingException = TdsDriver.chainExceptions(pendingException,
                                        new java.sql.SQLException(
                                        "You are tried to connect to SQL Server 6.5 with the sql7 mode.",
                                        null,
                                        number));
                                charWidth = 1;
                            }
                        }
                        String message = decodeString(buffer, readPos, infoLen);
                        readPos += infoLen * charWidth;

                        // server name
                        infoLen = buffer[readPos++] & 0xFF;
                        String srvStatus = new StringBuffer(String.valueOf('[')).append(decodeString(buffer, readPos, infoLen)).append(']')
                                .append(message).toString();
                        readPos = blockEnd;
                        String sqlState;
                        switch (number) {
                            case 105:
                                sqlState = "37000";
                                break;
                            case 109:
                            case 110:
                                sqlState = "21S01";
                                break;
                            case 168:
                            case 220:
                            case 232:
                            case 234:
                            case 236:
                            case 237:
                            case 238:
                            case 244:
                            case 246:
                            case 248:
                            case 519:
                            case 520:
                            case 521:
                            case 522:
                            case 523:
                            case 524:
                            case 535:
                            case 8115:
                            case 10015:
                                sqlState = "22003";
                                break;
                            case 206:
                            case 235:
                            case 245:
                            case 247:
                            case 249:
                            case 256:
                            case 257:
                            case 305:
                            case 409:
                            case 518:
                            case 529:
                                sqlState = "22005";
                                break;
                            case 207:
                                sqlState = "S0022";
                                break;
                            case 208:
                                sqlState = "S0002";
                                break;
                            case 210:
                            case 211:
                            case 241:
                            case 242:
                            case 295:
                            case 296:
                            case 517:
                                sqlState = "22008";
                                break;
                            case 213:
                            case 229:
                            case 230:
                            case 260:
                                sqlState = "42000";
                                break;
                            case 233:
                            case 272:
                            case 273:
                            case 515:
                            case 530:
                            case 547:
                            case 1505:
                            case 1508:
                            case 2601:
                            case 2615:
                            case 2626:
                            case 2627:
                            case 3604:
                            case 3605:
                                sqlState = "23000";
                                break;
                            case 266:
                            case 277:
                            case 611:
                            case 628:
                            case 3902:
                            case 3903:
                            case 3906:
                            case 3908:
                            case 6401:
                                sqlState = "25000";
                                break;
                            case 310:
                                sqlState = "22025";
                                break;
                            case 506:
                            case 1010:
                                sqlState = "22019";
                                break;
                            case 512:
                                sqlState = "21000";
                                break;
                            case 550:
                                sqlState = "44000";
                                break;
                            case 1205:
                            case 1211:
                            case 2625:
                            case 3309:
                            case 7112:
                                sqlState = "40001";
                                break;
                            case 8134:
                                sqlState = "22012";
                                break;
                            case 8152:
                                sqlState = "22001";
                                break;
                            case 18456:
                                sqlState = "28000";
                                break;
                            default:
                                sqlState = "01000";
                                break;
                        }

                        // errors are thrown at the end, infos become warnings
                        if (token == -86) {
                            pendingException = TdsDriver.chainExceptions(pendingException,
                                    new java.sql.SQLException(srvStatus, sqlState, number));
                            continue;
                        }
                        if (!suppressWarnings) {
                            warning = TdsDriver.chainExceptions(warning,
                                    new SQLWarning(srvStatus, sqlState, number));
                        }
                        continue;
                    }
                    case -84: {// return value
                        readPacket(2);
                        int length = readInt16LE(buffer, readPos);
                        readPos += 2;
                        blockEnd = readPos + length;
                        readPacket(length);
                        byte nameLength = buffer[readPos++];
                        if ((nameLength == 0 || buffer[readPos] == '@') && hasReturn) {
                            readPos += nameLength * charWidth;
                            readPos++;// status
                            if (rows != null) {
                                readColumnInfo_dummy();
                                rows.addElement(convertValue(readRowValue(columnType, columnScale, rows.size()), columnType, columnScale));
                            } else if (statement != null) {
                                readColumnInfo_dummy();
                                statement.setOutputValue(readRowValue(columnType, columnScale, statement.outputIndex), columnType, columnScale);
                            }
                        }
                        readPos = blockEnd;
                        continue;
                    }
                    case -83: {// login acknowledgement
                        readPacket(2);
                        int length = readInt16LE(buffer, readPos);
                        readPos += 2;
                        blockEnd = readPos + length;
                        readPacket(length);

                        readPos += 5;

                        int nameLength = buffer[readPos++] & 0xFF;

                        metaData.productName = decodeString(buffer, readPos, nameLength);
                        // strip trailing empty characters
                        if (metaData.productName.indexOf('\u0000') > 0)
                            metaData.productName = metaData.productName.substring(0, metaData.productName.indexOf('\u0000'));
                        readPos += nameLength * charWidth;

                        if (buffer[readPos] == '_')
                            readPos += 1;
                        metaData.majorVersion = buffer[readPos];
                        metaData.minorVersion = buffer[readPos + 1];
                        metaData.buildNumber = sql7Mode ? TdsConnection.readUInt16BE(buffer, readPos + 2) : (buffer[readPos + 2] & 0xFF);
                        readPos = blockEnd;
                        continue;
                    }
                    case -82: {
                        readPacket(2);
                        int length = readInt16LE(buffer, readPos);
                        readPos += 2;
                        blockEnd = readPos + length;
                        if (length != 0)
                            driver.logMessage(new StringBuffer("[TDS driver]block AE with length :").append(length).toString());
                        readPos = blockEnd;
                        continue;
                    }
                    case -47: {// row
                        int i = 0;
                        while (i < current.metaData.columnNames.length) {
                            byte[] value = readRowValue(current.metaData.columnTypes[i],
                                    current.metaData.columnScales[i], i);
                            i++;
                            current.appendValue(value);
                        }
                        continue;
                    }
                    case -45: {// compute row
                        readPacket(2);
                        int computeId = readInt16LE(buffer, readPos);
                        readPos += 2;
                        TdsResultSet computeResult = (TdsResultSet) computeResults.elementAt(computeId - 1);
                        int i = 0;
                        while (i < computeResult.metaData.columnNames.length) {
                            byte[] value = readRowValue(computeResult.metaData.columnTypes[i],
                                    computeResult.metaData.columnScales[i], i);
                            i++;
                            computeResult.appendValue(value);
                        }
                        continue;
                    }
                    case -29: {// environment change
                        readPacket(2);
                        int length = readInt16LE(buffer, readPos);
                        readPos += 2;
                        blockEnd = readPos + length;
                        readPacket(length);
                        byte type = buffer[readPos++];
                        int infoLenNew = buffer[readPos++] & 0xFF;
                        if (type != 7) {
                            String newValue = decodeString(buffer, readPos, infoLenNew);
                            readPos += infoLenNew * charWidth;
                            int infoLenOld = buffer[readPos++] & 0xFF;
                            String oldValue = decodeString(buffer, readPos, infoLenOld);
                            readPos += infoLenOld * charWidth;
                            switch (type) {
                                case 1://database
                                    catalog = newValue;
                                    break;
                                case 2://language
                                    language = newValue;
                                    break;
                                case 3://charset
                                    // the value may be a codepage ("cp850")
                                    // or an ISO name (iso_1)
                                    if (!useCharsetEncoding) {
                                        if ("iso_1".equals(newValue)) {
                                            try {
                                                "".getBytes("ISO8859_1");
                                                charset = "ISO8859_1";
                                                useCharsetEncoding = true;
                                                break;
                                            } catch (Exception exc) {
                                                try {
                                                    "".getBytes("8859_1");
                                                    charset = "8859_1";
                                                    useCharsetEncoding = true;
                                                    break;
                                                } catch (Exception exc1) {}
                                            }
                                        }
                                        if (newValue.startsWith("cp")) {
                                            try {
                                                charset = 'C' + newValue.substring(1);
                                                // Try Cp1252
                                                "".getBytes(charset);
                                                useCharsetEncoding = true;
                                            } catch (Exception exc) {
                                                try {
                                                    charset = "MS" + newValue.substring(2);

                                                    // Try MS1252
                                                    "".getBytes(charset);
                                                    useCharsetEncoding = true;
                                                } catch (Exception exc1) {}
                                            }
                                        }
                                    }
                                    break;
                                case 4://packetSize
                                    packetSize = Integer.parseInt(newValue);
                                    break;
                                case 5:
                                case 6:
                                    break;

                                default:
                                    driver.logMessage(new StringBuffer("Unknown enviroment change. ")
                                            .append(type).append("  ").append(oldValue).append("-->")
                                            .append(newValue).toString());
                                    break;
                            }
                        } else {
                            // collation
                            sqlCollation = new byte[infoLenNew];
                            System.arraycopy(buffer, readPos, sqlCollation, 0, infoLenNew);
                        }
                        readPos = blockEnd;
                        continue;
                    }
                    case -3: {// done
                        byte status = buffer[readPos];
                        readPos += 2;
                        //close resultset
                        if (current != null) {
                            current.endOfData = true;
                            current = null;
                        }
                        readPacket(6);
                        int command = readInt16LE(buffer, readPos);
                        readPos += 2;
                        switch (command) {
                            case 194:
                            case 195:
                            case 196:
                            case 197:
                                if (statement != null && status != 2) {
                                    int count = readInt32LE(buffer, readPos);
                                    statement.attachResult(new Integer(count), 0);
                                }
                                break;
                            default:
                                break;
                        }
                        readPos += 4;
                        continue;
                    }
                    case -2:// done in procedure
                        readPacket(8);
                        readPos += 4;
                        //close resultset
                        if (current != null) {
                            current.endOfData = true;
                            current = null;
                        }
                        readPos += 4;
                        continue;
                    case -1: {// done in procedure
                        readPacket(8);
                        readPos += 2;
                        int command = readInt16LE(buffer, readPos);
                        readPos += 2;
                        switch (command) {
                            case 194:
                            case 195:
                            case 196:
                            case 197:
                                if (statement != null) {
                                    int count = readInt32LE(buffer, readPos);
                                    statement.attachResult(new Integer(count), 2);
                                }
                                break;
                            default:
                                break;
                        }
                        readPos += 4;
                        continue;
                    }
                    case 121:// return status
                        hasReturn = true;
                        if (rows != null) {
                            rows.addElement(convertValue(readRowValue(
                                    TdsConnection.INT4_TYPE, 0, rows.size()),
                                    TdsConnection.INT4_TYPE, 0));
                            continue;
                        }
                        if (statement != null && statement.hasOutParams) {
                            statement.addValue((Object) readRowValue(
                                    TdsConnection.INT4_TYPE, 0, 0));
                            continue;
                        }
                        readPos += 4;
                        continue;
                    case 124:
                        readPos += 8;
                        continue;
                    default: {//Unknown or unimplemented
                        sendAttention();
                        String mute = new StringBuffer("[TDS driver]Error in the TDS datastream: unknown block: ").append(token).append(" (").append(Integer.toHexString(token)).append(")\n\r").toString();
                        int line2;
                        if ((bufferFill - readPos) >= 100) line2 = 100;
                        else line2 = (bufferFill - readPos);
                        for (int i = 0; i <= readPos; i++) {
                            String sTemp = new StringBuffer("00").append(Integer.toHexString(buffer[i])).toString();
                            mute = new StringBuffer(mute).append(' ').append(sTemp.substring(sTemp.length() - 2)).toString();
                        }
                        mute = new StringBuffer(mute).append("\n\n").toString();
                        for (int i = 0; i < line2; i++) {
                            String sTemp = new StringBuffer("00").append(Integer.toHexString(buffer[readPos++])).toString();
                            mute = new StringBuffer(mute).append(' ').append(sTemp.substring(sTemp.length() - 2)).toString();
                        }
                        drainInput();
                        throw new java.sql.SQLException(mute);
                    }
                }
            }
            if (current != null)
                current.endOfData = true;
            if (warning != null) {
                warnings = (SQLWarning) warning;
                if (statement != null)
                    statement.warnings = (SQLWarning) warning;
            }
        } catch (Throwable exc) {
            if (exc instanceof OutOfMemoryError) {
                outOfMemory = true;
                close();
            } else {
                sendAttention();
                drainInput();
            }
            throw TdsDriver.chainExceptions(pendingException, TdsDriver.toSqlException(exc));
        }
        if (pendingException != null) {
            throw pendingException;
        }
    }

    /**
     * Builds the login record for SQL Server 6.5.
     */
    private byte[] buildLegacyLogin() {
        byte[] login = new byte[567];
        try {
            String host = workstationName;
            if (host.length() > 30) {
                host = host.substring(0, 30);
            }
            host.getBytes(0, host.length(), login, 0);
            login[30] = (byte) host.length();
        } catch (Throwable exc) {}
        String user = connectionProperties.getProperty("user");
        if (user.length() > 30) {
            user = user.substring(0, 30);
        }
        user.getBytes(0, user.length(), login, 31);
        login[61] = (byte) user.length();
        String password = connectionProperties.getProperty("password");
        if (password.length() > 30) {
            password = password.substring(0, 30);
        }
        password.getBytes(0, password.length(), login, 62);
        login[92] = (byte) password.length();
        password.getBytes(0, password.length(), login, 204);
        login[234] = (byte) password.length();
        login[118] = -96;
        login[119] = 36;
        login[120] = 106;
        login[122] = -86;
        login[123] = 8;
        login[124] = 3;
        login[125] = 1;
        login[126] = 6;
        login[127] = 10;
        login[128] = 9;
        login[129] = 1;
        login[130] = 1;
        String appName = APP_NAME_OVERRIDE == null ? connectionProperties.getProperty("appname", APP_NAME_DEFAULT) : APP_NAME_DEFAULT;
        if (appName.length() > 30) {
            appName = appName.substring(0, 30);
        }
        appName.getBytes(0, appName.length(), login, 140);
        login[170] = (byte) appName.length();
        String server = connectionProperties.getProperty("host", "");
        if (server.length() > 30) {
            server = server.substring(0, 30);
        }
        server.getBytes(0, server.length(), login, 171);
        login[201] = (byte) server.length();
        login[457] = 2;
        login[458] = 4;
        login[459] = 2;
        JDBC_CLIENT_NAME.getBytes(0, JDBC_CLIENT_NAME.length(), login, 462);
        login[472] = (byte) JDBC_CLIENT_NAME.length();
        login[473] = 6;
        login[478] = 13;
        login[479] = 17;
        language = connectionProperties.getProperty("language", language);
        if (language.length() > 30) {
            language = language.substring(0, 30);
        }
        language.getBytes(0, language.length(), login, 480);
        login[510] = (byte) language.length();
        login[511] = 1;
        if (charset.length() > 30) {
            charset = charset.substring(0, 30);
        }
        charset.getBytes(0, charset.length(), login, 525);
        login[555] = (byte) charset.length();
        "000".getBytes(0, "000".length(), login, 557);
        login[563] = (byte) "000".length();
        return login;
    }

    /**
     * Builds the TDS 7 login packet.
     */
    byte[] buildLoginPacket(Properties properties) {
        byte[] login = new byte[86];
        StringBuffer strings = new StringBuffer();
        login[7] = 113;
        login[15] = 6;
        login[16] = -59;
        login[24] = -32;
        login[25] = 3;
        login[28] = -60;
        login[29] = -1;
        login[30] = -1;
        login[31] = -1;
        login[32] = 7;
        login[33] = 4;
        putLoginString(login, strings, 36, workstationName);
        putLoginString(login, strings, 40, properties.getProperty("user"));
        putLoginString(login, strings, 44, scramblePassword(properties.getProperty("password")));
        putLoginString(login, strings, 48, APP_NAME_OVERRIDE == null ? properties.getProperty("appname", APP_NAME_DEFAULT) : APP_NAME_DEFAULT);
        putLoginString(login, strings, 52, properties.getProperty("host", ""));
        putLoginString(login, strings, 60, JDBC_CLIENT_NAME);
        putLoginString(login, strings, 64, properties.getProperty("language", language));
        putLoginString(login, strings, 68, properties.getProperty("database", ""));
        login[73] = 96;
        login[74] = -116;
        login[75] = -112;
        login[76] = -62;
        login[77] = 67;
        int length = login.length + 2 * strings.length();
        login[78] = (byte) length;
        login[79] = (byte) (length >> 8);
        byte[] packet = new byte[login.length + 2 * strings.length()];
        System.arraycopy(login, 0, packet, 0, login.length);
        int pos = login.length;
        for (int i = 0; i < strings.length(); i++) {
            char c = strings.charAt(i);
            packet[pos++] = (byte) c;
            packet[pos++] = (byte) (c >> 8);
        }
        int total = packet.length;
        packet[0] = (byte) total;
        packet[1] = (byte) (total >> 8);
        packet[2] = (byte) (total >> 16);
        packet[3] = (byte) (total >> 24);
        packet[82] = (byte) total;
        packet[83] = (byte) (total >> 8);
        packet[84] = (byte) (total >> 16);
        packet[85] = (byte) (total >> 24);
        return packet;
    }

    /**
      * Removes the first two hyphens of a date/time literal and cuts it
      * to the length of a timestamp.
      * @param in date, time or timestamp literal, may be quoted.
      * @return the literal without the hyphens.
     */
    static String trimAndStripHyphens(String in) {
        in = in.trim();
        int p = in.indexOf('-');

        if (p < 0)
            return in;
        StringBuffer buf = new StringBuffer(in.length());

        buf.append(in.substring(0, p++));
        in = in.substring(p);
        p = in.indexOf('-');

        if (p < 0)
            buf.append(in);
        else {
            buf.append(in.substring(0, p++));
            buf.append(in.substring(p));
        }
        if ((p = buf.charAt(0)) == '\'' || p == '"') {
            if (buf.length() > 23) {
                buf.setLength(22);
                buf.append((char) p);
            }
        } else if (buf.length() > 21)
            buf.setLength(21);
        return buf.toString();
    }

    /**
     * @return a string containing the 'native' representation of the sql statment.
     */
    public String nativeSQL(String sql) throws java.sql.SQLException {
        return translateEscapes(sql, new TdsStatement(this), false);
    }

    /** This method provides the functionality for jdbc escape functions like {fn concat('a','b')}
     */
    String translateEscapes(String sqlString, TdsStatement stmt,
            boolean findID) throws java.sql.SQLException {
        stmt.hasUpdateKeyword = false;
        stmt.hasOutParams = false;

        if (sqlString.indexOf('{') < 0 && sqlString.indexOf('\u9264') < 0 && !findID)
            return sqlString;
        char[] sqlOld = sqlString.toCharArray();
        StringBuffer sqlNew = new StringBuffer(sqlOld.length);
        boolean inLiteral = false;
        boolean found = false;
        char firstQuoteChar = '\"';
        int numLocks = 0;

        for (int j = 0; j < sqlOld.length; j++) {
            char character = sqlOld[j];

            switch (character) {
                case '\'':
                case '\"':
                    if (!inLiteral) {
                        inLiteral = true;
                        firstQuoteChar = character;
                    } else if (firstQuoteChar == character) {
                        // A quote was found that matched the first quote
                        // so the Literal is terminated.
                        inLiteral = false;
                    }
                    sqlNew.append(character);
                    break;
                case '{':
                    if (!inLiteral) {
                        found = true;
                        // Now get the next word and use it to determine what to do
                        for (j++; j < sqlOld.length && sqlOld[j] == ' '; j++);
                        StringBuffer subWord = new StringBuffer();

                        while (j < sqlOld.length && (sqlOld[j] < 'a' || sqlOld[j] > 'z') && (sqlOld[j] < 'A' || sqlOld[j] > 'Z')) {
                            subWord.append(sqlOld[j++]);
                        }
                        StringBuffer word = new StringBuffer();

                        while (j < sqlOld.length && (sqlOld[j] >= 'a' && sqlOld[j] <= 'z' || sqlOld[j] >= 'A' && sqlOld[j] <= 'Z')) {
                            word.append(Character.toLowerCase(sqlOld[j++]));
                        }
                        String keyword = new String(word);
                        // Now get the entire escape sequence upto the matching
                        // closing bracket
                        int end = j;
                        int level = 1;
                        char literal = '\u0000';

                        for (; end < sqlOld.length; end++) {
                            switch (sqlOld[end]) {
                                case '\'':
                                case '\"':
                                    if (literal == '\u0000') {
                                        literal = sqlOld[end];
                                    } else if (literal == sqlOld[end])
                                        literal = '\u0000';
                                    break;
                                case '{':
                                    if (literal == '\u0000') {
                                        level++;
                                    }
                                    break;
                                case '}':
                                    if (literal == '\u0000') {
                                        level--;
                                    }
                                    break;
                                default:
                                    break;
                            }
                            if (level == 0)
                                break;
                        }
                        String escapeClause = sqlString.substring(j, end);

                        j += escapeClause.length();
                        // Now process the escapes

                        if (keyword.equals("escape")) {
                            sqlNew.append(" escape ");
                            sqlNew.append(escapeClause);
                        } else if (keyword.equals("oj")) {
                            // Outer join just insert the clause
                            sqlNew.append(escapeClause);
                        } else if (keyword.equals("call")) {
                            // Stored procedure call
                            if (sqlNew.length() > 0)
                                sqlNew.append(' ');
                            sqlNew.append("execute ");

                            for (int k = 0; k < subWord.length(); k++)
                                if (subWord.charAt(k) == '?') {
                                    // Output parameter
                                    stmt.hasOutParams = true;
                                    sqlNew.append('?');
                                }
                            // Now add procedure name
                            int start = escapeClause.indexOf('(');

                            if (start >= 0) {
                                appendQuotedSuffix(sqlNew, escapeClause, start);
                                sqlNew.append(' ');
                                // Now get any input parameters
                                int close = escapeClause.lastIndexOf(')');

                                if (close >= 0) {
                                    sqlNew.append(escapeClause.substring(start + 1,
                                            close));
                                    sqlNew.append(' ');
                                    sqlNew.append(escapeClause.substring(close + 1));
                                } else {
                                    sqlNew.append(escapeClause.substring(start + 1));
                                }
                            } else {
                                // No input parameters, but apply quoting anyway
                                appendQuotedSuffix(sqlNew, escapeClause,
                                        escapeClause.length());
                            }
                            sqlNew.append(' ');
                        } else if (keyword.equals("d") ||
                                keyword.equals("t") ||
                                keyword.equals("ts")) {
                            sqlNew.append(trimAndStripHyphens(escapeClause));
                        } else if (keyword.equals("fn")) {
                            sqlNew.append(SqlEscapeFunctions.convertFunction(escapeClause));
                        } else if (keyword.equals("encrypt")) {
                            String password = escapeClause.trim();

                            if (password.length() > 0 && password.charAt(0) == 'N')
                                password = password.substring(1);
                            if (password.length() > 1)
                                password = password.substring(1,
                                        password.length() - 1);
                            password = scramblePassword(password);
                            sqlNew.append("0x");

                            for (int k = 0; k < password.length(); k++) {
                                char c = password.charAt(k);
                                char lo = (char) HEX_DIGITS[c & 0xF];

                                c >>>= 4;
                                char hi = (char) HEX_DIGITS[c & 0xF];
                                sqlNew.append(hi).append(lo);
                                c >>>= 4;
                                lo = (char) HEX_DIGITS[c & 0xF];
                                hi = (char) HEX_DIGITS[(char) (c >>> 4) & 0xF];
                                sqlNew.append(hi).append(lo);
                            }
                        } else if (keyword.length() == 0) {
                            sqlNew.append(escapeClause);
                        } else
                            throw new java.sql.SQLException(new StringBuffer("[TDS Driver]Unknown escape sequence '{ ").append(keyword).append(escapeClause).append("}'").toString());
                        break;
                    }
                    sqlNew.append(sqlOld[j]);
                    break;
                case '\u9264':
                    // escaped wildcard inside a literal
                    if (inLiteral && sqlOld.length > j + 1 && (sqlOld[j + 1] == '_' || sqlOld[j + 1] == '%')) {
                        sqlNew.append('[');
                        j++;
                        sqlNew.append(sqlOld[j]);
                        sqlNew.append(']');
                        found = true;
                        break;
                    }
                    sqlNew.append(sqlOld[j]);
                    break;
                default:
                    sqlNew.append(character);
                    // look for "for update" outside of literals
                    if (!inLiteral && (character | 32) == UPDATE_KEYWORD_CHARS[numLocks]) {
                        numLocks++;
                        if (numLocks == UPDATE_KEYWORD_CHARS.length) {
                            stmt.hasUpdateKeyword = true;
                            numLocks = 0;
                        }
                        break;
                    }
                    numLocks = 0;
                    break;
            }
        }
        return (found) ? sqlNew.toString() : sqlString;
    }

    /**
      * Create CallableStatement to send stored procedure.
      */
    public CallableStatement prepareCall(String sql) throws java.sql.SQLException {
        return new TdsCallableStatement(this, sql);
    }

    public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency) throws java.sql.SQLException {
        return new TdsCallableStatement(this, sql, resultSetType, resultSetConcurrency);
    }

    /**
      * Produce a PreparedStatement ready to send sql as
      * a prepared SQL statement to the database.
      */
    public PreparedStatement prepareStatement(String sql) throws java.sql.SQLException {
        return new TdsPreparedStatement(this, sql);
    }

    public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency) throws java.sql.SQLException {
        return new TdsPreparedStatement(this, sql, resultSetType, resultSetConcurrency);
    }

    /**
    * Reads the information of one column from the buffer into the column fields.
    */
    private void readColumnInfo_dummy() throws Exception {
        columnUserType = TdsConnection.readInt16LE(buffer, readPos);
        readPos += 2;
        columnFlags = TdsConnection.readInt16LE(buffer, readPos);
        readPos += 2;
        columnType = buffer[readPos++] & 0xFF;
        columnScale = 0;
        switch (columnType) {
            case IMAGE_TYPE:
            case TEXT_TYPE:
            case NTEXT_TYPE: {
                columnLength = TdsConnection.readInt32LE(buffer, readPos);
                if (columnType == NTEXT_TYPE)
                    columnLength /= 2;
                if (columnType != IMAGE_TYPE)
                    readPos += sqlCollation.length;
                readPos += 4;
                // skip the table name
                int nameLength = TdsConnection.readInt16LE(buffer, readPos);
                readPos += 2;
                readPos += nameLength * charWidth;
                return;
            }
            case GUID_TYPE:
            case VARBINARY_TYPE:
            case INTN_TYPE:
            case VARCHAR_TYPE:
            case UNIQUEID_TYPE:
            case CHAR_TYPE:
            case SHORT_VARCHAR_TYPE:
            case BIT_N_TYPE:
            case FLOATN_TYPE:
                break;
            case TINYINT_TYPE:
            case BIT_TYPE_TOKEN:
                columnLength = 1;
                return;
            case SMALLINT_TYPE:
                columnLength = 2;
                return;
            case MONEY4_TYPE:
                columnScale = 4;
            case INT4_TYPE:
            case DATETIME4_TYPE:
            case REAL_TYPE:
                columnLength = 4;
                return;
            case MONEY_TYPE:
                columnScale = 4;
            case FLOAT_TYPE:
            case INT8_TYPE:
                columnLength = 8;
                return;
            case DATETIME_TYPE:
                columnLength = 8;
                columnScale = 3;
                return;
            case SQLVARIANT_TYPE:
                columnLength = readInt32LE(buffer, readPos);
                readPos += 4;
                return;
            case DECIMAL_TYPE:
            case NUMERICN_TYPE:
                columnLength = buffer[readPos++] & 0xFF;
                columnPrecision = buffer[readPos++] & 0xFF;
                columnScale = buffer[readPos++] & 0xFF;
                return;
            case MONEYN_TYPE:
                columnScale = 4;
                break;
            case DATETIMN_TYPE:
                columnLength = buffer[readPos++] & 0xFF;
                if (columnLength == 8) {
                    columnScale = 3;
                    return;
                }
                return;
            case VARBINARY2_TYPE:
            case BINARY_TYPE:
                columnLength = TdsConnection.readInt16LE(buffer, readPos);
                readPos += 2;
                return;
            case VARCHAR2_TYPE:
            case CHAR2_TYPE:
                columnLength = TdsConnection.readInt16LE(buffer, readPos);
                readPos += 2 + sqlCollation.length;
                return;
            case TABLE_TYPE:
                columnLength = TdsConnection.readInt32LE(buffer, readPos);
                readPos += 4;
                return;
            case NVARCHAR2_TYPE:
            case NCHAR2_TYPE:
                columnLength = TdsConnection.readInt16LE(buffer, readPos) / 2;
                readPos += 2 + sqlCollation.length;
                return;
            default:
                throw new java.sql.SQLException(new StringBuffer("[TDS Driver]Unknown data type:").append(columnType).toString());
        }
        columnLength = buffer[readPos++] & 0xFF;
    }

    /**
    * Retrieves a TDS data value from the input stream.
    * @param type type of data to read.
    * @param scale scale of the column.
    * @param columnNum index of the column, used in error messages.
    */
    private byte[] readRowValue(int type, int scale, int columnNum) throws Throwable {
        readPacket(1);
        int length2;
        switch (type) {
            case IMAGE_TYPE:
            case TEXT_TYPE:
            case NTEXT_TYPE:
                if (buffer[readPos] != 0) {
                    readPacket(29);
                    // text pointer and timestamp
                    readPos += 25;
                    length2 = readInt32LE(buffer, readPos);
                    if (length2 < 0) {
                        driver.logMessage(new StringBuffer("[TDS Driver]negative text/image size :").append(length2).toString());
                        length2 = 0;
                    }
                    readPos += 4;
                    break;
                }
                // no text pointer, the value is null
                readPos++;
                return null;
            case GUID_TYPE:
                length2 = buffer[readPos++] & 0xFF;
                if (length2 <= 0)
                    return null;
                break;
            case VARBINARY_TYPE:
            case VARCHAR_TYPE:
            case UNIQUEID_TYPE:
            case CHAR_TYPE:
                length2 = buffer[readPos++] & 0xFF;
                break;
            case INTN_TYPE:
            case BIT_N_TYPE:
            case DATETIMN_TYPE:
                length2 = buffer[readPos++];
                break;
            case TINYINT_TYPE:
            case BIT_TYPE_TOKEN:
                length2 = 1;
                break;
            case SMALLINT_TYPE:
                length2 = 2;
                break;
            case INT4_TYPE:
                length2 = 4;
                break;
            case DATETIME4_TYPE:
                length2 = 4;
                break;
            case REAL_TYPE:
                length2 = 4;
                break;
            case MONEY_TYPE:
            case MONEYN_TYPE:
            case MONEY4_TYPE: {
                switch (type) {
                    case MONEY_TYPE:
                        length2 = 8;
                        break;
                    case MONEYN_TYPE:
                        length2 = buffer[readPos++];
                        break;
                    case MONEY4_TYPE:
                        length2 = 4;
                        break;
                    default:
                        length2 = 0;
                        break;
                }
                if (length2 != 4 && length2 != 8) {
                    break;
                }
                // money is sent as words in little endian order
                byte[] money = new byte[length2];
                readPacket(length2);
                money[3] = buffer[readPos++];
                money[2] = buffer[readPos++];
                money[1] = buffer[readPos++];
                money[0] = buffer[readPos++];
                if (length2 == 8) {
                    money[7] = buffer[readPos++];
                    money[6] = buffer[readPos++];
                    money[5] = buffer[readPos++];
                    money[4] = buffer[readPos++];
                }
                return money;
            }
            case DATETIME_TYPE:
                length2 = 8;
                break;
            case FLOAT_TYPE:
            case INT8_TYPE:
                length2 = 8;
                break;
            case SQLVARIANT_TYPE:
                readPacket(4);
                length2 = readInt32LE(buffer, readPos);
                readPos += 4;
                if (length2 == 0)
                    return null;
                break;
            case DECIMAL_TYPE:
            case NUMERICN_TYPE:
                length2 = buffer[readPos++];
                break;
            case FLOATN_TYPE:
                length2 = buffer[readPos++];
                break;
            case VARBINARY2_TYPE:
            case VARCHAR2_TYPE:
            case BINARY_TYPE:
            case CHAR2_TYPE:
            case NVARCHAR2_TYPE:
            case NCHAR2_TYPE:
                readPacket(2);
                length2 = TdsConnection.readInt16LE(buffer, readPos);
                readPos += 2;
                break;
            default:
                throw new java.sql.SQLException(new StringBuffer("[TDS Driver]Unknown data type:").append(type).append(" column:").append(columnNum + 1).toString());
        }
        if (length2 < 0) {
            return null;
        }
        if (length2 == 0) {
            if (sql7Mode) {
                return new byte[0];
            }
            return null;
        }
        byte[] result = new byte[length2];
        readPacket(length2);
        System.arraycopy(buffer, readPos, result, 0, length2);
        readPos += length2;
        return result;
    }

    private static int readInt32LE(byte[] inputBuffer, int inputOffset) {
        return ((inputBuffer[inputOffset] & 0xFF)) + ((inputBuffer[inputOffset + 1] & 0xFF) << 8) + ((inputBuffer[inputOffset + 2] & 0xFF) << 16) + (inputBuffer[inputOffset + 3] << 24);
    }

    static long readLongLE(byte[] inputBuffer, int inputOffset, int size) {
        if (size == 0)
            return 0;
        // the most significant byte carries the sign
        long result = inputBuffer[inputOffset + size - 1];
        for (int l = size - 2; l >= 0; l--) {
            result = result * 256 + (inputBuffer[inputOffset + l] & 0xFF);
        }
        return result;
    }

    static long readLongRaw(byte[] inputBuffer, int inputOffset, int size) {
        long result = inputBuffer[inputOffset];
        for (int l = 1; l < size; l++) {
            result = result * 256 + (inputBuffer[inputOffset + l] & 0xFF);
        }
        return result;
    }

    private static short readInt16LE(byte[] inputBuffer, int inputOffset) {
        return ((short) ((inputBuffer[inputOffset] & 0xFF) + (inputBuffer[inputOffset + 1] << 8)));
    }

    String decodeString(byte[] inputBuffer, int inputOffset, int length) {
        if (charWidth == 2) {
            if (length <= 8000) {
                synchronized (CHAR_BUFFER) {
                    int pos = 0;
                    while (pos < length) {
                        CHAR_BUFFER[pos++] =
                                (char) ((inputBuffer[inputOffset++] & 0xFF) |
                                        (inputBuffer[inputOffset++]) << 8);
                    }
                    return new String(CHAR_BUFFER, 0, length);
                }
            }
            char[] tmpBuffer = new char[length];
            int pos = 0;
            while (pos < length) {
                tmpBuffer[pos++] =
                        (char) ((inputBuffer[inputOffset++] & 0xFF) |
                                (inputBuffer[inputOffset++]) << 8);
            }
            return new String(tmpBuffer, 0, length);
        }
        try {
            if (useCharsetEncoding)
                return new String(inputBuffer, inputOffset, length, charset);
        } catch (Throwable throwable) {
        }
        return new String(inputBuffer, 0, inputOffset, length);

    }

    private static int readUInt16BE(byte[] inputBuffer, int inputOffset) {
        return ((inputBuffer[inputOffset] & 0xFF) << 8) + (inputBuffer[inputOffset + 1] & 0xFF);
    }

    static long readUnsignedLE(byte[] inputBuffer, int inputOffset, int size) {
        long result = 0;
        for (int i = size - 1; i >= 0; i--) {
            result = (result << 8) + (inputBuffer[inputOffset + i] & 0xFF);
        }
        return result;
    }

    /**
     * Rolls back the current transaction. Without auto commit
     * a new transaction is started.
     */
    public synchronized void rollback() throws java.sql.SQLException {
        String sql;
        if (!autoCommit) {
            sql = "IF @@TRANCOUNT>0 ROLLBACK TRAN BEGIN TRAN";
        } else {
            sql = "IF @@TRANCOUNT>0 ROLLBACK TRAN";
        }
        try {
            sendQuery(PACKET_TYPE_QUERY, sql);
            driver.logMessage(sql);
            processTokens(null, null, null);
        } catch (Throwable exc) {
            throw TdsDriver.toSqlException(exc);
        }
    }

    /**
     * Set auto commit true or false for this connection. Switching it on
     * commits an open transaction, switching it off begins one.
     */
    public synchronized void setAutoCommit(boolean autoCommit) throws java.sql.SQLException {
        try {
            if (this.autoCommit == autoCommit)
                return;
            this.autoCommit = autoCommit;
            String sql;
            if (autoCommit) {
                sql = "IF @@TRANCOUNT>0 COMMIT TRAN";
            } else {
                sql = "BEGIN TRAN";
            }
            sendQuery(PACKET_TYPE_QUERY, sql);
            driver.logMessage(sql);
            processTokens(null, null, null);
        } catch (Throwable exc) {
            throw TdsDriver.toSqlException(exc);
        }
    }

    public void setCatalog(String catalog) throws java.sql.SQLException {
        try {
            boolean delimitedName = isDelimitedName(catalog);

            // quotes inside an undelimited name are doubled
            String quotedName = catalog == null ? null : catalog.replace("\"", "\"\"");
            String sql = delimitedName ? "use " + catalog : "use \"" + quotedName + '\"';
            synchronized (this) {
                sendQuery(PACKET_TYPE_QUERY, sql);
                driver.logMessage(sql);
                processTokens(null, null, null);
            }
        } catch (Throwable exc) {
            throw TdsDriver.toSqlException(exc);
        }
    }

    /**
     * Checks whether the name is enclosed in matching quotes and every
     * quote of that kind inside the name is doubled.
     */
    private static boolean isDelimitedName(String name) {
        if (name == null || name.length() < 2)
            return false;
        char quote = name.charAt(0);
        int last = name.length() - 1;
        if ((quote != '\"' && quote != '\'') || name.charAt(last) != quote)
            return false;
        for (int i = 1; i < last; i++) {
            if (name.charAt(i) == quote) {
                if (i + 1 >= last || name.charAt(i + 1) != quote)
                    return false;
                i++;
            }
        }
        return true;
    }

    public void setReadOnly(boolean readOnly) throws java.sql.SQLException {
        this.readOnly = readOnly;
    }

    public void setTransactionIsolation(int level) throws java.sql.SQLException {
        transactionIsolation = level;
        String sql;
        switch (level) {
            case Connection.TRANSACTION_NONE:
                if (implicitTransactions) {
                    setAutoCommit(true);
                }
                return;
            case Connection.TRANSACTION_READ_UNCOMMITTED:
                sql = "SET TRANSACTION ISOLATION LEVEL READ UNCOMMITTED";
                break;
            case Connection.TRANSACTION_READ_COMMITTED:
                sql = "SET TRANSACTION ISOLATION LEVEL READ COMMITTED";
                break;
            case Connection.TRANSACTION_REPEATABLE_READ:
                sql = "SET TRANSACTION ISOLATION LEVEL REPEATABLE READ";
                break;
            case Connection.TRANSACTION_SERIALIZABLE:
                sql = "SET TRANSACTION ISOLATION LEVEL SERIALIZABLE";
                break;
            default:
                throw new java.sql.SQLException(new StringBuffer("[TDS Driver]Incorrect argument ").append(level).append(" passed to method setTransactionIsolation.").toString());
        }
        synchronized (this) {
            sendQuery(PACKET_TYPE_QUERY, sql);
            driver.logMessage(sql);
            processTokens(null, null, null);
            if (implicitTransactions) {
                setAutoCommit(false);
            }
        }
    }

    public void setTypeMap(Map map) throws java.sql.SQLException {

    }

    private void drainInput() {
        try {
            input.skip(input.available());
            int available;

            do {
                Thread.sleep(100);
                available = input.available();
                input.skip(available);
            } while (available > 0);
        } catch (Throwable exc) {
            // We ignore any errors as we are only trying to clean the stream
        }
    }

    public boolean isValid( int p0 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("isValid");
    }

    public void abort( java.util.concurrent.Executor p0 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("abort");
    }

    public java.sql.Statement createStatement( int p0, int p1, int p2 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("createStatement");
    }

    public java.sql.PreparedStatement prepareStatement( String p0, String[] p1 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("prepareStatement");
    }

    public java.sql.PreparedStatement prepareStatement( String p0, int p1 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("prepareStatement");
    }

    public java.sql.PreparedStatement prepareStatement( String p0, int[] p1 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("prepareStatement");
    }

    public java.sql.PreparedStatement prepareStatement( String p0, int p1, int p2, int p3 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("prepareStatement");
    }

    public java.sql.CallableStatement prepareCall( String p0, int p1, int p2, int p3 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("prepareCall");
    }

    public void rollback( java.sql.Savepoint p0 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("rollback");
    }

    public void setHoldability( int p0 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("setHoldability");
    }

    public int getHoldability( ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("getHoldability");
    }

    public java.sql.Savepoint setSavepoint( ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("setSavepoint");
    }

    public java.sql.Savepoint setSavepoint( String p0 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("setSavepoint");
    }

    public void releaseSavepoint( java.sql.Savepoint p0 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("releaseSavepoint");
    }

    public java.sql.Clob createClob( ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("createClob");
    }

    public java.sql.Blob createBlob( ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("createBlob");
    }

    public java.sql.NClob createNClob( ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("createNClob");
    }

    public java.sql.SQLXML createSQLXML( ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("createSQLXML");
    }

    public void setClientInfo( java.util.Properties p0 ) throws java.sql.SQLClientInfoException {
        throw new UnsupportedOperationException("setClientInfo");
    }

    public void setClientInfo( String p0, String p1 ) throws java.sql.SQLClientInfoException {
        throw new UnsupportedOperationException("setClientInfo");
    }

    public java.util.Properties getClientInfo( ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("getClientInfo");
    }

    public String getClientInfo( String p0 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("getClientInfo");
    }

    public java.sql.Array createArrayOf( String p0, Object[] p1 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("createArrayOf");
    }

    public java.sql.Struct createStruct( String p0, Object[] p1 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("createStruct");
    }

    public void setSchema( String p0 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("setSchema");
    }

    public String getSchema( ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("getSchema");
    }

    public void setNetworkTimeout( java.util.concurrent.Executor p0, int p1 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("setNetworkTimeout");
    }

    public int getNetworkTimeout( ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("getNetworkTimeout");
    }

    public <T> T unwrap( Class<T> p0 ) throws java.sql.SQLException {
        if (p0.isInstance(this)) return p0.cast(this);
        throw new java.sql.SQLException("Not a wrapper for " + p0.getName());
    }

    public boolean isWrapperFor( Class<?> p0 ) throws java.sql.SQLException {
        return p0.isInstance(this);
    }
}
