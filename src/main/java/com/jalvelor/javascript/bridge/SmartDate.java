/*
 * Wraps a native JavaScript Date held in jsDate and exposes it to scripts as same-named proxy
 * functions and as lowercase properties such as month, fullyear and monthname. Nearly every getter
 * and setter forwards to the matching Date method through ScriptableObject.callMethod, and every
 * setter first checks the readOnly flag. Date arithmetic uses a Java Calendar: jsFunction_add
 * seeds it from jsDate's time, an add overload moves it, and the result comes back as a new object
 * whose setTime receives the epoch milliseconds. getJavaDate reuses the same calendar to return a
 * java.util.Date. jsConstructor must run first, because every delegate dereferences jsDate.
 */
package com.jalvelor.javascript.bridge;

import com.jalvelor.javascript.bridge.mro.MaximoScriptableObject;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Vector;

import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

public class SmartDate  extends MaximoScriptableObject  {
  /**
   * Assigned only in jsConstructor, so it is null until then.
   */
  protected ScriptableObject jsDate;
  /**
   * Scratch calendar shared by getJavaDate and the add methods and created lazily by getJavaDate
   * or jsFunction_add. The add overloads use it as they find it, so it must already hold this
   * date's time.
   */
  private Calendar calendar=null;

  /**
   * Indexed by Date.getDay, where 0 is Sunday.
   */
  static String[] shortDayNames = {"Sun","Mon","Tue","Wed","Thu","Fri","Sat"};
  static String[] longDayNames = {"Sunday","Monday","Tuesday","Wednesday","Thursday","Friday","Saturday"};
  /**
   * Indexed by the zero-based Date.getMonth, so 0 gives Jan.
   */
  static String[] shortMonthNames = {"Jan","Feb","Mar","Apr","May","Jun","Jul","Aug","Sep","Oct","Nov","Dec"};
  static String[] longMonthNames = {"January","February","March","April","May","June","July","August","September","October","November","December"};

  /**
   * defineFunctionProperties binds each name to the same-named method of this class, so every
   * entry needs a matching public method here.
   */
  static String [] proxyMethods = {"getMinutes","setMinutes","toTimeString","toDateString","toLocaleString","toLocaleTimeString",
				   "toLocaleDateString","toUTCString","getTime","getYear","getFullYear","getUTCFullYear","getMonth",
				   "getUTCMonth","getDate","getUTCDate","getDay","getUTCDay","getHours","getUTCHours",
				   "getUTCMinutes","getSeconds","getUTCSeconds","getMilliseconds","getUTCMilliseconds","getTimezoneOffset",
				   "setTime","setMilliseconds","setUTCMilliseconds","setSeconds","setUTCSeconds","setUTCMinutes",
				   "setHours","setUTCHours","setDate","setUTCDate","setMonth","setUTCMonth","setFullYear","setUTCFullYear",
				   "setYear"};
  
  /**
   * Rhino's defineProperty finds accessors by capitalising the first letter. So "fullyear" maps to
   * getFullyear and setFullyear, and "monthname" maps to getMonthname. Names with no set method
   * here, such as day or dayname, get no setter.
   */
  static String [] properties = {"minutes","hours","time","year","month","date","day","seconds","milliseconds","fullyear",
                                "monthname","shortmonthname","dayname","shortdayname"} ;

  /**
   * When true, every setter throws before it touches jsDate; getters are unaffected.
   */
  boolean readOnly=false;

  /**
   * Copies the arguments up to, but not including, the first null or undefined one, so any later
   * values are dropped even if set: (2020, 5, undefined, 10) yields [2020, 5]. If the first
   * argument is missing, the result is empty.
   */
  public Object[] prepArgs(Object [] args) {
    Vector argVec = new Vector();
    for (int i=0;i<args.length;i++) {
      if (isUndef(args[i]) ||  args[i]==null) break;
      argVec.add(args[i]);
    }
    return argVec.toArray();
  }

  public void setReadOnly(boolean f) {
    readOnly=f;
  }


  /**
   * Rhino passes constructor arguments the script did not supply as undefined, so prepArgs trims
   * them and Date receives only the leading values; with none, Date takes the current time. The
   * properties and functions are defined again on each new instance.
   */
  public void jsConstructor(Object year,Object month,Object date,Object hours,Object minutes,Object seconds,Object milliseconds) {
    Object[] args = {year,month,date,hours,minutes,seconds,milliseconds};
    prepArgs(args);
    jsDate = newMaxBridgeObject("Date", prepArgs(args));

    for (int i=0;i<properties.length;i++)
      defineProperty(properties[i],SmartDate.class,ScriptableObject.DONTENUM);

    defineFunctionProperties(proxyMethods,SmartDate.class,ScriptableObject.DONTENUM);
  }

  /**
   * Setter behind the lowercase "fullyear" property; it only delegates.
   */
  public void setFullyear(Object val) throws Exception {
    this.setFullYear(val);
  }

  public void setFullYear(Object val) throws Exception {
    checkReadOnly();
    ScriptableObject.callMethod(jsDate,"setFullYear",new Object[] { val});
  }

  public Object getFullyear() {return getFullYear();}
    public Object getFullYear() {
      return ScriptableObject.callMethod(jsDate,"getFullYear",null);
    }

  /**
   * getMonth returns a Double. An invalid date gives NaN, whose intValue is 0, so it reads as
   * January.
   */
  public Object getMonthname() {
    return longMonthNames[((Double)getMonth()).intValue()];
  }
  
  public Object getShortmonthname() {
    return shortMonthNames[((Double)getMonth()).intValue()];
  }
  
  public Object getDayname() {
       return longDayNames[((Double)getDay()).intValue()];
  }

  public Object getShortdayname() {
       return shortDayNames[((Double)getDay()).intValue()];
  }


  public Object getMinutes() {
    return ScriptableObject.callMethod(jsDate,"getMinutes",null);
  }

  /**
   * Every setter calls this first, so on a read-only date the checked Exception is thrown and
   * jsDate keeps its value.
   */
  private void checkReadOnly() throws Exception {
    if (readOnly)
      throw new Exception("Date value is read-only");
  }

  public void setMinutes(Object val) throws Exception {
    checkReadOnly();
    ScriptableObject.callMethod(jsDate,"setMinutes",new Object[] { val});
  }


  public String toString() {
    return ScriptableObject.callMethod(jsDate,"toString",null).toString();
  }

  /**
   * Every type hint, number included, receives the display string; getTime supplies the numeric
   * value.
   */
  public Object getDefaultValue(Class typeHint) {
    return toString();
  }

  public  Object toTimeString() {
    return ScriptableObject.callMethod(jsDate,"toTimeString",null);
  }

  public  Object toDateString() {
    return ScriptableObject.callMethod(jsDate,"toDateString",null);
  }

  public Object toLocaleString() {
    return ScriptableObject.callMethod(jsDate,"toLocaleString",null);
  }


  public  Object toLocaleTimeString()  {
    return ScriptableObject.callMethod(jsDate,"toLocaleTimeString",null);
  }

  public  Object toLocaleDateString()  {
    return ScriptableObject.callMethod(jsDate,"toLocaleDateString",null);
  }

  public  Object toUTCString()  {
    return ScriptableObject.callMethod(jsDate,"toUTCString",null);
  }

  /**
   * The Double epoch milliseconds that getJavaDate and jsFunction_add truncate to long.
   */
  public  Object getTime()  {
    return ScriptableObject.callMethod(jsDate,"getTime",null);
  }

  public  Object getYear()  {
    return ScriptableObject.callMethod(jsDate,"getYear",null);
  }

  public  Object getUTCFullYear()  {
    return ScriptableObject.callMethod(jsDate,"getUTCFullYear",null);
  }


  public  Object getMonth()  {
    return ScriptableObject.callMethod(jsDate,"getMonth",null);
  }

  public  Object getUTCMonth()  {
    return ScriptableObject.callMethod(jsDate,"getUTCMonth",null);
  }
  public  Object getDate()  {
    return ScriptableObject.callMethod(jsDate,"getDate",null);
  }

  public  Object getUTCDate()  {
    return ScriptableObject.callMethod(jsDate,"getUTCDate",null);
  }

  public  Object getDay()  {
    return ScriptableObject.callMethod(jsDate,"getDay",null);
  }

  public  Object getUTCDay()  {
    return ScriptableObject.callMethod(jsDate,"getUTCDay",null);
  }

  public  Object getHours()  {
    return ScriptableObject.callMethod(jsDate,"getHours",null);
  }


  public void setHours(Object val) throws Exception{
    checkReadOnly();
    ScriptableObject.callMethod(jsDate,"setHours",new Object[] { val});
  }


  public  Object getUTCHours()  {
    return ScriptableObject.callMethod(jsDate,"getUTCHours",null);
  }

  public void setUTCHours(Object val) throws Exception{
    checkReadOnly();
    ScriptableObject.callMethod(jsDate,"setUTCHours",new Object[] { val});
  }

  public  Object getUTCMinutes()  {
    return ScriptableObject.callMethod(jsDate,"getUTCMinutes",null);
  }


  public  Object getSeconds()  {
    return ScriptableObject.callMethod(jsDate,"getSeconds",null);
  }
  public  Object getUTCSeconds()  {
    return ScriptableObject.callMethod(jsDate,"getUTCSeconds",null);
  }
  public  Object getMilliseconds()  {
    return ScriptableObject.callMethod(jsDate,"getMilliseconds",null);
  }
  public  Object getUTCMilliseconds()  {
    return ScriptableObject.callMethod(jsDate,"getUTCMilliseconds",null);
  }
  public  Object getTimezoneOffset()  {
    return ScriptableObject.callMethod(jsDate,"getTimezoneOffset",null);
  }

  public  void setTime(Object val) throws Exception{
    checkReadOnly();
    ScriptableObject.callMethod(jsDate,"setTime",new Object[] { val});
  }

  public  void setMilliseconds(Object val) throws Exception{
    checkReadOnly();
    ScriptableObject.callMethod(jsDate,"setMilliseconds",new Object[] { val});
  }
  public  void setUTCMilliseconds(Object val)throws Exception {
    checkReadOnly();
    ScriptableObject.callMethod(jsDate,"setUTCMilliseconds",new Object[] { val});
  }
  public  void setSeconds(Object val)throws Exception{
    checkReadOnly();
    ScriptableObject.callMethod(jsDate,"setSeconds",new Object[] { val});
  }

  public  void setUTCSeconds(Object val)throws Exception {
    checkReadOnly();
    ScriptableObject.callMethod(jsDate,"setUTCSeconds",new Object[] { val});
  }
  public  void setUTCMinutes(Object val)throws Exception{
    checkReadOnly();
    ScriptableObject.callMethod(jsDate,"setUTCMinutes",new Object[] { val});
  }

  public  void setDate(Object val)throws Exception {
    checkReadOnly();
    ScriptableObject.callMethod(jsDate,"setDate",new Object[] { val});
  }

  public  void setUTCDate(Object val)throws Exception {
    checkReadOnly();
    ScriptableObject.callMethod(jsDate,"setUTCDate",new Object[] { val});
  }
  public  void setMonth(Object val)throws Exception{
    checkReadOnly();
    ScriptableObject.callMethod(jsDate,"setMonth",new Object[] { val});
  }

  public  void setUTCMonth(Object val) throws Exception{
    checkReadOnly();
    ScriptableObject.callMethod(jsDate,"setUTCMonth",new Object[] { val});
  }
  public  void setUTCFullYear(Object val) throws Exception{
    checkReadOnly();
    ScriptableObject.callMethod(jsDate,"setUTCFullYear",new Object[] { val});
  }
  public  void setYear(Object val) throws Exception{
    checkReadOnly();
    ScriptableObject.callMethod(jsDate,"setYear",new Object[] { val});
  }
  
  
  /**
   * Moves the calendar already seeded by jsFunction_add by the duration's seconds cast to int,
   * then returns a new object set to that instant. jsDate itself is not changed.
   */
  public Object add(RealDuration reald) {
    calendar.add(Calendar.SECOND,(int)reald.getSeconds());
    Object newDate = newMaxBridgeObject("SmartDate",null);
    ScriptableObject.callMethod((Scriptable)newDate,"setTime",new Object[] {String.valueOf(calendar.getTime().getTime())});
    return newDate;
  }

  /**
   * Each call reloads the calendar from jsDate's current time, so changes made through the setters
   * show up. Calendar.getTime returns a new Date each time.
   */
  public Date getJavaDate() {
    if (calendar==null) {
      calendar = Calendar.getInstance(Locale.getDefault());    
    }
    Double time = (Double)getTime();
    calendar.setTime(new Date(time.longValue()));
    return calendar.getTime();
  }

  /**
   * Only positive deltas are applied, in the order months, days, years, weeks, minutes, hours,
   * seconds, and that order can change the result. From 31 January in a non-leap year, a month
   * delta of 1 clamps to 28 February, and a day delta of 1 then gives 1 March.
   */
  public Object add(Duration toadd) {
    int val;
    
    if ((val=toadd.getMonthDelta())>0) {
      calendar.add(Calendar.MONTH,val);
    }

    if ((val=toadd.getDayDelta())>0) 
      calendar.add(Calendar.DAY_OF_MONTH,val);

    if ((val=toadd.getYearDelta())>0) {
      calendar.add(Calendar.YEAR,val);
    }

    if ((val=toadd.getWeekDelta())>0) {
      calendar.add(Calendar.DAY_OF_MONTH,val*7);
    }

    if ((val=toadd.getMinuteDelta())>0) {
      calendar.add(Calendar.MINUTE,val);
    }

    if ((val=toadd.getHourDelta())>0) {
      calendar.add(Calendar.HOUR,val);
    }

    if ((val=toadd.getSecondDelta())>0) {
      calendar.add(Calendar.SECOND,val);
    }

    // setTime receives the milliseconds as a decimal string, not a number.
    Object newDate=newMaxBridgeObject("SmartDate",null);
    ScriptableObject.callMethod((Scriptable)newDate,"setTime",new Object[]{String.valueOf(calendar.getTime().getTime())});
    return newDate;
  }
  
  
  /**
   * Exposed to scripts as "add" through Rhino's jsFunction_ naming. Duration is tested before
   * RealDuration; any other type prints its class name and returns null to the script.
   */
  public Object jsFunction_add(Object toAdd)  {
    if (calendar==null) {
      calendar = Calendar.getInstance(Locale.getDefault());
    }
    // start from this date's current value, not from an earlier addition
    Double time = (Double)ScriptableObject.callMethod(jsDate,"getTime",null);
    calendar.setTime(new Date(time.longValue()));    
    
    if (toAdd instanceof Duration) 
      return add((Duration)toAdd);

    if (toAdd instanceof RealDuration) 
      return add((RealDuration)toAdd);
    
  System.out.println("Type of toadd:"+toAdd.getClass().getName());
    return null;
  }
}
