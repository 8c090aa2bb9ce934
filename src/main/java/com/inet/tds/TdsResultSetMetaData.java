package com.inet.tds;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;

/**
 * Column descriptions of a TdsResultSet, filled by TdsConnection from the COLMETADATA / COLNAME
 * tokens (types are TDS type codes) or by CachedRowSet when it reads itself back. A server
 * cursor adds a trailing row-status column, which is not counted.
 */
class TdsResultSetMetaData implements ResultSetMetaData {
    TdsStatement statement;
    TdsResultSet resultSet;
    String[] columnNames;
    int[] columnTypes;
    int[] columnUserTypes;
    int[] columnFlags;
    int[] columnLengths;
    int[] columnScales;
    int[] columnPrecisions;
    int[] columnSizes;
    Object[] columnLabels;
    int[] columnNullability;
    int[] columnIndexes;
    int[] columnIndexCache;
    Object columnNameIndex;
    Object[] tableNames;
    int[] columnTableIndexes;
    String[] baseColumnNames;
    String[] updateSql;
    int[] keyGroups;
    Object[] newValues;

    TdsResultSetMetaData( TdsStatement statement, TdsResultSet resultSet ) {
        this.statement = statement;
        this.resultSet = resultSet;
    }

    public int getColumnCount() throws SQLException {
        if (columnNames == null) return 0;
        return resultSet != null && resultSet.cursorHandle != null ? columnNames.length - 1 : columnNames.length;
    }

    /** The 0-based array index of a 1-based column number. */
    int resolveColumn( int column ) throws SQLException {
        if (column < 1 || column > getColumnCount())
            throw new SQLException("[TDS Driver]Column index out of range: " + column, "S1002");
        return column - 1;
    }

    private int flags( int column ) throws SQLException {
        int i = resolveColumn(column);
        return columnFlags != null ? columnFlags[i] : 0;
    }

    public boolean isAutoIncrement( int column ) throws SQLException { return (flags(column) & 0x10) != 0; }

    public boolean isCaseSensitive( int column ) throws SQLException { return (flags(column) & 0x02) != 0; }

    public boolean isSearchable( int column ) throws SQLException {
        int type = columnTypes[resolveColumn(column)];
        return type != 0x22 && type != 0x23 && type != 0x63;
    }

    public boolean isCurrency( int column ) throws SQLException {
        int type = columnTypes[resolveColumn(column)];
        return type == 0x3C || type == 0x7A || type == 0x6E;
    }

    public int isNullable( int column ) throws SQLException {
        int i = resolveColumn(column);
        if (columnNullability != null) return columnNullability[i];
        return (flags(column) & 0x01) != 0 ? columnNullable : columnNoNulls;
    }

    public boolean isSigned( int column ) throws SQLException {
        switch (getColumnType(column)) {
            case Types.SMALLINT: case Types.INTEGER: case Types.BIGINT: case Types.REAL: case Types.FLOAT:
            case Types.DOUBLE: case Types.DECIMAL: case Types.NUMERIC:
                return true;
            default:
                return false;
        }
    }

    public int getColumnDisplaySize( int column ) throws SQLException {
        int i = resolveColumn(column);
        if (columnSizes != null) return columnSizes[i];
        return columnLengths != null ? columnLengths[i] : 0;
    }

    public String getColumnLabel( int column ) throws SQLException {
        int i = resolveColumn(column);
        return columnLabels != null && columnLabels[i] != null ? columnLabels[i].toString() : columnNames[i];
    }

    public String getColumnName( int column ) throws SQLException {
        int i = resolveColumn(column);
        return baseColumnNames != null && baseColumnNames[i] != null ? baseColumnNames[i] : columnNames[i];
    }

    public String getSchemaName( int column ) throws SQLException {
        resolveColumn(column);
        return "";
    }

    public int getPrecision( int column ) throws SQLException {
        int i = resolveColumn(column);
        return columnPrecisions != null && columnPrecisions[i] != 0 ? columnPrecisions[i] : getColumnDisplaySize(column);
    }

    public int getScale( int column ) throws SQLException {
        int i = resolveColumn(column);
        return columnScales != null ? columnScales[i] : 0;
    }

    public String getTableName( int column ) throws SQLException {
        int i = resolveColumn(column);
        if (tableNames == null || tableNames.length == 0) return "";
        int table = columnTableIndexes != null && columnTableIndexes[i] > 0 ? columnTableIndexes[i] - 1 : 0;
        return table < tableNames.length ? String.valueOf(tableNames[table]) : "";
    }

    public String getCatalogName( int column ) throws SQLException {
        resolveColumn(column);
        return "";
    }

    private int length( int column ) throws SQLException {
        int i = resolveColumn(column);
        return columnLengths != null ? columnLengths[i] : 0;
    }

    public int getColumnType( int column ) throws SQLException {
        switch (columnTypes[resolveColumn(column)]) {
            case 0x30: return Types.TINYINT;
            case 0x34: return Types.SMALLINT;
            case 0x38: return Types.INTEGER;
            case 0x7F: return Types.BIGINT;
            case 0x26:
                switch (length(column)) {
                    case 1: return Types.TINYINT;
                    case 2: return Types.SMALLINT;
                    case 8: return Types.BIGINT;
                    default: return Types.INTEGER;
                }
            case 0x32: case 0x68: return Types.BIT;
            case 0x3B: return Types.REAL;
            case 0x3E: return Types.DOUBLE;
            case 0x6D: return length(column) == 4 ? Types.REAL : Types.DOUBLE;
            case 0x3C: case 0x7A: case 0x6E: case 0x6A: case 0x37: return Types.DECIMAL;
            case 0x6C: case 0x3F: return Types.NUMERIC;
            case 0x3A: case 0x3D: case 0x6F: return Types.TIMESTAMP;
            case 0x2F: case 0xAF: case 0xEF: case 0x24: return Types.CHAR;
            case 0x27: case 0xA7: case 0xE7: return Types.VARCHAR;
            case 0x23: case 0x63: return Types.LONGVARCHAR;
            case 0x2D: case 0xAD: return Types.BINARY;
            case 0x25: case 0xA5: return Types.VARBINARY;
            case 0x22: return Types.LONGVARBINARY;
            default: return Types.OTHER;
        }
    }

    public String getColumnTypeName( int column ) throws SQLException {
        switch (columnTypes[resolveColumn(column)]) {
            case 0x30: return "tinyint";
            case 0x34: return "smallint";
            case 0x38: return "int";
            case 0x7F: return "bigint";
            case 0x26:
                switch (length(column)) {
                    case 1: return "tinyint";
                    case 2: return "smallint";
                    case 8: return "bigint";
                    default: return "int";
                }
            case 0x32: case 0x68: return "bit";
            case 0x3B: return "real";
            case 0x3E: return "float";
            case 0x6D: return length(column) == 4 ? "real" : "float";
            case 0x3C: case 0x6E: return "money";
            case 0x7A: return "smallmoney";
            case 0x6A: case 0x37: return "decimal";
            case 0x6C: case 0x3F: return "numeric";
            case 0x3A: return "smalldatetime";
            case 0x3D: case 0x6F: return "datetime";
            case 0x2F: case 0xAF: return "char";
            case 0xEF: return "nchar";
            case 0x24: return "uniqueidentifier";
            case 0x27: case 0xA7: return "varchar";
            case 0xE7: return "nvarchar";
            case 0x23: return "text";
            case 0x63: return "ntext";
            case 0x2D: case 0xAD: return "binary";
            case 0x25: case 0xA5: return "varbinary";
            case 0x22: return "image";
            default: return "unknown";
        }
    }

    public boolean isReadOnly( int column ) throws SQLException { return (flags(column) & 0x0C) == 0; }

    public boolean isWritable( int column ) throws SQLException { return !isReadOnly(column); }

    public boolean isDefinitelyWritable( int column ) throws SQLException { return (flags(column) & 0x08) != 0; }

    public String getColumnClassName( int column ) throws SQLException {
        switch (getColumnType(column)) {
            case Types.TINYINT: case Types.SMALLINT: case Types.INTEGER: return "java.lang.Integer";
            case Types.BIGINT: return "java.lang.Long";
            case Types.BIT: return "java.lang.Boolean";
            case Types.REAL: return "java.lang.Float";
            case Types.DOUBLE: return "java.lang.Double";
            case Types.DECIMAL: case Types.NUMERIC: return "java.math.BigDecimal";
            case Types.TIMESTAMP: return "java.sql.Timestamp";
            case Types.BINARY: case Types.VARBINARY: case Types.LONGVARBINARY: return "[B";
            default: return "java.lang.String";
        }
    }

    public <T> T unwrap( Class<T> iface ) throws SQLException {
        if (iface.isInstance(this)) return iface.cast(this);
        throw new SQLException("[TDS Driver]Not a wrapper for " + iface.getName());
    }

    public boolean isWrapperFor( Class<?> iface ) { return iface.isInstance(this); }
}
