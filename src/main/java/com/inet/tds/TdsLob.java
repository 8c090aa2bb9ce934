package com.inet.tds;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.Writer;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;

/**
 * A BLOB or CLOB value that was already read with its row. The character view decodes the bytes
 * by their TDS type through the connection. Read-only: the set and truncate methods throw.
 */
class TdsLob implements Blob, Clob {
    private byte[] data;
    private final TdsConnection connection;
    private final boolean isClob;
    private final int tdsType;

    TdsLob( byte[] data, TdsConnection connection, boolean isClob, int tdsType ) {
        this.data = data;
        this.connection = connection;
        this.isClob = isClob;
        this.tdsType = tdsType;
    }

    private byte[] bytes() throws SQLException {
        if (data == null) throw new SQLException("[TDS Driver]The LOB has been freed.");
        return data;
    }

    private String text() throws SQLException {
        Object value = connection.convertValue(bytes(), tdsType, 0);
        return value instanceof byte[] ? connection.decodeString((byte[]) value, 0, ((byte[]) value).length) : String.valueOf(value);
    }

    /** Characters for a CLOB, bytes for a BLOB. */
    public long length() throws SQLException {
        return isClob ? text().length() : bytes().length;
    }

    public byte[] getBytes( long pos, int length ) throws SQLException {
        byte[] b = bytes();
        int from = (int) pos - 1;
        if (from < 0 || from > b.length) throw new SQLException("[TDS Driver]Invalid position: " + pos);
        byte[] part = new byte[Math.max(0, Math.min(length, b.length - from))];
        System.arraycopy(b, from, part, 0, part.length);
        return part;
    }

    public InputStream getBinaryStream() throws SQLException { return new ByteArrayInputStream(bytes()); }

    public InputStream getBinaryStream( long pos, long length ) throws SQLException {
        return new ByteArrayInputStream(getBytes(pos, (int) length));
    }

    public long position( byte[] pattern, long start ) throws SQLException {
        byte[] b = bytes();
        outer:
        for (int i = (int) start - 1; i >= 0 && i <= b.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++)
                if (b[i + j] != pattern[j]) continue outer;
            return i + 1;
        }
        return -1;
    }

    public long position( Blob pattern, long start ) throws SQLException {
        return position(pattern.getBytes(1, (int) pattern.length()), start);
    }

    public String getSubString( long pos, int length ) throws SQLException {
        String s = text();
        int from = (int) pos - 1;
        if (from < 0 || from > s.length()) throw new SQLException("[TDS Driver]Invalid position: " + pos);
        return s.substring(from, Math.min(s.length(), from + length));
    }

    public Reader getCharacterStream() throws SQLException { return new StringReader(text()); }

    public Reader getCharacterStream( long pos, long length ) throws SQLException {
        return new StringReader(getSubString(pos, (int) length));
    }

    public InputStream getAsciiStream() throws SQLException {
        try {
            return new ByteArrayInputStream(text().getBytes("ISO-8859-1"));
        } catch (java.io.UnsupportedEncodingException e) {
            throw TdsDriver.toSqlException(e);
        }
    }

    public long position( String searchstr, long start ) throws SQLException {
        int i = text().indexOf(searchstr, (int) start - 1);
        return i < 0 ? -1 : i + 1;
    }

    public long position( Clob searchstr, long start ) throws SQLException {
        return position(searchstr.getSubString(1, (int) searchstr.length()), start);
    }

    public int setBytes( long pos, byte[] bytes ) throws SQLException { throw new SQLFeatureNotSupportedException(); }

    public int setBytes( long pos, byte[] bytes, int offset, int len ) throws SQLException { throw new SQLFeatureNotSupportedException(); }

    public OutputStream setBinaryStream( long pos ) throws SQLException { throw new SQLFeatureNotSupportedException(); }

    public int setString( long pos, String str ) throws SQLException { throw new SQLFeatureNotSupportedException(); }

    public int setString( long pos, String str, int offset, int len ) throws SQLException { throw new SQLFeatureNotSupportedException(); }

    public OutputStream setAsciiStream( long pos ) throws SQLException { throw new SQLFeatureNotSupportedException(); }

    public Writer setCharacterStream( long pos ) throws SQLException { throw new SQLFeatureNotSupportedException(); }

    public void truncate( long len ) throws SQLException { throw new SQLFeatureNotSupportedException(); }

    public void free() { data = null; }
}
