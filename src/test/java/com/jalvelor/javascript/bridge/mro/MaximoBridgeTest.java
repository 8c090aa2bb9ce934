/*
 * Tests the Maximo script object, which a script builds from a server URL, a user and a password.
 * The server is MaximoWebApp on Jetty, started once per class with an RMI port and an in-memory H2
 * database named by a system property. Each test puts the same connect line before its script,
 * runs it in this JVM and strips the log lines before comparing. The tests share seeded tables, so
 * most writes are undone at the end of the script, by removes or by setting values back. One test
 * runs a separate JVM to talk to the server as another version.
 */
package com.jalvelor.javascript.bridge.mro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalvelor.javascript.ScriptTestSupport;

import java.net.ServerSocket;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.MaximoWebApp;

/** The Maximo script object over the query servlet and RMI, against the stand-in. */
public class MaximoBridgeTest extends ScriptTestSupport {
  @ClassRule public static TemporaryFolder cache = new TemporaryFolder();
  private static Server server;
  private static String url;
  private static String connect;

  @BeforeClass public static void startStandIn() throws Exception {
    // Both properties are set before the server starts. The class cache folder is a class rule, so
    // it lasts across all tests.
    System.setProperty("maximo.standin.db", "jdbc:h2:mem:standin-mains;DB_CLOSE_DELAY=-1");
    System.setProperty("com.jalvelor.javascript.bridge.classcache.home", cache.getRoot().getPath());
    // Opening a ServerSocket on port 0 and closing it finds a port that is free at that moment,
    // used for RMI. The HTTP port 0 lets Jetty choose, and the port is read back from the first
    // connector.
    ServerSocket free = new ServerSocket(0);
    int rmiPort = free.getLocalPort();
    free.close();
    server = MaximoWebApp.start(rmiPort, 0, "src/main/webapp");
    url = "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/maximo";
    connect = "var m = new Maximo('" + url + "', 'demouser', 'demopass');\n";
  }

  @AfterClass public static void stopStandIn() throws Exception {
    server.stop();
  }

  private String script(String text) throws Exception {
    // Drops the INFO lines and the lines starting 'getting tables from' so that outputs can be
    // compared exactly.
    return withoutInfo(run(connect + text)).replaceAll("getting tables from[^\n]*\n", "");
  }

  @Test public void connectsAndReportsAWrongPassword() throws Exception {
    // The login with the wrong password is collected rather than printed or thrown. Its message is
    // 'Connecting to Remote Maximo Instance' followed by the group and key joined by '#',
    // access#invaliduser.
    String out = script("println(m.version, m.username);\n"
        + "scripterrors.COLLECT = true; scripterrors.PRINT = false;\n"
        + "new Maximo('" + url + "', 'demouser', 'wrong');\n"
        + "println(scripterrors.errors, m.errors.length, m.warnings);");
    assertEquals(psdi.util.Version.getString() + " DEMOUSER\nConnecting to Remote Maximo Instanceaccess#invaliduser 1 null\n", out);
  }

  @Test public void readsSetsByName() throws Exception {
    // WORKORDER has three rows, and sum, maximum and minimum each work over one field. setwhere
    // and orderby hold until they are cleared and reset. subset filters inside the current where,
    // so with status = 'APPR' only one of 1000 and 1001 matches.
    String out = script("var wo = m.WORKORDER;\n"
        + "println(wo.length, wo[1].wonum, wo.sum('actlabcost'), wo.maximum('actlabcost'), wo.minimum('wopriority'));\n"
        + "var s = wo.subset(\"status = 'WAPPR'\"); println(s.length, s[0].wonum);\n"
        + "wo.setwhere(\"assetnum = '11430'\"); wo.orderby('wonum desc'); println(wo.length, wo[0].wonum);\n"
        + "wo.setwhere(''); wo.orderby('wonum'); wo.reset(); println(wo.length, wo[0].wonum); wo.close();\n"
        + "println(m.PO.length, m.ASSET[1].description);\n"
        + "wo.setwhere(\"status = 'APPR'\"); println(wo.subset(\"wonum = '1000' or wonum = '1001'\").length);\n"
        + "var a = m.ASSET; println(a.readonly); a.readonly = true; println(a.readonly); a.readonly = false;");
    assertEquals("3 1001 225.25 150 1\n1 1000\n2 1002\n3 1000\n3 Air compressor\n1\nfalse\ntrue\n", out);
  }

  @Test public void readsFieldsOfEachKind() throws Exception {
    // Values print in the field's own form, so the amount shows as 150.00 while its initialvalue
    // shows 150. estdur is a duration in hours: minutes = 30 gives 0.5, days = 1 gives 24.0 and
    // weeks = 1 gives 168.0.
    String out = script("var w = m.WORKORDER[0];\n"
        + "println(w.wonum, w.description, w.actlabcost, w.targstartdate.getHours(), w.estdur, w.istask, w.gldebitacct);\n"
        + "println(w.memo.isnull, w.wonum.isnull, w.status.required, w.memo.required, w.wonum.readonly, w.status.haslist, w.wonum.haslist);\n"
        + "var l = w.status.list; println(l.length, l[0].value);\n"
        + "println(w.description.initialvalue, w.estdur.initialvalue, w.actlabcost.initialvalue);\n"
        + "w.estdur.minutes = 30; print(w.estdur, ''); w.estdur.days = 1; print(w.estdur, ''); w.estdur.weeks = 1; println(w.estdur);");
    assertEquals("1000 Check pump seals 150.00 9 2.5 N 6100-200-SAF\ntrue false true false false true false\n"
        + "3 APPR\nCheck pump seals 2.5 150\n0.5 24.0 168.0\n", out);
  }

  @Test public void writesAndReadsBack() throws Exception {
    // The new order keeps its 250 milliseconds through the save. duplicate and copy add P9001 and
    // P9002, so the like filter finds three rows. Removing all three leaves PO as the other tests
    // expect it.
    String out = script("var po = m.PO; var n = po.add();\n"
        + "n.ponum = 'P9000'; n.description = 'New order'; n.status = 'WAPPR'; n.receipts = 'COMPLETE'; n.totalcost = 1234567.89;\n"
        + "n.orderdate = new Date(2020, 0, 2); n.orderdate.milliseconds = 250; po.save();\n"
        + "po.setwhere(\"ponum like 'P900%'\"); var p = po[0]; println(po.length, p.description, p.totalcost, p.orderdate.getFullYear());\n"
        + "println(p.orderdate.getMinutes(), p.orderdate.getMilliseconds());\n"
        + "var d = p.duplicate(); d.ponum = 'P9001'; var c = p.copy(); c.ponum = 'P9002'; po.save(); println(po.length);\n"
        + "po[1].description = 'Changed'; po.save(); println(po[1].description);\n"
        + "po[0].remove(); po[1].remove(); po[2].remove(); po.save(); println(po.length);");
    assertEquals("1 New order 1234567.89 2020\n0 250\n3\nChanged\n0\n", out);
  }

  @Test public void followsRelationshipsAndMetadata() throws Exception {
    // P1001 has two POLINE rows, and keyattributes joins a set's key fields with commas.
    String out = script("var po = m.PO; po.setwhere(\"ponum = 'P1001'\");\n"
        + "var lines = po[0].POLINE; println(lines.length, lines[1].linecost);\n"
        + "println(po.keyattributes, lines.keyattributes, po.relationships.length, po.relationships[0].name, po.relationships[0].destination);\n"
        + "var f = m.WORKORDER.fields; for (var i = 0; i < f.length; i++) if (f[i].name == 'estdur') println(f[i].typestring, f[i].remarks);");
    assertEquals("2 150.00\nPONUM PONUM,POLINENUM 1 POLINE POLINE\nDURATION Estimated duration in hours\n", out);
  }

  @Test public void answersSessionValues() throws Exception {
    // getJDBCConnection reaches schema and table as properties, PUBLIC.MAXUSER, which has three
    // rows. m.error throws a Java exception whose message is key#group order as given,
    // access#invaliduser.
    String out = script("println(m.site, m.org, m.locale, m.tables.length > 200, m.properties['mxe.db.driver']);\n"
        + "var c = m.getJDBCConnection(); println(c.PUBLIC.MAXUSER.length);\n"
        + "try { m.error('invaliduser', 'access'); } catch (e) { println(e.javaException.getMessage()); }");
    assertEquals("BEDFORD [EAGLENA] en true org.h2.Driver\n3\naccess#invaliduser\n", out);
  }

  @Test public void exportsAndImportsCsv() throws Exception {
    String file = cache.getRoot() + "/po.csv", in = write("in.csv", "ponum;description;receipts\nP7001;Imported one;COMPLETE\nP7002;Imported two;COMPLETE\n");
    // The filter string '-*,+ponum,+totalcost' drops every field and then adds two, so print and
    // both savefile calls write only those columns. The second savefile, given '+', appends, so
    // the file holds the CSV twice. The import reads rows separated by ';', and the two P700 rows
    // are removed afterwards.
    String out = script("var po = m.PO; po.filter.fromstring('-*,+ponum,+totalcost'); po.csv.print();\n"
        + "po.csv.savefile('" + file + "'); po.csv.savefile('" + file + "', '+');\n"
        + "po.csv.importfile('" + in + "', ';'); po.save();\n"
        + "var f = m.PO; f.setwhere(\"ponum like 'P700%'\"); println(f.length, f[1].description);\n"
        + "f[0].remove(); f[1].remove(); f.save();");
    String csv = "ponum,totalcost\nP1001,330.00\nP1002,40.00\nP1003,96.00\n";
    assertEquals(csv + "2 Imported two\n", out);
    assertEquals(csv + csv, new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(file))));
  }

  @Test public void exportsXmlFiltersAndDiffs() throws Exception {
    String file = cache.getRoot() + "/po.xml";
    // remove('*') drops all fields, and adding then removing totalcost cancels out, so only ponum
    // is left. dom() gives an XML object navigated as d.PO[2].PONUM. In diff, missing lists fields
    // only in the argument set and extra lists fields only in the receiver.
    String out = script("var po = m.PO; var f = po.filter; f.remove('*'); f.add('ponum'); f.add('totalcost'); f.remove('totalcost');\n"
        + "po[0].xml.print(); po.xml.savefile('" + file + "');\n"
        + "var d = po.xml.dom(); println(d.PO.length(), d.PO[2].PONUM);\n"
        + "var x = m.POLINE.diff(m.ASSET); println(x.common, '|', x.missing.sort(), '|', x.extra.sort());");
    assertEquals("<PO>\n  <PONUM>P1001</PONUM>\n</PO>\n3 P1003\ndescription | assetnum,installdate,location,"
        + "priority,purchaseprice,siteid | itemnum,linecost,orderqty,polinenum,ponum,unitcost\n", out);
    assertTrue(new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(file))).startsWith("<POSET>\n<PO>\n  <PONUM>P1001</PONUM>\n</PO>"));
  }

  @Test public void changesStatusListsValuesAndMissingFields() throws Exception {
    // changestatus with a memo and a date sets status, memo and statusdate together. The second
    // changestatus, back to APPR, restores the row for other tests. missing on a new PO lists the
    // required fields still empty, here ponum, and reset drops the unsaved row.
    String out = script("var wo = m.WORKORDER; wo.setwhere(\"wonum = '1001'\"); var w = wo[0]; println(w.internalstatus);\n"
        + "w.changestatus('COMP', 'done by script', new Date(2020, 5, 1)); wo.save();\n"
        + "wo.reset(); w = wo[0]; println(w.status, w.memo, w.statusdate.getFullYear(), w.internalstatus);\n"
        + "w.changestatus('APPR'); wo.save();\n"
        + "var l = w.getList('status'); println(l.length, l[2].value); println(m.PO.add().missing); m.PO.reset();");
    assertEquals("APPR\nCOMP done by script 2020 COMP\n3 WAPPR\nponum\n", out);
  }

  @Test public void usesTheRulesManager() throws Exception {
    // RULESMANAGER reads and saves rules files by path. Submitting a remoterequest with name and
    // wonum prints PUTTING:wonum=1000 and stores an RMIENVELOPE row whose request holds both
    // values.
    String out = script("var rm = m.RULESMANAGER; println(rm.version, rm.getRulesFile('rules/workorder.js'));\n"
        + "rm.saveRulesFile('rules/new.js', 'var x = 1;'); println(rm.getRulesFile('rules/new.js'));\n"
        + "var r = m.WORKORDER[0].remoterequest; r.name = 'approve'; r.wonum = '1000'; r.submit();\n"
        + "var e = m.RMIENVELOPE; e.setwhere(\"name = 'approve'\"); println(e.length, e[0].request);");
    assertEquals("1.0 println(\"work order rules\");\nvar x = 1;\nPUTTING:wonum=1000\n1 {name=approve, wonum=1000}\n", out);
  }

  @Test public void readsGlSegments() throws Exception {
    // A GL account reads as its segments joined by '-', indexed by position or by the names
    // GLCOMP01 to GLCOMP03. Assigned text is upper-cased, so '7001-def-GHI' becomes 7001-DEF-GHI,
    // and setting one segment changes the whole value. The account is set back to 200 and then to
    // null afterwards.
    String out = script("var g = m.WORKORDER[0].gldebitacct; println(g, g.length, g.names, g[0], g[2], g.GLCOMP02);\n"
        + "g[1] = '300'; println(g); g[1] = '200';\n"
        + "var wo = m.WORKORDER, w = wo[2]; w.gldebitacct = '7001-def-GHI'; println(w.gldebitacct, w.gldebitacct.GLCOMP02); wo.save();\n"
        + "wo.reset(); println(wo[2].gldebitacct); wo[2].gldebitacct = null; wo.save();");
    assertEquals("6100-200-SAF 3 GLCOMP01,GLCOMP02,GLCOMP03 6100 SAF 200\n6100-300-SAF\n7001-DEF-GHI DEF\n7001-DEF-GHI\n", out);
  }

  /** A client of its own, as the bridge caches one server's metadata per JVM; its user's password has an '&'. */
  @Test public void connectsQueriesAndSavesAsVersion520() throws Exception {
    // The property is set in this JVM, where the server runs, and cleared in the finally block so
    // later tests run without it.
    System.setProperty("maximo.standin.version", "V520");
    try {
      String script = write("v520.js", "var m = new Maximo('" + url + "', 'planner', 'plan&go');\nprintln(m.version);\n"
          + "var po = m.PO; var n = po.add(); n.ponum = 'P5200'; n.status = 'WAPPR'; po.save();\n"
          + "po.setwhere(\"ponum = 'P5200'\"); println(po.length, po[0].status); po[0].remove(); po.save(); println(po.length);");
      // The child JVM runs TRMScriptRunner on the same class path and with the same class cache
      // folder. The version is passed to it again with -D, and its standard error is merged into
      // its output.
      Process client = new ProcessBuilder("java", "-cp", System.getProperty("java.class.path"), "-Dmaximo.standin.version=V520",
          "-Dcom.jalvelor.javascript.bridge.classcache.home=" + cache.getRoot(), "com.jalvelor.javascript.TRMScriptRunner", script)
          .redirectErrorStream(true).start();
      // The output is read to its end before waitFor, so the child cannot block on a full pipe.
      String out = withoutInfo(new String(readAll(client.getInputStream())));
      assertEquals(0, client.waitFor());
      assertEquals("MAXIMO Release 5.2 Build 1 DB Build V520-1\n1 WAPPR\n0\n", out);
    } finally {
      System.clearProperty("maximo.standin.version");
    }
  }

  /**
   * Copies the stream in 4096-byte chunks until read reports the end of the stream.
   */
  private static byte[] readAll(java.io.InputStream in) throws Exception {
    java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
    byte[] buf = new byte[4096];
    int n;
    while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
    return out.toByteArray();
  }
}
