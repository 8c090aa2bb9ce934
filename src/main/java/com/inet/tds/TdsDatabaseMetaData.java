/*
 * Answers JDBC metadata questions for a TDS connection in two ways: as fixed constants, or as
 * catalog lookups that build an exec call to a system procedure (or a plain SELECT), run it on a
 * new statement of the shared connection and return the server's result set. Each lookup quotes
 * caller-supplied names through escape. After running, it overwrites chosen entries of the
 * result's columnNames so callers see JDBC column labels. Answers that depend on the server
 * version (name lengths, the schema query, the product version string) read package-visible
 * version fields that this class never assigns. Most methods for later JDBC features throw
 * SQLFeatureNotSupportedException.
 */
package com.inet.tds;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Database metadata of a TDS connection. Most of the information is
 * retrieved from the server through its catalog stored procedures.
 */
public class TdsDatabaseMetaData implements DatabaseMetaData
{
    /**
     * Driver whose own version numbers back getDriverMajorVersion, getDriverMinorVersion and
     * getDriverVersion; no server version is read from it.
     */
    private TdsDriver driver;
    /**
     * Connection every lookup runs on: each lookup opens a new TdsStatement on it, and
     * getConnection and getURL expose it directly.
     */
    private TdsConnection connection;
    /**
     * Returned as stored by getDatabaseProductName; package-visible and never assigned in this
     * class, so it stays null unless code in the same package sets it.
     */
    String productName;
    /**
     * Besides forming the product version string, this value picks the branch in maxNameLength and
     * the column tested in getSchemas, with 7 as the dividing value; the default 0 selects the
     * lower branch.
     */
    int majorVersion;
    /**
     * Middle part of the dotted string from getDatabaseProductVersion; nothing else in this class
     * reads it.
     */
    int minorVersion;
    /**
     * Last part of that dotted string; like the other version fields it is package-visible and not
     * assigned here.
     */
    int buildNumber;

    /**
     * Creates a new Metadata instance.
     *
     * @param driver the tds sql driver.
     * @param connection connection to the database.
     */
    public TdsDatabaseMetaData (TdsDriver driver, TdsConnection connection)
    {
        // Only the two references are kept; the version fields and productName are left at their
        // defaults by this constructor.
        this.driver = driver;
        this.connection = connection;
    }

    /**
     * Checks whether the user can call all procedures returned by the method
     * getProcedures.
     *
     * @return true, if all procedures are callable for the user.
     */
    public boolean allProceduresAreCallable() throws SQLException
    {
        return true;
    }

    /**
     * Checks whether the user can select from all tables returned by the method
     * getTables.
     *
     * @return true, if all tables are selectable for the user.
     */
    public boolean allTablesAreSelectable() throws SQLException
    {
        return true;
    }

    /**
     * @return false, since data definitions do not cause a transaction commit.
     */
    public boolean dataDefinitionCausesTransactionCommit() throws SQLException
    {
        return false;
    }

    /**
     * @return false, since data definitions work transactional.
     */
    public boolean dataDefinitionIgnoredInTransactions() throws SQLException
    {
        return false;
    }

    /**
     * @return true, since a deletion can be detected.
     */
    public boolean deletesAreDetected(int type) throws SQLException
    {
        return true;
    }

    /**
     * Checks whether the method getMaxRowSize sees blobs in its calculation.
     *
     * @return false, since blobs are not seen.
     */
    public boolean doesMaxRowSizeIncludeBlobs() throws SQLException
    {
        return false;
    }

    /**
     * Sends the SQL exactly as written: it is turned into bytes by the connection and passed to
     * executeRaw with no JDBC escape translation. The cast to TdsResultSet lets callers rename
     * result columns through metaData. The statement is not closed here, because the returned
     * result set is read after this method returns.
     */
    private TdsResultSet runQuery (String sql) throws SQLException
    {
        return (TdsResultSet)new TdsStatement(connection).executeRaw(connection.stringToBytes(sql));
    }

    /**
     * Every StringBuffer-built procedure call in this class ends here. Unlike runQuery, the text
     * first goes through connection.translateEscapes, which takes the new statement and false, so
     * the statement has to exist before translation and the translated text is what gets executed.
     */
    private TdsResultSet runProcedure (StringBuffer sp) throws SQLException
    {
        TdsStatement st = new TdsStatement(connection);
        return (TdsResultSet)st.executeRaw(connection.stringToBytes(connection.translateEscapes(new String(sp), st, false)));
    }

    /**
     * Doubles the single quotes of a value that is placed inside a quoted SQL literal.
     */
    private static String escape (String value)
    {
        // Null passes through unchanged, so callers check for null first whenever they need the
        // literal word null rather than a quoted value.
        if (value == null)
            return null;
        // Keeps a quote inside a name from ending the surrounding SQL literal; for example O'Neil
        // becomes O''Neil, which the server reads back as O'Neil.
        return value.replace("'", "''");
    }

    public ResultSet getBestRowIdentifier (String catalog, String schema, String table, int scope,
                                           boolean nullable) throws SQLException
    {
        // Example: table Orders, schema dbo, no catalog, scope 0, nullable false yields exec
        // sp_special_columns @ODBCVer=3, @col_type = 'R', @table_name = 'Orders', @table_owner =
        // 'dbo', @nullable = 'O'.
        StringBuffer exec = new StringBuffer("exec sp_special_columns @ODBCVer=3, @col_type = 'R',");
        if (table == null)
            exec.append(" @table_name = null");
        else
            exec.append(" @table_name = '").append(escape(table) + '\'');
        if (schema != null)
            exec.append(", @table_owner = '").append(escape(schema) + '\'');
        if (catalog != null)
            exec.append(", @table_qualifier ='").append(escape(catalog) + '\'');
        if (scope != 0)
            exec.append(", @scope = 'T'");
        if (nullable)
            exec.append(", @nullable = 'U'");
        else
            exec.append(", @nullable = 'O'");
        TdsResultSet result = runProcedure(exec);
        // Indexes are zero-based positions in the procedure's result, so 4 is the fifth column;
        // the renaming depends on the procedure returning its columns in this order and happens
        // before the caller sees the result.
        result.metaData.columnNames[4] = "COLUMN_SIZE";
        result.metaData.columnNames[5] = "BUFFER_LENGTH";
        result.metaData.columnNames[6] = "DECIMAL_DIGITS";
        return result;
    }

    /**
     * @return "." since the catalog separator is a dot.
     */
    public String getCatalogSeparator() throws SQLException
    {
        return ".";
    }

    /**
     * @return the term "database" to address a database.
     */
    public String getCatalogTerm() throws SQLException
    {
        return "database";
    }

    /**
     * Retrieves all catalogs (databases) as resultset.
     */
    public ResultSet getCatalogs() throws SQLException
    {
        // The alias already yields the label TABLE_CAT, so unlike the procedure-based lookups
        // nothing is renamed; rows come back sorted by database name.
        return runQuery("SELECT name AS TABLE_CAT FROM master.dbo.sysdatabases order by name");
    }

    /**
     * Same layout as the other table lookups: table name first (null if absent), then owner,
     * qualifier and finally the optional column filter, each quoted through escape.
     */
    public ResultSet getColumnPrivileges (String catalog, String schema, String table,
                                          String column) throws SQLException
    {
        StringBuffer exec = new StringBuffer("exec sp_column_privileges");
        if (table == null)
            exec.append(" @table_name = null");
        else
            exec.append(" @table_name = '").append(escape(table) + '\'');
        if (schema != null)
            exec.append(", @table_owner = '").append(escape(schema) + '\'');
        if (catalog != null)
            exec.append(", @table_qualifier ='").append(escape(catalog) + '\'');
        if (column != null)
            exec.append(", @column_name ='").append(escape(column) + '\'');
        TdsResultSet result = runProcedure(exec);
        // Only the first two labels are changed; the remaining columns keep the names the
        // procedure gives them.
        result.metaData.columnNames[0] = "TABLE_CAT";
        result.metaData.columnNames[1] = "TABLE_SCHEM";
        return result;
    }

    public ResultSet getColumns (String catalog, String schema, String table,
                                 String column) throws SQLException
    {
        // Example: table T, no schema, catalog db and no column gives exec sp_columns @ODBCVer=3,
        // @table_name = 'T', @table_qualifier ='db', and each absent filter simply adds nothing.
        StringBuffer exec = new StringBuffer("exec sp_columns @ODBCVer=3,");
        if (table == null)
            exec.append(" @table_name = null");
        else
            exec.append(" @table_name = '").append(escape(table) + '\'');
        if (schema != null)
            exec.append(", @table_owner = '").append(escape(schema) + '\'');
        if (catalog != null)
            exec.append(", @table_qualifier ='").append(escape(catalog) + '\'');
        if (column != null)
            exec.append(", @column_name ='").append(escape(column) + '\'');
        TdsResultSet result = runProcedure(exec);
        result.metaData.columnNames[0] = "TABLE_CAT";
        result.metaData.columnNames[1] = "TABLE_SCHEM";
        // Positions 6 to 9 are relabelled in addition to the first two, so the result carries the
        // size, buffer, digit and radix labels that JDBC callers look up by name.
        result.metaData.columnNames[6] = "COLUMN_SIZE";
        result.metaData.columnNames[7] = "BUFFER_LENGTH";
        result.metaData.columnNames[8] = "DECIMAL_DIGITS";
        result.metaData.columnNames[9] = "NUM_PREC_RADIX";
        return result;
    }

    /**
     * @return the connection the metadata are based on.
     */
    public Connection getConnection() throws SQLException
    {
        return connection;
    }

    public ResultSet getCrossReference (String parentCatalog, String parentSchema,
                                        String parentTable,
                                        String foreignCatalog,
                                        String foreignSchema, String foreignTable) throws SQLException
    {
        StringBuffer exec = new StringBuffer("exec sp_fkeys");
        if (parentTable == null)
            exec.append(" @pktable_name = null");
        else
            exec.append(" @pktable_name = '").append(escape(parentTable) + '\'');
        if (parentSchema != null)
            exec.append(", @pktable_owner = '").append(escape(parentSchema) + '\'');
        if (parentCatalog != null)
            exec.append(", @pktable_qualifier ='").append(escape(parentCatalog) + '\'');
        if (foreignTable != null)
            exec.append(", @fktable_name = '").append(escape(foreignTable) + '\'');
        if (foreignSchema != null)
            exec.append(", @fktable_owner = '").append(escape(foreignSchema) + '\'');
        if (foreignCatalog != null)
            exec.append(", @fktable_qualifier ='").append(escape(foreignCatalog) + '\'');
        TdsResultSet result = runProcedure(exec);
        // The same four labels are set by getExportedKeys and getImportedKeys too, since all three
        // read the same sp_fkeys result layout.
        result.metaData.columnNames[0] = "PKTABLE_CAT";
        result.metaData.columnNames[1] = "PKTABLE_SCHEM";
        result.metaData.columnNames[4] = "FKTABLE_CAT";
        result.metaData.columnNames[5] = "FKTABLE_SCHEM";
        return result;
    }

    public String getDatabaseProductName() throws SQLException
    {
        // No server call is made; this returns whatever productName holds, which is null if it was
        // never set.
        return productName;
    }

    public String getDatabaseProductVersion() throws SQLException
    {
        // The left operand is an int plus a String, so the expression is already a String when the
        // char '.' is added and it appends a dot rather than its numeric code; for example 8, 0
        // and 194 give "8.0.194".
        return majorVersion + "." + minorVersion + '.' + buildNumber;
    }

    public int getDefaultTransactionIsolation() throws SQLException
    {
        // A fixed answer; the connection's current isolation level is not consulted.
        return java.sql.Connection.TRANSACTION_READ_COMMITTED;
    }

    public int getDriverMajorVersion()
    {
        return driver.getMajorVersion();
    }

    public int getDriverMinorVersion()
    {
        return driver.getMinorVersion();
    }

    /**
     * Retrieves the name of this JDBC driver.
     *
     * @return name of driver.
     */
    public String getDriverName() throws SQLException
    {
        return "i-net OPTA 2000";
    }

    public String getDriverVersion() throws SQLException
    {
        // Built from the driver's two numbers, so a driver reporting 2 and 1 yields "2.1"; no
        // build number is included.
        return driver.getMajorVersion() + "." + driver.getMinorVersion();
    }

    public ResultSet getExportedKeys (String catalog, String schema,
                                      String table) throws SQLException
    {
        // Passes the given table as the primary-key side, so the rows describe foreign keys in
        // other tables that point at it.
        StringBuffer exec = new StringBuffer("exec sp_fkeys");
        if (table == null)
            exec.append(" @pktable_name = null");
        else
            exec.append(" @pktable_name = '").append(escape(table) + '\'');
        if (schema != null)
            exec.append(", @pktable_owner = '").append(escape(schema) + '\'');
        if (catalog != null)
            exec.append(", @pktable_qualifier ='").append(escape(catalog) + '\'');
        TdsResultSet result = runProcedure(exec);
        result.metaData.columnNames[0] = "PKTABLE_CAT";
        result.metaData.columnNames[1] = "PKTABLE_SCHEM";
        result.metaData.columnNames[4] = "FKTABLE_CAT";
        result.metaData.columnNames[5] = "FKTABLE_SCHEM";
        return result;
    }

    public String getExtraNameCharacters() throws SQLException
    {
        return "#@";
    }

    public String getIdentifierQuoteString() throws SQLException
    {
        return "\"";
    }

    public ResultSet getImportedKeys (String catalog, String schema,
                                      String table) throws SQLException
    {
        // The mirror of getExportedKeys: the given table is the foreign-key side, so the rows
        // describe the keys it references.
        StringBuffer exec = new StringBuffer("exec sp_fkeys");
        if (table == null)
            exec.append(" @fktable_name = null");
        else
            exec.append(" @fktable_name = '").append(escape(table) + '\'');
        if (schema != null)
            exec.append(", @fktable_owner = '").append(escape(schema) + '\'');
        if (catalog != null)
            exec.append(", @fktable_qualifier ='").append(escape(catalog) + '\'');
        TdsResultSet result = runProcedure(exec);
        result.metaData.columnNames[0] = "PKTABLE_CAT";
        result.metaData.columnNames[1] = "PKTABLE_SCHEM";
        result.metaData.columnNames[4] = "FKTABLE_CAT";
        result.metaData.columnNames[5] = "FKTABLE_SCHEM";
        return result;
    }

    public ResultSet getIndexInfo (String catalog, String schema, String table, boolean unique,
                                   boolean approximate) throws SQLException
    {
        StringBuffer exec = new StringBuffer("exec sp_statistics");
        if (table == null)
            exec.append(" @table_name = null");
        else
            exec.append(" @table_name = '").append(escape(table) + '\'');
        if (schema != null)
            exec.append(", @table_owner = '").append(escape(schema) + '\'');
        if (catalog != null)
            exec.append(", @table_qualifier ='").append(escape(catalog) + '\'');
        if (unique)
            exec.append(", @is_unique = 'Y'");
        TdsResultSet result = runProcedure(exec);
        result.metaData.columnNames[0] = "TABLE_CAT";
        result.metaData.columnNames[1] = "TABLE_SCHEM";
        // Besides the first two labels, the eighth and tenth columns get the JDBC names
        // ORDINAL_POSITION and ASC_OR_DESC.
        result.metaData.columnNames[7] = "ORDINAL_POSITION";
        result.metaData.columnNames[9] = "ASC_OR_DESC";
        return result;
    }

    public int getMaxBinaryLiteralLength() throws SQLException
    {
        // JDBC reads 0 as no limit or an unknown limit; this and the other zero-returning maximums
        // below make no server call.
        return 0;
    }

    public int getMaxCatalogNameLength() throws SQLException
    {
        // Catalog, column, procedure, schema, table and user name limits all come from
        // maxNameLength, so they change together with majorVersion.
        return maxNameLength();
    }

    public int getMaxCharLiteralLength() throws SQLException
    {
        return 0;
    }

    public int getMaxColumnNameLength() throws SQLException
    {
        return maxNameLength();
    }

    public int getMaxColumnsInGroupBy() throws SQLException
    {
        // Group by, index and order by column limits are all fixed at 16 regardless of the server
        // version.
        return 16;
    }

    public int getMaxColumnsInIndex() throws SQLException
    {
        return 16;
    }

    public int getMaxColumnsInOrderBy() throws SQLException
    {
        return 16;
    }

    public int getMaxColumnsInSelect() throws SQLException
    {
        return 0;
    }

    public int getMaxColumnsInTable() throws SQLException
    {
        // Fixed at 250 and not read from the server.
        return 250;
    }

    public int getMaxConnections() throws SQLException
    {
        return 0;
    }

    public int getMaxCursorNameLength() throws SQLException
    {
        // A fixed limit that, unlike the other name lengths, does not depend on majorVersion.
        return 18;
    }

    public int getMaxIndexLength() throws SQLException
    {
        return 0;
    }

    private int maxNameLength()
    {
        // Example: majorVersion 8 gives 128 and majorVersion 6 gives 30; while the field is still
        // 0 the result is 30.
        if (majorVersion >= 7)
            return 128;
        else
            return 30;
    }

    public int getMaxProcedureNameLength() throws SQLException
    {
        return maxNameLength();
    }

    public int getMaxRowSize() throws SQLException
    {
        return 0;
    }

    public int getMaxSchemaNameLength() throws SQLException
    {
        return maxNameLength();
    }

    public int getMaxStatementLength() throws SQLException
    {
        return 0;
    }

    public int getMaxStatements() throws SQLException
    {
        return 0;
    }

    public int getMaxTableNameLength() throws SQLException
    {
        return maxNameLength();
    }

    public int getMaxTablesInSelect() throws SQLException
    {
        return 0;
    }

    public int getMaxUserNameLength() throws SQLException
    {
        return maxNameLength();
    }

    public String getNumericFunctions() throws SQLException
    {
        // Fixed comma-separated list, the format JDBC expects for this answer; nothing is asked of
        // the server.
        return "ABS,LOG10,ACOS,PI,ASIN,POWER,ATAN,RADIANS,ATN2," +
        "RAND,CEILING,ROUND,COS,SIGN,COT,SIN,DEGREES,SQUARE," +
        "EXP,SQRT,FLOOR,TAN,LOG";
    }

    /**
     * Retrieves all primary keys in the database for a table.
     *
     * @param catalog the catalog of the table, or null to leave it out.
     * @param schema the owner of the table, or null to leave it out.
     * @param table the table to search for.
     */
    public ResultSet getPrimaryKeys (String catalog, String schema,
                                     String table) throws SQLException
    {
        // Example: table Emp with schema dbo gives exec sp_pkeys @table_name = 'Emp', @table_owner
        // = 'dbo'.
        StringBuffer exec = new StringBuffer("exec sp_pkeys");
        if (table == null)
            exec.append(" @table_name = null");
        else
            exec.append(" @table_name = '").append(escape(table) + '\'');
        if (schema != null)
            exec.append(", @table_owner = '").append(escape(schema) + '\'');
        if (catalog != null)
            exec.append(", @table_qualifier ='").append(escape(catalog) + '\'');
        TdsResultSet result = runProcedure(exec);
        result.metaData.columnNames[0] = "TABLE_CAT";
        result.metaData.columnNames[1] = "TABLE_SCHEM";
        return result;
    }

    public ResultSet getProcedureColumns (String catalog,
                                          String schema,
                                          String procedure,
                                          String column) throws SQLException
    {
        // Same pattern as getColumns with procedure_ parameter names; the procedure name is always
        // written first, as null when absent, and the column filter is appended last.
        StringBuffer exec = new StringBuffer("exec sp_sproc_columns @ODBCVer=3,");
        if (procedure == null)
            exec.append("  @procedure_name = null");
        else
            exec.append("  @procedure_name = '").append(escape(procedure) + '\'');
        if (schema != null)
            exec.append(", @procedure_owner = '").append(escape(schema) + '\'');
        if (catalog != null)
            exec.append(", @procedure_qualifier ='").append(escape(catalog) + '\'');
        if (column != null)
            exec.append(", @column_name ='").append(escape(column) + '\'');
        TdsResultSet result = runProcedure(exec);
        result.metaData.columnNames[0] = "PROCEDURE_CAT";
        result.metaData.columnNames[1] = "PROCEDURE_SCHEM";
        return result;
    }

    public String getProcedureTerm() throws SQLException
    {
        return "stored procedure";
    }

    public ResultSet getProcedures (String catalog, String schema,
                                    String procedure) throws SQLException
    {
        // There is no mandatory first argument here, so this flag records whether something has
        // already been appended and a comma is needed before the next option.
        boolean empty = true;
        StringBuffer exec = new StringBuffer("exec sp_stored_procedures");
        if (procedure != null) {
            // Example: procedure p and catalog db with no schema gives exec sp_stored_procedures
            // @sp_name = 'p', @sp_qualifier ='db'; with all three null the bare procedure call is
            // sent.
            exec.append(" @sp_name = '").append(escape(procedure) + '\'');
            empty = false;
        }
        if (schema != null) {
            if (!empty)
                exec.append(',');
            exec.append(" @sp_owner = '").append(escape(schema) + '\'');
            empty = false;
        }
        if (catalog != null) {
            if (!empty)
                exec.append(',');
            exec.append(" @sp_qualifier ='").append(escape(catalog) + '\'');
            empty = false;
        }
        TdsResultSet result = runProcedure(exec);
        result.metaData.columnNames[0] = "PROCEDURE_CAT";
        result.metaData.columnNames[1] = "PROCEDURE_SCHEM";
        return result;
    }

    public String getSQLKeywords() throws SQLException
    {
        // Fixed comma-separated list returned as text; no server query is made.
        return "arith_overflow,break,browse,bulk,char_convert,checkpoint,clustered,commit," +
        "compute,confirm,controlrow,data_pgs,database,dbcc,disk,dummy,dump,endtran,errlvl,errorexit,exit," +
                "fillfactor,holdlock,identity_insert,if,kill,lineno,load,mirror,mirrorexit,noholdlock," +
                "nonclustered,numeric_truncation," +
                "offsets,once,over,perm,permanent," +
                "plan,print,proc,processexit,raiserror," +
                "read,readtext,reconfigure,replace," +
                "reserved_pgs,return,role," +
                "rowcnt,rowcount,rule," +
                "save,setuser,shared,shutdown,some,statistics,stripe," +
                "syb_identity,syb_restree,syb_terminate,temp,textsize,tran,trigger,truncate," +
                "tsequal,used_pgs,user_option,waitfor,while,writetext";
    }

    public String getSchemaTerm() throws SQLException
    {
        return "owner";
    }

    public ResultSet getSchemas() throws SQLException
    {
        String suidTest;
        // The user table's login column is tested for null, and its name depends on the server
        // version: majorVersion 8 gives where not sid is null, while 6 gives where not suid is
        // null.
        if (majorVersion >= 7)
            suidTest = "sid";
        else
            suidTest = "suid";
        // The alias TABLE_SCHEM supplies the JDBC label directly, so no renaming follows; rows are
        // sorted by user name.
        return runQuery("select sysusers.name 'TABLE_SCHEM' " +
                        "from sysusers where not " + suidTest + " is null order by sysusers.name");
    }

    public String getSearchStringEscape() throws SQLException
    {
        return "\u9264";
    }

    public String getStringFunctions() throws SQLException
    {
        // Fixed list; the same holds for the system and time-date function lists below.
        return "ASCII,REPLICATE,CHAR,REVERSE,CHARINDEX,RIGHT,DIFFERENCE," +
        "RTRIM,LEFT,SOUNDEX,LEN,SPACE,LOWER,STR,LTRIM,STUFF," +
        "NCHAR,SUBSTRING,PATINDEX,UNICODE,REPLACE,UPPER,QUOTENAME";
    }

    public String getSystemFunctions() throws SQLException
    {
        return "APP_NAME,IDENTITY,CASE,ISDATE,CAST,CONVERT,ISNULL,COALESCE,ISNUMERIC," +
        "CURRENT_TIMESTAMP,NEWID,CURRENT_USER,NULLIF," +
        "DATALENGTH,PARSENAME,@@ERROR,PERMISSIONS,FORMATMESSAGE,@@ROWCOUNT," +
        "GETANSINULL,SESSION_USER,HOST_ID,STATS_DATE,HOST_NAME,SYSTEM_USER," +
        "IDENT_INCR,@@TRANCOUNT,IDENT_SEED,USER_NAME,@@IDENTITY";
    }

    /**
     * Retrieves all table privileges in the database.
     *
     * @param catalog the catalog of the table, or null to leave it out.
     * @param schema the owner of the table, or null to leave it out.
     * @param table the table to search for.
     */
    public ResultSet getTablePrivileges (String catalog, String schema,
                                         String table) throws SQLException
    {
        // Same argument order as the other table lookups, with the table always first so the
        // comma-prefixed owner and qualifier options always follow an argument.
        StringBuffer exec = new StringBuffer("exec sp_table_privileges");
        if (table == null)
            exec.append(" @table_name = null");
        else
            exec.append(" @table_name = '").append(escape(table) + '\'');
        if (schema != null)
            exec.append(", @table_owner = '").append(escape(schema) + '\'');
        if (catalog != null)
            exec.append(", @table_qualifier ='").append(escape(catalog) + '\'');
        TdsResultSet result = runProcedure(exec);
        result.metaData.columnNames[0] = "TABLE_CAT";
        result.metaData.columnNames[1] = "TABLE_SCHEM";
        return result;
    }

    public ResultSet getTableTypes() throws SQLException
    {
        // UNION takes its column name from the first SELECT, so all three rows appear under
        // TABLE_TYPE; no ORDER BY is given, so row order is left to the server.
        return runQuery("SELECT 'VIEW' 'TABLE_TYPE' UNION SELECT 'TABLE' UNION SELECT 'SYSTEM TABLE'");
    }

    public ResultSet getTables (String catalog, String schema, String table,
                                String[] tableTypes) throws SQLException
    {
        StringBuffer exec = new StringBuffer("exec sp_tables");
        if (table != null)
            exec.append("  @table_name = '").append(escape(table) + '\'');
        else
            exec.append("  @table_name = null");
        if (schema != null)
            exec.append(", @table_owner = '").append(escape(schema) + '\'');
        if (catalog != null)
            exec.append(", @table_qualifier ='").append(escape(catalog) + '\'');
        // A null or empty array leaves @table_type out. Example: {"TABLE", "VIEW"} appends ,
        // @table_type = '''TABLE'',''VIEW''', which the server reads as the string 'TABLE','VIEW'.
        if (tableTypes != null && tableTypes.length > 0) {
            exec.append(",  @table_type = '");
            for (int i = 0; i < tableTypes.length; i++) {
                // each type is quoted inside the quoted list, so its quotes are doubled twice
                exec.append("''").append(escape(escape(tableTypes[i])) + "''");
                if (i != tableTypes.length - 1)
                    exec.append(',');
            }
            // Closes the outer literal opened before the loop; it is only written when that
            // opening quote was written too.
            exec.append('\'');
        }
        TdsResultSet result = runProcedure(exec);
        result.metaData.columnNames[0] = "TABLE_CAT";
        result.metaData.columnNames[1] = "TABLE_SCHEM";
        return result;
    }

    public String getTimeDateFunctions() throws SQLException
    {
        return "DATEADD,DAY,DATEDIFF,GETDATE,DATENAME,MONTH,DATEPART,YEAR";
    }

    public ResultSet getTypeInfo() throws SQLException
    {
        // Runs through runQuery, so the text is sent without escape translation; afterwards the
        // eleventh column (index 10) is relabelled FIXED_PREC_SCALE.
        TdsResultSet result = runQuery("sp_datatype_info @ODBCVer=3");
        result.metaData.columnNames[10] = "FIXED_PREC_SCALE";
        return result;
    }

    /**
     * None of the four arguments is read; every call returns the same empty result.
     */
    public ResultSet getUDTs (String catalog, String schema, String typeNamePattern,
                              int[] types) throws SQLException
    {
        // UDTs are not supported, so a result set with the right
        // column names but zero rows is returned
        return runQuery("SELECT '' TYPE_CAT, '' TYPE_SCHEM, '' TYPE_NAME, '' CLASS_NAME, '' DATA_TYPE, '' REMARKS " +
                        "WHERE 1=0");
    }

    public String getURL() throws SQLException
    {
        // Reads the url entry of the connection's properties; Properties.getProperty yields null
        // when that key is absent.
        return connection.connectionProperties.getProperty("url");
    }

    public String getUserName() throws SQLException
    {
        // Unlike the lookups that return a result set, this reads the single value itself, so the
        // statement can be closed in finally, which happens even when next or getString throws.
        TdsStatement st = new TdsStatement(connection);
        try {
            TdsResultSet result = (TdsResultSet)st.executeRaw(connection.stringToBytes("SELECT USER_NAME()"));
            result.next();
            return result.getString(1);
        } finally {
            st.close();
        }
    }

    public ResultSet getVersionColumns (String catalog, String schema,
                                        String table) throws SQLException
    {
        // The table is written first, so the optional owner and qualifier can follow with commas;
        // the fixed options col_type 'V', scope 'T' and nullable 'U' are appended last.
        StringBuffer exec = new StringBuffer("exec sp_special_columns @ODBCVer=3, @table_name = '").append(escape(table) + '\'');
        if (schema != null)
            exec.append(", @table_owner = '").append(escape(schema) + '\'');
        if (catalog != null)
            exec.append(", @table_qualifier= '").append(escape(catalog) + '\'');
        exec.append(", @col_type= 'V', @scope ='T', @nullable = 'U'");
        TdsResultSet result = runProcedure(exec);
        // Same relabelling as getBestRowIdentifier, since both read sp_special_columns results.
        result.metaData.columnNames[4] = "COLUMN_SIZE";
        result.metaData.columnNames[5] = "BUFFER_LENGTH";
        result.metaData.columnNames[6] = "DECIMAL_DIGITS";
        return result;
    }

    /**
     * @return false, since an insertion is not detected.
     */
    public boolean insertsAreDetected(int type) throws SQLException
    {
        return false;
    }

    /**
     * @return true, since the catalog name appears at the start of a fully qualified table name.
     */
    public boolean isCatalogAtStart() throws SQLException
    {
        return true;
    }

    public boolean isReadOnly() throws SQLException
    {
        return false;
    }

    /**
     * @return false, since a null value plus a nonnull value is not null itself.
     */
    public boolean nullPlusNonNullIsNull() throws SQLException
    {
        return false;
    }

    public boolean nullsAreSortedAtEnd() throws SQLException
    {
        return false;
    }

    public boolean nullsAreSortedAtStart() throws SQLException
    {
        return false;
    }

    public boolean nullsAreSortedHigh() throws SQLException
    {
        return true;
    }

    public boolean nullsAreSortedLow() throws SQLException
    {
        return false;
    }

    /**
     * @return true, if a deletion is visible in this resultset.
     */
    public boolean othersDeletesAreVisible(int type) throws SQLException
    {
        // Only TYPE_SCROLL_INSENSITIVE answers false; every other int, including values that are
        // no result set type at all, answers true.
        switch(type) {
            case ResultSet.TYPE_SCROLL_INSENSITIVE:
                return false;
        }
        return true;
    }

    /**
     * @return true, if an insertion is visible in this resultset.
     */
    public boolean othersInsertsAreVisible(int type) throws SQLException
    {
        // Only the value 1006 answers true; every other int, the standard result set type
        // constants included, answers false.
        switch(type) {
            case 1006:
                return true;
        }
        return false;
    }

    /**
     * @return true, if an update is visible in this resultset.
     */
    public boolean othersUpdatesAreVisible(int type) throws SQLException
    {
        // Same rule as othersDeletesAreVisible: false only for TYPE_SCROLL_INSENSITIVE.
        switch(type) {
            case ResultSet.TYPE_SCROLL_INSENSITIVE:
                return false;
        }
        return true;
    }

    /**
     * @return true, if a deletion is visible in this resultset for the owner of it.
     */
    public boolean ownDeletesAreVisible(int type) throws SQLException
    {
        // The own-changes answers ignore type and are true for any value.
        return true;
    }

    /**
     * @return true, if an insertion is visible in this resultset for the owner of it.
     */
    public boolean ownInsertsAreVisible(int type) throws SQLException
    {
        return true;
    }

    /**
     * @return true, if an update is visible in this resultset for the owner of it.
     */
    public boolean ownUpdatesAreVisible(int type) throws SQLException
    {
        return true;
    }

    public boolean storesLowerCaseIdentifiers() throws SQLException
    {
        return false;
    }

    public boolean storesLowerCaseQuotedIdentifiers() throws SQLException
    {
        return false;
    }

    public boolean storesMixedCaseIdentifiers() throws SQLException
    {
        // Of the six case-storage answers only the mixed-case ones are true, for quoted and
        // unquoted identifiers alike.
        return true;
    }

    public boolean storesMixedCaseQuotedIdentifiers() throws SQLException
    {
        return true;
    }

    public boolean storesUpperCaseIdentifiers() throws SQLException
    {
        return false;
    }

    public boolean storesUpperCaseQuotedIdentifiers() throws SQLException
    {
        return false;
    }

    public boolean supportsANSI92EntryLevelSQL() throws SQLException
    {
        // Only ANSI92 entry level is claimed; the intermediate and full levels answer false.
        return true;
    }

    public boolean supportsANSI92FullSQL() throws SQLException
    {
        return false;
    }

    public boolean supportsANSI92IntermediateSQL() throws SQLException
    {
        return false;
    }

    public boolean supportsAlterTableWithAddColumn() throws SQLException
    {
        return true;
    }

    public boolean supportsAlterTableWithDropColumn() throws SQLException
    {
        return false;
    }

    public boolean supportsBatchUpdates() throws SQLException
    {
        return true;
    }

    /**
     * Checks whether the catalog name appears in data manipulation statements.
     *
     * @return true.
     */
    public boolean supportsCatalogsInDataManipulation() throws SQLException
    {
        return true;
    }

    /**
     * Checks whether the catalog name appears in an index definition.
     *
     * @return true.
     */
    public boolean supportsCatalogsInIndexDefinitions() throws SQLException
    {
        return true;
    }

    /**
     * Checks whether the catalog name appears in a grant statement.
     *
     * @return true.
     */
    public boolean supportsCatalogsInPrivilegeDefinitions() throws SQLException
    {
        return true;
    }

    /**
     * Checks whether the catalog name appears in a procedure call.
     *
     * @return false.
     */
    public boolean supportsCatalogsInProcedureCalls() throws SQLException
    {
        return false;
    }

    /**
     * Checks whether the catalog name appears in a table definition.
     *
     * @return false.
     */
    public boolean supportsCatalogsInTableDefinitions() throws SQLException
    {
        return false;
    }

    public boolean supportsColumnAliasing() throws SQLException
    {
        return true;
    }

    public boolean supportsConvert() throws SQLException
    {
        return true;
    }

    public boolean supportsConvert(int fromType, int toType) throws SQLException
    {
        // Neither type is inspected, so every pair of type codes reports true.
        return true;
    }

    public boolean supportsCoreSQLGrammar() throws SQLException
    {
        return true;
    }

    public boolean supportsCorrelatedSubqueries() throws SQLException
    {
        return true;
    }

    public boolean supportsDataDefinitionAndDataManipulationTransactions() throws SQLException
    {
        return true;
    }

    public boolean supportsDataManipulationTransactionsOnly() throws SQLException
    {
        return false;
    }

    public boolean supportsDifferentTableCorrelationNames() throws SQLException
    {
        return false;
    }

    public boolean supportsExpressionsInOrderBy() throws SQLException
    {
        return true;
    }

    public boolean supportsExtendedSQLGrammar() throws SQLException
    {
        return false;
    }

    public boolean supportsFullOuterJoins() throws SQLException
    {
        return true;
    }

    public boolean supportsGroupBy() throws SQLException
    {
        return true;
    }

    public boolean supportsGroupByBeyondSelect() throws SQLException
    {
        return false;
    }

    public boolean supportsGroupByUnrelated() throws SQLException
    {
        return true;
    }

    public boolean supportsIntegrityEnhancementFacility() throws SQLException
    {
        return true;
    }

    public boolean supportsLikeEscapeClause() throws SQLException
    {
        return true;
    }

    public boolean supportsLimitedOuterJoins() throws SQLException
    {
        return true;
    }

    public boolean supportsMinimumSQLGrammar() throws SQLException
    {
        return true;
    }

    /**
     * Checks whether an identifier with mixed case behaves as case sensitive.
     *
     * @return false, since such identifiers are case insensitive.
     */
    public boolean supportsMixedCaseIdentifiers() throws SQLException
    {
        return false;
    }

    /**
     * Checks whether an identifier with mixed case inside quotation marks behaves as case sensitive.
     *
     * @return true, since such identifiers are case sensitive.
     */
    public boolean supportsMixedCaseQuotedIdentifiers() throws SQLException
    {
        return true;
    }

    public boolean supportsMultipleResultSets() throws SQLException
    {
        return true;
    }

    public boolean supportsMultipleTransactions() throws SQLException
    {
        return true;
    }

    public boolean supportsNonNullableColumns() throws SQLException
    {
        return true;
    }

    public boolean supportsOpenCursorsAcrossCommit() throws SQLException
    {
        return true;
    }

    public boolean supportsOpenCursorsAcrossRollback() throws SQLException
    {
        return true;
    }

    public boolean supportsOpenStatementsAcrossCommit() throws SQLException
    {
        return true;
    }

    public boolean supportsOpenStatementsAcrossRollback() throws SQLException
    {
        return true;
    }

    public boolean supportsOrderByUnrelated() throws SQLException
    {
        return false;
    }

    public boolean supportsOuterJoins() throws SQLException
    {
        return true;
    }

    public boolean supportsPositionedDelete() throws SQLException
    {
        return true;
    }

    public boolean supportsPositionedUpdate() throws SQLException
    {
        return true;
    }

    public boolean supportsResultSetConcurrency(int type, int concurrency) throws SQLException
    {
        // The type is checked first, so an unsupported type returns false whatever the
        // concurrency.
        if (!supportsResultSetType(type)) {
            return false;
        }

        // Accepts concurrency values from CONCUR_READ_ONLY up to 1010 inclusive; anything outside
        // that range is rejected before the type-specific rule.
        if (concurrency < ResultSet.CONCUR_READ_ONLY || concurrency > 1010) {
            return false;
        }

        // Example: TYPE_SCROLL_INSENSITIVE with CONCUR_UPDATABLE returns false here, while
        // TYPE_FORWARD_ONLY with CONCUR_UPDATABLE passes all three checks and returns true.
        if (type == ResultSet.TYPE_SCROLL_INSENSITIVE && concurrency != ResultSet.CONCUR_READ_ONLY) {
            return false;
        }

        return true;
    }

    public boolean supportsResultSetType(int type) throws SQLException
    {
        // Any int from TYPE_FORWARD_ONLY through 1006 inclusive passes, so the three standard type
        // constants are accepted.
        if (type < ResultSet.TYPE_FORWARD_ONLY || type > 1006) {
            return false;
        }

        return true;
    }

    public boolean supportsSchemasInDataManipulation() throws SQLException
    {
        return true;
    }

    public boolean supportsSchemasInIndexDefinitions() throws SQLException
    {
        return true;
    }

    public boolean supportsSchemasInPrivilegeDefinitions() throws SQLException
    {
        return true;
    }

    public boolean supportsSchemasInProcedureCalls() throws SQLException
    {
        return true;
    }

    public boolean supportsSchemasInTableDefinitions() throws SQLException
    {
        return true;
    }

    public boolean supportsSelectForUpdate() throws SQLException
    {
        return true;
    }

    public boolean supportsStoredProcedures() throws SQLException
    {
        return true;
    }

    public boolean supportsSubqueriesInComparisons() throws SQLException
    {
        return true;
    }

    public boolean supportsSubqueriesInExists() throws SQLException
    {
        return true;
    }

    public boolean supportsSubqueriesInIns() throws SQLException
    {
        return true;
    }

    public boolean supportsSubqueriesInQuantifieds() throws SQLException
    {
        return true;
    }

    public boolean supportsTableCorrelationNames() throws SQLException
    {
        return true;
    }

    public boolean supportsTransactionIsolationLevel(int level) throws SQLException
    {
        // All five Connection isolation constants fall through to true; any other int returns
        // false.
        switch(level) {
            case Connection.TRANSACTION_NONE:
            case Connection.TRANSACTION_READ_UNCOMMITTED:
            case Connection.TRANSACTION_READ_COMMITTED:
            case Connection.TRANSACTION_REPEATABLE_READ:
            case Connection.TRANSACTION_SERIALIZABLE:
                return true;
        }
        return false;
    }

    public boolean supportsTransactions() throws SQLException
    {
        return true;
    }

    public boolean supportsUnion() throws SQLException
    {
        return true;
    }

    public boolean supportsUnionAll() throws SQLException
    {
        return true;
    }

    /**
     * @return false, since an update is not detected.
     */
    public boolean updatesAreDetected(int type) throws SQLException
    {
        // The detection answers differ by kind: deletes report true, inserts and updates report
        // false, and the type argument is ignored in all three.
        return false;
    }

    public boolean usesLocalFilePerTable() throws SQLException
    {
        return false;
    }

    public boolean usesLocalFiles() throws SQLException
    {
        return false;
    }

    public java.sql.ResultSet getAttributes( String p0, String p1, String p2, String p3 ) throws java.sql.SQLException {
        // From here to generatedKeyAlwaysReturned each method throws
        // SQLFeatureNotSupportedException, a subclass of SQLException, so callers that catch
        // SQLException also catch these.
        throw new java.sql.SQLFeatureNotSupportedException("getAttributes");
    }

    public java.sql.ResultSet getSchemas( String p0, String p1 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("getSchemas");
    }

    public boolean supportsSavepoints( ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("supportsSavepoints");
    }

    public boolean supportsNamedParameters( ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("supportsNamedParameters");
    }

    public boolean supportsMultipleOpenResults( ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("supportsMultipleOpenResults");
    }

    public boolean supportsGetGeneratedKeys( ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("supportsGetGeneratedKeys");
    }

    public java.sql.ResultSet getSuperTypes( String p0, String p1, String p2 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("getSuperTypes");
    }

    public java.sql.ResultSet getSuperTables( String p0, String p1, String p2 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("getSuperTables");
    }

    public boolean supportsResultSetHoldability( int p0 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("supportsResultSetHoldability");
    }

    public int getResultSetHoldability( ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("getResultSetHoldability");
    }

    public int getDatabaseMajorVersion( ) throws java.sql.SQLException {
        // Throws even though majorVersion is held in this object; callers wanting the server
        // version read it through getDatabaseProductVersion.
        throw new java.sql.SQLFeatureNotSupportedException("getDatabaseMajorVersion");
    }

    public int getDatabaseMinorVersion( ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("getDatabaseMinorVersion");
    }

    public int getJDBCMajorVersion( ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("getJDBCMajorVersion");
    }

    public int getJDBCMinorVersion( ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("getJDBCMinorVersion");
    }

    public int getSQLStateType( ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("getSQLStateType");
    }

    public boolean locatorsUpdateCopy( ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("locatorsUpdateCopy");
    }

    public boolean supportsStatementPooling( ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("supportsStatementPooling");
    }

    public java.sql.RowIdLifetime getRowIdLifetime( ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("getRowIdLifetime");
    }

    public boolean supportsStoredFunctionsUsingCallSyntax( ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("supportsStoredFunctionsUsingCallSyntax");
    }

    public boolean autoCommitFailureClosesAllResultSets( ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("autoCommitFailureClosesAllResultSets");
    }

    public java.sql.ResultSet getClientInfoProperties( ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("getClientInfoProperties");
    }

    public java.sql.ResultSet getFunctions( String p0, String p1, String p2 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("getFunctions");
    }

    public java.sql.ResultSet getFunctionColumns( String p0, String p1, String p2, String p3 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("getFunctionColumns");
    }

    public java.sql.ResultSet getPseudoColumns( String p0, String p1, String p2, String p3 ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("getPseudoColumns");
    }

    public boolean generatedKeyAlwaysReturned( ) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("generatedKeyAlwaysReturned");
    }

    public <T> T unwrap( Class<T> p0 ) throws java.sql.SQLException {
        // Only this object itself can be returned; there is no inner object to delegate to, so any
        // class it does not implement leads to the SQLException below.
        if (p0.isInstance(this)) return p0.cast(this);
        throw new java.sql.SQLException("Not a wrapper for " + p0.getName());
    }

    public boolean isWrapperFor( Class<?> p0 ) throws java.sql.SQLException {
        // Consistent with unwrap: true exactly when unwrap with the same class would return this
        // object instead of throwing.
        return p0.isInstance(this);
    }
}
