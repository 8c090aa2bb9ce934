/*
 * Script object for one JDBC connection. The constructor opens a JDBCConnectionImpl and at once
 * loads the schema names, which getSchemas caches in an array and a name-to-name map. get uses
 * that map to turn a property name into a new JDBCSchema, and queryProperties lists the schemas
 * for property discovery. Catalog and table lookups go straight to the open connection.
 */
package com.jalvelor.javascript.bridge.net.jdbc;

import com.jalvelor.javascript.bridge.TRMScriptableObject;
import com.jalvelor.javascript.bridge.inventory.PropertyDescriptor;
import com.jalvelor.javascript.bridge.net.jdbc.impl.JDBCConnectionImpl;
import com.jalvelor.logger.Logger;

import java.sql.SQLException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Vector;

import org.mozilla.javascript.Scriptable;

public class JDBCConnection extends TRMScriptableObject {
	JDBCConnectionImpl connection;
	private String driver;
	private String username;
	private String password;
	private String url;
	private HashMap schemaMap;
	private String[] schemas;

	public JDBCConnection() {
	}

	public void jsConstructor(String url, String username, String password, String driver) throws Exception {
		this.driver = driver;
		this.username = username;
		this.password = password;
		this.url = url;
		// These values are the only ones used to open the connection; the jsSet_ setters later
		// change the stored fields but not this open connection.
		connection = new JDBCConnectionImpl(driver, url, username, password, false);
		getSchemas();
		if (getBuildMode())
			return;
	}

	public void finalize() throws Throwable {
		if (schemaMap != null) {
			schemaMap.clear();
			schemaMap = null;
		}
		schemas = null;
	}

	public void jsFunction_close() throws Exception {
		connection.close();
	}

	public Object jsGet_catalogs() throws SQLException {
		return (newObject("Array", connection.getCatalogs()));
	}

	public Object jsFunction_getTables(String name) throws SQLException {
		return (newObject("Array", connection.getTables(name)));
	}

	public Collection queryProperties() {
		// Built once and cached; if the superclass has no static properties an empty vector is
		// cached, and a failure reading schemas leaves only the static ones.
		if (getPropertyVector() == null) {
			Vector propv = new Vector();
			Collection staticProps = super.queryProperties();
			if (staticProps != null) {
				propv.addAll(staticProps);
				try {
					String[] sc = getSchemas();
					// Schemas are listed in upper case, while get matches the exact names the
					// connection returned.
					for (int i = 0; i < sc.length; i++) {
						PropertyDescriptor pd = new PropertyDescriptor(sc[i].toUpperCase(), 3,
								false, "Schema");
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

	/**
	 * Fetched once; later calls return the cached array until finalize clears it.
	 */
	public String[] getSchemas() throws SQLException {
		if (schemas == null) {
			schemaMap = new HashMap();
			schemas = connection.getSchemas();
			for (int i = 0; i < schemas.length; i++) {
				schemaMap.put(schemas[i], schemas[i]);
			}
		}
		return (schemas);
	}

	public Object get(String name, Scriptable start) {
		// Every access creates a fresh JDBCSchema sharing this connection.
		if (schemaMap != null && schemaMap.containsKey(name))
			return (newObject("JDBCSchema", new Object[] { connection, name }));
		return (super.get(name, start));
	}

	public void jsSet_driver(String Driver) {
		driver = Driver;
	}

	public Object getDefaultValue(Class typeHint) {
		return (new StringBuffer("[JDBC Connection driver:").append(driver).append(" url:").append(url).append("]")
				.toString());
	}

	public String jsGet_driver() {
		return (driver);
	}

	public void jsSet_username(String User) {
		username = User;
	}

	public String jsGet_username() {
		return (username);
	}

	public void jsSet_url(String URL) {
		url = URL;
	}

	public String jsGet_url() {
		return (url);
	}

	public void jsSet_password(String pw) {
		password = pw;
	}

	public String jsGet_password() {
		// Always a fixed mask; the stored password is never returned to scripts.
		return ("[******]");
	}

}
