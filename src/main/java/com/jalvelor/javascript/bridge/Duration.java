/*
 * Models a calendar-style duration for scripts as seven integer counts (years, months, weeks,
 * days, hours, minutes, seconds) that are never converted into each other. A script fills one
 * through jsConstructor in one of two ways: a unit name plus an amount, looked up in the shared
 * queryParams table, or a single string that init splits and assigns in the field order stored in
 * arraylocs. The no-argument constructor runs before jsConstructor and builds arraylocs from the
 * default locale's date-time pattern. add and subtract combine two durations field by field into a
 * new object.
 */
package com.jalvelor.javascript.bridge;

import com.jalvelor.logger.Logger;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.StringTokenizer;

import org.mozilla.javascript.ScriptableObject;

/**
 * JavaScript bridge object representing a duration as separate year, month, week,
 * day, hour, minute and second counts.
 * <p>
 * From script a duration is created either from a unit name and an amount,
 * e.g. new Duration("months", 3), or from a single string laid out like the
 * default locale's short date / medium time format.
 * <p>
 * Properties: years, months, weeks, days, hours, minutes, seconds.
 * Durations can be combined with add() and subtract().
 */

public class Duration extends TRMScriptableObject {
        /**
         * Each count is stored as given, so 90 minutes stays 90 minutes, and counts may go
         * negative after subtract.
         */
        int month,day,week,year,hour,minute, second;
	/**
	 * Static map, filled once at class load and shared by all instances, from upper-case singular
	 * and plural unit names to PARAM codes; jsConstructor upper-cases its unit name before the
	 * lookup, so "Days" and "days" both match.
	 */
	static HashMap queryParams = new HashMap();
	/**
	 * Field tokens of the locale's date-time pattern, in order; init uses the first letter of
	 * entry j to decide which count token j sets.
	 */
	String[] arraylocs;
	public static final int PARAM_MONTH  = 1;
	public static final int PARAM_DAY    = 2;
	public static final int PARAM_YEAR   = 3;
	public static final int PARAM_WEEK   = 4;
	public static final int PARAM_HOUR   = 5;
	public static final int PARAM_MINUTE = 6;
	public static final int PARAM_SECOND = 7;

	static {
		queryParams.put(            "MONTH",  new Integer(PARAM_MONTH) );
		queryParams.put(           "MONTHS",  new Integer(PARAM_MONTH) );
		queryParams.put(              "DAY",  new Integer(PARAM_DAY)   );
		queryParams.put(             "DAYS",  new Integer(PARAM_DAY)   );
		queryParams.put(             "YEAR",  new Integer(PARAM_YEAR)  );
		queryParams.put(            "YEARS",  new Integer(PARAM_YEAR)  );
		queryParams.put(             "WEEK",  new Integer(PARAM_WEEK)  );
		queryParams.put(            "WEEKS",  new Integer(PARAM_WEEK)  );
		queryParams.put(             "HOUR",  new Integer(PARAM_HOUR)  );
		queryParams.put(            "HOURS",  new Integer(PARAM_HOUR)  );
		queryParams.put(           "MINUTE",  new Integer(PARAM_MINUTE));
		queryParams.put(          "MINUTES",  new Integer(PARAM_MINUTE));
		queryParams.put(           "SECOND",  new Integer(PARAM_SECOND));
		queryParams.put(          "SECONDS",  new Integer(PARAM_SECOND));
	}
	/**
	 * Creates an empty duration.
	 */
	public Duration() {
		Calendar.getInstance(Locale.getDefault());
		SimpleDateFormat sdf = (SimpleDateFormat) DateFormat.getDateTimeInstance(DateFormat.SHORT,
									       DateFormat.MEDIUM,
									       Locale.getDefault());
		// The pattern is split on the same separators that init uses, so pattern fields and input
		// tokens line up by position.
		setarraylocs(sdf.toPattern());
		second = minute = hour = year = day = month = 0;

		// Bind available properties and methods
		String[] methodNames = { "listproperties", "listmethods" };
		defineFunctionProperties(methodNames, TRMScriptableObject.class, ScriptableObject.DONTENUM);
	}
	/**
	 *  Construct from a unit name and an amount; ie ("months", "3")
	 */
	public Duration(String description, String intAmountArg) {
		// this() runs first so that arraylocs is ready if jsConstructor goes on to init.
		this();
		jsConstructor(description, intAmountArg);
	}

	/**
	 * If only the second argument is undefined, the first is parsed as a duration string.
	 * Otherwise the arguments are a unit name and an amount of that unit.
	 */
	public void jsConstructor(Object durationStr, Object unitsArg) {
		String additionArg = durationStr.toString();
		String intAmountArg = unitsArg.toString();
		// A defined first argument with an undefined second is taken as a duration string; when
		// both are undefined, neither branch runs and every count stays zero.
		if (!isUndef(durationStr) && isUndef(unitsArg)) {
			// A string with colons but no slash or dash is treated as a time only. Three zero date
			// values are put in front, so that in a pattern whose first three fields are date
			// fields the numbers land on the time fields: "1:30:00" becomes "0/0/0 1:30:00".
			if (additionArg.indexOf("/") == -1 && additionArg.indexOf("-") == -1 && additionArg.indexOf(":") != -1)
				additionArg = "0/0/0 " + additionArg;
			init(additionArg);
		} else if (!isUndef(durationStr) || !isUndef(unitsArg)) {
			String property = additionArg.toUpperCase();
			// Parsing through Float accepts script numbers such as "3.0" and truncates toward
			// zero, so "2.7" gives 2 and "-2.7" gives -2.
			int value = new Float(intAmountArg).intValue();
			Integer param = (Integer) queryParams.get(property);
			// A name missing from queryParams maps to 0, which reaches the default branch: an
			// error is logged and no count is set.
			switch (param == null ? 0 : param.intValue()) {
				case PARAM_MONTH:
					setMonthDelta(value);
					break;
				case PARAM_DAY:
					setDayDelta(value);
					break;
				case PARAM_YEAR:
					setYearDelta(value);
					break;
				case PARAM_WEEK:
					setWeekDelta(value);
					break;
				case PARAM_HOUR:
					setHourDelta(value);
					break;
				case PARAM_MINUTE:
					setMinuteDelta(value);
					break;
				case PARAM_SECOND:
					setSecondDelta(value);
					break;
				default:
					Logger.error("RulesManger->Action->Duration: Invalid argument '"+property+"'");
			}
		}
	}

	public boolean isReal() {
		return true;
	}
	public void setMonthDelta(int i) {
		month=i;
	}

	public int getMonthDelta() {
		return this.month;
	}
	public void setWeekDelta(int i) {
		week=i;
	}

	public int getWeekDelta() {
		return this.week;
	}

	public void setDayDelta(int i) {
		day=i;
	}

	public int getDayDelta() {
		return this.day;
	}

	public void setYearDelta(int i) {
		year=i;
	}

	public int getYearDelta() {
		return this.year;
	}

	public void setHourDelta(int i) {
		hour=i;
	}

	public int getHourDelta() {
		return this.hour;
	}

	public void setMinuteDelta(int i) {
		minute=i;
	}

	public int getMinuteDelta() {
		return this.minute;
	}

	public void setSecondDelta(int i) {
		second=i;
	}

	public int getSecondDelta() {
		return this.second;
	}
	// Properties
	public int jsGet_hours() {
		return getHourDelta();
	}
	public int jsGet_minutes() {
		return getMinuteDelta();
	}
	public int jsGet_seconds() {
		return getSecondDelta();
	}
	public int jsGet_weeks() {
		return getWeekDelta();
	}
	public int jsGet_months() {
		return getMonthDelta();
	}
	public int jsGet_days() {
		return getDayDelta();
	}
	public int jsGet_years() {
		return getYearDelta();
	}
	public void jsSet_months(int i) {
		setMonthDelta(i);
	}
	public void jsSet_weeks(int i) {
		setWeekDelta(i);
	}
	public void jsSet_days(int i) {
		setDayDelta(i);
	}
	public void jsSet_years(int i) {
		setYearDelta(i);
	}
	public void jsSet_hours(int i) {
		setHourDelta(i);
	}
	public void jsSet_minutes(int i) {
		setMinuteDelta(i);
	}
	public void jsSet_seconds(int i) {
		setSecondDelta(i);
	}
	/**
	 * Initializes this duration from a string whose numeric tokens follow the order of the
	 * default locale's short date / medium time pattern.
	 * Separators can be spaces, slash, dash, dot and colon.
	 * @param dateString the duration string
	 */
	public void init(String dateString) {
		// Tokens are paired with pattern fields by position. With a pattern such as M/d/yy h:mm:ss
		// a, "0/0/0 1:30:00" sets month, day and year to 0, hours to 1, minutes to 30 and seconds
		// to 0. Integer.parseInt throws NumberFormatException on any token that is not a number.
		StringTokenizer st = new StringTokenizer(dateString," /-.:");
		int j=0;
		while ( st.hasMoreTokens() ) {
			String tok = st.nextToken();
			int i = Integer.parseInt(tok);

			// Only the first letter of a pattern field counts, and its case separates month M from
			// minute m; a field such as the am/pm marker a matches no case but still uses up one
			// token position.
			switch (arraylocs[j].charAt(0)) {
			case 'M':
				setMonthDelta(i);
				break;
			case 'd':
				setDayDelta(i);
				break;
			case 'y':
				setYearDelta(i);
				break;
			case 'h':
			case 'H':
				setHourDelta(i);
				break;
			case 'm':
				setMinuteDelta(i);
				break;
			case 's':
				setSecondDelta(i);
				break;
			}
			j++;
		}
	}
	private void setarraylocs(String dateformatstring){
	int pos=0;
	StringTokenizer st = new StringTokenizer(dateformatstring," /-.:");
	arraylocs = new String[ st.countTokens()];
 while ( st.hasMoreTokens() ) {
    String tok = st.nextToken();
    arraylocs[pos]=tok;
    pos++;
  }
	}

	public Object jsFunction_subtract(Object o) {
		// An argument that is not a Duration is logged and yields null.
		if( !( o instanceof Duration ) ) {
			Logger.error(" Duration.subtract - Argument must be a duration");
			return null;
		}
		Duration d1 = (Duration)o;
		Duration when = (Duration) newObject("Duration", new Object[0]);

		// Counts are subtracted one by one without borrowing, so 1 month minus 2 months gives
		// month -1.
		when.month  = this.month  - d1.getMonthDelta();
		when.week   = this.week   - d1.getWeekDelta();
		when.day    = this.day    - d1.getDayDelta();
		when.year   = this.year   - d1.getYearDelta();
		when.hour   = this.hour   - d1.getHourDelta();
		when.minute = this.minute - d1.getMinuteDelta();
		when.second = this.second - d1.getSecondDelta();

		return when;
	}

	public Object jsFunction_add(Object o) {
		if( !( o instanceof Duration ) ) {
			Logger.error(" Duration.add - Argument must be a duration");
			return null;
		}
		Duration d1 = (Duration)o;
		Duration when = (Duration) newObject("Duration", new Object[0]);

		// Counts are added without carrying: 40 seconds plus 30 seconds gives 70 seconds, not 1
		// minute 10 seconds.
		when.month  = this.month  + d1.getMonthDelta();
		when.week   = this.week   + d1.getWeekDelta();
		when.day    = this.day    + d1.getDayDelta();
		when.year   = this.year   + d1.getYearDelta();
		when.hour   = this.hour   + d1.getHourDelta();
		when.minute = this.minute + d1.getMinuteDelta();
		when.second = this.second + d1.getSecondDelta();

		return when;
	}

	public Object getDefaultValue(Class hint) {
		// Every hint gets the same text, so scripts see the toString form.
		return toString();
	}
	public String toString() {
		// Only positive counts are printed, singular for exactly 1. Year 1 and day 3 give
		// "Duration[1 year 3 days ]", and when no count is positive the result is "Duration[]".
		return "Duration["+(year>0?year+(" year"+(year==1?" ":"s ")):"")+
			           (month>0?month+(" month"+(month==1?" ":"s ")):"")+
			            (week>0?week+( " week"+( week==1?" ":"s ")):"")+
			             (day>0?day+(   " day"+(   day==1?" ":"s ")):"")+
			            (hour>0?hour+(" hour"+(  hour==1?" ":"s ")):"")+
		          (minute>0?minute+(" minute"+(minute==1?" ":"s ")):"")+
		          (second>0?second+(" second"+(second==1?" ":"s ")):"")+"]";
	}

}
