package com.jalvelor.javascript.bridge.net.jdbc.field;

import com.jalvelor.javascript.bridge.net.jdbc.JDBCRow;
import com.jalvelor.javascript.database.interfaces.IDBColumnType;
import com.jalvelor.javascript.database.interfaces.IDBFieldInfo;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

/** 
 * String Attribute implementation for JDBC
 */
public class JDBCString extends JDBCAttributeBase
{

  /**
   * Constructor
   */
  public JDBCString() 
  {
    super();
  }


  /**
   * Initializing constructor
   * @param row parent JDBCRow object
   * @param info field information
   */
  public void jsConstructor(JDBCRow row, Object info) 
  {
	  // info must be an IDBFieldInfo. The row implementation is taken from the JDBCRow wrapper, as
	  // in the other field types.
	  this.setRowParameters(row.getRowImpl(), ((IDBFieldInfo)info).getName());
  }

  /**
   * @return ScriptableObject for this field
   */
  public ScriptableObject getScriptableInstance() 
  {
    // If the read fails and _handleException returns, bVal is still null, and that null is what
    // the String constructor receives.
    String bVal = null;
    
    try 
    {      
      bVal = this.getRowObject().getString(this.getName());
    } 
    catch (Exception e) 
    {
      this._handleException(e, new StringBuffer("getting string value for:").append( this.getName()).toString());
    }

    // Wraps the current column value, so each call reflects what the row holds at that moment.
    return newObject("String", new Object[]{bVal});
  }

  /**
   * @return initial value for this field
   * @exception Exception if no initial value
   */
  public Object jsGet_initialvalue() throws Exception 
  {
    // Converts the initial value with asString before wrapping it as a script String.
    IDBColumnType dbt = super.getInitialvalue();
    return this.newObject("String", new Object[] { dbt.asString() });
  }

  // ==== Javascript methods START
  /**
   * {@see ScriptableObject}
   * @return substring( startStringIndex: Integer, endStringIndex: Integer ): String
   */

  public static Object jsFunction_substring(Context cx, Scriptable thisObj, 
                                                Object[] args, Function funObj) 
  {                                              
    // Rhino's static form of a script method: thisObj must be a JDBCString, otherwise
    // ClassCastException is thrown. The method name and arguments are passed unchanged to the
    // object from getProxyObject, as in every method below.
    return ScriptableObject.callMethod(((JDBCString)thisObj).getProxyObject(), "substring", args);
  }

  /**
   * @return substr( startStringIndex: Integer, length: Integer ): String
   */
  public static Object jsFunction_substr(Context cx, Scriptable thisObj, Object[] args,
                                            Function funObj) 
  {
    // substr takes a start and a length, while substring above takes a start and an end index.
    return ScriptableObject.callMethod(((JDBCString)thisObj).getProxyObject(), "substr", args);
  }

  /**
   * @return charAt( charIndex:Integer ):String
   */
  public static Object jsFunction_charAt(Context cx, Scriptable thisObj, Object[] args,
                                            Function funObj) 
  {
    return ScriptableObject.callMethod(((JDBCString)thisObj).getProxyObject(), "charAt", args);
  }

  /**
   * @return concat( stringToConcat: String ): String
   */
  public static Object jsFunction_concat(Context cx, Scriptable thisObj, Object[] args,
                                            Function funObj) 
  {
    return ScriptableObject.callMethod(((JDBCString)thisObj).getProxyObject(), "concat", args);
  }

  /**
   * @return indexOf( searchString:String , startIndex: Integer ): 
   * Integer (-1 if not found)
   */
  public static Object jsFunction_indexOf(Context cx, Scriptable thisObj, Object[] args,
                                          Function funObj) 
  {
    return ScriptableObject.callMethod(((JDBCString)thisObj).getProxyObject(), "indexOf", args);
  }

  /**
   * @return match( regExp:RegExp ): List of matches
   */
  public static Object jsFunction_match(Context cx, Scriptable thisObj, Object[] args,
                                          Function funObj) 
  {
    // The argument is forwarded as given, so any conversion to a regular expression happens in the
    // proxy's own match.
    return ScriptableObject.callMethod(((JDBCString)thisObj).getProxyObject(), "match", args);
  }

  /**
   * @return replace( searchString: String, replaceString: String ): String
   */
  public static Object jsFunction_replace(Context cx, Scriptable thisObj, Object[] args,
                                          Function funObj) 
  {
    // Returns a new string; the value stored in the row is not changed by this call.
    return ScriptableObject.callMethod(((JDBCString)thisObj).getProxyObject(), "replace", args);
  }

  /**
   * @return search( regExp: RegExp ): Integer
   */
  public static Object jsFunction_search(Context cx, Scriptable thisObj, Object[] args,
                                          Function funObj) 
  {
    return ScriptableObject.callMethod(((JDBCString)thisObj).getProxyObject(), "search", args);
  }

  /**
   * @return slice( startStringIndex: Integer, endStringIndex: Integer ): String
   */
  public static Object jsFunction_slice(Context cx, Scriptable thisObj, Object[] args,
                                          Function funObj) 
  {
    return ScriptableObject.callMethod(((JDBCString)thisObj).getProxyObject(), "slice", args);
  }

  /**
   * @return split( delimiter: String ): Array of Strings
   */
  public static Object jsFunction_split(Context cx, Scriptable thisObj, Object[] args,
                                          Function funObj) 
  {
    return ScriptableObject.callMethod(((JDBCString)thisObj).getProxyObject(), "split", args);
  }

  /**
   * @return toLowerCase
   */
  public static Object jsFunction_toLowerCase( Context cx, 
                                              Scriptable thisObj, Object[] args, 
                                              Function funObj ) 
  {
    return ScriptableObject.callMethod(((JDBCString)thisObj).getProxyObject(), "toLowerCase", args);
  }


  /**
   * @return toUpperCase
   */
  public static Object jsFunction_toUpperCase( Context cx, 
                                              Scriptable thisObj, Object[] args, 
                                              Function funObj ) 
  {
    return ScriptableObject.callMethod(((JDBCString)thisObj).getProxyObject(), "toUpperCase", args);
  }
  
  // ==== END JavaScript function and properties definition


  /**
   * @return String value of the field
   */
  public String jsFunction_toString() 
  {
    return this.toString();
  }
}
