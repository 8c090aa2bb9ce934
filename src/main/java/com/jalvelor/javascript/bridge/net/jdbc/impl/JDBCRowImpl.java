/*
 * Stands for one row of a JDBC-backed set through its zero-based index and a per-row cache of
 * column values, so nothing is read until a column is requested. get() creates each value through
 * a shared factory and caches it by column name, and put() and the typed getters all go through
 * it. Edits, delete() and setToBeAdded() only set flags. save() later positions the owner's result
 * set and then deletes, updates or inserts according to those flags.
 */
package com.jalvelor.javascript.bridge.net.jdbc.impl;

import com.jalvelor.javascript.database.DBValue;
import com.jalvelor.javascript.database.interfaces.IDBColumnType;
import com.jalvelor.javascript.database.interfaces.IDBResultSet;
import com.jalvelor.javascript.database.interfaces.IDBRow;

import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.Vector;

public class JDBCRowImpl implements IDBRow
{
	HashMap row;
	JDBCSetImpl owner;
	int resultSetIndex;
	private boolean toBeAdded=false;
	private boolean toBeDeleted=false;
	private boolean isModified=false;
	/**
	 * Maps column name to cached value; because it is a TreeMap, save() writes columns in name
	 * order.
	 */
	private TreeMap dbValues;
	private static JDBCValueFactory factory=new JDBCValueFactory();



	public JDBCRowImpl(JDBCSetImpl owner,int index) throws SQLException
	{
		this.owner=owner;
		dbValues=new TreeMap();
		setIndex(index);
	}

	// unsupported
	public boolean isDeleted() throws Exception
	{
		return false;
	}

	public void finalize() throws Throwable
	{
		if(row!=null)
		{
			row.clear();
			row=null;
		}

		if(dbValues!=null)
		{
			dbValues.clear();
			dbValues=null;
		}
	}

	public boolean isRequired(String col) throws Exception
	{
		return owner.getSetInfo().getFieldInfo(col).isRequired();
	}

	public int getIndex()
	{
		return resultSetIndex;
	}

	public void setIndex(int index) throws SQLException
	{
		this.resultSetIndex=index;
	}

	/**
	 * Moves the owner's result set to this row's index; save() does this before updating or
	 * deleting an existing row.
	 */
	public void position() throws SQLException
	{
		owner.getResultSet().absolute(resultSetIndex);
	}

	public JDBCSetImpl getJDBCSet()
	{
		return owner;
	}

	public String toString()
	{
		return "[JDBCRow Object]";
	}

	public String getName() throws SQLException
	{
		return owner.getName();
	}

	public boolean toBeAdded()
	{
		return toBeAdded;
	}

	/**
	 * Setting true also marks the row modified so that a save pass includes it; setting false
	 * leaves the modified flag as it is.
	 */
	public void setToBeAdded(boolean flag)
	{
		toBeAdded=flag;
		if(toBeAdded==true)
		{
			setModified();
		}
	}

	public void setModified()
	{
		isModified=true;
	}

	/**
	 * A pending delete wins over value changes on an existing row, and a row that was both added
	 * and deleted writes nothing. A new row with a required column that is absent or null throws
	 * MissingFieldsException before any value is written.
	 */
	public void save() throws Exception
	{
		if(!isModified())
		{
			return;
		}

		if(!toBeAdded())
		{
			position();

			if(toBeDeleted())
			{
				owner.getResultSet().deleteRow();
				return;
			}
			Iterator iterator=dbValues.values().iterator();
			while(iterator.hasNext())
			{
				JDBCValue val=(JDBCValue)iterator.next();
				if(val.isModified())
				{
					Object first=val.getObject();
					Object second=val.getInitialValue();

					val.save();
				}
			}
			owner.getResultSet().updateRow();
		}
		else
		{
			if(toBeDeleted()) return;

			owner.getResultSet().moveToInsertRow();

			String[] missing=getMissingFields();
			if(missing!=null)
			{
				throw new MissingFieldsException(missing);
			}

			Iterator iterator=dbValues.values().iterator();
			while(iterator.hasNext())
			{
				JDBCValue val=(JDBCValue)iterator.next();
				if(val.isModified())
				{
					Object first=val.getObject();
					val.save();
				}
			}

			owner.getResultSet().insertRow();
			toBeAdded=false;
			isModified=false;
		}
	}

	/**
	 * Returns null rather than an empty array when every required field has a non-null cached
	 * value. A required column never requested through get() counts as missing.
	 */
	public String[] getMissingFields() throws SQLException
	{
		Vector fields=owner.getSetInfo().getRequiredFields();
		Vector names=null;
		for(int i=0;i<fields.size();i++)
		{
			JDBCFieldInfoImpl info=(JDBCFieldInfoImpl)fields.get(i);
			JDBCValue v=(JDBCValue)dbValues.get(info.getName());
			if(v==null||v.isNull())
			{
				if(names==null) names=new Vector();
				names.add(info.getName());
			}
		}

		if(names==null) return null;

		return (String[])names.toArray(new String[0]);
	}

	public boolean isModified()
	{
		return isModified;
	}

	public boolean toBeDeleted()
	{
		return toBeDeleted;
	}

    public IDBResultSet getThisDBResultSet() throws Exception
	{
		return owner;
	}

    public void setDBResultSet(IDBResultSet impl)
	{
	}

	// this is the key
    public DBValue get(String attributename) throws Exception
	{

		// The cached value is returned so that repeated calls share one object and its pending
		// edits; the name is not checked against the set's fields here.
		if(dbValues.containsKey(attributename))
		{
			return (DBValue)dbValues.get(attributename);
		}

		JDBCValue newVal=factory.getInstance(attributename,this);

		dbValues.put(attributename,newVal);

		return (DBValue)newVal;
	}

    public boolean has(String attributename) throws Exception
	{
		return (owner.getSetInfo().getFieldMap().containsKey(attributename));
	}

    public void put(String attribute, Object value) throws Exception
	{
		JDBCValue val=(JDBCValue)get(attribute);
		val.updateObject(value);
	}

    public boolean isNull(String attribute) throws Exception
	{
		if(get(attribute)==null) return true;
		return ((JDBCValue)get(attribute)).isNull();
	}

    public IDBColumnType getInitialValue(String attribute) throws Exception {
		return (JDBCValue)get(attribute);
	}

    public String getString(String attribute) throws Exception
	{
		return ((JDBCValue)get(attribute)).getString();
	}

    public double getDouble(String attribute) throws Exception
	{
	    return  ((JDBCValue)get(attribute)).getDouble();
	}

    public int getInt(String attribute) throws Exception
	{
		return  ((JDBCValue)get(attribute)).getInt();
	}

    public boolean getBoolean(String attribute) throws Exception
	{
		return  ((JDBCValue)get(attribute)).getBoolean();
	}

    public Date getDate(String attribute)
		throws Exception
	{
		return ((JDBCValue)get(attribute)).getDate();
	}

	// unsupported
    public IDBRow copy() throws Exception {
		return null;
	}

    public Object getNativeImplObject() throws Exception
	{
		return owner.getResultSet();
	}

	/**
	 * Only flags the row; the database delete happens in save().
	 */
	public void delete()
	{
		toBeDeleted=true;
		setModified();
	}
}
