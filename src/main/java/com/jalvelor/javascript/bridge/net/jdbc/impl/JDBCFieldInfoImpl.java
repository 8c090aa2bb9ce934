/*
 * Describes one column for IDBFieldInfo: its name, position, length, whether it is required, and
 * its JDBC type code along with a coarser code derived from it. The constructor first folds
 * driver-specific codes into standard ones: -8 and -9 become VARCHAR, and OTHER named CLOB becomes
 * CLOB. setType then maps the result to the coarse code that isNumeric tests.
 */
package com.jalvelor.javascript.bridge.net.jdbc.impl;

import java.sql.Types;

import com.jalvelor.javascript.database.interfaces.IDBFieldInfo;

public class JDBCFieldInfoImpl implements IDBFieldInfo {

	private String name;
	private int colno;
	private int baseType;
	private int length;
	private int ordinal;
	private int jsType=-1;
	private boolean required=false;

	//for ms sql, mssql hack
	private static final int MS_NOCOMPAT_NVARCHAR = -9;
	private static final int MS_NOCOMPAT_NCHAR = -8;
	
	public JDBCFieldInfoImpl(String name,int dataType, String typeName,boolean isRequired,int columnSize, int ordinal) {
		this.name=name;
		baseType = dataType;
		
		//some ms sql HACKERY
		switch (baseType) {
			case MS_NOCOMPAT_NCHAR: 
			// After this remap getIMPLType reports VARCHAR, so setType never sees -8 or -9 from
			// the constructor.
			case MS_NOCOMPAT_NVARCHAR: baseType = Types.VARCHAR; break;
			case Types.OTHER: { //OTHER
				// A type name of CLOB in any case is the only one promoted; other OTHER columns
				// keep OTHER, and their coarse code stays -1.
				if ("CLOB".equalsIgnoreCase(typeName))
					baseType = Types.CLOB;
				
				break;
			}
			
			default:
				break;
		}
			
	
		this.length = columnSize;
		this.required = isRequired;
		this.ordinal=ordinal;
		
		setType();
	}
	
	public String getName() {
		return name;
	}

	public int getOrdinal() {
		return ordinal;
	}
		
	/**
	 * Groups JDBC types into codes: strings 4, numbers 1, binary 5, date and time 3, boolean 2. Any unlisted
	 * type leaves jsType at -1.
	 */
	public void setType() {
		
		switch (baseType) {		
			case MS_NOCOMPAT_NVARCHAR: 
			case MS_NOCOMPAT_NCHAR: 
			case Types.LONGVARCHAR: 
			case Types.CHAR: 
			case Types.VARCHAR: 
			case Types.CLOB: 
				jsType = 4; break;
	
			case Types.TINYINT: 
			case Types.BIGINT: 
			case Types.NUMERIC: 
			case Types.DECIMAL: 
			case Types.INTEGER: 
			case Types.SMALLINT: 
			case Types.FLOAT: 
			case Types.REAL: 
			case Types.DOUBLE: 	
				jsType = 1; break;
	
			case Types.LONGVARBINARY: 
			case Types.VARBINARY: 
			case Types.BINARY: 
			case Types.BLOB: 
				jsType = 5; break;
				
			case Types.DATE: 
			case Types.TIME: 
			case Types.TIMESTAMP: 
				jsType = 3; break;

			case Types.BIT: 
			case Types.BOOLEAN: 
				jsType = 2; break;

			default:
				break;
		}
		
	}
	
	public int getJSType() {
		return jsType;
	}

	public int getIMPLType() {
		return baseType;
	}


	public boolean isNumeric() {
		
		if (jsType == 1)
			return true;
		
		return false;
	}

	//JDBC has no such notion
	public int getScale() {
		// Scale equals the column length here, so a column of size 10 reports scale 10.
		return getLength();
	}

	public boolean isRequired() {
		return required;
	}

	public int getLength() {
		return length;
			
	}

	public String getDescription() {
		return "JDBC Data Column:"+getName();
	}	
}
