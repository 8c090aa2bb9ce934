/*
 * Wraps one database table as a result set that can be reopened, building a "select t.* from
 * [schema.]table t [where …]" query from the schema, table and where fragments it holds. Results
 * are opened lazily: getResultSet runs execute only when no results are open. Every setter that
 * changes the query calls close(), so the next access re-runs the query. Column metadata comes
 * from a JDBCSetInfo that is cached until the table changes. Forward-only sets also run a separate
 * count query, because such a cursor cannot be scrolled to measure its size.
 */
package com.jalvelor.javascript.bridge.net.jdbc.impl;

import com.jalvelor.javascript.database.interfaces.IDBFieldQuery;
import com.jalvelor.javascript.database.interfaces.IDBResultSet;
import com.jalvelor.javascript.database.interfaces.IDBRow;
import com.jalvelor.logger.Logger;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.AbstractMap;
import java.util.Iterator;
import java.util.Vector;

public class JDBCSetImpl implements IDBResultSet,IDBFieldQuery {
	public static final int TYPE_SCROLLABLE = 0;
	public static final int TYPE_FORWARDONLY = 1;
	/**
	 * Rows fetched per round trip for forward-only queries. A system property can override it; a
	 * non-numeric value makes the Integer constructor throw, so class initialization fails.
	 */
	private static int RESULTS_FETCHSIZE=100;
	static { //TODO create a special properties Reader object to handle Numbers, strings, etc
		String fetchsize =  System.getProperty("com.jalvelor.bridge.net.jdbc.results.fetchsize");
		if ( fetchsize != null)
		{
			Integer size = new Integer(fetchsize);
			RESULTS_FETCHSIZE = size.intValue();
		}
	}
	JDBCConnectionImpl connection;
	Statement statement;
	JDBCResultSet results;
	JDBCSetInfo info;
	/**
	 * Null means the query has no where clause; otherwise it holds one or more conditions joined
	 * by getWhere.
	 */
	private Vector whereFragments;
	int setType=TYPE_FORWARDONLY;
	String schema;
	String table;
	String sqlStatement;
	public JDBCSetImpl(JDBCConnectionImpl conn) throws SQLException
	{
		this.connection = conn;
	}
	public AbstractMap getFieldMap() throws Exception
	{
		return getSetInfo().getFieldMap();
	}
	/**
	 * Releases the open statement and results if the object is collected while they are still
	 * open.
	 */
	public void finalize() throws Throwable
	{
		close();
	}
	/**
	 * Built on first use and kept until setTable changes the table.
	 */
	public JDBCSetInfo getSetInfo() throws SQLException
	{
		if ( info == null )
			info = new JDBCSetInfo(this);
		return info;
	}
	public Connection getConnection()
	{
		return connection.getConnection();
	}
	/**
	 * Runs the query on first access or after any close(); callers get the same object until the
	 * next close().
	 */
	public JDBCResultSet getResultSet() throws SQLException
	{
		if (results==null)
			execute();
		return results;
	}
	/**
	 * TYPE_SCROLLABLE opens the set updatable, for add, save and remove; a change re-executes.
	 */
	public void setType(int type) throws Exception
	{
		// Closes only when the type actually changes, so the next access reopens with the new
		// cursor kind.
		if ( type != setType)
			close();
		setType=type;
	}
	public int getType()
	{
		return setType;
	}
	public void setTable(String t) throws Exception
	{
		// The comparison ignores case, so "Orders" after "orders" keeps the open results and
		// cached metadata. A null argument throws before any state changes.
		if ( !t.equalsIgnoreCase(table))
		{
			close(); // force a re-execute
			info = null;
		}
		table=t;
	}
	public void addtoWhere(String clause) throws Exception
	{
		// The first fragment goes through setWhere, which creates the vector.
		if ( whereFragments== null)
			setWhere(clause);
		else
		{
			whereFragments.add(clause);
			close();
		}
	}
	public String getTable()
	{
		return table;
	}
	/**
	 * Joins fragments with " and ": ["a=1", "b=2"] gives "a=1 and b=2". Returns null when no where
	 * clause was set.
	 */
	public String getWhere()
	{
		StringBuffer sb = new StringBuffer();
		if ( whereFragments != null)
		{
			for ( int i = 0;i<whereFragments.size();i++)
			{
				if ( i >0)
					sb.append(" and ");
				sb.append(whereFragments.get(i));
			}
			return sb.toString();
		}
		return null;
	}
	 /**
	  * Same FROM and WHERE as execute, so the count matches the rows the query returns. For
	  * example, schema "app", table "orders" and fragment "x>1" give "select count(*) from
	  * app.orders t where x>1".
	  */
	 public String buildCountStatement()
	 {
		 StringBuffer sb = new StringBuffer("select count(*) from ");
		 if ( schema != null)
		 {
			 sb.append(schema);
			 sb.append(".");
		 }
		 sb.append(table);
		 sb.append(" t ");
		 if ( this.whereFragments != null)
		 {
			 sb.append("where ");
			 sb.append(getWhere());
		 }	
		 return sb.toString();
	 }
	 public void execute() throws SQLException
	 {
		 StringBuffer sb = new StringBuffer("select t.* from ");
		 if ( schema != null)
		 {
			 sb.append(schema);
			 sb.append(".");
		 }
		 sb.append(table);
		 sb.append(" t ");
		 if ( this.whereFragments != null)
		 {
			 sb.append("where ");
			 sb.append(getWhere());
		 }
		 // The SQL text is stored before the statement runs, so getSQL shows the query even if it
		 // fails.
		 setSQL(sb.toString());
		 if (setType==TYPE_SCROLLABLE)
		 {
			 // A scroll-sensitive, updatable cursor lets add, save and delete change rows in
			 // place.
			 statement = connection.getConnection().createStatement(ResultSet.TYPE_SCROLL_SENSITIVE,ResultSet.CONCUR_UPDATABLE);
			 statement.executeQuery(getSQL());
			 results = new JDBCResultSet(this,statement.getResultSet());
		 }
		 else
		 {
			 statement = connection.getConnection().createStatement(ResultSet.TYPE_FORWARD_ONLY,ResultSet.CONCUR_READ_ONLY);
			 statement.setFetchSize(RESULTS_FETCHSIZE);
			 statement.executeQuery(getSQL());
			 results = new JDBCForwardResultSet(this,statement.getResultSet());
			 // The row count comes from a separate count(*) query, since a forward-only cursor
			 // cannot jump to its last row.
			 results.setCount(getDBCount());
		 }
	 }
	public void setWhere(String where) throws Exception
	{
		// Replaces any earlier fragments with this single condition.
		whereFragments = new Vector();
		whereFragments.add(where);
		close();
	}
	public void setSchema(String SchemaName) throws Exception
	{
		// A null argument throws here. The cached field info is kept even when the schema changes.
		if (!SchemaName.equalsIgnoreCase(schema))
			close(); // force a re-execute
		this.schema=SchemaName;		
	}
	public String getSchema()
	{
		return schema;
	}
	public String getSQL()
	{
			return sqlStatement;
	}
	public void setSQL(String sql)
	{
			this.sqlStatement = sql;
	}
	public int count() throws SQLException 
	{		
		return getResultSet().count();
	}
	public int getDBCount() throws SQLException
	{
		// Uses its own short-lived statement so the main query's cursor is left untouched; both
		// are closed in finally blocks.
		Statement statement = connection.getConnection().createStatement(ResultSet.TYPE_FORWARD_ONLY,ResultSet.CONCUR_READ_ONLY);
		try
		{
			statement.executeQuery(buildCountStatement());
			ResultSet results = statement.getResultSet();
			try
			{
				// count(*) without grouping returns exactly one row, so a single next() reaches
				// the value.
				results.next();
				return results.getInt(1);
			}
			finally
			{
				results.close();
			}
		}
		finally
		{
			statement.close();
		}
	}
	public double sum(String attribute) throws Exception
	{
		//TODO NOT IMPLEMENTED
		return 0;
	}
	public String getName()
	{
		return table;
	}
	public IDBRow add() throws Exception
	{
		JDBCRowImpl newRow = getResultSet().add();
		return newRow;
	}
	public void close() throws Exception
	{
		if ( results != null)
		{
			results.close();
			results=null;
		}
		if ( statement!= null)
		{
			statement.close();
			statement=null;
		}
	}
	public IDBRow getZombie() throws Exception
	{
		//TODO NOT IMPLEMENTED
		return null;
	}
	public void delete(int pos) throws SQLException
	{
			getResultSet().deleteRow(pos);
	}
	public IDBRow getRowObject(int pos) throws Exception
	{
		return getResultSet().getRowObject(pos);
	}
	public IDBRow fetchNext() throws Exception
	{
		//TODO NOT IMPLEMENTED
		return null;
	}
	public void setOrderBy(String s) throws Exception
	{
		 //TODO NOT IMPLEMENTED
	}
	/**
	 * Writes pending row changes, commits on the shared connection, then closes so the next read
	 * sees the committed data.
	 */
	public void save() throws Exception
	{
		 getResultSet().save();
		  connection.getConnection().commit(); //TODO this needs to be done in response to a start transaction and not all the time.
		 close();
	}
	public void reset() throws Exception
	{
		  close(); 
	}
	public String getString(String attribute) throws Exception
	{
		//TODO NOT IMPLEMENTED
		return null;
	}
	public void setValue(String attribute,String value) throws Exception
	{	
		//TODO NOT IMPLEMENTED	
	}
	public Object getMinimum(String fieldName,int type) throws Exception
	{
		//TODO NOT IMPLEMENTED
		return null;
	}
	public Object getMaximum(String fieldName,int type) throws Exception
	{
		//TODO NOT IMPLEMENTED	
		return null;
	}
	public void setFlags(long flag,boolean val)
	{
		//TODO NOT IMPLEMENTED
	}
	public long getFlags()
	{
		//TODO NOT IMPLEMENTED
		return 0;
	}
	public class iteration implements Iterator
	{
		/**
		 * pos counts rows already returned; next() increments it before fetching, so the first
		 * call asks for position 1.
		 */
		int pos=0;
		public iteration() throws Exception
		{
		}
		public boolean hasNext()
		{
			try
			{
				// Compares against count() on every call, which opens the result set if it is not
				// open yet.
				if ( pos < count())
					return true;
				else
					return false;
			}
			catch (Exception e)
			{
				Logger.error("JDBCSetImpl->hasNext()",e);
				return false;
			}
		}
		public Object next()
		{
			try
			{
				return getRowObject(++pos);			
			}
			catch (Exception e)
			{
				e.printStackTrace();
				Logger.error("JDBCSetImpl->next()",e);
				return null;
			}
		}
		public void remove()
		{
		}
	}
    public Iterator iterator() 
    {		
    	try {
			return new iteration();
		} catch (Exception e) 
		{
			Logger.error("JDBCSetImpl->iterator(construct)",e);
			return null;
		}
    }
/** UTILITY BELOW*/
    public static void dumpResults(ResultSet r,String columns[] ) throws SQLException
    {
    	int i = 1;
    	while ( r.next())
    	{
    		System.out.print(i+":");     
        	for ( int j=0;j<columns.length;j++)
        	{
        		System.out.print(columns[j]+"="+r.getString(columns[j]));
        		System.out.print(",");
        	}
        	i++;
        	System.out.println();    		
    	}
    }
    public void dumprows(int startindex,String columns[]) throws Exception
    {
    	System.out.println("Row Count:"+this.count());
    	for ( int i = startindex;(i < getResultSet().count()) ;i++)
    	{
    		JDBCRowImpl row = getResultSet().getRowObject(i);
    		// An added row that is not yet saved is marked with [*].
    		System.out.print(row.getIndex()+ ((row.toBeAdded())?"[*]":"  ")+":");     
        	for ( int k=0;k<columns.length;k++)
        	{
        		System.out.print(columns[k]+"=");
        		System.out.print(row.get(columns[k])+",");
        	}
        	System.out.println();
    	}
    }
	

}
