/*
 * Puts a DatabaseMetaData face on a pooled connection handle by forwarding calls to the driver's
 * own metadata object. Nearly every method first calls checkOpen on the PoolConnection and then
 * returns the driver's answer unchanged. Methods that yield a ResultSet send it through wrap, so
 * the caller gets a ResultSetWrapper tied to the handle rather than the driver's raw result set.
 * getConnection and getURL answer from the handle itself, while getDriverMajorVersion,
 * getDriverMinorVersion, unwrap and isWrapperFor skip checkOpen. Both fields are set once in the
 * constructor and read by the methods that follow.
 */
package com.inet.pool;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Database metadata read through a pooled connection handle: every call checks that the handle
 * is open, then goes to the driver's metadata; its result sets come back wrapped with no
 * statement, and the URL is the pool's.
 */
public class PoolDatabaseMetaData implements DatabaseMetaData {
    /**
     * The pool handle this metadata belongs to. Every checkOpen call goes to it, getConnection
     * hands it back, getURL reads its url field, and wrap passes it into each ResultSetWrapper it
     * builds.
     */
    PoolConnection connection;
    /**
     * The driver's metadata object behind the handle. Every forwarded answer, and getURL's
     * fallback when the handle's url is null, comes from here, and unwrap and isWrapperFor consult
     * it when this class itself does not match.
     */
    DatabaseMetaData metaData;

    /**
     * Stores both references as given, with no null check. A null metaData shows up as a
     * NullPointerException at the first forwarding call. A null con shows up at the first
     * checkOpen or getConnection call.
     */
    public PoolDatabaseMetaData( PoolConnection con, DatabaseMetaData metaData ) {
        this.connection = con;
        this.metaData = metaData;
    }

    /**
     * Turns a driver result set into one tied to this handle. A null from the driver stays null
     * instead of becoming a wrapper around nothing, so callers can still test for null. Each
     * non-null result gets a fresh ResultSetWrapper per call, and no wrapper is cached or reused.
     */
    ResultSet wrap( ResultSet rs ) {
        return rs == null ? null : new ResultSetWrapper(connection, null, rs);
    }

    /**
     * Hands back the pool handle and not the driver's connection behind it. Code that walks from
     * metadata to its Connection therefore stays on the same object it got from the pool.
     * checkOpen runs first, as in the forwarding methods.
     */
    public Connection getConnection() throws SQLException {
        connection.checkOpen();
        return connection;
    }

    /** The jdbc:inetpool: URL the handle was opened with, else the driver's. */
    public String getURL() throws SQLException {
        // The handle is checked before its url field is read, so a closed handle meets the same
        // checkOpen step here as in every forwarding method below.
        connection.checkOpen();
        // Example: a handle opened with a non-null url returns that string and the driver is not
        // asked. If the handle's url is null, the driver's own URL for the physical connection is
        // returned instead.
        return connection.url != null ? connection.url : metaData.getURL();
    }

    /**
     * First of the result-set methods: checkOpen, then the driver call with the four arguments
     * passed through untouched, null patterns included, then wrap on the driver's result. Whatever
     * the driver does with a null or empty pattern is what the caller gets.
     */
    public java.sql.ResultSet getAttributes( String p0, String p1, String p2, String p3 ) throws java.sql.SQLException {
        connection.checkOpen(); return wrap(((java.sql.DatabaseMetaData) metaData).getAttributes(p0, p1, p2, p3));
    }

    /**
     * Pattern followed by the scalar methods below: checkOpen on the handle, then the driver's
     * value returned as is. There is no try or catch, so any SQLException from checkOpen or from
     * the driver reaches the caller unchanged.
     */
    public boolean isReadOnly( ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.DatabaseMetaData) metaData).isReadOnly();
    }

    public boolean allProceduresAreCallable( ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.DatabaseMetaData) metaData).allProceduresAreCallable();
    }

    public boolean allTablesAreSelectable( ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.DatabaseMetaData) metaData).allTablesAreSelectable();
    }

    /**
     * The name comes from the driver's metadata for the physical connection. The pool handle does
     * not override it the way getURL overrides the URL.
     */
    public String getUserName( ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.DatabaseMetaData) metaData).getUserName();
    }

    public boolean nullsAreSortedHigh( ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.DatabaseMetaData) metaData).nullsAreSortedHigh();
    }

    public boolean nullsAreSortedLow( ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.DatabaseMetaData) metaData).nullsAreSortedLow();
    }

    public boolean nullsAreSortedAtStart( ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.DatabaseMetaData) metaData).nullsAreSortedAtStart();
    }

    public boolean nullsAreSortedAtEnd( ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.DatabaseMetaData) metaData).nullsAreSortedAtEnd();
    }

    /**
     * Product name and version are read from the driver on each call; nothing is cached here, so
     * two calls cost two trips to the driver object.
     */
    public String getDatabaseProductName( ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.DatabaseMetaData) metaData).getDatabaseProductName();
    }

    public String getDatabaseProductVersion( ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.DatabaseMetaData) metaData).getDatabaseProductVersion();
    }

    public String getDriverName( ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.DatabaseMetaData) metaData).getDriverName();
    }

    public String getDriverVersion( ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.DatabaseMetaData) metaData).getDriverVersion();
    }

    /**
     * DatabaseMetaData declares no SQLException for this method, so it skips checkOpen and reads
     * the driver's metadata directly. The value is returned whatever state the handle is in.
     */
    public int getDriverMajorVersion( ) {
        return ((java.sql.DatabaseMetaData) metaData).getDriverMajorVersion();
    }

    /**
     * Same shape as getDriverMajorVersion, with no checkOpen call. Example: a driver reporting
     * version 4.2 gives major 4 here from the other method and minor 2 from this one.
     */
    public int getDriverMinorVersion( ) {
        return ((java.sql.DatabaseMetaData) metaData).getDriverMinorVersion();
    }

    public boolean usesLocalFiles( ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.DatabaseMetaData) metaData).usesLocalFiles();
    }

    public boolean usesLocalFilePerTable( ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.DatabaseMetaData) metaData).usesLocalFilePerTable();
    }

    /**
     * The identifier-case methods from here on only relay the driver's flags. The handle adds
     * nothing to them beyond the checkOpen step in front.
     */
    public boolean supportsMixedCaseIdentifiers( ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.DatabaseMetaData) metaData).supportsMixedCaseIdentifiers();
    }

    public boolean storesUpperCaseIdentifiers( ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.DatabaseMetaData) metaData).storesUpperCaseIdentifiers();
    }

    public boolean storesLowerCaseIdentifiers( ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.DatabaseMetaData) metaData).storesLowerCaseIdentifiers();
    }

    public boolean storesMixedCaseIdentifiers( ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.DatabaseMetaData) metaData).storesMixedCaseIdentifiers();
    }

    public boolean supportsMixedCaseQuotedIdentifiers( ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.DatabaseMetaData) metaData).supportsMixedCaseQuotedIdentifiers();
    }

    public boolean storesUpperCaseQuotedIdentifiers( ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.DatabaseMetaData) metaData).storesUpperCaseQuotedIdentifiers();
    }

    public boolean storesLowerCaseQuotedIdentifiers( ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.DatabaseMetaData) metaData).storesLowerCaseQuotedIdentifiers();
    }

    public boolean storesMixedCaseQuotedIdentifiers( ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.DatabaseMetaData) metaData).storesMixedCaseQuotedIdentifiers();
    }

    /**
     * Relays the driver's quote string unchanged. Under JDBC a driver that does not support quoted
     * identifiers answers with a single space, and that space reaches the caller as is.
     */
    public String getIdentifierQuoteString( ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.DatabaseMetaData) metaData).getIdentifierQuoteString();
    }

    /**
     * Relays the driver's comma-separated keyword list. This class does not split, trim or merge
     * it.
     */
    public String getSQLKeywords( ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.DatabaseMetaData) metaData).getSQLKeywords();
    }

    public String getNumericFunctions( ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.DatabaseMetaData) metaData).getNumericFunctions();
    }

    public String getStringFunctions( ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.DatabaseMetaData) metaData).getStringFunctions();
    }

    public String getSystemFunctions( ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.DatabaseMetaData) metaData).getSystemFunctions();
    }

    public String getTimeDateFunctions( ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.DatabaseMetaData) metaData).getTimeDateFunctions();
    }

    /**
     * The escape string is what callers use to make _ and % literal in the pattern arguments of
     * getTables, getColumns and the other pattern methods below. Those patterns reach the driver
     * unchanged, so this string must come from the same driver.
     */
    public String getSearchStringEscape( ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.DatabaseMetaData) metaData).getSearchStringEscape();
    }

    public String getExtraNameCharacters( ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.DatabaseMetaData) metaData).getExtraNameCharacters();
    }

    public boolean supportsAlterTableWithAddColumn( ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.DatabaseMetaData) metaData).supportsAlterTableWithAddColumn();
    }

    public boolean supportsAlterTableWithDropColumn( ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.DatabaseMetaData) metaData).supportsAlterTableWithDropColumn();
    }

    public boolean supportsColumnAliasing( ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.DatabaseMetaData) metaData).supportsColumnAliasing();
    }

    public boolean nullPlusNonNullIsNull( ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.DatabaseMetaData) metaData).nullPlusNonNullIsNull();
    }

    public boolean supportsConvert( ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.DatabaseMetaData) metaData).supportsConvert();
    }

    /**
     * Both arguments are java.sql.Types codes and go to the driver unchanged. Example:
     * supportsConvert(Types.INTEGER, Types.VARCHAR) asks the driver whether CONVERT can turn an
     * integer into a varchar. Unknown codes are left for the driver to judge.
     */
    public boolean supportsConvert( int p0, int p1 ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.DatabaseMetaData) metaData).supportsConvert(p0, p1);
    }

    public boolean supportsTableCorrelationNames( ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.DatabaseMetaData) metaData).supportsTableCorrelationNames();
    }

    public boolean supportsDifferentTableCorrelationNames( ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.DatabaseMetaData) metaData).supportsDifferentTableCorrelationNames();
    }

    public boolean supportsExpressionsInOrderBy( ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.DatabaseMetaData) metaData).supportsExpressionsInOrderBy();
    }

    public boolean supportsOrderByUnrelated( ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.DatabaseMetaData) metaData).supportsOrderByUnrelated();
    }

    public boolean supportsGroupBy( ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.DatabaseMetaData) metaData).supportsGroupBy();
    }

    public boolean supportsGroupByUnrelated( ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.DatabaseMetaData) metaData).supportsGroupByUnrelated();
    }

    public boolean supportsGroupByBeyondSelect( ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.DatabaseMetaData) metaData).supportsGroupByBeyondSelect();
    }

    public boolean supportsLikeEscapeClause( ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.DatabaseMetaData) metaData).supportsLikeEscapeClause();
    }

    public boolean supportsMultipleResultSets( ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.DatabaseMetaData) metaData).supportsMultipleResultSets();
    }

    public boolean supportsMultipleTransactions( ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.DatabaseMetaData) metaData).supportsMultipleTransactions();
    }

    public boolean supportsNonNullableColumns( ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.DatabaseMetaData) metaData).supportsNonNullableColumns();
    }

    public boolean supportsMinimumSQLGrammar( ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.DatabaseMetaData) metaData).supportsMinimumSQLGrammar();
    }

    public boolean supportsCoreSQLGrammar( ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.DatabaseMetaData) metaData).supportsCoreSQLGrammar();
    }

    public boolean supportsExtendedSQLGrammar( ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.DatabaseMetaData) metaData).supportsExtendedSQLGrammar();
    }

    /**
     * The ANSI92 level flags are independent driver answers. This class does not derive the full
     * level from the intermediate or entry level, or the reverse.
     */
    public boolean supportsANSI92EntryLevelSQL( ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.DatabaseMetaData) metaData).supportsANSI92EntryLevelSQL();
    }

    public boolean supportsANSI92IntermediateSQL( ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.DatabaseMetaData) metaData).supportsANSI92IntermediateSQL();
    }

    public boolean supportsANSI92FullSQL( ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.DatabaseMetaData) metaData).supportsANSI92FullSQL();
    }

    public boolean supportsIntegrityEnhancementFacility( ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.DatabaseMetaData) metaData).supportsIntegrityEnhancementFacility();
    }

    public boolean supportsOuterJoins( ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.DatabaseMetaData) metaData).supportsOuterJoins();
    }

    public boolean supportsFullOuterJoins( ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.DatabaseMetaData) metaData).supportsFullOuterJoins();
    }

    public boolean supportsLimitedOuterJoins( ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.DatabaseMetaData) metaData).supportsLimitedOuterJoins();
    }

    public String getSchemaTerm( ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.DatabaseMetaData) metaData).getSchemaTerm();
    }

    public String getProcedureTerm( ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.DatabaseMetaData) metaData).getProcedureTerm();
    }

    public String getCatalogTerm( ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.DatabaseMetaData) metaData).getCatalogTerm();
    }

    public boolean isCatalogAtStart( ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.DatabaseMetaData) metaData).isCatalogAtStart();
    }

    public String getCatalogSeparator( ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.DatabaseMetaData) metaData).getCatalogSeparator();
    }

    public boolean supportsSchemasInDataManipulation( ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.DatabaseMetaData) metaData).supportsSchemasInDataManipulation();
    }

    public boolean supportsSchemasInProcedureCalls( ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.DatabaseMetaData) metaData).supportsSchemasInProcedureCalls();
    }

    public boolean supportsSchemasInTableDefinitions( ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.DatabaseMetaData) metaData).supportsSchemasInTableDefinitions();
    }

    public boolean supportsSchemasInIndexDefinitions( ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.DatabaseMetaData) metaData).supportsSchemasInIndexDefinitions();
    }

    public boolean supportsSchemasInPrivilegeDefinitions( ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.DatabaseMetaData) metaData).supportsSchemasInPrivilegeDefinitions();
    }

    public boolean supportsCatalogsInDataManipulation( ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.DatabaseMetaData) metaData).supportsCatalogsInDataManipulation();
    }

    public boolean supportsCatalogsInProcedureCalls( ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.DatabaseMetaData) metaData).supportsCatalogsInProcedureCalls();
    }

    public boolean supportsCatalogsInTableDefinitions( ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.DatabaseMetaData) metaData).supportsCatalogsInTableDefinitions();
    }

    public boolean supportsCatalogsInIndexDefinitions( ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.DatabaseMetaData) metaData).supportsCatalogsInIndexDefinitions();
    }

    public boolean supportsCatalogsInPrivilegeDefinitions( ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.DatabaseMetaData) metaData).supportsCatalogsInPrivilegeDefinitions();
    }

    public boolean supportsPositionedDelete( ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.DatabaseMetaData) metaData).supportsPositionedDelete();
    }

    public boolean supportsPositionedUpdate( ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.DatabaseMetaData) metaData).supportsPositionedUpdate();
    }

    public boolean supportsSelectForUpdate( ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.DatabaseMetaData) metaData).supportsSelectForUpdate();
    }

    public boolean supportsStoredProcedures( ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.DatabaseMetaData) metaData).supportsStoredProcedures();
    }

    public boolean supportsSubqueriesInComparisons( ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.DatabaseMetaData) metaData).supportsSubqueriesInComparisons();
    }

    public boolean supportsSubqueriesInExists( ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.DatabaseMetaData) metaData).supportsSubqueriesInExists();
    }

    public boolean supportsSubqueriesInIns( ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.DatabaseMetaData) metaData).supportsSubqueriesInIns();
    }

    public boolean supportsSubqueriesInQuantifieds( ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.DatabaseMetaData) metaData).supportsSubqueriesInQuantifieds();
    }

    public boolean supportsCorrelatedSubqueries( ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.DatabaseMetaData) metaData).supportsCorrelatedSubqueries();
    }

    public boolean supportsUnion( ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.DatabaseMetaData) metaData).supportsUnion();
    }

    public boolean supportsUnionAll( ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.DatabaseMetaData) metaData).supportsUnionAll();
    }

    public boolean supportsOpenCursorsAcrossCommit( ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.DatabaseMetaData) metaData).supportsOpenCursorsAcrossCommit();
    }

    public boolean supportsOpenCursorsAcrossRollback( ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.DatabaseMetaData) metaData).supportsOpenCursorsAcrossRollback();
    }

    public boolean supportsOpenStatementsAcrossCommit( ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.DatabaseMetaData) metaData).supportsOpenStatementsAcrossCommit();
    }

    public boolean supportsOpenStatementsAcrossRollback( ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.DatabaseMetaData) metaData).supportsOpenStatementsAcrossRollback();
    }

    /**
     * The getMax methods return the driver's limits as given. Under JDBC, 0 means no limit or
     * unknown, and that 0 is passed on untouched rather than being replaced by a default.
     */
    public int getMaxBinaryLiteralLength( ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.DatabaseMetaData) metaData).getMaxBinaryLiteralLength();
    }

    public int getMaxCharLiteralLength( ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.DatabaseMetaData) metaData).getMaxCharLiteralLength();
    }

    public int getMaxColumnNameLength( ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.DatabaseMetaData) metaData).getMaxColumnNameLength();
    }

    public int getMaxColumnsInGroupBy( ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.DatabaseMetaData) metaData).getMaxColumnsInGroupBy();
    }

    public int getMaxColumnsInIndex( ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.DatabaseMetaData) metaData).getMaxColumnsInIndex();
    }

    public int getMaxColumnsInOrderBy( ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.DatabaseMetaData) metaData).getMaxColumnsInOrderBy();
    }

    public int getMaxColumnsInSelect( ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.DatabaseMetaData) metaData).getMaxColumnsInSelect();
    }

    public int getMaxColumnsInTable( ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.DatabaseMetaData) metaData).getMaxColumnsInTable();
    }

    /**
     * This is the database limit reported by the driver, not a limit of the pool. The pool's own
     * sizing is not consulted here.
     */
    public int getMaxConnections( ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.DatabaseMetaData) metaData).getMaxConnections();
    }

    public int getMaxCursorNameLength( ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.DatabaseMetaData) metaData).getMaxCursorNameLength();
    }

    public int getMaxIndexLength( ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.DatabaseMetaData) metaData).getMaxIndexLength();
    }

    public int getMaxSchemaNameLength( ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.DatabaseMetaData) metaData).getMaxSchemaNameLength();
    }

    public int getMaxProcedureNameLength( ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.DatabaseMetaData) metaData).getMaxProcedureNameLength();
    }

    public int getMaxCatalogNameLength( ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.DatabaseMetaData) metaData).getMaxCatalogNameLength();
    }

    public int getMaxRowSize( ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.DatabaseMetaData) metaData).getMaxRowSize();
    }

    public boolean doesMaxRowSizeIncludeBlobs( ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.DatabaseMetaData) metaData).doesMaxRowSizeIncludeBlobs();
    }

    public int getMaxStatementLength( ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.DatabaseMetaData) metaData).getMaxStatementLength();
    }

    public int getMaxStatements( ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.DatabaseMetaData) metaData).getMaxStatements();
    }

    public int getMaxTableNameLength( ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.DatabaseMetaData) metaData).getMaxTableNameLength();
    }

    public int getMaxTablesInSelect( ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.DatabaseMetaData) metaData).getMaxTablesInSelect();
    }

    public int getMaxUserNameLength( ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.DatabaseMetaData) metaData).getMaxUserNameLength();
    }

    /**
     * Returns one of the Connection.TRANSACTION_ constants chosen by the driver. Example: a driver
     * defaulting to read committed returns Connection.TRANSACTION_READ_COMMITTED, which is 2. An
     * isolation level set on this handle does not change the value.
     */
    public int getDefaultTransactionIsolation( ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.DatabaseMetaData) metaData).getDefaultTransactionIsolation();
    }

    public boolean supportsTransactions( ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.DatabaseMetaData) metaData).supportsTransactions();
    }

    /**
     * p0 is a Connection.TRANSACTION_ constant and is passed through unchecked. An out-of-range
     * value is answered, or rejected, by the driver alone.
     */
    public boolean supportsTransactionIsolationLevel( int p0 ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.DatabaseMetaData) metaData).supportsTransactionIsolationLevel(p0);
    }

    public boolean supportsDataDefinitionAndDataManipulationTransactions( ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.DatabaseMetaData) metaData).supportsDataDefinitionAndDataManipulationTransactions();
    }

    public boolean supportsDataManipulationTransactionsOnly( ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.DatabaseMetaData) metaData).supportsDataManipulationTransactionsOnly();
    }

    public boolean dataDefinitionCausesTransactionCommit( ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.DatabaseMetaData) metaData).dataDefinitionCausesTransactionCommit();
    }

    public boolean dataDefinitionIgnoredInTransactions( ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.DatabaseMetaData) metaData).dataDefinitionIgnoredInTransactions();
    }

    /**
     * Pattern methods from here on forward catalog, schema and name patterns unchanged to the
     * driver and wrap the result. A null catalog or schema keeps its JDBC meaning of not narrowing
     * the search.
     */
    public java.sql.ResultSet getProcedures( String p0, String p1, String p2 ) throws java.sql.SQLException {
        connection.checkOpen(); return wrap(((java.sql.DatabaseMetaData) metaData).getProcedures(p0, p1, p2));
    }

    public java.sql.ResultSet getProcedureColumns( String p0, String p1, String p2, String p3 ) throws java.sql.SQLException {
        connection.checkOpen(); return wrap(((java.sql.DatabaseMetaData) metaData).getProcedureColumns(p0, p1, p2, p3));
    }

    /**
     * p3 is the array of table types, such as TABLE or VIEW. It reaches the driver as the same
     * array reference, and null under JDBC means all types. The returned rows are wrapped like
     * every other result set here.
     */
    public java.sql.ResultSet getTables( String p0, String p1, String p2, String[] p3 ) throws java.sql.SQLException {
        connection.checkOpen(); return wrap(((java.sql.DatabaseMetaData) metaData).getTables(p0, p1, p2, p3));
    }

    /**
     * Two getSchemas overloads exist; both check the handle and both wrap. This one adds catalog
     * and schema-pattern filters that the no-argument form lacks.
     */
    public java.sql.ResultSet getSchemas( String p0, String p1 ) throws java.sql.SQLException {
        connection.checkOpen(); return wrap(((java.sql.DatabaseMetaData) metaData).getSchemas(p0, p1));
    }

    public java.sql.ResultSet getSchemas( ) throws java.sql.SQLException {
        connection.checkOpen(); return wrap(((java.sql.DatabaseMetaData) metaData).getSchemas());
    }

    public java.sql.ResultSet getCatalogs( ) throws java.sql.SQLException {
        connection.checkOpen(); return wrap(((java.sql.DatabaseMetaData) metaData).getCatalogs());
    }

    public java.sql.ResultSet getTableTypes( ) throws java.sql.SQLException {
        connection.checkOpen(); return wrap(((java.sql.DatabaseMetaData) metaData).getTableTypes());
    }

    public java.sql.ResultSet getColumns( String p0, String p1, String p2, String p3 ) throws java.sql.SQLException {
        connection.checkOpen(); return wrap(((java.sql.DatabaseMetaData) metaData).getColumns(p0, p1, p2, p3));
    }

    public java.sql.ResultSet getColumnPrivileges( String p0, String p1, String p2, String p3 ) throws java.sql.SQLException {
        connection.checkOpen(); return wrap(((java.sql.DatabaseMetaData) metaData).getColumnPrivileges(p0, p1, p2, p3));
    }

    public java.sql.ResultSet getTablePrivileges( String p0, String p1, String p2 ) throws java.sql.SQLException {
        connection.checkOpen(); return wrap(((java.sql.DatabaseMetaData) metaData).getTablePrivileges(p0, p1, p2));
    }

    /**
     * p3 is a DatabaseMetaData.bestRow scope constant, such as bestRowSession, and p4 says whether
     * nullable columns may be included. Both go to the driver unchanged.
     */
    public java.sql.ResultSet getBestRowIdentifier( String p0, String p1, String p2, int p3, boolean p4 ) throws java.sql.SQLException {
        connection.checkOpen(); return wrap(((java.sql.DatabaseMetaData) metaData).getBestRowIdentifier(p0, p1, p2, p3, p4));
    }

    public java.sql.ResultSet getVersionColumns( String p0, String p1, String p2 ) throws java.sql.SQLException {
        connection.checkOpen(); return wrap(((java.sql.DatabaseMetaData) metaData).getVersionColumns(p0, p1, p2));
    }

    public java.sql.ResultSet getPrimaryKeys( String p0, String p1, String p2 ) throws java.sql.SQLException {
        connection.checkOpen(); return wrap(((java.sql.DatabaseMetaData) metaData).getPrimaryKeys(p0, p1, p2));
    }

    /**
     * Imported and exported keys take the same three arguments but look from opposite ends of a
     * foreign key. Both are forwarded and wrapped the same way.
     */
    public java.sql.ResultSet getImportedKeys( String p0, String p1, String p2 ) throws java.sql.SQLException {
        connection.checkOpen(); return wrap(((java.sql.DatabaseMetaData) metaData).getImportedKeys(p0, p1, p2));
    }

    public java.sql.ResultSet getExportedKeys( String p0, String p1, String p2 ) throws java.sql.SQLException {
        connection.checkOpen(); return wrap(((java.sql.DatabaseMetaData) metaData).getExportedKeys(p0, p1, p2));
    }

    /**
     * Argument order follows JDBC: the first three name the parent table holding the primary key,
     * and the last three name the foreign table that refers to it. Swapping the groups asks the
     * question in reverse.
     */
    public java.sql.ResultSet getCrossReference( String p0, String p1, String p2, String p3, String p4, String p5 ) throws java.sql.SQLException {
        connection.checkOpen(); return wrap(((java.sql.DatabaseMetaData) metaData).getCrossReference(p0, p1, p2, p3, p4, p5));
    }

    /**
     * The type table is fetched from the driver on every call and wrapped anew, so each call gives
     * the caller a separate ResultSetWrapper to close.
     */
    public java.sql.ResultSet getTypeInfo( ) throws java.sql.SQLException {
        connection.checkOpen(); return wrap(((java.sql.DatabaseMetaData) metaData).getTypeInfo());
    }

    /**
     * p3 restricts the rows to unique indexes when true, and p4 lets the driver return approximate
     * statistics. Both flags go straight through, and the rows come back wrapped.
     */
    public java.sql.ResultSet getIndexInfo( String p0, String p1, String p2, boolean p3, boolean p4 ) throws java.sql.SQLException {
        connection.checkOpen(); return wrap(((java.sql.DatabaseMetaData) metaData).getIndexInfo(p0, p1, p2, p3, p4));
    }

    /**
     * p0 is a ResultSet.TYPE_ constant, such as TYPE_SCROLL_INSENSITIVE. The answer describes
     * driver result sets; the ResultSetWrapper returned by wrap is not consulted.
     */
    public boolean supportsResultSetType( int p0 ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.DatabaseMetaData) metaData).supportsResultSetType(p0);
    }

    /**
     * Takes a ResultSet type constant and a ResultSet.CONCUR_ constant together. Example:
     * (TYPE_FORWARD_ONLY, CONCUR_UPDATABLE) asks whether forward-only result sets can be updated.
     */
    public boolean supportsResultSetConcurrency( int p0, int p1 ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.DatabaseMetaData) metaData).supportsResultSetConcurrency(p0, p1);
    }

    /**
     * The six visibility methods and the three detection methods after them each take a ResultSet
     * type constant and relay the driver's answer for that type.
     */
    public boolean ownUpdatesAreVisible( int p0 ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.DatabaseMetaData) metaData).ownUpdatesAreVisible(p0);
    }

    public boolean ownDeletesAreVisible( int p0 ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.DatabaseMetaData) metaData).ownDeletesAreVisible(p0);
    }

    public boolean ownInsertsAreVisible( int p0 ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.DatabaseMetaData) metaData).ownInsertsAreVisible(p0);
    }

    public boolean othersUpdatesAreVisible( int p0 ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.DatabaseMetaData) metaData).othersUpdatesAreVisible(p0);
    }

    public boolean othersDeletesAreVisible( int p0 ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.DatabaseMetaData) metaData).othersDeletesAreVisible(p0);
    }

    public boolean othersInsertsAreVisible( int p0 ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.DatabaseMetaData) metaData).othersInsertsAreVisible(p0);
    }

    public boolean updatesAreDetected( int p0 ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.DatabaseMetaData) metaData).updatesAreDetected(p0);
    }

    public boolean deletesAreDetected( int p0 ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.DatabaseMetaData) metaData).deletesAreDetected(p0);
    }

    public boolean insertsAreDetected( int p0 ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.DatabaseMetaData) metaData).insertsAreDetected(p0);
    }

    /**
     * Batch support is the driver's answer. Whether statements made through the pool handle batch
     * the same way is decided elsewhere.
     */
    public boolean supportsBatchUpdates( ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.DatabaseMetaData) metaData).supportsBatchUpdates();
    }

    /**
     * p3 holds java.sql.Types codes such as Types.STRUCT or Types.DISTINCT, and null under JDBC
     * means all user-defined types. The array is forwarded as is and the rows are wrapped.
     */
    public java.sql.ResultSet getUDTs( String p0, String p1, String p2, int[] p3 ) throws java.sql.SQLException {
        connection.checkOpen(); return wrap(((java.sql.DatabaseMetaData) metaData).getUDTs(p0, p1, p2, p3));
    }

    public boolean supportsSavepoints( ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.DatabaseMetaData) metaData).supportsSavepoints();
    }

    public boolean supportsNamedParameters( ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.DatabaseMetaData) metaData).supportsNamedParameters();
    }

    public boolean supportsMultipleOpenResults( ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.DatabaseMetaData) metaData).supportsMultipleOpenResults();
    }

    public boolean supportsGetGeneratedKeys( ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.DatabaseMetaData) metaData).supportsGetGeneratedKeys();
    }

    public java.sql.ResultSet getSuperTypes( String p0, String p1, String p2 ) throws java.sql.SQLException {
        connection.checkOpen(); return wrap(((java.sql.DatabaseMetaData) metaData).getSuperTypes(p0, p1, p2));
    }

    public java.sql.ResultSet getSuperTables( String p0, String p1, String p2 ) throws java.sql.SQLException {
        connection.checkOpen(); return wrap(((java.sql.DatabaseMetaData) metaData).getSuperTables(p0, p1, p2));
    }

    public boolean supportsResultSetHoldability( int p0 ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.DatabaseMetaData) metaData).supportsResultSetHoldability(p0);
    }

    /**
     * Returns a ResultSet.HOLD_CURSORS_OVER_COMMIT or CLOSE_CURSORS_AT_COMMIT constant from the
     * driver. A holdability set later on a statement does not change this default.
     */
    public int getResultSetHoldability( ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.DatabaseMetaData) metaData).getResultSetHoldability();
    }

    public int getDatabaseMajorVersion( ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.DatabaseMetaData) metaData).getDatabaseMajorVersion();
    }

    public int getDatabaseMinorVersion( ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.DatabaseMetaData) metaData).getDatabaseMinorVersion();
    }

    /**
     * These JDBC version numbers are the driver's, so they describe the driver and not this pool
     * class.
     */
    public int getJDBCMajorVersion( ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.DatabaseMetaData) metaData).getJDBCMajorVersion();
    }

    public int getJDBCMinorVersion( ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.DatabaseMetaData) metaData).getJDBCMinorVersion();
    }

    /**
     * Returns the driver's DatabaseMetaData.sqlStateXOpen or sqlStateSQL constant. It tells
     * callers how to read the SQLState of exceptions that pass through this class unchanged.
     */
    public int getSQLStateType( ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.DatabaseMetaData) metaData).getSQLStateType();
    }

    public boolean locatorsUpdateCopy( ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.DatabaseMetaData) metaData).locatorsUpdateCopy();
    }

    public boolean supportsStatementPooling( ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.DatabaseMetaData) metaData).supportsStatementPooling();
    }

    /**
     * The result is an enum value, not a ResultSet, so it is returned directly without going
     * through wrap.
     */
    public java.sql.RowIdLifetime getRowIdLifetime( ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.DatabaseMetaData) metaData).getRowIdLifetime();
    }

    public boolean supportsStoredFunctionsUsingCallSyntax( ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.DatabaseMetaData) metaData).supportsStoredFunctionsUsingCallSyntax();
    }

    public boolean autoCommitFailureClosesAllResultSets( ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.DatabaseMetaData) metaData).autoCommitFailureClosesAllResultSets();
    }

    /**
     * Client-info properties come back as a ResultSet, so they pass through wrap like the catalog
     * queries above, and a null result stays null.
     */
    public java.sql.ResultSet getClientInfoProperties( ) throws java.sql.SQLException {
        connection.checkOpen(); return wrap(((java.sql.DatabaseMetaData) metaData).getClientInfoProperties());
    }

    public java.sql.ResultSet getFunctions( String p0, String p1, String p2 ) throws java.sql.SQLException {
        connection.checkOpen(); return wrap(((java.sql.DatabaseMetaData) metaData).getFunctions(p0, p1, p2));
    }

    public java.sql.ResultSet getFunctionColumns( String p0, String p1, String p2, String p3 ) throws java.sql.SQLException {
        connection.checkOpen(); return wrap(((java.sql.DatabaseMetaData) metaData).getFunctionColumns(p0, p1, p2, p3));
    }

    /**
     * Last of the wrapped queries; the same order holds here: check the handle, forward four
     * patterns, wrap the rows.
     */
    public java.sql.ResultSet getPseudoColumns( String p0, String p1, String p2, String p3 ) throws java.sql.SQLException {
        connection.checkOpen(); return wrap(((java.sql.DatabaseMetaData) metaData).getPseudoColumns(p0, p1, p2, p3));
    }

    public boolean generatedKeyAlwaysReturned( ) throws java.sql.SQLException {
        connection.checkOpen(); return ((java.sql.DatabaseMetaData) metaData).generatedKeyAlwaysReturned();
    }

    /**
     * Unwrapping tests this class first, so asking for DatabaseMetaData or PoolDatabaseMetaData
     * yields this object and keeps the handle checks in place. No checkOpen is made here.
     */
    public <T> T unwrap( Class<T> p0 ) throws java.sql.SQLException {
        // Example: unwrap(DatabaseMetaData.class) returns this, because the class implements that
        // interface, and the driver is never asked.
        if (p0.isInstance(this)) return p0.cast(this);
        // Any other class goes to the driver's metadata. Through this route a caller can reach the
        // driver's own class and, from it, metadata calls that bypass checkOpen and wrap. A class
        // neither side can supply ends in the driver's SQLException.
        return ((java.sql.Wrapper) metaData).unwrap(p0);
    }

    /**
     * Mirrors unwrap in the same order: this class first, then the driver. The || short-circuits,
     * so the driver is asked only when this object is not an instance of p0, and no checkOpen is
     * made.
     */
    public boolean isWrapperFor( Class<?> p0 ) throws java.sql.SQLException {
        return p0.isInstance(this) || ((java.sql.Wrapper) metaData).isWrapperFor(p0);
    }
}
