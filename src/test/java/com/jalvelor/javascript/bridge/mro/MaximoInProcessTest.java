/*
 * Runs scripts and Java helpers against a Maximo object built in this JVM. Class setup sets the H2
 * database property, authenticates through MXServer's SECURITY service, enters one Rhino Context
 * and builds a scope whose global maximo is created with the "inproclocal" argument and the
 * authenticated user. All tests share that static context, scope and object, so setup must run
 * before any of them, and exit() leaves the Context once at the end. The script test compares
 * captured standard output, while the other two reach the underlying row sets through
 * MboSet.getMaximoMboSet to feed ShiftPattern and HolidayMap.
 */
package com.jalvelor.javascript.bridge.mro;

import static org.junit.Assert.assertEquals;

import com.jalvelor.javascript.TRMScript;
import com.jalvelor.javascript.bridge.mro.common.IMbo;
import com.jalvelor.javascript.database.interfaces.IDBResultSet;
import com.jalvelor.javascript.function.ScopeFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.ScriptableObject;

import psdi.security.SecurityServiceRemote;
import psdi.server.MXServer;

/**
 * The bridge inside the stand-in server's JVM ("inproclocal"), as the host-side code that hands a
 * script its Maximo object joins it, and the Java helpers that work on its rows.
 */
public class MaximoInProcessTest {
  @Rule public TemporaryFolder folder = new TemporaryFolder();
  private static Context cx;
  private static ScriptableObject scope;
  private static Maximo maximo;

  @BeforeClass public static void connectInProcess() throws Exception {
    // Set first so the property is in place when the next line first reaches MXServer.
    // DB_CLOSE_DELAY=-1 keeps the named in-memory H2 database alive after its last connection
    // closes.
    System.setProperty("maximo.standin.db", "jdbc:h2:mem:standin-mains;DB_CLOSE_DELAY=-1");
    Object user = ((SecurityServiceRemote) MXServer.getMXServer().lookup("SECURITY")).authenticateUser("demouser", "demopass");
    cx = Context.enter();
    scope = ScopeFactory.createScope(cx, null, false);
    // newObject calls the script constructor registered under "Maximo" with the connection
    // argument and the user object. Putting the result in the scope makes it a global the script
    // file can read.
    maximo = (Maximo) cx.newObject(scope, "Maximo", new Object[] {"inproclocal", user});
    scope.put("maximo", scope, maximo);
  }

  /**
   * Pairs with the Context.enter in connectInProcess, since Rhino counts enter and exit calls.
   */
  @AfterClass public static void exit() {
    Context.exit();
  }

  @Test public void scriptReachesTheSetsWithoutRmi() throws Exception {
    File file = folder.newFile("inproc.js");
    // The script prints the user name and the object's string form, then the WORKORDER set's row
    // count with fields of its first row, and finally the errors and warnings properties, which
    // the test expects to be null after these reads.
    Files.write(file.toPath(), ("println(maximo.username, maximo);\n"
        + "var wo = maximo.WORKORDER; println(wo.length, wo[0].description, wo[0].internalstatus);\n"
        + "println(maximo.errors, maximo.warnings);\n").getBytes());
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    PrintStream saved = System.out;
    // The script's println writes to System.out, so it is swapped for a buffer with autoflush on.
    // The finally block restores the real stream even when exec throws.
    System.setOut(new PrintStream(out, true));
    try {
      new TRMScript(file.getPath()).exec(cx, scope);
    } finally {
      System.setOut(saved);
    }
    // Each println joins its arguments with single spaces, so the row count, description and
    // status share one line.
    assertEquals("DEMOUSER [Maximo (vers:6.0 build:1)  Host:'rmi://_localhost_:0/_localserver_' ]\n"
        + "3 Check pump seals WAPPR\nnull null\n", out.toString());
  }

  @Test public void shiftPatternsCountMinutesWorked() throws Exception {
    // getRowObject(0) gives the first work order row as an IMbo, which ShiftPattern reads together
    // with the shift name and calendar name.
    IMbo workOrder = (IMbo) ((MboSet) maximo.getMboSet("WORKORDER")).getMaximoMboSet().getRowObject(0);
    ShiftPattern day = new ShiftPattern(workOrder, "DAY", "EAGLENA");
    int[] minutes = new int[7];
    // Indexes 0 to 6 are the days. The expected array shows four days of 480 minutes, a day of 240
    // minutes at index 4 and two days with nothing worked.
    for (int d = 0; d < 7; d++) minutes[d] = day.getMinutesWorked(d);
    assertEquals("[480, 480, 480, 480, 240, 0, 0]", Arrays.toString(minutes));
    // The exclusion list has eight entries, one more than the day count, with true marking the
    // excluded entries.
    assertEquals("[false, false, false, false, false, true, true, true]", Arrays.toString(day.getExclusionList()));
    ShiftPattern generic = ShiftPattern.getGenericPattern();
    assertEquals(480, generic.getMinutesWorked(ShiftPattern.FRIDAY));
    assertEquals(0, generic.getMinutesWorked(ShiftPattern.SUNDAY));
    // The constructor argument names a day. addShift's span from 12:30 AM to 2:30 AM counts as 120
    // minutes on WEDNESDAY, and a day with no shift gives 0.
    ShiftPattern offset = new ShiftPattern("WEDNESDAY");
    offset.addShift("12:30 AM", "2:30 AM", 0);
    assertEquals(120, offset.getMinutesWorked(ShiftPattern.WEDNESDAY));
    assertEquals(0, offset.getMinutesWorked(ShiftPattern.MONDAY));
    // Only false entries give working days, so MONDAY keeps the generic 480 minutes while the
    // excluded TUESDAY gives 0.
    ShiftPattern excluded = ShiftPattern.getGenericPatternFromExclusionList(new boolean[] {false, true, true, true, true, true, false, false});
    assertEquals(480, excluded.getMinutesWorked(ShiftPattern.MONDAY));
    assertEquals(0, excluded.getMinutesWorked(ShiftPattern.TUESDAY));
  }

  @Test public void holidayMapsMarkHolidaysAndWeekdays() throws Exception {
    // HolidayMap is built from the HOLIDAY set's result set. getTypeOfDay takes a year and a day
    // of the year and answers HOLIDAY for listed days, or a weekday constant otherwise, so day 2
    // comes back as FRIDAY.
    IDBResultSet holidays = ((MboSet) maximo.getMboSet("HOLIDAY")).getMaximoMboSet();
    HolidayMap map = new HolidayMap(holidays);
    assertEquals(HolidayMap.HOLIDAY, map.getTypeOfDay(2026, 1));
    assertEquals(HolidayMap.FRIDAY, map.getTypeOfDay(2026, 2));
    assertEquals(HolidayMap.HOLIDAY, map.getTypeOfDay(2026, 184));
    // HolidayBin is a shared instance keyed by calendar name. After put, asking it with "EAGLENA"
    // answers from this map.
    HolidayBin.getInstance().put("EAGLENA", map);
    assertEquals(HolidayMap.HOLIDAY, HolidayBin.getInstance().getTypeOfDay(2026, 359, "EAGLENA"));
    assertEquals(HolidayMap.MONDAY, HolidayBin.getInstance().getTypeOfDay(2026, 5, "EAGLENA"));
  }
}
