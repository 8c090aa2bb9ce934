/*
 * Keeps one shared map from an organization ID to its HolidayMap and answers day-type queries by
 * organization; the getInstance methods create the shared instance on first call. For the
 * day-number queries, a day past the end of the year or below 1 is moved into the next or previous
 * year before the lookup, and a null or unknown organization gives 0, the MONDAY code.
 */
package com.jalvelor.javascript.bridge.mro;

import com.jalvelor.javascript.database.interfaces.IDBResultSet;
import com.jalvelor.javascript.database.interfaces.IDBRow;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;

public class HolidayBin extends HashMap {
    public static final String HOLIDAY_TABLE = "myHolidayTable";

    private static HolidayBin bin = null;

    private HolidayBin() {
        super();
    }

    public static HolidayBin getInstance() {
        if (bin == null)
            bin = new HolidayBin();
        return bin;
    }

    public static HolidayBin getInstance(IDBRow mbo) throws Exception {
        if (bin == null)
            bin = new HolidayBin();
        String orgID = null;
        IDBResultSet holidays = null;
        try {
            holidays.reset();
        } catch (Exception e) {
            System.out.println(
                    "RulesManager->HolidayBin.getInstance: the following exception occured: " + e.toString());
            e.printStackTrace(System.out);
        }
        // A HolidayMap is stored only once per orgID; later calls with the same key keep the
        // existing map.
        if (holidays != null && !bin.containsKey(orgID))
            bin.put(orgID, new HolidayMap(holidays));
        return bin;
    }

    public byte getTypeOfDay(Calendar c, String orgID) {
        if (orgID == null)
            return 0;
        HolidayMap hm = (HolidayMap) this.get(orgID);
        if (hm == null)
            return 0;
        return hm.getTypeOfDay(c);
    }

    public byte getTypeOfDay(int y, int day, String orgID) {
        if (orgID == null) {
            System.out.println("RulesManager->getTypeOfDay: orgID is null.");
            return 0;
        }
        HolidayMap hm = (HolidayMap) this.get(orgID);
        if (hm == null) {
            System.out.println("RulesManager->getTypeOfDay: HolidayMap is null.");
            return 0;
        }
        // Example: 2023 has 365 days, so day 366 becomes day 1 of 2024, and day 0 becomes day 365
        // of 2022.
        int numDaysInY = getNumDaysInYear(y);
        if (day > numDaysInY) {
            numDaysInY = getNumDaysInYear(y);
            y++;
            day = day % numDaysInY;
        } else if (day < 1) {
            y--;
            numDaysInY = getNumDaysInYear(y);
            day = numDaysInY + day; // note that day is zero or negative here
        }
        return hm.getTypeOfDay(y, day);
    }




    /**
     * Unlike getTypeOfDay, this asks HolidayMap for the weekday the day falls on even when it is
     * marked as a holiday, with the same year wrapping.
     */
    public byte getHolidayDayType(int year, int day,   String orgID) {
        if (orgID == null) {
            System.out.println("RulesManager->getTypeOfDay: orgID is null.");
            return 0;
        }
        HolidayMap hm = (HolidayMap) this.get(orgID);
        if (hm == null) {
            System.out.println("RulesManager->getTypeOfDay: HolidayMap is null.");
            return 0;
        }
        int numDaysInY = getNumDaysInYear(year);
        if (day > numDaysInY) {
            numDaysInY = getNumDaysInYear(year);
            year++;
            day = day % numDaysInY;
        } else if (day < 1) {
            year--;
            numDaysInY = getNumDaysInYear(year);
            day = numDaysInY + day; // note that day is zero or negative here
        }
        return hm.getHolidayDayType(year, day);
    }



    public int getDaySpan(Calendar start, Calendar end) {
        long startMillis = start.getTime().getTime();
        long endMillis = end.getTime().getTime();
        // Truncates the absolute difference to whole 24-hour spans regardless of order: two times
        // 36 hours apart give 1.
        return (int) (Math.abs(endMillis - startMillis) / 1000 / 60 / 60 / 24);
    }

    /**
     * Leap years follow the Gregorian rules, so 2000 gives 366 and 1900 gives 365.
     */
    private int getNumDaysInYear(int year) {
        int numDays = 365;
        GregorianCalendar g = new GregorianCalendar();
        if (g.isLeapYear(year))
            numDays++;
        return numDays;
    }

}
