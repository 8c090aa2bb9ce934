package com.jalvelor.javascript.bridge.mro;

import com.jalvelor.javascript.bridge.mro.common.IMbo;
import com.jalvelor.javascript.bridge.mro.common.IMboSet;

import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * <p>Title: ShiftPattern</p>
 * <p>Description: Class to represent a shift pattern.  The job of this class is to be able to expose 
 * various methods that help another class determine what days and shifts are required for a 
 * certain object to be in service.  It also provides methods for interpreting shift patterns
 * in a more accessible way.</p>
 */

public class ShiftPattern 
{
	public static final int DAYS_IN_WEEK = 7;
	public static final int MONDAY = 0;
	public static final int TUESDAY = 1;
	public static final int WEDNESDAY = 2;
	public static final int THURSDAY = 3;	
	public static final int FRIDAY = 4;
	public static final int SATURDAY = 5;
	public static final int SUNDAY = 6;
	public static final int SHIFT_START = 0;
	public static final int SHIFT_END = 1;

	/**
	 * Holds two mappings in one table: two-letter day codes to their Integer index, and Integer
	 * indexes to full day names. The key types differ, so the two sets of entries never collide.
	 */
	private static HashMap daysOfWeek = new HashMap();
	
	static
	{
		daysOfWeek.put("MO", new Integer(MONDAY));
		daysOfWeek.put("TU", new Integer(TUESDAY));
		daysOfWeek.put("WE", new Integer(WEDNESDAY));
		daysOfWeek.put("TH", new Integer(THURSDAY));
		daysOfWeek.put("FR", new Integer(FRIDAY));
		daysOfWeek.put("SA", new Integer(SATURDAY));
		daysOfWeek.put("SU", new Integer(SUNDAY));
		
		daysOfWeek.put(new Integer(MONDAY), "Monday");
		daysOfWeek.put(new Integer(TUESDAY), "Tuesday");
		daysOfWeek.put(new Integer(WEDNESDAY), "Wednesday");
		daysOfWeek.put(new Integer(THURSDAY), "Thursday");
		daysOfWeek.put(new Integer(FRIDAY), "Friday");
		daysOfWeek.put(new Integer(SATURDAY), "Saturday");
		daysOfWeek.put(new Integer(SUNDAY), "Sunday");
	}

	/**
	 * Added to every day index when a shift is stored, modulo 7. With offset 2, pattern day 0 is
	 * stored under Wednesday.
	 */
	private int patternOffset = 0;	 //Day of the week that the pattern starts	
	/**
	 * Each entry is a list of int[2] {start, end} in minutes from midnight (0 to 1440), ordered by
	 * start. Entries are indexed by the actual weekday, after the offset is applied.
	 */
	private Vector[] days = new Vector[DAYS_IN_WEEK];
	private int[] minsWorked = new int[DAYS_IN_WEEK]; //Minutes worked on each day of the week

	/**
	 * The default constructor
	 */
	public ShiftPattern() 
	{
		for (int i = 0; i < DAYS_IN_WEEK; i++)
		{
			days[i] = new Vector();
			minsWorked[i] = 0;
		}
	}
  
	/**
	 * Constructor that takes the weekday that the pattern starts
	 * @param offset String
	 */
	public ShiftPattern(String offset)
	{
		this();
		setPatternOffset(offset);
	}

	/**
	 * Constructor that generates a shift pattern from the shift object
	 * in the mbo object that is passed in
	 * @param mbo IMbo
	 * @param shift String
	 * @param orgID String
	 */
	public ShiftPattern(IMbo mbo, String shift, String orgID)
	{
		this();
		String startDay = null;
		IMboSet spdTable = null; // shiftpatternday table
		try
		{
			IMboSet shiftTable = null;
			// Both tables are filtered by the same clause. quoteLiteral keeps any quotes in the
			// values inside the SQL literals.
			String whereClause = "ORGID='"+quoteLiteral(orgID)+"' and SHIFTNUM='"+quoteLiteral(shift)+"'";
			shiftTable = (IMboSet)mbo.getMboSet("SHIFT");
			spdTable = (IMboSet)mbo.getMboSet("SHIFTPATTERNDAY");
			shiftTable.setWhere(whereClause);
			shiftTable.reset();
			int shiftIndex = 0;
			// Only the first matching SHIFT row supplies STARTDAY.
			startDay = shiftTable.getRowObject(shiftIndex).getString("STARTDAY"); shiftIndex++;
			spdTable.setWhere(whereClause);
			spdTable.reset();
		}
		catch (Exception e)
		{
			System.out.println("RulesManager->ShiftPattern.ShiftPattern: the following exception occured: " + e.toString());
			e.printStackTrace(System.out);
		}
		// The offset must be set before the loop, because addShift applies it when each shift is
		// stored, not when it is read.
		setPatternOffset(startDay);
		
		IMbo pattern = null;
		int spdIndex = 0; //shiftpatternday iterator
		try
		{
			pattern = (IMbo)spdTable.getRowObject(spdIndex); spdIndex++;
			// Rows are read until getRowObject returns null.
			while (pattern != null)
			{
				// PATTERNDAYSEQ counts from 1, while addShift expects 0 for the pattern's first
				// day.
				addShift(pattern.getString("STARTTIME"),
				         pattern.getString("ENDTIME"),
				         pattern.getInt("PATTERNDAYSEQ")-1);
				pattern = (IMbo)spdTable.getRowObject(spdIndex); spdIndex++;
			}
		}
		catch (Exception e)
		{
			// A failure part way through keeps the shifts already added.
			System.out.println("RulesManager->ShiftPattern.ShiftPattern: the following exception occured: " + e.toString());
			e.printStackTrace(System.out);
		}
	}
  
  
  /**
   * Returns a ShiftPattern object with a Monday through Friday, 9am - 5pm pattern
   * @return ShiftPattern
   */
  public static ShiftPattern getGenericPattern()
  {
  	ShiftPattern sp = new ShiftPattern();
    // With offset 0, pattern days 0 to 4 are Monday to Friday.
    for (int i = 0; i < 5; i++)
    {
      sp.addShift("9:00 AM", "5:00 PM", i);
    }
    return sp;
  }
  
  
  /**
   * Returns a ShiftPattern object with a 9am - 5pm shift on every day of the week,
   * except that any days in the exclusion list are not going to be worked
   * @param eList boolean[]
   * @return ShiftPattern
   */
  public static ShiftPattern getGenericPatternFromExclusionList(boolean[] eList)
  {
  	ShiftPattern sp = new ShiftPattern();
    // A true entry excludes that weekday. eList needs at least 7 entries, and an eighth entry is
    // ignored.
    for (int i = 0; i < 7; i++)
    {
      if (!eList[i])
        sp.addShift("9:00 AM", "5:00 PM", i);
    }
    return sp;
  }
    
  
  /**
   * Returns true if the appointment window required to complete the work on this day is
   * continuous.  It also returns true if no hours are worked this day
   * @param day int
   * @return boolean
   */
  public boolean isTimeContiguous(int day)
  {
    // Touching or overlapping shifts are merged on insert, so more than one entry means there is a
    // gap in the day.
    return (days[day].size() <= 1);
  }
  
  
  /**
   * Return the vector of shift times for this day
   * @param day int
   * @return Vector
   */
  public Vector getShift(int day)
  {
    // Returns the stored list itself. Changes made through it bypass ordering, merging and
    // minsWorked.
    return days[day];
  }
  
  
  /**
   * Return the number of minutes worked on this day
   * @param day int
   * @return int
   */
  public int getMinutesWorked(int day)
  {
    return minsWorked[day];
  }


  /**
   * Add a shift to the current pattern on day given
   * @param start String
   * @param end String
   * @param day int
   */
  public void addShift(String start, String end, int day)
  {
    int startTime = parseTime(start);
    int endTime = parseTime(end);
    // parseTime gives -1 for null or empty text, and the shift is then dropped without notice.
    if (startTime != -1 && endTime != -1)
    {
      // Equal times count as a full day: "9:00 AM" to "9:00 AM" becomes 540-1440 plus 0-540 on the
      // next day.
      if (startTime >= endTime)
      {
        // The shift runs past midnight: split it over this day and the next
        int[] shift1 = new int[2];
        int[] shift2 = new int[2];
        shift1[SHIFT_START] = startTime;
        shift1[SHIFT_END] = 1440;
        shift2[SHIFT_START] = 0;
        shift2[SHIFT_END] = endTime;
        addShift(shift1, day);
        // Day 6 wraps to 0. For example, 10:00 PM to 6:00 AM on day 6 gives 1320-1440 on day 6 and
        // 0-360 on day 0, both before the offset is applied.
        addShift(shift2, (day+1)%7);
      }
      else
      {
        int[] shift = new int[2];
        shift[SHIFT_START] = startTime;
        shift[SHIFT_END] = endTime;
        addShift(shift, day);
      }
    }
  }
  

  /**
   * Returns the exclusion list for this pattern.  Allows
   * calculations to be made strictly on hours worked rather
   * than specific times of day.
   * @return boolean[]
   */
  public boolean[] getExclusionList()
  {
    // Index 7 is never cleared, so it is always true. True means the weekday has no shift. Indexes
    // are actual weekdays, so the result can be passed back to getGenericPatternFromExclusionList.
    boolean[] eList = new boolean[8];
    for (int i = 0; i < eList.length; i++)
      eList[i] = true;

    for (int i = 0; i < 7; i++)
    {
      if (!days[i].isEmpty())
        eList[i] = false;
    }
    return eList;
  }
  
  
  /**
   * Returns a new ShiftPattern holding the shifts of this pattern and of the one given
   * @param sp ShiftPattern
   * @return ShiftPattern
   */
  public ShiftPattern combineShiftPatterns(ShiftPattern sp)
  {
    // The new pattern has offset 0 and the stored days are already offset-corrected, so each shift
    // keeps its weekday. Overlapping shifts from the two patterns are merged by addShift.
    ShiftPattern newSP = new ShiftPattern();
    Vector[] spDays = sp.getDays();
    for (int i = 0; i < 7; i++)
    {
      for (int j = 0; j < days[i].size(); j++)
        newSP.addShift((int[])days[i].get(j), i);
      for (int j = 0; j < spDays[i].size(); j++)
        newSP.addShift((int[])spDays[i].get(j), i);
    }
    return newSP;
  }
  
    
	public String toString()
	{
		String result = "";
		for (int i = 0; i < DAYS_IN_WEEK; i++)
		{
			// For example, 480 minutes prints as 8.0.
			result += getDayAsString(i) + ":  Total Hours: " + (minsWorked[i]/60.0);
			result += " Contiguous: " + isTimeContiguous(i);
      result += " Shift: ";
			Vector v = days[i];
			for (int j = 0; j < v.size(); j++)
				result += convertShiftToString((int[])v.get(j)) + ((j == v.size()-1)?"":", ");
			result += "\n";
		}
		return result;
	}

	/**
	 * Converts a shift stored in an int[] to a String for output
	 * @param shift int[]
	 * @return String
	 */
	private String convertShiftToString(int[] shift)
	{
		// Times use a 24-hour clock: 545 prints as "9:05", and an end of 1440 prints as "24:00".
		int startHour = shift[SHIFT_START] / 60;
		int startMin = shift[SHIFT_START] % 60;
		int endHour = shift[SHIFT_END] / 60;
		int endMin = shift[SHIFT_END] % 60;
		return 	startHour + ":" + (startMin<10?"0":"") + startMin +
				 " - " + endHour + ":" + (endMin<10?"0":"") + endMin;
	}

	/**
	 * Return the Vector array for this ShiftPattern
	 * @return Vector[]
	 */
	private Vector[] getDays()
	{
		return days;
	}

	/**
	 * Set the days array to the array passed in.
	 * @param d Vector[]
	 */
	private void setDays(Vector[] d)
	{
		// The array is kept as given, not copied. minsWorked is recomputed for all seven days so
		// the totals match it.
		days = d;
		for (int i = 0; i < 7; i++)
			determineMinsWorked(i);
	}

	/**
	 * Adds the shift given as a two-item array of ints to the correct day in the
	 * pattern, then automatically updates the pattern to reflect the new change.
	 * @param shift int[]
	 * @param day int
	 */
	private void addShift(int[] shift, int day)
	{
		// apply the offset
		int correctedDay = (day + patternOffset) % 7;
		// Pattern day 0 lands on the start weekday. Day 3 with offset 5 is stored under (3+5)%7 =
		// 1, Tuesday.
		Vector v = days[correctedDay];
		if (v.size() > 0)
		{
			//Ordered list implementation - find the correct position of this shift first
			int shiftPos = v.size();
			// shiftPos is the first entry that starts later than the new shift, so a shift with an
			// equal start goes after the existing one.
			for (int i = 0; i < v.size(); i++)
			{
				int[] s = (int[])v.get(i);
				if (s[SHIFT_START] > shift[SHIFT_START])
				{
					shiftPos = i;
					break;
				}
			}
			Vector orderedV;
			// Inserting in the middle builds a new Vector, while appending changes the stored one
			// in place. Either way, the result is written back below.
			if (shiftPos != v.size())
			{
				orderedV = new Vector();
				for (int i = 0; i < shiftPos; i++)
					orderedV.add(v.get(i));
				orderedV.add(shift);
				for (int i = shiftPos; i < v.size(); i++)
					orderedV.add(v.get(i));
			}
			else
			{
				v.add(shift);
				orderedV = v;
			}
			for (int i = 0; i < orderedV.size()-1; i++)
			{
				int[] firstShift = (int[])orderedV.get(i);
				int[] secondShift = (int[])orderedV.get(i+1);
				// Shifts within one minute of each other, or overlapping, are merged: 540-720 and
				// 721-1020 become 540-1020.
				if ((Math.abs(firstShift[SHIFT_END] - secondShift[SHIFT_START]) <= 1) ||
					  (firstShift[SHIFT_END] >= secondShift[SHIFT_START]))
				{
					//The time gap between these two shifts is small enough (or non-existent)
					//to combine these two shifts into one shift that spans from the beginning
					//of the first shift to the end of the second shift.
					combineShifts(i, i+1, orderedV);
					i--;
				}
			}
			days[correctedDay] = orderedV;
		}
		else
			v.add(shift);
		// Totals are recomputed after every change to the day's list.
		determineMinsWorked(correctedDay);
	}

	/**
	 * Computes the offset of the pattern based on string that is passed in
	 * @param startDay String
	 */
	private void setPatternOffset(String startDay)
	{
		String checkname = null;
		// Only the first two characters are matched, case-sensitively, so "MONDAY" and "MON" both
		// give 0. An unknown or one-character value keeps the previous offset and is only logged.
		if( (startDay != null) && (startDay.length() > 1) && daysOfWeek.containsKey(checkname = startDay.substring(0,2))) 
		{
			patternOffset = ((Integer)daysOfWeek.get(checkname)).intValue();
		}
		else 
		{
			System.out.println("RulesManager->ShiftPattern.setPatternOffset:  " +
			                   startDay + " is not a valid day of the " +
			                   "week.  Check the Maximo SHIFT table and make sure a valid STARTDAY is set.");
		}
	}

	/**
	 * Determine the total minutes worked this day
	 * @param day int
	 */
	private void determineMinsWorked(int day)
	{
		// Sum of the stored shift lengths; for example, 540-1020 counts 480 minutes.
		minsWorked[day] = 0;
		Vector v = days[day];
		for (int i = 0; i < v.size(); i++)
		{
			int[] shift = (int[])v.elementAt(i);
			minsWorked[day] += shift[SHIFT_END] - shift[SHIFT_START];
		}
	}
	
	/**
	 * Combine the shifts at position s1Pos and s2Pos in vector v.  The result
	 * of this method will be the vector V with only one shift in the place
	 * where the original two shifts were.  The start time of the new shift will
	 * equal the start time of whichever of the original two shifts started
	 * earlier.  Similarly, the end time of the new shift will equal the end
	 * time of whichever of the original shift ended later.
	 * @param s1Pos int
	 * @param s2Pos int
	 * @param v Vector
	 */
	private void combineShifts(int s1Pos, int s2Pos, Vector v)
	{
		int[] firstShift = (int[])v.get(s1Pos);
		int[] secondShift = (int[])v.get(s2Pos);
		int[] newShift = new int[2];
		newShift[SHIFT_START] =
			(firstShift[SHIFT_START] <= secondShift[SHIFT_START])?firstShift[SHIFT_START]:secondShift[SHIFT_START];
		newShift[SHIFT_END] =
			(firstShift[SHIFT_END] >= secondShift[SHIFT_END])?firstShift[SHIFT_END]:secondShift[SHIFT_END];

		Vector temp = new Vector();
		// Entries after s2Pos are set aside last-first, so removing them leaves lower indexes
		// unchanged. s1Pos must be lower than s2Pos.
		for (int i = v.size()-1; i > s2Pos; i--)
		{
			temp.add(v.remove(i));
		}
		// s2Pos is removed before s1Pos so that the lower index stays valid.
		v.remove(s2Pos);
		v.remove(s1Pos);
		// The merged shift now sits at s1Pos, and the set-aside entries are restored in their
		// original order.
		v.add(newShift);
		for (int i = temp.size()-1; i >= 0; i--)
		{
			v.add(temp.remove(i));
		}
	}
  

  /**
   * Parse the time into the minutes in the day and return
   * @param time String
   * @return int
   */
  private int parseTime(String time)
  {
    if (time != null && time.compareTo("") != 0)
    {
      // Splits on spaces and colons: "5:30 PM" gives 5, 30 and PM, so the result is 17*60+30 =
      // 1050.
      StringTokenizer tokenizer = new StringTokenizer(time, " :");
      int hour = 0, minute = 0;
      // With fewer than two tokens, hour and minute stay 0. A non-numeric token throws
      // NumberFormatException to the caller.
      if (tokenizer.countTokens() >= 2)
      {
        hour = (new Integer(tokenizer.nextToken())).intValue();
        minute = (new Integer(tokenizer.nextToken())).intValue();
      }
      // An exact "PM" or "AM" reads the hour on a 12-hour clock, so "12:30 PM" is 750 and
      // "12:30 AM" is 30. Lowercase text or no suffix leave the hour as read, so "17:00" gives 1020.
      if (tokenizer.hasMoreTokens())
      {
        String half = tokenizer.nextToken();
        if (half.compareTo("PM") == 0)
          hour = hour % 12 + 12;
        else if (half.compareTo("AM") == 0)
          hour = hour % 12;
      }
      return hour * 60 + minute;
    }
    else
    {
      return -1;
    }
  }
  
  
  /**
   * Doubles any single quotes so the value can be placed inside an SQL string literal
   * @param value String
   * @return String
   */
  private static String quoteLiteral(String value)
  {
    if (value == null)
      return null;
    StringBuffer sb = new StringBuffer(value.length());
    for (int i = 0; i < value.length(); i++)
    {
      char c = value.charAt(i);
      // For example, it's becomes it''s.
      if (c == '\'')
        sb.append('\'');
      sb.append(c);
    }
    return sb.toString();
  }


  /**
   * Get a String representation of the day of the week
   * @param day int
   * @return String
   */
  private String getDayAsString(int day)
  {
  	// Indexes outside 0 to 6 return null.
  	return (String)daysOfWeek.get(new Integer(day));
  }
  
  

}
