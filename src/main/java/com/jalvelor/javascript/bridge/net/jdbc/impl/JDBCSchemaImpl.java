/*
 * Binds a schema name to a connection and creates a new JDBCSetImpl for each table requested,
 * setting this schema and that table name on it.
 */
package com.jalvelor.javascript.bridge.net.jdbc.impl;

/* Schema to table adapter
 *
 * @see JDBCConnectionImpl
 * */


public class JDBCSchemaImpl
{
	private JDBCConnectionImpl connection;
	private String schemaName;


	public JDBCSchemaImpl(JDBCConnectionImpl conn, String name)
	{
		this.connection=conn;
		this.schemaName=name;
	}

	public JDBCSetImpl getJDBCSet(String name) throws Exception
	{
		JDBCSetImpl impl=new JDBCSetImpl(connection);
		impl.setSchema(schemaName);
		impl.setTable(name);
        return impl;
	}

	public String getName()
	{
		return schemaName;
	}
}
