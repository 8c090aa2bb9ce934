package com.jalvelor.javascript.bridge.net.jdbc.field;

import com.jalvelor.javascript.bridge.net.jdbc.JDBCRow;
import com.jalvelor.javascript.database.interfaces.IDBColumnType;
import com.jalvelor.javascript.database.interfaces.IDBFieldInfo;

import org.mozilla.javascript.ScriptableObject;

/**
 * Boolean implementation for JDBC
 */
public class JDBCBoolean extends JDBCAttributeBase 
{
	/**
	 * Constructor
	 */
	public JDBCBoolean() 
	{
		super();
	}

	/**
	 * Initializing constructor
	 * @param row JDBCRow parent object
	 * @param info field information
	 */
	public void jsConstructor(JDBCRow row, Object info) 
	{
		// Same binding as the two-argument base constructor. The row implementation is taken from
		// the script-side JDBCRow wrapper through getRowImpl.
		setRowParameters(row.getRowImpl(), ((IDBFieldInfo)info).getName());
	}

	/**
	 * @return ScriptableObject for this object
	 */
	public ScriptableObject getScriptableInstance() 
	{
		boolean bVal = false;

		try 
		{
			bVal = getRowObject().getBoolean(this.getName());
		} 
		catch (Exception e) 
		{
			// If _handleException returns, bVal is still false, so a failed read reaches the
			// script as false.
			_handleException(e, new StringBuffer("getting boolean value for:").append( this.getName()).toString());
		}

		return newObject("Boolean", new Object[] {bVal ? Boolean.TRUE : Boolean.FALSE });
	}

	/**
	 * @return initial value 
	 * @exception Exception when unavailable
	 */
	public Object jsGet_initialvalue() throws Exception 
	{
		IDBColumnType dbt = super.getInitialvalue();
		
		// Boxes the primitive so the script-side Boolean constructor receives an object argument.
		return this.newObject("Boolean", 
				new Object[] { dbt.asBoolean() ? Boolean.TRUE : Boolean.FALSE});
	}

	/**
	 * @return String value of the field
	 */
	public String jsFunction_toString() 
	{
		return this.toString();
	}
}
