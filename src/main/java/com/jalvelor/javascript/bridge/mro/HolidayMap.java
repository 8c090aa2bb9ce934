/*
 * Holds, per calendar year, a byte array with one entry per day, each the weekday code 0 (Monday)
 * to 6 (Sunday) or 7 for a holiday. The constructor reads holiday rows from a result set, builds a
 * year's array from the real calendar on first need and marks each holiday date. Lookups read the
 * array by day of year; a year with no loaded holidays falls back to computing the weekday, and
 * getHolidayDayType recovers the weekday behind a holiday mark by counting from an earlier plain
 * day.
 */
package com.jalvelor.javascript.bridge.mro;

import com.jalvelor.javascript.database.interfaces.IDBResultSet;
import com.jalvelor.javascript.database.interfaces.IDBRow;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;

public class HolidayMap {
    public static final byte UNINITIALIZED = -1;
    public static final byte MONDAY = 0;
    public static final byte TUESDAY = 1;
    public static final byte WEDNESDAY = 2;
    public static final byte THURSDAY = 3;
    public static final byte FRIDAY = 4;
    public static final byte SATURDAY = 5;
    public static final byte SUNDAY = 6;
    public static final byte HOLIDAY = 7;
    public static final int DAYS_IN_YEAR = 365;

    public static final int DAY_START_HOUR = 0;
    public static final int DAY_START_MINUTE = 1;
    public static final int DAY_END_HOUR = 2;
    public static final int DAY_END_MINUTE = 3;
    public static final int DEFAULT_START_HOUR = 9;
    public static final int DEFAULT_START_MINUTE = 0;
    public static final int DEFAULT_END_HOUR = 17;
    public static final int DEFAULT_END_MINUTE = 0;
    
    public static final int MONTHS_IN_YEAR = 12;
    public static final int FEBRUARY = 1;
    public static final int[] DAYS_IN_MONTH = {31,28,31,30,31,30,31,31,30,31,30,31};

    public static final String HOLIDAYDATE = "HOLIDAYDATE";
    /**
     * Maps two-letter day abbreviations to the weekday codes above.
     */
    public static HashMap days;
    static {
        days = new HashMap();
        days.put("MO",new Integer(MONDAY));
        days.put("TU",new Integer(TUESDAY));
        days.put("WE",new Integer(WEDNESDAY));
        days.put("TH",new Integer(THURSDAY));
        days.put("FR",new Integer(FRIDAY));
        days.put("SA",new Integer(SATURDAY));
        days.put("SU",new Integer(SUNDAY));
    }

    /**
     * Set by the constructor before insert runs; insert reads rows from this iterator, not from
     * its parameter.
     */
    private Iterator iterator;
    private HashMap map;

    public HolidayMap() {
        map = new HashMap();
    }

    public HolidayMap(IDBResultSet holidays) throws Exception {
        this();
        iterator = holidays.iterator();
        insert(holidays);
    }

    /**
     * Each row's HOLIDAYDATE marks that day of its year as HOLIDAY, creating the year's array
     * first if needed. A row that fails is printed and skipped; the loop stops once the iterator
     * yields null.
     */
    public void insert(IDBResultSet holidays) {
        IDBRow holiday = null;
        try {
            holiday = (IDBRow) iterator.next();
        } catch (Exception e) {
            System.out.println(
                    "RulesManager->HolidayMap.insert: the following exception occured: " + e.toString());
            e.printStackTrace(System.out);
        }
        while (holiday != null) {
            GregorianCalendar c = new GregorianCalendar();
            try {
            	c.setTime(holiday.getDate(HOLIDAYDATE));
            Integer year = new Integer(c.get(Calendar.YEAR));
            if (!map.containsKey(year))
                map.put(year,initializeByteMap(year));
            byte[] bm = (byte[]) map.get(year);
            // Day of year is 1-based, so 1 January lands at index 0.
            bm[convertToJulian(c) - 1] = HOLIDAY;
            	} catch (Exception e){
            	System.out.println(
                        "RulesManager->HolidayMap.insert: the following exception occured: " + e.toString());
                e.printStackTrace(System.out);
            }
            try {
            holiday = (IDBRow) iterator.next();
            } catch (Exception e){
            	System.out.println(
                "RulesManager->HolidayMap.insert: the following exception occured in the third 'try': " + e.toString());
        		e.printStackTrace(System.out);
            }
        }
    }

    public byte getTypeOfDay(Calendar c) {
        Integer year = new Integer(c.get(Calendar.YEAR));
        byte[] bm = (byte[]) map.get(year);
        if (bm == null)
            return getUninitializedTypeOfDay(c);
        // If the year was never loaded, the weekday is computed directly, so no holiday is
        // reported for that year.
        return bm[convertToJulian(c) - 1];
    }

    public byte getTypeOfDay(int y, int day) {
        Integer year = new Integer(y);
        byte[] bm = (byte[]) map.get(year);
        if (bm == null)
            return getUninitializedTypeOfDay(y, day);
        // The day must already lie between 1 and the year's length; HolidayBin wraps out-of-range
        // days before calling.
        return bm[day - 1];
    }

    public byte getHolidayDayType(int y, int day) {
        Integer year = new Integer(y);
        byte[] bm = (byte[]) map.get(year);
        if (bm == null)
            return getUninitializedTypeOfDay(y, day);
        return getHolidayDayType(bm, day, y);
    }

    private int convertToJulian(Calendar c) {
        return c.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Starts at 1 January and steps one day at a time, turning Calendar's Sunday-first weekdays
     * into this class's Monday-first codes; leap years get 366 entries.
     */
    private byte[] initializeByteMap(int year) {
        GregorianCalendar c = new GregorianCalendar();
        c.set(year,java.util.Calendar.JANUARY,1);
        int daysInC = 365;
        if (c.isLeapYear(year))
        	daysInC++;
        byte[]  bm = new byte[daysInC];
        for (int i = 0; i < daysInC; i++) {
            switch (c.get(Calendar.DAY_OF_WEEK)) {
                case Calendar.MONDAY:
                    bm[i] = MONDAY;
                    break;
                case Calendar.TUESDAY:
                    bm[i] = TUESDAY;
                    break;
                case Calendar.WEDNESDAY:
                    bm[i] = WEDNESDAY;
                    break;
                case Calendar.THURSDAY:
                    bm[i] = THURSDAY;
                    break;
                case Calendar.FRIDAY:
                    bm[i] = FRIDAY;
                    break;
                case Calendar.SATURDAY:
                    bm[i] = SATURDAY;
                    break;
                case Calendar.SUNDAY:
                    bm[i] = SUNDAY;
                    break;
            }
            c.add(java.util.Calendar.DATE, 1);
        }
        return bm;
    }

    /**
     * Finds the weekday type of a holiday by counting back to the nearest non-holiday day.
     */
    private byte getHolidayDayType(byte[] bm,int day, int year) {
        // Converts to a 0-based index, then steps back i days to the first non-holiday entry; its
        // code plus i, mod 7, is the weekday here. Example: if index 9 holds FRIDAY (4) and index
        // 10 is a holiday, day 11 gives (4+1)%7 = 5, SATURDAY.
        day--;
        int i = 1;
        while (day - i > -1) {
            if (bm[day - i] != HOLIDAY) {
                return (byte) ((bm[day - i] + i) % 7);
            }
            i++;
        }
        int prevYear = year - 1;
        byte[] newBM = null;
        if (    map.containsKey(new Integer(prevYear)) &&
                (newBM = (byte[]) map.get(new Integer(prevYear))) != null) {
            // Reaching the start of the year leaves i equal to the distance back to the previous
            // year's last day, whose weekday comes from a recursive call on that year's array;
            // without that array the result is MONDAY.
            return (byte) ((getHolidayDayType(newBM,newBM.length,prevYear) + i) % 7);
        }
        System.out.println( "RulesManager->HolidayMap.getHolidayDayType:  Trying to get the bytemap for "+prevYear+" but it doesn't exist.  Returning 0.");
        return MONDAY;
    }

    private byte getUninitializedTypeOfDay(Calendar c) {
        switch (c.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.MONDAY:
                return MONDAY;
            case Calendar.TUESDAY:
                return TUESDAY;
            case Calendar.WEDNESDAY:
                return WEDNESDAY;
            case Calendar.THURSDAY:
                return THURSDAY;
            case Calendar.FRIDAY:
                return FRIDAY;
            case Calendar.SATURDAY:
                return SATURDAY;
            case Calendar.SUNDAY:
                return SUNDAY;
        }
        return UNINITIALIZED;
    }

    /**
     * Walks the months, subtracting their lengths to get month and day of month, with February
     * gaining a day when y is divisible by 4.
     */
    private byte getUninitializedTypeOfDay(int y, int d) {
        int day = d;
        int month = 0;
        for (;month <= MONTHS_IN_YEAR; month++){
        	int dim = DAYS_IN_MONTH[month];
        	if (month == FEBRUARY && y % 4 == 0){ dim++; } // leap year
        	if (day <= dim){ break; }
        	day -= dim;
        }
        int dow = new GregorianCalendar(y,month,day).get(java.util.Calendar.DAY_OF_WEEK);
        // Calendar numbers Sunday 1 to Saturday 7; (dow - 1 + 6) % 7 maps Sunday to 6 and Monday
        // to 0, matching the codes above.
        return new Integer(((dow - 1) + 6) % 7).byteValue();
    }
}
