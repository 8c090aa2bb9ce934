package com.jalvelor.javascript.bridge.net.jdbc.field;

import com.jalvelor.javascript.bridge.SmartDate;
import com.jalvelor.javascript.bridge.net.jdbc.JDBCRow;
import com.jalvelor.javascript.database.IAttributeBase;
import com.jalvelor.javascript.database.interfaces.IDBColumnType;
import com.jalvelor.javascript.database.interfaces.IDBFieldInfo;
import com.jalvelor.javascript.database.interfaces.IDBRow;

import java.util.Date;

import org.mozilla.javascript.ScriptableObject;

/** 
 *  JavaScript object that implements a date in a JDBC DataRow
 */
public class JDBCDate extends SmartDate implements IAttributeBase 
{
  /**
   * Delegate holding the row, the name and the null and required state; the IAttributeBase methods
   * below forward to it. It is null until jsConstructor runs, so those calls throw
   * NullPointerException before then.
   */
  IAttributeBase myBase;
  JDBCRow jdbcRowObject;

  /**
   * Constructor 
   */
  public JDBCDate() 
  {
  }

  /** 
   * @return always null 
   */
  public ScriptableObject getScriptableInstance() 
  {
    return null;
  }

  /**
   * Constructor
   * @param row JDBCRow parent object
   * @param fldInfo field information
   * @throws Exception should the SmartDate superclass throw an exception
   */
  public void jsConstructor(JDBCRow row, Object fldInfo) throws Exception 
  {
    // fldInfo must be an IDBFieldInfo, otherwise this cast throws ClassCastException.
    IDBFieldInfo info = (IDBFieldInfo)fldInfo;
    // Save the Java ref to row
    jdbcRowObject = row;

    // Attribute delegate providing the IAttributeBase behaviour for this date
    myBase = new JDBCAttributeBase(jdbcRowObject.getRowImpl(), info) 
    {
      // The delegate supplies only the row and name behaviour. This class answers
      // getScriptableInstance and jsGet_initialvalue itself, so these return null.
      public ScriptableObject getScriptableInstance() 
      {
        return null;
      }

      public Object jsGet_initialvalue() 
      {
        return null;
      }
    };

    // Get the date as a java.util.Date, before we check if it is null
    Date date = this.getRowObject().getDate(info.getName());

    // Runs after the date is read, because the read goes through getRowObject and so needs myBase
    // to be set first.
    super.jsConstructor(null, null, null, null, null, null, null);

    if (date != null) 
    {
      // Calls super.setTime rather than this.setTime, so loading the stored value does not write
      // it back through updateColumnValue. A null column leaves the date as the no-argument
      // SmartDate initialisation set it.
      super.setTime ( new Double(date.getTime()) );
    }
  }

  /** 
   * @return the initial value for this date object
   * @throws Exception when no initial value
   */
  public Object jsGet_initialvalue() throws Exception 
  {
    // A null field has no initial value, so this returns before asDate is called.
    if (getIsnull()) 
    {
      return null;
    }

    try 
    {
      // Builds a separate SmartDate from the initial value in milliseconds and makes it read-only,
      // so scripts cannot change the initial value through it.
      SmartDate initialDate = 
    	(SmartDate)newObject("SmartDate",new Object[]{new Double(this.getInitialvalue().asDate().getTime())});

      initialDate.setReadOnly(true);

      return initialDate;
    }
    catch (Exception e) 
    {
      // If _handleException returns, control falls through and the method yields null.
      this._handleException(e, new StringBuffer("get initial value").append( e.getMessage()).toString());
    }

    return null;
  }

  /* These methods pass through to the internal myBase object */

  /**
   * @return boolean T/F regarding null value
   * @throws Exception if unable to determine
   */
  public boolean getIsnull() throws Exception 
  {
   return myBase.getIsnull();
  }

  /** the script's isnull and required, as MboDate has them */
  public boolean jsGet_isnull() throws Exception { return getIsnull(); }
  public boolean jsGet_required() throws Exception { return getRequired(); }

  /**
   * @return boolean T/F regarding required value
   * @throws Exception if unable to determine
   */
  public boolean getRequired() throws Exception 
  {
    return myBase.getRequired();
  }

  /**
   * @return IDBColumnType regarding initial value
   * @throws Exception if unable to determine
   * {@see com.jalvelor.javascript.database.interfaces.IDBColumnType}
   */
  public IDBColumnType getInitialvalue() throws Exception 
  {
    return myBase.getInitialvalue();
  }

  /** 
   * @return name of the object
   */
  public String getName() 
  {
    return myBase.getName();
  }

  /** 
   * @return the entire row object
   */
  public IDBRow getRowObject() 
  {
    return myBase.getRowObject();
  }

  /** 
   * @param nm of the object in the row
   */
  public void setName(String nm) 
  {
    myBase.setName(nm);
  }

  /**
   * Writes the current date value into the row column.
   * @param fld to be updated
   * @throws Exception if there is a problem while setting the property
   */
  public void updateColumnValue(String fld) throws Exception 
  {
    // fld is not used; the whole date is written to the column through getJavaDate.
    this.getRowObject().put(this.getName(), this.getJavaDate());
  }

  /** 
   * Set the time in the JDBCRow as well as the local SmartDate object
   * @param t time to be set
   * @throws Exception when unable to set the time value
   */
  public void setTime(Object t) throws Exception 
  {
    try 
    {
      // The local value changes first and the column is then written from it. If the superclass
      // setter throws, the column keeps its old value.
      super.setTime(t);
      this.updateColumnValue("time");
    } 
    catch (Exception e) 
    {
      this._handleException(e, new StringBuffer("setting time:").append( e.getMessage()).toString());
    }
  }

  /**
   * @param val
   * @throws Exception
   */
  public void setHours(Object val) throws Exception 
  {
    try 
    {
      super.setHours(val);
      // Same order as setTime: the row is written only after the local setter succeeds.
      this.updateColumnValue("hours");
    } 
    catch (Exception e) 
    {
      this._handleException(e, new StringBuffer("setting hours:").append( e.getMessage()).toString());
    }
  }

  /**
   * @param val
   * @throws Exception
   */
  public void setMonth(Object val) throws Exception 
  {
    try 
    {
      super.setMonth(val);
      this.updateColumnValue("month");
    } 
    catch (Exception e) 
    {
      this._handleException(e, new StringBuffer("setting month:").append( e.getMessage()).toString());
    }
  }

  /**
   * @param val
   * @throws Exception
   */

  public void setSeconds(Object val) throws Exception 
  {
    try 
    {
      super.setSeconds(val);
      this.updateColumnValue("seconds");
    } 
    catch (Exception e) 
    {
      this._handleException(e, new StringBuffer("setting seconds:").append( e.getMessage()).toString());
    }
  }

  /**
   * @param val
   * @throws Exception
   */
  public void setMilliseconds(Object val) throws Exception 
  {
    try 
    {
      super.setMilliseconds(val);
      this.updateColumnValue("milliseconds");
    } 
    catch (Exception e) 
    {
      this._handleException(e, new StringBuffer("setting milliseconds:").append( e.getMessage()).toString());
    }
  }

  /**
   * @param val
   * @throws Exception
   */
  public void setFullyear(Object val) throws Exception 
  {
    try 
    {
      super.setFullYear(val);
      this.updateColumnValue("fullyear");
    } 
    catch (Exception e) 
    {
      this._handleException(e, new StringBuffer("setting fullyear:").append( e.getMessage()).toString());
    }
  }

  /**
   * @param row 
   */
  public void setRowObject(IDBRow row) 
  {
    myBase.setRowObject(row);
  }

  /**
   * @return default value when unspecified
   */
  public Object getDefaultValue(Class typeHint) 
  {
    // Every type hint yields the string form.
    return jsFunction_toString();
  }

  /**
   * jsFunction
   * @return String value of the date 
   */
  public String jsFunction_toString() 
  {
    String base = myBase.toString();

    if (base != null) 
    {
      base = super.toString();
    }

    return base;
  }

  /**
   * Set the value of the date object - handles several different incoming types
   * <BR>
   * <BR>Type	Description
   * <BR>null	Passed on to the underlying attribute.
   * <BR>String	Parsed as a JavaScript Date, its time is set.
   * <BR>SmartDate	Its time is set.
   * <BR>NativeDate	Its time is set.
   * <BR>Other types are ignored.
   * @param value of the object
   */
  public void setValue(Object value) throws Exception 
  {
    // null is passed to the delegate. Non-null values go through the conversions below, and types
    // not listed there change nothing.
    if (value != null)
    {
      if (value instanceof String) 
      {
    	  // A string is parsed by the script Date constructor, and getTime on the result gives the
    	  // milliseconds that are stored.
    	  ScriptableObject newDate = 
    		  	this.newMaxBridgeObject("Date", new Object[] {value});
    	  Object o = ScriptableObject.callMethod(newDate, "getTime", null);
          this.setTime(o);
      } 
      else if (value instanceof SmartDate) 
      {
        // The cast assumes SmartDate.getTime returns a Double; any other type throws
        // ClassCastException.
        Double d = (Double)(((SmartDate)value).getTime());
        this.setTime(d);
      } 
      else if (value.getClass().getName().endsWith("NativeDate")) 
      {
        // A date is recognised by the suffix of its class name, so any class whose name ends in
        // NativeDate is asked for getTime.
        Object o = ScriptableObject.callMethod((ScriptableObject)value, "getTime", null);
        this.setTime(o);
      } 
    } 
    else 
    {
      myBase.setValue(value);
    }
  }
}
