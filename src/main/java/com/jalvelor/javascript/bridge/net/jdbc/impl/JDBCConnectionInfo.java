/*
 * Reads table, schema and catalog names from the connection's DatabaseMetaData and caches each
 * list. Only the first call for a schema (tables) or for this instance (schemas, catalogs) queries
 * the database. Table and schema names are upper-cased, while catalog names stay as returned.
 * Cached arrays are returned directly, so a caller that alters one alters what later calls see.
 */
package com.jalvelor.javascript.bridge.net.jdbc.impl;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Vector;

public class JDBCConnectionInfo {

	JDBCConnectionImpl connection;
	HashMap tableHash;
	String[] schemas;
	String[] catalogs;
	
	public JDBCConnectionInfo(JDBCConnectionImpl conn) {
		connection = conn;
		tableHash = new HashMap();
	}

	//table names per schema are cached after the first lookup
	public String[] getTables(String schema) throws SQLException {

		String[] tables=null;
		// The key is the exact schema string, so "maximo" and "MAXIMO" are queried and cached
		// separately.
		if (!tableHash.containsKey(schema)) {
			Vector names = new Vector();
			DatabaseMetaData dbMeta = connection.getConnection().getMetaData();
			String catalog = connection.getConnection().getCatalog();
			System.out.println("getting tables from schema:"+schema+" catalog:"+catalog);
			// Lists only tables in the connection's current catalog, and the null type list asks
			// JDBC for every table type.
			ResultSet rs = dbMeta.getTables(catalog, schema, null, null);
			try {
			while (rs.next()) {
				names.add((rs.getString("TABLE_NAME").toUpperCase()));
			}	
			} finally {
				rs.close();
			}

			tables = (String[])names.toArray(new String[0]);
			// Sorted in ascending order before being cached, so every call returns the same
			// ordered array.
			Arrays.sort((Object[])tables);
			tableHash.put(schema, tables);
		}
		else
			tables=(String[])tableHash.get(schema);
	
		return tables;
					
	}

	public String[] getSchemas() throws SQLException {
		// A query that throws leaves schemas null, so the next call tries again.
		if (schemas==null) {
			Vector names = new Vector();
			DatabaseMetaData dbMeta = connection.getConnection().getMetaData();
			ResultSet rs = dbMeta.getSchemas();
			try {
				while (rs.next()) 
					names.add((rs.getString("TABLE_SCHEM").toUpperCase()));
			} finally {
				rs.close();
			}
			
			schemas = (String[])names.toArray(new String[0]);
		}

		return schemas;
					
	}
	
	public String[] getCatalogs() throws SQLException {
		if (catalogs==null) {
			Vector names = new Vector();
			DatabaseMetaData dbMeta = connection.getConnection().getMetaData();
			ResultSet rs = dbMeta.getCatalogs();
			try {
				while (rs.next()) 
					names.add((rs.getString("TABLE_CAT")));
			} finally {
				rs.close();
			}
			
			catalogs = (String[])names.toArray(new String[0]);
		}

		return catalogs;
					
	}
}
