/*
 * Presents a date column as a SmartDate script object that writes back to the column. Each setter
 * changes the date through SmartDate, then puts the resulting Java date into the bridge Mbo's
 * column. Because the class extends SmartDate instead of MboAttributeBase, it delegates name, row,
 * readonly, haslist, list, isnull and required to an EmptyMboBase created in jsConstructor.
 * jsConstructor must therefore run before any of those calls.
 */
package com.jalvelor.javascript.bridge.mro.field;

import com.jalvelor.javascript.bridge.SmartDate;
import com.jalvelor.javascript.bridge.mro.Mbo;
import com.jalvelor.javascript.database.IAttributeBase;
import com.jalvelor.javascript.database.interfaces.IDBColumnType;
import com.jalvelor.javascript.database.interfaces.IDBFieldInfo;
import com.jalvelor.javascript.database.interfaces.IDBRow;

import java.util.Date;

import org.mozilla.javascript.ScriptableObject;

public class MboDate extends SmartDate implements IAttributeBase {
  /**
   * Created in jsConstructor; every name and row lookup goes through it, so it is null until then.
   */
  MboAttributeBase myBase;
  Mbo bridgeMbo;


  public ScriptableObject getScriptableInstance() {
    return null;
  }

  public void jsConstructor(Mbo inMbo, Object inInfo) throws Exception {
    IDBFieldInfo ifi = (IDBFieldInfo)inInfo;
    bridgeMbo = inMbo;
    myBase = new EmptyMboBase(bridgeMbo, ifi);
    setMaximoInstance( bridgeMbo.getMaximoInstance());

    // Read before SmartDate is initialised and applied only when non-null, so a null column keeps
    // whatever the all-null super.jsConstructor call set.
    Date dt = bridgeMbo.getMaximoMbo().getDate(ifi.getName() );

    super.jsConstructor(null,null,null,null,null, null, null );
    if (dt!=null) {
      // super.setTime rather than this.setTime, so loading the stored value does not write it
      // straight back to the Mbo.
      super.setTime(new Double(dt.getTime()));
    }

  }

  public Object jsGet_initialvalue() throws Exception {
    // A null column yields null here, before any conversion is attempted.
    if (getIsnull()) return null;

    try {
      // The initial value is copied by its epoch milliseconds into a separate read-only SmartDate,
      // so it cannot be changed and is detached from this attribute.
      SmartDate sd = (SmartDate)newObject("SmartDate", new Object[] {new Double( getInitialvalue().asDate().getTime())});
      sd.setReadOnly(true);
      return sd;
    } catch(Exception ex) {
      _handleException( ex, "get initial value"+ex.getMessage() );
    }
    // Reached only when _handleException returns instead of throwing.
    return null;
  }

  /**
   * Writes the whole current date from getJavaDate to the column, whichever part changed.
   */
  public void updateMboValue(String inWhat) throws Exception{
    bridgeMbo.getMaximoMbo().put(getName(), getJavaDate());
  }

  /**
   * Every setter keeps this order: change the SmartDate first, then push it to the Mbo. A failure
   * in either step goes to _handleException, labelled with the part name.
   */
  public void setTime(Object in)throws Exception {
    try {
      super.setTime(in);
      updateMboValue("time");
    } catch(Exception ex) {
      _handleException(ex, "setting time:"+ex.getMessage() );
    }
  }
  public void setHours(Object in)throws Exception {
    try {
      super.setHours(in);
      updateMboValue("hours");
    } catch(Exception ex) {
      _handleException(ex, "setting hours:"+ex.getMessage() );
    }
  }

  public void setMonth(Object in)throws Exception {
    try {
      super.setMonth(in);
      updateMboValue("month");
    } catch(Exception ex) {
      _handleException(ex, "setting month:"+ex.getMessage() );
    }
  }

  public void setSeconds(Object in)throws Exception {
    try {
      super.setSeconds(in);
      updateMboValue("seconds");
    } catch(Exception ex) {
      _handleException(ex, "setting seconds:"+ex.getMessage() );
    }
  }

  public void setMilliseconds(Object in)throws Exception {
    try {
      super.setMilliseconds(in);
      updateMboValue("milliseconds");
    } catch(Exception ex) {
      _handleException(ex, "setting milliseconds:"+ex.getMessage() );
    }
  }

  public void setFullyear(Object in)throws Exception {
    try {
      super.setFullYear(in);
      updateMboValue("fullyear");
    } catch(Exception ex) {
      _handleException(ex, "setting fullyear:"+ex.getMessage() );
    }
  }



  /**
   * Routes to myBase, so the row used by every lookup in this class can be replaced after
   * construction.
   */
  public void setRowObject( IDBRow mbo) {
    myBase.setRowObject( mbo );
  }

  /**
   * Every hint, numeric included, gets the string form.
   */
  public Object getDefaultValue(Class hint) {
    return jsFunction_toString();
  }

  /**
   * myBase's text serves only as a check: a non-null result is replaced by SmartDate's text, and a
   * null result is returned unchanged.
   */
  public String jsFunction_toString() {
    String s = myBase.toString();
    if (s!=null) {
      s = super.toString();
    }
    return s;
  }

  /**
   * A string is parsed by a new script Date and its getTime is used, while SmartDate and engine
   * dates (class name ending in NativeDate) give getTime directly. All three end in this.setTime,
   * so they write back. Other non-null types change nothing, and null goes to myBase.setValue.
   */
  public void setValue(Object o) throws Exception {

    if (o != null) {
      if (o instanceof String) {
        ScriptableObject parsed = newMaxBridgeObject("Date", new Object[] {o});
        Object d = ScriptableObject.callMethod( parsed, "getTime", null );
        setTime( d );
      } else if (o instanceof SmartDate) {
        Double d = (Double)((SmartDate)o).getTime();
        setTime( d );
      } else if (o.getClass().getName().endsWith("NativeDate"))  { //js internal
        Object d = ScriptableObject.callMethod( (ScriptableObject)o, "getTime", null );
        setTime( d );

      }
    } else {
      myBase.setValue(o);
    }
  }

  /**
   * Uses the row set by EmptyMboBase's constructor, which is the bridge Mbo's IMbo, so
   * jsConstructor must have run.
   */
  public IDBColumnType getInitialvalue() throws Exception {
    return getRowObject().getInitialValue(getName());
  }

  public boolean getIsnull() throws Exception {
    return getRowObject().isNull( getName() );
  }

  public boolean getRequired() throws Exception {
    return getRowObject().isRequired(getName());
  }

  public boolean jsGet_readonly() throws Exception {
    return myBase.getReadonly();
  }

  public boolean jsGet_haslist() throws Exception {
    return myBase.getHaslist();
  }

  public Object jsGet_list() throws Exception {
    return myBase.getList();
  }

  public boolean jsGet_isnull() throws Exception {
    return myBase.getIsnull();
  }

  public boolean jsGet_required() throws Exception {
    return myBase.getRequired();
  }

  public String getName() {
    return myBase.getName();
  }

  public IDBRow getRowObject() {
    return myBase.getRowObject();
  }

  public void setName( String mboName ) {
    myBase.setName( mboName );
  }

}
