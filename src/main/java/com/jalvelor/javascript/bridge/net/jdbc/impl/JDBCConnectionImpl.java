/*
 * Opens a JDBC connection through a driver class named at runtime, makes it writable and
 * read-committed, and applies the given autocommit mode. Catalog, schema and table names come from
 * a JDBCConnectionInfo, which caches them, and getSchema hands out JDBCSchemaImpl objects over
 * this connection. The static methods are sample runs against sample databases; system properties
 * can override each connection setting, and the results are printed to standard output. close ends
 * the connection, and finalize calls it too.
 */
package com.jalvelor.javascript.bridge.net.jdbc.impl;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * Connection Wrapper Adding schema level functions
 */
public class JDBCConnectionImpl {

	/**
	 * Registered with DriverManager in the constructor; close does not deregister it.
	 */
	Driver driverInstance;
	private Connection dbConnection;
	private JDBCConnectionInfo connInfo;
	
	public JDBCConnectionImpl(String DriverClass,String url, String user,String pass,boolean autoCommit) throws Exception {
		
			// newInstance needs a public no-argument constructor, and any failure in loading,
			// connecting or configuring leaves the constructor by its Exception.
			Class driverClass = Class.forName(DriverClass);
			driverInstance = (Driver) driverClass.newInstance();
			DriverManager.registerDriver(driverInstance);
			
			// The driver is registered first, so DriverManager can choose it for this url.
			dbConnection = DriverManager.getConnection(url, user, pass);
			dbConnection.setReadOnly(false);
			dbConnection.setTransactionIsolation(Connection.TRANSACTION_READ_COMMITTED);
			dbConnection.setAutoCommit(autoCommit);		
			// The info object only keeps this reference; each of its lookups later goes through
			// getConnection.
			connInfo = new JDBCConnectionInfo(this);
	}

	protected void finalize() throws Throwable {
		
		// close can be called more than once, so an earlier explicit close makes this call a
		// no-op.
		close();
	}
	
	public void close() throws Exception {
		
		// Nulling the field makes later close calls no-ops, but getConnection then returns null
		// and any lookup not yet cached throws NullPointerException.
		if (dbConnection!=null && !dbConnection.isClosed())  {
			dbConnection.close();
			dbConnection = null;
		}	
	}
	
	public JDBCSchemaImpl getSchema(String sname) {
		
		// A new JDBCSchemaImpl is built on each call; nothing is cached here.
		return new JDBCSchemaImpl(this,sname);
	}
	
	public String[] getCatalogs() throws SQLException {
		
		return connInfo.getCatalogs();
	}
	
	public String[] getSchemas() throws SQLException {
		
		return connInfo.getSchemas();
	}
	
	public String[] getTables(String schemaName) throws SQLException {

		return connInfo.getTables(schemaName);
	}
	

	public Connection getConnection() {
		return dbConnection;
	}

	public void save() throws SQLException {
	}

	/**
	 * A sample's driver, url, user or password from the system property
	 * com.jalvelor.javascript.bridge.net.jdbc.sample.&lt;key&gt;, else the sample's own value.
	 */
	static String setting(String key, String sampleValue) {
		return System.getProperty("com.jalvelor.javascript.bridge.net.jdbc.sample." + key, sampleValue);
	}

	/**
	 * Only the two Oracle samples run from here.
	 */
	public static void main(String[] args) throws Exception {
		oracle();
		oracle2();
	}
	
	/**
	 * SQL Server sample that lists tables and catalogs, prints the key metadata of one table,
	 * changes a row in place, saves it and prints the rows again.
	 */
	public static void mssql() {
		try {
			String sqlServerURL = "jdbc:inetdae7:dbhost.example:1433:?database=NORTHWIND";

			JDBCConnectionImpl conn = new JDBCConnectionImpl(setting("driver","com.inet.tds.TdsDriver"),setting("url",sqlServerURL),setting("user","maximo"),setting("password","PASSWORD"),false);
			dumpObjects("Tables",conn.getTables("dbo"));
			dumpObjects("Catalogs",conn.getCatalogs());
			
			JDBCSetImpl impl = conn.getSchema("dbo").getJDBCSet("territories");
			
			dumpObjects("PrimaryKeys",impl.getSetInfo().getPrimaryKeys());
			
			dumpObjects("BestRowIdent",impl.getSetInfo().getBestRowIdentifier());
			impl.dumprows(0,new String[] {"TerritoryID","TerritoryDescription","RegionID"});
			// testchange moves the ResultSet with absolute, whose row numbers start at 1 in JDBC,
			// so 52 is the fifty-second row.
			testchange(impl,52,"TerritoryDescription",new String("Seatsdflkjtle"));
			impl.save();
			impl.dumprows(0,new String[] {"TerritoryID","TerritoryDescription","RegionID"});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * SQL Server sample that filters a table with a WHERE clause, appends a row with values set by
	 * column name, saves it and prints rows before and after the save.
	 */
	public static void mssql2() {
		try {
			String sqlServerURL = "jdbc:inetdae7:dbhost.example:1433:?database=MAXINTERFACE";

			JDBCConnectionImpl conn = new JDBCConnectionImpl(setting("driver","com.inet.tds.TdsDriver"),setting("url",sqlServerURL),setting("user","maximo"),setting("password","PASSWORD"),false);
			dumpObjects("Tables",conn.getTables("dbo"));
			dumpObjects("Catalogs",conn.getCatalogs());
			
			JDBCSetImpl impl = conn.getSchema("dbo").getJDBCSet("VALUELIST");
			dumpObjects("COLUMNS!",impl.getSetInfo().getColumns());
			impl.setWhere("listname='WOSTATUS'");
			dumpObjects("PrimaryKeys",impl.getSetInfo().getPrimaryKeys());
			dumpObjects("BestRowIdent",impl.getSetInfo().getBestRowIdentifier());
			
			impl.getSetInfo().getIndexes();
			JDBCRowImpl row = (JDBCRowImpl)impl.add();
			row.put("value","dookie");
			row.put("listname","WOSTATUS");
			row.put("defaults",new String("Y"));
			row.put("type",new Integer(4));
			row.put("maxvalue","thinigy");
			System.out.println("ADDING:"+row);
			
			impl.dumprows(0,new String[] {"listname","value","maxvalue","type","defaults"});
			impl.save();
			impl.dumprows(381,new String[] {"listname","value","maxvalue","type"});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * The connection is built outside the try, so a failed connect throws from here with nothing
	 * to close. Once it is open, finally closes it, and a failure while reading rows is printed
	 * without stopping that close.
	 */
	public static void oracle() throws Exception {
			
			String oracleURL = "jdbc:oracle:thin:@orahost.example:1521:MAX52";
			JDBCConnectionImpl conn = new JDBCConnectionImpl(setting("driver","oracle.jdbc.driver.OracleDriver"),setting("url",oracleURL),setting("user","maximo"),setting("password","PASSWORD"),false);
			try {
			dumpObjects("Tables",conn.getTables("MAXIMO"));
			dumpObjects("Catalogs",conn.getCatalogs());
			
			try {
				JDBCSetImpl impl = conn.getSchema("MAXIMO").getJDBCSet("PO");
				impl.dumprows(0,new String[] {"ponum","description"});
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			} finally {
				conn.close();
			}
	}
	
	/**
	 * Like oracle, but this method catches and prints every failure itself, including a failed
	 * connect, and prints column, key and index metadata before it dumps rows.
	 */
	public static void oracle2() {
		try {
			
			String dburl = "jdbc:oracle:thin:@orahost.example:1521:MAX52";
								
			JDBCConnectionImpl conn = new JDBCConnectionImpl(setting("driver","oracle.jdbc.driver.OracleDriver"),setting("url",dburl),setting("user","maximo"),setting("password","PASSWORD"),false);
			try {
			dumpObjects("Tables",conn.getTables("MAXIMO"));
			dumpObjects("Catalogs",conn.getCatalogs());
			
			JDBCSetImpl impl = conn.getSchema("MAXIMO").getJDBCSet("VALUELIST");
			dumpObjects("COLUMNS!",impl.getSetInfo().getColumns());
			
			impl.setWhere("value='dookie'");
			impl.setWhere("listname='WOSTATUS'");
			dumpObjects("PrimaryKeys",impl.getSetInfo().getPrimaryKeys());
			dumpObjects("BestRowIdent",impl.getSetInfo().getBestRowIdentifier());
			
			impl.getSetInfo().getIndexes();
			impl.dumprows(0,new String[] {"listname","value","maxvalue","type","defaults"});
			impl.dumprows(0,new String[] {"listname","value","maxvalue","type"});
			} finally {
				conn.close();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
}
	
	
	/**
	 * Moves the set's ResultSet to row pos, prints the row count, overwrites one column and writes
	 * the row back; under JDBC, updateObject throws unless the ResultSet is updatable.
	 */
	public static void testchange(JDBCSetImpl set,int pos,String name,Object val)throws Exception {
		
		set.getResultSet().absolute(pos);
		System.out.println("Row Count:"+set.count());
		set.getResultSet().updateObject(name,val);
		set.getResultSet().updateRow();
	}

	
	/**
	 * Prints the title with the array length, then every element followed by a comma, so ["A","B"]
	 * prints A,B, on one line. An empty array prints only the title line, and a null element
	 * throws NullPointerException.
	 */
	public static void dumpObjects(String title,Object[] o) {
		System.out.println(title+" array dump. length:"+o.length);
		if (o.length==0) return;
		
		for (int j=0;j<o.length;j++)
		   System.out.print(o[j].toString()+",");
		   
		System.out.println();
	}

}
