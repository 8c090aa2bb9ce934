/*
 * Adds javax.sql.RowSet setters to the unsupported ResultSet stubs, each throwing
 * SQLFeatureNotSupportedException with the setter's name, so a concrete row set inherits both
 * groups and implements only what it supports. Most of these setters take a String parameter name,
 * the named forms RowSet offers beside its indexed setters. The rest are indexed setURL plus
 * length-free or long-length stream, Blob, Clob, NClob, NString, SQLXML and RowId setters. No
 * setter touches its value argument, so a stream or Reader passed in is neither read nor closed,
 * and a subclass supports a setter by overriding it.
 */
package com.inet.tds;

/** The JDBC 3 and 4 RowSet methods the row sets CachedRowSet and JDBCRowSet do not support. */
abstract class AbstractRowSet extends AbstractResultSet implements javax.sql.RowSet {

    /**
     * Named boolean parameters are not supported; the indexed setBoolean is not defined here and
     * stays abstract for subclasses.
     */
    public void setBoolean( String p0, boolean p1 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("setBoolean");
    }

    /**
     * Every named numeric setter throws the same way; the name is never checked, so an unknown
     * name gets this exception rather than a missing-parameter error.
     */
    public void setByte( String p0, byte p1 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("setByte");
    }

    public void setShort( String p0, short p1 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("setShort");
    }

    public void setInt( String p0, int p1 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("setInt");
    }

    public void setLong( String p0, long p1 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("setLong");
    }

    public void setFloat( String p0, float p1 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("setFloat");
    }

    public void setDouble( String p0, double p1 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("setDouble");
    }

    /**
     * setURL is refused even in its indexed form, while indexed setters for plain values such as
     * setInt(int, int) are not defined here and stay abstract.
     */
    public void setURL( int p0, java.net.URL p1 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("setURL");
    }

    /**
     * Named time setters throw with or without a Calendar, and the Calendar is never read.
     */
    public void setTime( String p0, java.sql.Time p1, java.util.Calendar p2 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("setTime");
    }

    public void setTime( String p0, java.sql.Time p1 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("setTime");
    }

    /**
     * Named date setters likewise throw with or without a Calendar.
     */
    public void setDate( String p0, java.sql.Date p1 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("setDate");
    }

    public void setDate( String p0, java.sql.Date p1, java.util.Calendar p2 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("setDate");
    }

    /**
     * Both named setNull forms throw, so NULL cannot be bound by name; the type code and type name
     * are never read.
     */
    public void setNull( String p0, int p1, String p2 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("setNull");
    }

    public void setNull( String p0, int p1 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("setNull");
    }

    /**
     * Named BigDecimal, String and byte-array setters throw, and a null value is not treated
     * differently.
     */
    public void setBigDecimal( String p0, java.math.BigDecimal p1 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("setBigDecimal");
    }

    public void setString( String p0, String p1 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("setString");
    }

    public void setBytes( String p0, byte[] p1 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("setBytes");
    }

    /**
     * Named timestamp setters throw with or without a Calendar.
     */
    public void setTimestamp( String p0, java.sql.Timestamp p1 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("setTimestamp");
    }

    public void setTimestamp( String p0, java.sql.Timestamp p1, java.util.Calendar p2 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("setTimestamp");
    }

    /**
     * The indexed length-free form throws, while indexed setAsciiStream with an int length is not
     * defined here and is left to subclasses.
     */
    public void setAsciiStream( int p0, java.io.InputStream p1 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("setAsciiStream");
    }

    public void setAsciiStream( String p0, java.io.InputStream p1 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("setAsciiStream");
    }

    public void setAsciiStream( String p0, java.io.InputStream p1, int p2 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("setAsciiStream");
    }

    /**
     * Binary stream setters throw in both named forms and the indexed length-free form; the
     * indexed form with an int length stays abstract.
     */
    public void setBinaryStream( String p0, java.io.InputStream p1, int p2 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("setBinaryStream");
    }

    public void setBinaryStream( String p0, java.io.InputStream p1 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("setBinaryStream");
    }

    public void setBinaryStream( int p0, java.io.InputStream p1 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("setBinaryStream");
    }

    /**
     * Character streams follow the same split: named forms and the indexed length-free form throw,
     * and the indexed int-length form stays abstract.
     */
    public void setCharacterStream( String p0, java.io.Reader p1, int p2 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("setCharacterStream");
    }

    public void setCharacterStream( String p0, java.io.Reader p1 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("setCharacterStream");
    }

    public void setCharacterStream( int p0, java.io.Reader p1 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("setCharacterStream");
    }

    /**
     * All four national character stream setters throw, indexed or named, with or without a long
     * length.
     */
    public void setNCharacterStream( int p0, java.io.Reader p1 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("setNCharacterStream");
    }

    public void setNCharacterStream( String p0, java.io.Reader p1 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("setNCharacterStream");
    }

    public void setNCharacterStream( String p0, java.io.Reader p1, long p2 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("setNCharacterStream");
    }

    public void setNCharacterStream( int p0, java.io.Reader p1, long p2 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("setNCharacterStream");
    }

    /**
     * Named setObject throws in all three forms, with or without target type and scale; the
     * indexed setObject forms stay abstract.
     */
    public void setObject( String p0, Object p1, int p2, int p3 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("setObject");
    }

    public void setObject( String p0, Object p1 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("setObject");
    }

    public void setObject( String p0, Object p1, int p2 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("setObject");
    }

    /**
     * Blob setters throw for the named InputStream, Blob and long-length forms and for the indexed
     * InputStream forms; indexed setBlob(int, Blob) stays abstract.
     */
    public void setBlob( String p0, java.io.InputStream p1 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("setBlob");
    }

    public void setBlob( String p0, java.sql.Blob p1 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("setBlob");
    }

    public void setBlob( String p0, java.io.InputStream p1, long p2 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("setBlob");
    }

    public void setBlob( int p0, java.io.InputStream p1 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("setBlob");
    }

    public void setBlob( int p0, java.io.InputStream p1, long p2 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("setBlob");
    }

    /**
     * Clob setters mirror the Blob ones: among RowSet's setClob forms, only setClob(int, Clob) is
     * not defined here.
     */
    public void setClob( String p0, java.io.Reader p1 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("setClob");
    }

    public void setClob( int p0, java.io.Reader p1, long p2 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("setClob");
    }

    public void setClob( String p0, java.io.Reader p1, long p2 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("setClob");
    }

    public void setClob( String p0, java.sql.Clob p1 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("setClob");
    }

    public void setClob( int p0, java.io.Reader p1 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("setClob");
    }

    /**
     * SQLXML values cannot be bound by index or by name.
     */
    public void setSQLXML( int p0, java.sql.SQLXML p1 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("setSQLXML");
    }

    public void setSQLXML( String p0, java.sql.SQLXML p1 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("setSQLXML");
    }

    /**
     * Row ids cannot be bound either way, matching the getRowId and updateRowId stubs inherited
     * from AbstractResultSet.
     */
    public void setRowId( int p0, java.sql.RowId p1 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("setRowId");
    }

    public void setRowId( String p0, java.sql.RowId p1 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("setRowId");
    }

    /**
     * National strings cannot be bound by name or by index.
     */
    public void setNString( String p0, String p1 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("setNString");
    }

    public void setNString( int p0, String p1 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("setNString");
    }

    /**
     * All six setNClob forms throw, whether given an NClob or a Reader with or without a length,
     * and the Reader is left unread.
     */
    public void setNClob( int p0, java.sql.NClob p1 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("setNClob");
    }

    public void setNClob( int p0, java.io.Reader p1 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("setNClob");
    }

    public void setNClob( String p0, java.sql.NClob p1 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("setNClob");
    }

    public void setNClob( int p0, java.io.Reader p1, long p2 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("setNClob");
    }

    public void setNClob( String p0, java.io.Reader p1 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("setNClob");
    }

    public void setNClob( String p0, java.io.Reader p1, long p2 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("setNClob");
    }
}
