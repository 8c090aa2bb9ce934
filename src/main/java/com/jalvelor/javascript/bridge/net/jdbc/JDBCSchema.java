/*
 * Script object for one database schema. The constructor asks the connection for the schema and
 * loads its table names into a sorted name-to-name TreeMap, which getTables caches. get turns a
 * property name with an upper-case first letter that is found there into a new JDBCSet, and
 * queryProperties lists the tables for property discovery.
 */
package com.jalvelor.javascript.bridge.net.jdbc;

import com.jalvelor.javascript.bridge.TRMScriptableObject;
import com.jalvelor.javascript.bridge.inventory.PropertyDescriptor;
import com.jalvelor.javascript.bridge.net.jdbc.impl.JDBCConnectionImpl;
import com.jalvelor.javascript.bridge.net.jdbc.impl.JDBCSchemaImpl;
import com.jalvelor.logger.Logger;

import java.sql.SQLException;
import java.util.AbstractMap;
import java.util.Collection;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.Vector;

import org.mozilla.javascript.Scriptable;

public class JDBCSchema extends TRMScriptableObject {
	JDBCConnectionImpl connection;
	JDBCSchemaImpl schema;
	private TreeMap tableHash;

	public JDBCSchema() {
	}

	public void jsConstructor(Object implObject, String schemaName) throws SQLException {
		connection = (JDBCConnectionImpl) implObject;
		schema = connection.getSchema(schemaName);
		getTables();
	}

	public void finalize() throws Throwable {
		if (tableHash != null) {
			tableHash.clear();
			tableHash = null;
		}
	}

	/**
	 * Fetched once; the cache stays until finalize clears it.
	 */
	public AbstractMap getTables() throws SQLException {
		if (tableHash == null) {
			tableHash = new TreeMap();
			String[] tbls = connection.getTables(schema.getName());
			for (int i = 0; i < tbls.length; i++) {
				tableHash.put(tbls[i], tbls[i]);
			}
		}
		return (tableHash);
	}

	public Collection queryProperties() {
		if (getPropertyVector() == null) {
			Vector propv = new Vector();
			Collection staticProps = super.queryProperties();
			if (staticProps != null) {
				propv.addAll(staticProps);
				try {
					AbstractMap tables = getTables();
					// Table names come out in the TreeMap's sorted order.
					for (Iterator it = tables.values().iterator(); it.hasNext();) {
						String tableName = (String) it.next();
						PropertyDescriptor pd = new PropertyDescriptor(tableName, 3,
								false, "Table");
						propv.add(pd);
					}
				} catch (Exception e) {
					Logger.info("exception adding jdbcConnection schemas to property vector");
				}
			}
			setPropertyVector(propv);
		}
		return (super.getPropertyVector());
	}

	public Object get(String name, Scriptable start) {
		//table lookup only for names starting with an upper-case letter
		if (name != null && name.length() > 0 && Character.isUpperCase(name.charAt(0))) {
			try {
				// Matching is exact-case, and every access builds a fresh JDBCSet around this
				// schema and the table's set implementation; lookup errors are logged and the name
				// falls back to ordinary properties.
				if (tableHash != null && getTables().containsKey(name))
					return (newObject("JDBCSet", new Object[] { this, schema.getJDBCSet(name) }));
			} catch (Exception e) {
				Logger.error(new StringBuffer("error getting jdbc table:").append(name).toString(), e);
			}
		}
		return (super.get(name, start));
	}
}
