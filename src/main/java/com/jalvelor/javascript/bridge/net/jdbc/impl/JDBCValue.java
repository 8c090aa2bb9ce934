package com.jalvelor.javascript.bridge.net.jdbc.impl;

import com.jalvelor.javascript.database.DBValue;
import com.jalvelor.javascript.database.interfaces.IDBColumnType;
import com.jalvelor.logger.Logger;

import java.sql.SQLException;
import java.util.Date;

public class JDBCValue extends DBValue implements IDBColumnType
{
    private JDBCSetImpl jdbcSet;
    private JDBCRowImpl thisRow;
    private Object initialObject=null;
    private boolean modified=false;
    public JDBCValue(String name, JDBCRowImpl row) throws SQLException
    {
    	thisRow=row;
        jdbcSet = row.getJDBCSet();
        setFieldInfo(jdbcSet.getSetInfo().getFieldInfo(name));
        thisRow.position();
        if ( !thisRow.toBeAdded() )
        	initialObject = jdbcSet.getResultSet().getObject(name);
        setObject(initialObject);
    }
   public void updateObject(Object value) throws Exception
    {
	   super.setObject(value);
       setModified(true);
    }
    public boolean asBoolean() throws Exception
    {
        return getBoolean();
    }

    public Date asDate() throws Exception
    {
        return getDate();
    }

    public double asDouble() throws Exception
    {
        return getDouble();
    }

    public String asString() throws Exception
    {
        return getString();
    }

    public int getType()
    {
        return super.getIMPLType();
    }

    public boolean isRequired()
    {
    	try {
			return jdbcSet.getSetInfo().getFieldInfo(getName()).isRequired();
		} catch (Exception e) {
			Logger.warn("error checking required status of "+getName(),e);
		}
		return false;
    }

    /**
     * return the value as it was read from the DB
     *
     * @return Object
     */
    public Object getInitialValue()
    {
        return initialObject;
    }

    /**
     * flag to indicate whether or not the value needs to be updated
     * next time the row is saved.  This has no impact on the DB directly.
     * @param flag boolean
     */
    public void setModified(boolean flag)
    {
        modified=flag;

        if (modified)
            thisRow.setModified();
    }
    
    public boolean isNull()
    {
    	try
    	{
    		if ( getObject()==null )
    			return true;
    		else
    			return false;
    	}
    	catch (Exception e)
    	{
    		return false;
    	}
    }
   /**
     * write the current value into the result set and clear the modified flag.
     */
    public void save() throws Exception
    {
       	jdbcSet.getResultSet().updateObject(getName(),getObject());
        modified=false;
    }
    /**
     * tells whether or not this value has been modified but not "save" ed yet
     *
     *
     * @return boolean
     */
    public boolean isModified()
    {
        return modified;
    }
    public double getDouble() throws Exception
    {
    	thisRow.position();
    	return jdbcSet.getResultSet().getDouble(getName());
    }
    public int getInt() throws Exception
    {
    	thisRow.position();
    	return jdbcSet.getResultSet().getInt(getName());
    }
    public String getString() throws Exception
    {
    	thisRow.position();
    	Object o = getObject();
    	if ( o == null)
    		return "null";
    	return o.toString();
    }
    public boolean getBoolean() throws Exception
    {
    	thisRow.position();
    	return jdbcSet.getResultSet().getBoolean(getName());
    }
    public java.util.Date getDate() throws Exception
    {
    	thisRow.position();
    	// a timestamp keeps the time of day of TIME and TIMESTAMP columns
    	return jdbcSet.getResultSet().getTimestamp(getName());
    }
    public String toString()
    {
    	try {
    		thisRow.position();
    		Object o =getObject();
    		if ( o == null)
    			return "null";
			return new String(o.toString());
		} catch (Exception e) {
			e.printStackTrace();
			return "_ERROR_";
		}
    }

}
