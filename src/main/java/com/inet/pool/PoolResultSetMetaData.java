/*
 * Wraps one driver ResultSetMetaData so that each metadata query first runs the pooled handle's
 * checkOpen and only then asks the driver object, returning its answer unchanged. The two fields
 * are set once in the constructor and read by every method. No method caches a value, so each call
 * reaches the driver again. unwrap and isWrapperFor are the only methods that skip the open check.
 */
package com.inet.pool;

import java.sql.ResultSetMetaData;

/**
 * Result set metadata read through a pooled connection handle: every call checks that the handle
 * is open, then goes to the driver's metadata.
 */
public class PoolResultSetMetaData implements ResultSetMetaData {
    /**
     * Handle supplied by the creator; its checkOpen runs before every delegated metadata query.
     */
    PoolConnection connection;
    /**
     * Driver metadata that all answers come from; column indexes are passed through as given, so
     * their range (1-based in JDBC) is checked by the driver, not here.
     */
    ResultSetMetaData metaData;

    public PoolResultSetMetaData( PoolConnection con, ResultSetMetaData metaData ) {
        this.connection = con;
        this.metaData = metaData;
    }

    public boolean isReadOnly( int p0 ) throws java.sql.SQLException {
        // The open check comes before the driver call, so if checkOpen throws, the driver is never
        // asked.
        connection.checkOpen(); return ((java.sql.ResultSetMetaData) metaData).isReadOnly(p0);
    }

    public boolean isSigned( int p0 ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.ResultSetMetaData) metaData).isSigned(p0);
    }

    public int getPrecision( int p0 ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.ResultSetMetaData) metaData).getPrecision(p0);
    }

    public boolean isWritable( int p0 ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.ResultSetMetaData) metaData).isWritable(p0);
    }

    public boolean isCaseSensitive( int p0 ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.ResultSetMetaData) metaData).isCaseSensitive(p0);
    }

    public int getColumnCount( ) throws java.sql.SQLException {
        // The count is read from the driver again on each call rather than kept in this object.
        connection.checkOpen(); return ((java.sql.ResultSetMetaData) metaData).getColumnCount();
    }

    public boolean isAutoIncrement( int p0 ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.ResultSetMetaData) metaData).isAutoIncrement(p0);
    }

    public boolean isSearchable( int p0 ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.ResultSetMetaData) metaData).isSearchable(p0);
    }

    public boolean isCurrency( int p0 ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.ResultSetMetaData) metaData).isCurrency(p0);
    }

    public int isNullable( int p0 ) throws java.sql.SQLException {
        // The driver's int code is returned as is, which in JDBC is one of the columnNoNulls,
        // columnNullable or columnNullableUnknown constants.
        connection.checkOpen(); return ((java.sql.ResultSetMetaData) metaData).isNullable(p0);
    }

    public int getColumnDisplaySize( int p0 ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.ResultSetMetaData) metaData).getColumnDisplaySize(p0);
    }

    public String getColumnLabel( int p0 ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.ResultSetMetaData) metaData).getColumnLabel(p0);
    }

    public String getColumnName( int p0 ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.ResultSetMetaData) metaData).getColumnName(p0);
    }

    public String getSchemaName( int p0 ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.ResultSetMetaData) metaData).getSchemaName(p0);
    }

    public int getScale( int p0 ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.ResultSetMetaData) metaData).getScale(p0);
    }

    public String getTableName( int p0 ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.ResultSetMetaData) metaData).getTableName(p0);
    }

    public String getCatalogName( int p0 ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.ResultSetMetaData) metaData).getCatalogName(p0);
    }

    public int getColumnType( int p0 ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.ResultSetMetaData) metaData).getColumnType(p0);
    }

    public String getColumnTypeName( int p0 ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.ResultSetMetaData) metaData).getColumnTypeName(p0);
    }

    public boolean isDefinitelyWritable( int p0 ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.ResultSetMetaData) metaData).isDefinitelyWritable(p0);
    }

    public String getColumnClassName( int p0 ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.ResultSetMetaData) metaData).getColumnClassName(p0);
    }

    public <T> T unwrap( Class<T> p0 ) throws java.sql.SQLException {
        // A type this wrapper satisfies wins first: unwrap(ResultSetMetaData.class) returns this
        // wrapper, not the driver's metadata, so reaching the driver object needs a class or
        // interface only it implements.
        if (p0.isInstance(this)) return p0.cast(this);
        return ((java.sql.Wrapper) metaData).unwrap(p0);
    }

    public boolean isWrapperFor( Class<?> p0 ) throws java.sql.SQLException {
        // True at once for this wrapper's own types; otherwise the driver's answer decides, and no
        // open check is made.
        return p0.isInstance(this) || ((java.sql.Wrapper) metaData).isWrapperFor(p0);
    }
}
