/*
 * Runs scripts that use script objects needing no server: Duration, RealDuration, SmartDate, Date
 * add and subtract, Inquirer, ClassReflection and Debugger. Each test compares the whole captured
 * output. Most failures in these objects print an ERROR line among the script's own output and
 * leave an empty or null result, so the script goes on. An unparsable Duration text instead throws
 * into the script's catch.
 */
package com.jalvelor.javascript.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalvelor.javascript.ScriptTestSupport;

import org.junit.Test;

/** Script objects that need no outside host, run through the program's start. */
public class HostlessBridgeTest extends ScriptTestSupport {

  @Test public void durationFromUnitsAndTextAddsAndSubtracts() throws Exception {
    // Unit names ignore case. 2 weeks minus 1 day stays as 2 weeks and -1 day rather than being
    // normalised. '1/2/3 4:05:06' gives months 1, days 2 and years 3, then 4, 5 and 6 for hours,
    // minutes and seconds. An unknown unit prints an ERROR naming the upper-cased unit and leaves
    // an empty Duration[].
    String out = run("var a = new Duration('weeks', 2), b = new Duration('DAY', 1);\n"
        + "var s = a.add(b), d = a.subtract(b);\n"
        + "println(s, s.weeks, s.days, d.weeks, d.days, s instanceof Duration);\n"
        + "var t = new Duration('1/2/3 4:05:06');\n"
        + "println(t.years, t.months, t.days, t.hours, t.minutes, t.seconds, new Duration('1:30:00').minutes);\n"
        + "println(new Duration('fortnights', 2));\n"
        + "try { new Duration('x:y'); } catch (e) { println('unparsable'); }");
    assertEquals("Duration[2 weeks 1 day ] 2 1 2 -1 true\n3 1 2 4 5 6 30\n"
        + "ERROR: RulesManger->Action->Duration: Invalid argument 'FORTNIGHTS'\nDuration[]\nunparsable\n", out);
  }

  @Test public void realDurationTotals() throws Exception {
    // RealDuration gives its total in each unit. 36 hours is 1.5 days, 2160 minutes and 129600
    // seconds, and it prints as hours, 36.0. Likewise 0:01:30 is 1.5 minutes.
    String out = run("var r = new RealDuration('36:00:00');\n"
        + "println(r.days, r.weeks * 7, r.hours, r.minutes, r.seconds, r);\n"
        + "println(new RealDuration('0:01:30').minutes);");
    assertEquals("1.5 1.5 36 2160 129600 36.0\n1.5\n", out);
  }

  @Test public void smartDateProxiesAndAdds() throws Exception {
    // Months count from zero, so (2024, 0, 31, 10) is 10:00 on Wednesday 31 January. Adding one
    // calendar month clamps to 29 February (month 1, date 29) and leaves sd unchanged. Adding 15
    // real hours gives 01:00 on 1 February.
    String out = run("var sd = new SmartDate(2024, 0, 31, 10);\n"
        + "println(sd.getFullYear(), sd.month, sd.monthname, sd.shortmonthname, sd.dayname, sd.shortdayname);\n"
        + "var m = sd.add(new Duration('months', 1));\n"
        + "println(m.getMonth(), m.getDate(), sd.getMonth());\n"
        + "var h = sd.add(new RealDuration('15:00:00'));\n"
        + "println(h.getDate(), h.getHours());\n"
        + "sd.setFullYear(2020); println(sd.fullyear);");
    assertEquals("2024 0 January Jan Wednesday Wed\n1 29 0\n1 1\n2020\n", out);
  }

  @Test public void dateTakesTrmDateAddAndSubtract() throws Exception {
    // The ERROR line prints first because d.add('x') runs while println's arguments are evaluated,
    // and it returns null. 31 January plus 2 days is the 2nd, minus a week is the 24th, and plus
    // 48 hours falls in February (month 1).
    String out = run("var d = new Date(2024, 0, 31);\n"
        + "println(d.add(new Duration('days', 2)).getDate(), d.subtract(new Duration('weeks', 1)).getDate(),\n"
        + "  d.add(new RealDuration('48:00:00')).getMonth(), d.add('x'));");
    assertEquals("ERROR: Date.add(arg): arg must be a Duration type Object\n2 24 1 null\n", out);
  }

  @Test public void inquirerAsksUntilValidAndAnswersBatch() throws Exception {
    // Input 'z' is rejected because 'a,b' lists the allowed answers, so the prompt repeats and 'b'
    // is taken. 'ann' answers the prompt without a default, shown as 'Name: '. In batch mode ask
    // returns the default without reading.
    String out = runFile(write("q.js", "var q = new Inquirer();\n"
        + "println(q.ask('Pick', 'x', 'a,b'), q.ask('Name'));\n"
        + "q.batch = true; println(q.ask('Batch', 'dflt'));"), "z\nb\nann\n");
    assertEquals("Pick [x]: Invalid response. Must be one of: a,b\nPick [x]: Name: b ann\ndflt\n", out);
  }

  @Test public void classReflectionAndDebuggerReferences() throws Exception {
    // The count of live RealDuration references rises by exactly the two objects made between the
    // two readings.
    String out = run("var c = new ClassReflection('java.util.Vector');\n"
        + "println(c.javaclass.getName(), c.methods.length > 10);\n"
        + "var key = java.lang.Class.forName('com.jalvelor.javascript.bridge.RealDuration');\n"
        + "var before = new Debugger().references.get(key).getCount();\n"
        + "var r1 = new RealDuration('1:00:00'), r2 = new RealDuration('2:00:00');\n"
        + "println(new Debugger().references.get(key).getCount() - before);\n"
        + "new ClassReflection('no.such.Class');");
    assertEquals("java.util.Vector true\n2\nERROR: class not found:no.such.Class\n", out);
  }

  @Test public void listsPropertiesAndMethods() throws Exception {
    // listproperties, listmethods and inspect print each property with its type and each method
    // with its Java signature.
    String out = run("var d = new Duration('days', 1); d.listproperties(); d.listmethods(); inspect(new Inquirer()); inspect(scripterrors);");
    assertTrue(out, out.contains("'weeks' (Number) -- \n"));
    assertTrue(out, out.contains("Object subtract(Object arg0)\n"));
    assertTrue(out, out.contains("String ask(String arg0,String arg1,String arg2)\n"));
    assertTrue(out, out.contains("void clear(void)\n"));
    assertTrue(out, out.contains("'batch' (Boolean) -- \n"));
  }
}
