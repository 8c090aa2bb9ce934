package com.jalvelor.javascript.bridge.net.jdbc.field;

import com.jalvelor.javascript.bridge.net.jdbc.JDBCRow;
import com.jalvelor.javascript.database.interfaces.IDBFieldInfo;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

/** 
 * Number Attribute implementation for the JDBC impl.
 */
public class JDBCNumber extends JDBCAttributeBase
{
  /** 
   * Constructor 
   */
  public JDBCNumber() 
  {
    super();
  }

  /**
   * Initializing Constructor
   * @param row JDBCRow 
   * @param info field information for the attribute in the row
   */
  public void jsConstructor(JDBCRow row, Object info) 
  {
	  // info must be an IDBFieldInfo. The row implementation is taken from the JDBCRow wrapper, as
	  // in the other field types.
	  this.setRowParameters(row.getRowImpl(), ((IDBFieldInfo)info).getName());
  }

  /**
   * @return the proxy for this NativeJSObject - uses the row mechanisms
   */
  public ScriptableObject getScriptableInstance() 
  {
    double bVal = 0;
    
    try 
    {      
      bVal = this.getRowObject().getDouble(this.getName());
    } 
    catch (Exception e) 
    {
      // If _handleException returns, bVal is still 0, so a failed read reaches the script as 0.
      this._handleException(e, new StringBuffer("getting double value for:").append( this.getName()).toString());
    }

    return newObject("Number", new Object[] {new Double(bVal)});
  }

  /**
   * @param value to be set on 
   * @exception Exception if there is a conversion exception 
   */
  public void setValue(Object value) throws Exception 
  {
    if (value != null) 
    {
      if (value instanceof String) 
      {
        // A string is parsed with Double's parser, so "12.5" becomes 12.5, while "abc" throws
        // NumberFormatException before anything is stored. null and non-string values pass through
        // unchanged.
        value = new Double((String)value);
      }
    }

    super.setValue(value);
  }

  /**
   * @return initial value for this attribute
   * @exception Exception if no initial value
   */
  public Object jsGet_initialvalue() throws Exception 
  {
    // Converts the initial value to a double before wrapping it as a script Number.
    return this.newObject("Number", 
                           new Object[] { new Double (this.getInitialvalue().asDouble()) });
  }

  /** 
   * js function to convert number to string.
   * {@see ScriptableObject}
   * @param thisObj 
   * @return toString
   */
  public static Object jsFunction_toString( Context cx,
      Scriptable thisObj, 
      Object[] args,
      Function funObj ) 
  {
    
    // Rhino's static form of a script method: thisObj must be a JDBCNumber, otherwise
    // ClassCastException is thrown. The call and its arguments are passed unchanged to the object
    // from getProxyObject.
    return ScriptableObject.callMethod(((JDBCNumber)thisObj).getProxyObject(), "toString", args);
  }

  /** 
   * js convert to exponential format
   * {@see ScriptableObject}
   * @param thisObj
   * @return to exponential format
   */
  public static Object jsFunction_toExponential( Context cx,
		  Scriptable thisObj, Object[] args,
		  Function funObj ) 
  {
    return ScriptableObject.callMethod(((JDBCNumber)thisObj).getProxyObject(), "toExponential", args);
  }

  /**
   * @return return toFixed( digits:  Integer ).  representation using upto digits rounding, pad w/ 0's. 
   */
  public static Object jsFunction_toFixed( Context cx,
      Scriptable thisObj, Object[] args,
      Function funObj ) 
  {
    return ScriptableObject.callMethod(((JDBCNumber)thisObj).getProxyObject(), "toFixed", args);
  }

  /**
   * @return toLocaleString( ) 
   */
  public static Object jsFunction_toLocaleString( Context cx,
      Scriptable thisObj, Object[] args,
      Function funObj ) 
  {
    return ScriptableObject.callMethod(((JDBCNumber)thisObj).getProxyObject(), "toLocaleString", args);
  }

  /**
   * @return toPrecision( Integer )
   */
  public static Object jsFunction_toPrecision( Context cx,
      Scriptable thisObj, Object[] args,
      Function funObj ) 
  {
    return ScriptableObject.callMethod(((JDBCNumber)thisObj).getProxyObject(), "toPrecision", args);
  }
}
