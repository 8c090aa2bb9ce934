/*
 * Read-only, forward-only view of a JDBC ResultSet: a row is reached only by stepping forward from
 * the current position, and both save and add throw. The constructor already steps onto the first
 * row, so position 0 is that row.
 */
package com.jalvelor.javascript.bridge.net.jdbc.impl;

import java.sql.ResultSet;
import java.sql.SQLException;

public class JDBCForwardResultSet extends JDBCResultSet{

	private int position;
	private int count;
	private JDBCSetImpl owner;
	
	public JDBCForwardResultSet(JDBCSetImpl setImpl,ResultSet proxySet) throws SQLException {
		
		owner = setImpl;
		proxy = proxySet;
		proxy.next();
		count = 0;
		position = 0;
	
	}

	//optional, for non-sizable resultsets
	public void setCount(int newCount) {
		// count() returns 0 until this is called.
		count = newCount;
	}
	
	public void save() throws SQLException {
		throw new SQLException("Cannot save a read only JDBC Set");
	}


	public int count() throws SQLException {
		
		return count;
	}
	
	public JDBCRowImpl getRowObject(int index) throws SQLException {
		
		if (index<0)
			throw new IndexOOBException(index);			
			
		if (index<position)
			throw new SQLException("Cannot seek backwards in forward only ResultSet"); 


		// At position 1, asking for index 3 calls next twice and ends at 3, while a repeat request
		// for 3 makes no call.
		while (index>position) {
			proxy.next();
			position++;
		}

		return new JDBCRowImpl(owner,position);
	}	

	public boolean absolute(int row) throws SQLException {
		return true; 
	}

	public JDBCRowImpl add() throws SQLException{
		throw new SQLException("Cannot add to a readonly JDBC Cursor"); 
	}
}
