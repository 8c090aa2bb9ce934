/*
 * Exposes a duration column as a script attribute whose value is held in hours. The script
 * instance is a RealDuration built from the column's double. Each unit getter reads from the proxy
 * RealDuration, and each unit setter converts its number to hours and calls setValue.
 */
package com.jalvelor.javascript.bridge.mro.field;

import com.jalvelor.javascript.bridge.RealDuration;
import com.jalvelor.javascript.bridge.mro.Mbo;
import com.jalvelor.javascript.database.interfaces.IDBColumnType;
import com.jalvelor.javascript.database.interfaces.IDBFieldInfo;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.ScriptableObject;

public class MboDuration extends MboAttributeBase{

  public void jsConstructor(Mbo inMbo ,Object inCol) {
    setMboParameters(inMbo, ((IDBFieldInfo)inCol).getName());

  }

  public ScriptableObject getScriptableInstance() {

    try {


      RealDuration rd = (RealDuration)newObject("RealDuration", null);

      // The column's double is taken as a number of hours.
      rd.setHours( getBridgeMbo().getMaximoMbo().getDouble( getName() ) );
      return rd;
    } catch(Exception ex) {
      _handleException(ex, "constructing duration:" + getName() + " "+ex.getMessage());
    }
    return null;

  }

  public Object jsGet_initialvalue() throws Exception {

      IDBColumnType iv = getInitialvalue();
      // A null initial value gives null rather than a zero duration.
      if (iv.isNull()) return null;
      RealDuration rd = (RealDuration)newObject("RealDuration", null);
      rd.setHours(getBridgeMbo().getMaximoMbo().getInitialValue(getName()).asDouble());
      return rd;

  }

  public String jsFunction_toString() {
    return super.toString();
  }

  public double jsGet_hours() {
    return ((RealDuration)getProxyObject()).getHours();
  }

  /**
   * The value is stored in hours, so each unit setter converts its number to hours.
   */
  public void jsSet_hours( Object hours ) throws Exception {
    setValue( hours );
  }

  public double jsGet_minutes() {
    return ((RealDuration)getProxyObject()).getMinutes();
  }

  public void jsSet_minutes( Object minutes ) throws Exception {
    // Context.toNumber accepts any script value, and text that is not numeric becomes NaN; 90
    // minutes / 60 gives 1.5 hours.
    setValue( new Double( Context.toNumber( minutes ) / 60 ) );
  }

  public double jsGet_seconds() {
    return ((RealDuration)getProxyObject()).getSeconds();
  }

  public void jsSet_seconds( Object seconds ) throws Exception {
    // 7200 seconds / 3600 gives 2 hours.
    setValue( new Double( Context.toNumber( seconds ) / 3600 ) );
  }

  public double jsGet_days() {
    return ((RealDuration)getProxyObject()).getDays();
  }

  public void jsSet_days( Object days ) throws Exception {
    // 2 days * 24 gives 48 hours.
    setValue( new Double( Context.toNumber( days ) * 24 ) );
  }

  public double jsGet_weeks() {
    return ((RealDuration)getProxyObject()).getWeeks();
  }

  public void jsSet_weeks( Object weeks ) throws Exception {
    // 1 week * 24 * 7 gives 168 hours.
    setValue( new Double( Context.toNumber( weeks ) * 24 * 7 ) );
  }
}
