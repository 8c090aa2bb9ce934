/*
 * Reads table metadata for the table of a JDBCSetImpl through DatabaseMetaData, using the
 * connection's catalog and the set's schema and table. Column data is loaded once by
 * initFieldInfo, guarded by a flag: a lowercase name-to-ordinal map, per-column field info and the
 * list of non-nullable columns. Column names and indexes are also cached after their first query.
 * Best-row-identifier and primary-key lookups query the database on every call.
 */
package com.jalvelor.javascript.bridge.net.jdbc.impl;

import com.jalvelor.javascript.database.interfaces.IDBSetInfo;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.AbstractMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.Vector;

public class JDBCSetInfo implements IDBSetInfo
{
	private TreeMap fieldMap;
	private Vector jdbcFieldInfo;
    private Vector requiredFields;
    /**
     * Index name to JDBCIndex, filled by initIndexes.
     */
    private HashMap indexes;
	private JDBCSetImpl parent;
	private int columnCount;
	private boolean fieldInfoInitted = false;
	private String [] columns;
	
	public JDBCSetInfo(JDBCSetImpl q) throws SQLException
	{
		this.parent=q;
	}
    public void finalize() throws Throwable
    {
        if(fieldMap != null)
        {
            fieldMap.clear();
            fieldMap = null;
        }

        if(jdbcFieldInfo != null)
        {
            jdbcFieldInfo.clear();
            jdbcFieldInfo = null;
        }
        if ( (indexes != null) )
        {
             indexes.clear();
             indexes = null;
        }
        if ( requiredFields != null)
        {
        	requiredFields.clear();
        	requiredFields = null;
        }
    }
	public void initFieldInfo() throws SQLException
	{
		// Loads once per instance. A table that matches no columns still sets the flag, leaving an
		// empty map and a count of 0.
		if ( fieldInfoInitted )
			return;
		DatabaseMetaData dbMeta = parent.getConnection().getMetaData();
		fieldMap = new TreeMap();
        jdbcFieldInfo = new Vector();
        // index 0 is filled so that column ordinals (1-based) map directly to vector positions
        jdbcFieldInfo.add("placeholder");
        // Schema and table are not checked here; a null schema means the driver does not filter by
        // schema.
        ResultSet rs = dbMeta.getColumns(parent.getConnection().getCatalog(), parent.getSchema(),parent.getTable(), null);
        
        int j = 1;
        try
        {
        while(rs.next())
        {
            int ord = rs.getInt("ORDINAL_POSITION");
            // Requires columns in ordinal order with no gaps, so the vector position equals the
            // ordinal. For example, columns id and name give a map {id=1, name=2}, a vector
            // [placeholder, id info, name info] and a column count of 2.
            if(ord != j)
            {
                throw new SQLException("ORDINAL #" + ord + " does not match iteration counter:" + j);
            }

            String name = rs.getString("COLUMN_NAME").toLowerCase();

            fieldMap.put(name, new Integer(ord));
            // Any IS_NULLABLE value other than YES, including NO, marks the column as required.
            boolean required = !"YES".equalsIgnoreCase(rs.getString("IS_NULLABLE"));
            JDBCFieldInfoImpl thisInfo = new JDBCFieldInfoImpl(name, rs.getInt("DATA_TYPE"), rs.getString("TYPE_NAME"), required, rs.getInt("COLUMN_SIZE"),ord);
            jdbcFieldInfo.add(thisInfo);
            if(required)
            {
                addRequiredField(thisInfo);
            }

            j++;
		}
        }
        finally
        {
            rs.close();
        }
        
        columnCount=j-1;
        fieldInfoInitted=true;
	}
    public void addRequiredField(JDBCFieldInfoImpl fldInfo)
    {
        if (requiredFields==null)
            requiredFields=new Vector();

        requiredFields.add(fldInfo);
    }
    /**
     * Null until initFieldInfo finds at least one required column.
     */
    public Vector getRequiredFields()
    {
        return requiredFields;
    }
	public int  getColumnCount()
	{
		return columnCount;
	}
    public boolean isFieldValid(String name) throws SQLException
    {
    	initFieldInfo();
        return fieldMap.containsKey(name);

    }
	/**
	 * Keeps the driver's original case, unlike the lowercased keys in fieldMap.
	 */
	public String [] getColumns() throws SQLException
	{
		if (columns==null)
		{
			validateParentArgs();
			DatabaseMetaData dbMeta = parent.getConnection().getMetaData();
			ResultSet rs = dbMeta.getColumns(parent.getConnection().getCatalog(), parent.getSchema(),parent.getTable(), null);
			Vector v = new Vector();
			try
			{
			while ( rs.next() )
			{
				v.add(rs.getString("COLUMN_NAME"));
			}
			}
			finally
			{
				rs.close();
			}
			columns = (String[])v.toArray(new String[0]);
		}
		return columns;
	}
	public Object[] getBestRowIdentifier() throws SQLException
	{
		validateParentArgs();
		DatabaseMetaData dbMeta = parent.getConnection().getMetaData();
		// Scope 2 is DatabaseMetaData.bestRowSession; false leaves out nullable columns.
		ResultSet rs = dbMeta.getBestRowIdentifier(parent.getConnection().getCatalog(), parent.getSchema(),parent.getTable(),2,false);
		Vector v = new Vector();
		try
		{
		while ( rs.next() )
		{
			v.add(rs.getString("COLUMN_NAME"));
		}
		}
		finally
		{
			rs.close();
		}
		return v.toArray();		
	}
	public Object[] getPrimaryKeys() throws SQLException
	{
		validateParentArgs();
		DatabaseMetaData dbMeta = parent.getConnection().getMetaData();
		ResultSet rs = dbMeta.getPrimaryKeys(parent.getConnection().getCatalog(), parent.getSchema(),parent.getTable());
		Vector v = new Vector();
		try
		{
		while ( rs.next() )
		{
			v.add(rs.getString("COLUMN_NAME"));
		}
		}
		finally
		{
			rs.close();
		}
		return v.toArray();		
	}
        /**
         * Also prints each index to standard output before returning the map.
         */
        public AbstractMap getIndexes() throws SQLException
	{
	    
	    validateParentArgs();
	    initIndexes();
        Iterator I = indexes.keySet().iterator();
        while ( I.hasNext() )
        {
            JDBCIndex idx = (JDBCIndex)indexes.get(I.next());
            System.out.println(idx);
        }
		return indexes;
	}
    private void initIndexes() throws SQLException
    {
       if ( indexes==null)
       {
            indexes=new HashMap();

            DatabaseMetaData dbMeta = parent.getConnection().getMetaData();
            validateParentArgs();

            // The first false asks for all indexes, not only unique ones; the second asks for
            // exact rather than approximate data.
            ResultSet rs = dbMeta.getIndexInfo(parent.getConnection().getCatalog(), parent.getSchema(),parent.getTable(),false,false);
            try
            {
            while ( rs.next() )
            {
                int ordinal = rs.getInt("ORDINAL_POSITION");

                // this must be a statistics record.
                if (ordinal==0)
                    continue;

                String name = rs.getString("INDEX_NAME");
                // The driver returns one row per indexed column, so rows with the same INDEX_NAME
                // are merged into a single JDBCIndex.
                JDBCIndex idx=(JDBCIndex)indexes.get(name);

                if (idx==null)
                {
                    idx = new JDBCIndex(name);
                    indexes.put(name,idx);
                }

                // NON_UNIQUE is negated, so true is passed for a unique index.
                idx.addColumn( rs.getString("COLUMN_NAME"), ordinal , !rs.getBoolean("NON_UNIQUE"));
            }
            }
            finally
            {
                rs.close();
            }
       }
    }
    /**
     * Needed by the metadata lookups that work on one table, so they do not run without both names
     * set.
     */
    public void validateParentArgs() throws SQLException
    {
		String schema = parent.getSchema();
		String table = parent.getTable();
        if (schema==null || table==null )
            throw new SQLException("JDBCSetInfo: Operation is missing schema or table: schema="+schema+" table="+table);
    }
	public AbstractMap getFieldMap() throws SQLException 
	{
		initFieldInfo();
		return fieldMap;
	}

	/**
	 * Field information for the named column
	 * @param attr
	 * @return
	 */
    public JDBCFieldInfoImpl getFieldInfo(String attr) throws SQLException 
    {
       initFieldInfo();
       return getFieldInfo(getColumnIndex(attr));
    }
    public int getColumnIndex(String column) throws SQLException 
    {
        initFieldInfo();

        try
        {
         // Lowercases the argument to match the map keys, so "Name" finds ordinal 2 in the example
         // above. An unknown column yields null, and unboxing it throws the NullPointerException
         // that becomes an SQLException.
         return ((Integer)fieldMap.get(column.toLowerCase())).intValue();
        }
        catch (NullPointerException e)
        {
            throw new SQLException("Column:"+column+" does not exist");
        }
    }
    /**
     * Valid indexes run from 1 to getColumnCount(); position 0 holds the placeholder string.
     */
    public String getColumnName(int index) throws SQLException 
    {
        initFieldInfo();

        return ((JDBCFieldInfoImpl)jdbcFieldInfo.get(index)).getName();
    }
	
	public JDBCFieldInfoImpl getFieldInfo(int i) throws SQLException 
	{
	    initFieldInfo();
	    
		return (JDBCFieldInfoImpl)jdbcFieldInfo.get(i);
	}
    /**
     * Does not call initFieldInfo, so it is null until another method has loaded the field info.
     */
    public AbstractMap getFieldInfo()
    {
    	return fieldMap;
    }
}
