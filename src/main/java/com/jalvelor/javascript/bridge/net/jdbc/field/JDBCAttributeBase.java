package com.jalvelor.javascript.bridge.net.jdbc.field;

import com.jalvelor.javascript.database.AttributeBase;
import com.jalvelor.javascript.database.interfaces.IDBFieldInfo;
import com.jalvelor.javascript.database.interfaces.IDBRow;

/** 
 * Base class for all of the attributes implemented for JDBC access
 */

public abstract class JDBCAttributeBase extends AttributeBase 
{
  /** holder for the row object */
  protected IDBRow myRow;
  
  /** 
   * Default constructor
   */
  public JDBCAttributeBase() 
  {	   
  }

  /** 
   * abstract method
   * @return the initial value of the field
   * @throws Exception when no initial value is available
   */
  public abstract Object jsGet_initialvalue() throws Exception;

  /**
   * initializing constructor
   * @param row IDBRow object
   * @param info IDBFieldInfo from the IDBRow implementation
   */
  public JDBCAttributeBase(IDBRow row, Object info) 
  {
	  // Chains to the no-argument constructor before binding the row and field name.
	  this();
	  // info must be an IDBFieldInfo, otherwise this cast throws ClassCastException; only its name
	  // is kept.
	  this.setRowParameters(row, ((IDBFieldInfo)info).getName());
  }
  
  /** 
   * initialize the row
   * @param row row holding the field
   * @param nm name of the field
   */
  public void setRowParameters(IDBRow row, String nm) 
  {
	  // The row and the name together identify the column that every getter and setter reads and
	  // writes.
	  this.setRowObject(row);
	  this.setName(nm);
  }
}
