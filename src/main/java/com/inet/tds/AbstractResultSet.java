/*
 * Supplies bodies for a set of JDBC ResultSet methods, each of which throws
 * SQLFeatureNotSupportedException carrying the method's name, and leaves every other ResultSet
 * method abstract for concrete subclasses. The covered set is the typed getObject, URL, Ref,
 * Array, RowId, LOB, SQLXML, national-character and stream-update methods, plus getHoldability and
 * isClosed. Because that exception extends SQLException, callers catching SQLException see these
 * calls fail like any other driver error, while code testing for SQLFeatureNotSupportedException
 * can tell them apart. A subclass gains support by overriding the matching method, and unwrap and
 * isWrapperFor recognise only this object's own types.
 */
package com.inet.tds;

/**
 * The JDBC 3 and 4 ResultSet methods this driver does not support, shared by TdsResultSet and,
 * through AbstractRowSet, by the row sets.
 */
abstract class AbstractResultSet implements java.sql.ResultSet {

    /**
     * Both overloads, by label and by index, throw with the same message, so the message names
     * neither the overload nor the column asked for.
     */
    public <T> T getObject( String p0, Class<T> p1 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("getObject");
    }

    public <T> T getObject( int p0, Class<T> p1 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("getObject");
    }

    /**
     * getURL fails for every column, whatever its type or value.
     */
    public java.net.URL getURL( int p0 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("getURL");
    }

    public java.net.URL getURL( String p0 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("getURL");
    }

    /**
     * Stream updaters throw before touching the stream, so the caller's InputStream is not read,
     * not closed and stays the caller's to close.
     */
    public void updateAsciiStream( String p0, java.io.InputStream p1, long p2 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("updateAsciiStream");
    }

    public void updateAsciiStream( int p0, java.io.InputStream p1, long p2 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("updateAsciiStream");
    }

    public void updateAsciiStream( int p0, java.io.InputStream p1 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("updateAsciiStream");
    }

    public void updateAsciiStream( String p0, java.io.InputStream p1 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("updateAsciiStream");
    }

    /**
     * Binary stream updates fail in the long-length and length-free forms, by index or by label;
     * no column lookup happens first, so an unknown label also ends in this exception rather than
     * a column error.
     */
    public void updateBinaryStream( int p0, java.io.InputStream p1, long p2 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("updateBinaryStream");
    }

    public void updateBinaryStream( String p0, java.io.InputStream p1 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("updateBinaryStream");
    }

    public void updateBinaryStream( String p0, java.io.InputStream p1, long p2 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("updateBinaryStream");
    }

    public void updateBinaryStream( int p0, java.io.InputStream p1 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("updateBinaryStream");
    }

    /**
     * Character-stream updates are unsupported in all four forms; the Reader is neither read nor
     * closed.
     */
    public void updateCharacterStream( int p0, java.io.Reader p1, long p2 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("updateCharacterStream");
    }

    public void updateCharacterStream( String p0, java.io.Reader p1, long p2 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("updateCharacterStream");
    }

    public void updateCharacterStream( String p0, java.io.Reader p1 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("updateCharacterStream");
    }

    public void updateCharacterStream( int p0, java.io.Reader p1 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("updateCharacterStream");
    }

    /**
     * updateRef fails even for a null Ref, since the argument is never looked at.
     */
    public void updateRef( int p0, java.sql.Ref p1 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("updateRef");
    }

    public void updateRef( String p0, java.sql.Ref p1 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("updateRef");
    }

    /**
     * Blob updates fail in every form, whether the value is a Blob or an InputStream with or
     * without a length.
     */
    public void updateBlob( String p0, java.io.InputStream p1, long p2 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("updateBlob");
    }

    public void updateBlob( String p0, java.io.InputStream p1 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("updateBlob");
    }

    public void updateBlob( int p0, java.io.InputStream p1 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("updateBlob");
    }

    public void updateBlob( int p0, java.io.InputStream p1, long p2 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("updateBlob");
    }

    public void updateBlob( String p0, java.sql.Blob p1 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("updateBlob");
    }

    public void updateBlob( int p0, java.sql.Blob p1 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("updateBlob");
    }

    /**
     * Clob updates likewise fail in every form, Clob or Reader, with or without a length.
     */
    public void updateClob( String p0, java.sql.Clob p1 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("updateClob");
    }

    public void updateClob( int p0, java.sql.Clob p1 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("updateClob");
    }

    public void updateClob( int p0, java.io.Reader p1, long p2 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("updateClob");
    }

    public void updateClob( int p0, java.io.Reader p1 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("updateClob");
    }

    public void updateClob( String p0, java.io.Reader p1 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("updateClob");
    }

    public void updateClob( String p0, java.io.Reader p1, long p2 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("updateClob");
    }

    /**
     * Array updates are unsupported by index and by label alike.
     */
    public void updateArray( int p0, java.sql.Array p1 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("updateArray");
    }

    public void updateArray( String p0, java.sql.Array p1 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("updateArray");
    }

    /**
     * Row ids can be neither read nor written; the getRowId overloads throw before any cursor or
     * column check, so even on a result set not positioned on a row this is the error raised.
     */
    public java.sql.RowId getRowId( String p0 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("getRowId");
    }

    public java.sql.RowId getRowId( int p0 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("getRowId");
    }

    public void updateRowId( int p0, java.sql.RowId p1 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("updateRowId");
    }

    public void updateRowId( String p0, java.sql.RowId p1 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("updateRowId");
    }

    /**
     * Holdability is reported by throwing rather than by returning HOLD_CURSORS_OVER_COMMIT or
     * CLOSE_CURSORS_AT_COMMIT, unless a subclass overrides it.
     */
    public int getHoldability( ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("getHoldability");
    }

    /**
     * isClosed throws instead of returning a boolean unless a subclass overrides it, so code
     * probing a result set's state this way must handle SQLException.
     */
    public boolean isClosed( ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("isClosed");
    }

    /**
     * National-character string updates throw; only a subclass that overrides them can store
     * NString values.
     */
    public void updateNString( String p0, String p1 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("updateNString");
    }

    public void updateNString( int p0, String p1 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("updateNString");
    }

    /**
     * All six updateNClob overloads throw, whether the value is an NClob or a Reader with or
     * without a length.
     */
    public void updateNClob( String p0, java.io.Reader p1 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("updateNClob");
    }

    public void updateNClob( int p0, java.io.Reader p1 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("updateNClob");
    }

    public void updateNClob( int p0, java.sql.NClob p1 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("updateNClob");
    }

    public void updateNClob( String p0, java.io.Reader p1, long p2 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("updateNClob");
    }

    public void updateNClob( String p0, java.sql.NClob p1 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("updateNClob");
    }

    public void updateNClob( int p0, java.io.Reader p1, long p2 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("updateNClob");
    }

    /**
     * Reading NClob or SQLXML values is unsupported; a subclass must override these getters before
     * such columns can be fetched this way.
     */
    public java.sql.NClob getNClob( int p0 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("getNClob");
    }

    public java.sql.NClob getNClob( String p0 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("getNClob");
    }

    public java.sql.SQLXML getSQLXML( String p0 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("getSQLXML");
    }

    public java.sql.SQLXML getSQLXML( int p0 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("getSQLXML");
    }

    /**
     * SQLXML updates throw in both the label and the index form.
     */
    public void updateSQLXML( String p0, java.sql.SQLXML p1 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("updateSQLXML");
    }

    public void updateSQLXML( int p0, java.sql.SQLXML p1 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("updateSQLXML");
    }

    /**
     * getNString throws by label and by index; getString is not defined in this class and stays
     * abstract for subclasses.
     */
    public String getNString( String p0 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("getNString");
    }

    public String getNString( int p0 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("getNString");
    }

    /**
     * National character streams cannot be read in either form.
     */
    public java.io.Reader getNCharacterStream( int p0 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("getNCharacterStream");
    }

    public java.io.Reader getNCharacterStream( String p0 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("getNCharacterStream");
    }

    /**
     * The four updateNCharacterStream overloads throw before reading the Reader.
     */
    public void updateNCharacterStream( int p0, java.io.Reader p1 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("updateNCharacterStream");
    }

    public void updateNCharacterStream( String p0, java.io.Reader p1 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("updateNCharacterStream");
    }

    public void updateNCharacterStream( String p0, java.io.Reader p1, long p2 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("updateNCharacterStream");
    }

    public void updateNCharacterStream( int p0, java.io.Reader p1, long p2 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("updateNCharacterStream");
    }

    public <T> T unwrap( Class<T> p0 ) throws java.sql.SQLException {
        // unwrap(java.sql.ResultSet.class) returns this object; a type it does not satisfy, such
        // as String, gives SQLException with the message "Not a wrapper for java.lang.String", as
        // there is no inner object to delegate to.
        if (p0.isInstance(this)) return p0.cast(this);
        throw new java.sql.SQLException("Not a wrapper for " + p0.getName());
    }

    public boolean isWrapperFor( Class<?> p0 ) throws java.sql.SQLException {
        // Agrees with unwrap: true exactly for the types unwrap would return this object for.
        return p0.isInstance(this);
    }
}
