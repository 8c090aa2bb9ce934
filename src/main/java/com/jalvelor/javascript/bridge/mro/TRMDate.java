/*
 * Supplies "add" and "subtract" script functions for Date objects. Each reads the receiver's time
 * through its own getTime and applies a duration to a Calendar in the default locale. It then
 * returns a new Date built in the receiver's parent scope, so the original Date keeps its value.
 */
package com.jalvelor.javascript.bridge.mro;

import com.jalvelor.javascript.bridge.Duration;
import com.jalvelor.javascript.bridge.RealDuration;
import com.jalvelor.logger.Logger;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

/**
 * The graft methods that we add to the date object
 *
 */

public class TRMDate
{
  /**
   * Names of the static methods in this class that take the (Context, Scriptable, Object[],
   * Function) form used for script functions.
   */
  public static String[] GRAFT_METHODS = { "add", "subtract" };

  public static Object add(Context cx, Scriptable thisObj, Object[] args, Function funObj)
  {
    // Any argument other than a Duration or RealDuration is logged, and the script gets null
    // instead of an exception.
    if (( !(args[0] instanceof Duration)) && (! (args[0] instanceof RealDuration) ))
    {
      Logger.error("Date.add(arg): arg must be a Duration type Object");
      return null;
    }
    // getTime is called on the script object, so its result comes back as a Double of milliseconds
    // since the epoch, and the cast below relies on that.
    Object timeValue = ScriptableObject.callMethod(thisObj,"getTime",null);
    Calendar calendar = Calendar.getInstance(Locale.getDefault());
    Date date = new Date();

    // Set the date from the this object
    date.setTime(((Double) timeValue).longValue());
    calendar.setTime(date);

    // A Duration is applied field by field, while a RealDuration is applied as a count of seconds.
    if (args[0] instanceof Duration)
      addDuration(calendar, (Duration) args[0]);
    else
      addRealDuration(calendar, (RealDuration) args[0]);


    // Now make a new date from the calendar and return it.
    return Context.getCurrentContext().newObject(thisObj.getParentScope(), "Date",
        new Object[] {new Double(calendar.getTime().getTime())});

  }

  public static void addRealDuration(Calendar calendar, RealDuration toadd)
  {
    // Calendar.add takes an int, hence the cast of the seconds value.
    calendar.add(Calendar.SECOND, (int) toadd.getSeconds());
  }


  public static void addDuration(Calendar calendar, Duration toadd)
  {
    int val;

    // Only positive fields are applied; zero or negative ones are skipped. Months go in before
    // days, so in a non-leap year Jan 31 plus one month and one day becomes Feb 28 and then Mar 1.
    if ((val = toadd.getMonthDelta()) > 0) calendar.add(Calendar.MONTH, val);

    if ((val = toadd.getDayDelta()) > 0) calendar.add(Calendar.DATE, val);

    // Weeks are added as seven days each.
    if ((val = toadd.getWeekDelta()) > 0)
        calendar.add(Calendar.DATE, val * 7);

    if ((val = toadd.getYearDelta()) > 0) calendar.add(Calendar.YEAR, val);

    if ((val = toadd.getMinuteDelta()) > 0) calendar.add(Calendar.MINUTE, val);

    if ((val = toadd.getHourDelta()) > 0) calendar.add(Calendar.HOUR, val);
    if ((val = toadd.getSecondDelta()) > 0) calendar.add(Calendar.SECOND, val);
  }

  public static Object subtract(Context cx, Scriptable thisObj, Object[] args, Function funObj)
  {

    // check the args
    if (!(args[0] instanceof Duration))
    {
      // subtract accepts only Duration, so a RealDuration is also logged here and gets null.
      Logger.error("Date.subtract(arg): arg must be a Duration Object");
      return null;
    }

    int val = 0;

    Duration tosubtract = (Duration) args[0];

    Object timeValue = ScriptableObject.callMethod(thisObj,"getTime",null);
    Calendar calendar = Calendar.getInstance(Locale.getDefault());
    Date date = new Date();

    // Set the date from the this object
    date.setTime(((Double) timeValue).longValue());
    calendar.setTime(date);

    // Mirrors addDuration with negated values: each positive field is subtracted in the same
    // order, and non-positive fields are ignored.
    if ((val = tosubtract.getMonthDelta()) > 0) calendar.add(Calendar.MONTH, -val);

    if ((val = tosubtract.getDayDelta()) > 0) calendar.add(Calendar.DATE, -val);

    if ((val = tosubtract.getWeekDelta()) > 0)
        calendar.add(Calendar.DATE, -val * 7);

    if ((val = tosubtract.getYearDelta()) > 0) calendar.add(Calendar.YEAR, -val);

    if ((val = tosubtract.getMinuteDelta()) > 0) calendar.add(Calendar.MINUTE, -val);

    if ((val = tosubtract.getHourDelta()) > 0) calendar.add(Calendar.HOUR, -val);

    if ((val = tosubtract.getSecondDelta()) > 0) calendar.add(Calendar.SECOND, -val);

    // Now make a new date from the calendar and return it.
    return Context.getCurrentContext().newObject(thisObj.getParentScope(), "Date",
        new Object[] {new Double(calendar.getTime().getTime())});

  }
}
