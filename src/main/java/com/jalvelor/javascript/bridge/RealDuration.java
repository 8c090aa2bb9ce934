/*
 * Holds a real-time duration as day, hour, minute and second fields that getSeconds adds into one
 * total, which the other getters divide into fractional minutes, hours, days or weeks. A script
 * builds one from a single string; init matches its numbers to the default locale's date-time
 * pattern and only prints a message for non-zero months or years. The int setters each overwrite
 * one field, and setWeeks writes seven times its argument into days. So 1 day plus 2 hours gives
 * 86400 + 7200 = 93600 seconds, or 26.0 hours.
 */
package com.jalvelor.javascript.bridge;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.StringTokenizer;

/***
 *  JavaScript bridge object representing a real-time duration held as days, hours,
 *  minutes and seconds. Months and years cannot be set.
 *
 *  properties:  RealDuration.days, RealDuration.weeks, RealDuration.hours,
 *  RealDuration.minutes, RealDuration.seconds, each giving the whole duration in that unit.
 */

public class RealDuration extends TRMScriptableObject {

	/**
	 * No field is normalized; only getSeconds combines them.
	 */
	int day,hour,minute;
	long second;

	static HashMap queryParams = new HashMap();
	String[] arraylocs;
	public static final int PARAM_MONTH  = 1;
	public static final int PARAM_DAY    = 2;
	public static final int PARAM_HOUR   = 3;
	public static final int PARAM_MINUTE = 4;
	public static final int PARAM_SECOND = 5;
	public static final int PARAM_WEEK = 6;

	static {
		                queryParams.put(            "DAY",  new Integer(PARAM_DAY)   );
		                queryParams.put(           "DAYS",  new Integer(PARAM_DAY)   );
		                queryParams.put(           "WEEK",  new Integer(PARAM_WEEK ) );
		                queryParams.put(          "WEEKS",  new Integer(PARAM_WEEK)  );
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
	public RealDuration() {
		Calendar.getInstance(Locale.getDefault());

		SimpleDateFormat sdf = (SimpleDateFormat) DateFormat.getDateTimeInstance(DateFormat.SHORT,
									       DateFormat.MEDIUM,
									       Locale.getDefault());
		setarraylocs(sdf.toPattern());

		minute = hour = day = 0;
		second = 0L;// default 0
	}

	public void jsConstructor(String description) {
		if (!isUndef(description)) {
			// A time-only string gets three zero date values in front, so that with a pattern
			// whose first three fields are date fields its numbers reach the time fields.
			if (description.indexOf("/") == -1 && description.indexOf("-") == -1 && description.indexOf(":") != -1)
				description = "0/0/0 " + description;
			init(description);
		}
	}

	public double jsGet_hours() {
		return getHours();
	}
	public double jsGet_minutes() {
		return getMinutes();
	}
	public double jsGet_seconds() {
		return getSeconds();
	}
	public double jsGet_days() {
		return getDays();
	}
	public double jsGet_weeks() {
		return getWeeks();
	}
	public void setWeeks(int i) {
		day=7*i;
	}

	/**
	 * Getters chain down to getSeconds: 90 minutes gives 5400 seconds, 1.5 hours, 0.0625 days.
	 */
	public double getWeeks() {
		return getDays()/7D;
	}

	public void setDays(int i) {
		day=i;
	}

	public double getDays() {
		return getHours()/24D;
	}

	public void setHours(int i) {
		hour=i;
	}
	/**
	 * Replaces only the seconds field with the hours converted to seconds, truncated toward zero;
	 * day, hour and minute keep their values. 0.5 stores 1800.
	 */
	public void setHours(double hi){
		second=(new Double(3600D*hi)).intValue();
	}

	public double getHours() {
		return getSeconds()/3600D;
	}

	public void setMinutes(int i) {
		minute=i;
	}

	public double getMinutes() {
		return getSeconds()/60D;
	}


	public void setSeconds(int i) {
		second=i;
	}
	public void setSeconds(long i){
		second=i;
	}

	public double getSeconds() {
		// Day 1, hour 2, minute 30, second 15 give 86400 + 7200 + 1800 + 15 = 95415.
		return (day*24*3600)+(hour*3600)+(minute*60)+second;
	}

	/**
	 * Initializes this duration from a string whose numeric tokens follow the order of the
	 * default locale's short date / medium time pattern.
	 * Separators can be spaces, slash, dash, dot and colon.
	 * Non-zero months or years are reported and ignored.
	 * @param dateString the duration string
	 */
	public void init(String dateString){
		StringTokenizer st = new StringTokenizer(dateString," /-.:");
		int j=0;
		while ( st.hasMoreTokens() ) {
			String tok = st.nextToken();
			int i = Integer.parseInt(tok);
			// Case separates month M from minute m; fields that match no case still use up one
			// token position.
			switch (arraylocs[j].charAt(0)) {
			case 'M':
				if(i!=0)
					System.out.println("RulesManager->REALDuration: cannot set Months for realtime duration");
				break;
			case 'd':
				setDays(i);
				break;
			case 'y':
				if(i!=0)
					System.out.println("RulesManager->REALDuration: cannot set Years for realtime duration");
				break;
			case 'H':
			case 'h':
				setHours(i);
				break;
			case 'm':
				setMinutes(i);
				break;
			case 's':
				setSeconds(i);
				break;
			}
			j++;
		}
	}
	public Object getDefaultValue(Class hint) {
		// Script string conversion gives the total in hours, for example "1.5" for 90 minutes.
		return (Object) Double.toString(getHours());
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
	public String toString() {
		return "RealDuration[ In Days:"+getDays()+" In Weeks:"+getWeeks()+" In Hours:"+getHours()+" In Minutes:"+getMinutes()+" In Seconds:"+getSeconds();
	}
}
