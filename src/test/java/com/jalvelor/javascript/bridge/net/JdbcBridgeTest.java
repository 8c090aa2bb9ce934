/*
 * Exercises the script JDBCConnection object over an H2 in-memory database named after the running
 * test method, so each test gets its own database. createTables builds a people table with int,
 * varchar, date, double, boolean, varbinary and timestamp columns, including one row whose
 * nullable columns are all null, plus an empty pets table. It also stores in open the script line
 * that connects to the same URL. The Java connection db stays open during the test so the final
 * checks can read what the scripts wrote, and dropDatabase drops everything and closes it. Each
 * printed output has its 'getting tables from' lines removed before comparison.
 */
package com.jalvelor.javascript.bridge.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalvelor.javascript.ScriptTestSupport;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;

/** The JDBC script objects over an in-memory H2 database. */
public class JdbcBridgeTest extends ScriptTestSupport {
  @Rule public TestName name = new TestName();
  private Connection db;
  private String open;

  @Before public void createTables() throws Exception {
    // DB_CLOSE_DELAY=-1 keeps the database after the last connection closes, and the method name
    // gives each test its own database.
    String url = "jdbc:h2:mem:" + name.getMethodName() + ";DB_CLOSE_DELAY=-1";
    db = DriverManager.getConnection(url, "sa", "");
    Statement s = db.createStatement();
    s.execute("create table people (id int primary key, name varchar(20) not null, born date, score double,"
        + " active boolean, pic varbinary(10), seen timestamp)");
    s.execute("insert into people values (1, 'ann', DATE '2000-01-02', 1.5, true, X'01ff', TIMESTAMP '2001-02-03 04:05:06')");
    s.execute("insert into people values (2, 'bob', null, null, null, null, null)");
    s.execute("insert into people values (3, 'cy', DATE '2002-03-04', 7, false, X'02', null)");
    s.execute("create table pets (id int primary key, name varchar(20), kind varchar(10))");
    open = "var c = new JDBCConnection('" + url + "', 'sa', '', 'org.h2.Driver');\n";
  }

  @After public void dropDatabase() throws Exception {
    db.createStatement().execute("drop all objects");
    db.close();
  }

  @Test public void connectsListsAndCloses() throws Exception {
    // Tables are reached as properties: c.PUBLIC.PEOPLE is the PEOPLE table in schema PUBLIC, and
    // its length is the row count. After close, the first call in the try throws, so only 'closed'
    // is printed.
    String out = run(open + "println(c.catalogs.length, c.getTables('PUBLIC').sort());\n"
        + "println(c.PUBLIC.PEOPLE.length); c.close();\n"
        + "try { c.getTables('PUBLIC'); println(c.PUBLIC.PETS.length); } catch (e) { println('closed'); }");
    assertEquals("1 PEOPLE,PETS\n3\nclosed\n", out.replaceAll("getting tables from[^\n]*\n", ""));
  }

  @Test public void readsEachColumnTypeWithNulls() throws Exception {
    // Each column value carries required, isnull and initialvalue. Dates come back as script
    // Dates, varbinary as a byte array in which 0xff reads as 255, and the Date in initialvalue
    // refuses setFullYear. For the nulls in bob's row, pic has length 0 and score prints null.
    String out = run(open + "var p = c.PUBLIC.PEOPLE, a = p[0];\n"
        + "println(a.id, a.name, a.born.getFullYear(), a.score.toFixed(2), a.active, a.pic.length, a.pic[1], a.seen.getHours());\n"
        + "println(a.name.required, a.born.required, a.name.isnull, a.born.isnull);\n"
        + "println(a.name.initialvalue, a.score.initialvalue, a.active.initialvalue, a.born.initialvalue.getDate(), a.pic.initialvalue[0]);\n"
        + "try { a.born.initialvalue.setFullYear(1990); } catch (e) { println(e.javaException.getMessage()); }\n"
        + "var b = p[1];\n"
        + "println(b.name, b.born.isnull, b.score.isnull, b.active.isnull, b.pic.isnull, b.pic.length, b.score);");
    // required is true only for name, the single column declared not null.
    assertEquals("1 ann 2000 1.50 true 2 255 4\ntrue false false false\nann 1.5 true 2 1\nDate value is read-only\n"
        + "bob true true true true 0 null\n", out.replaceAll("getting tables from[^\n]*\n", ""));
  }

  @Test public void subsetsFieldsAndFilters() throws Exception {
    // subset takes an SQL condition and can be chained: score above 1 keeps ann and cy, and id
    // below 3 then keeps only ann. fields and filter.fields list names alphabetically, as active
    // first and id,kind,name show. '-*,+id,+name' drops every field and adds two back, so
    // csv.print shows only those two.
    String out = run(open + "var p = c.PUBLIC.PEOPLE, s = p.subset('score > 1'), t = s.subset('id < 3');\n"
        + "println(s.length, s[1].name, t.length, t[0].name);\n"
        + "var f = p.fields; println(f.length, f[0].name, f.get('score').name);\n"
        + "p.filter.fromstring('-*,+id,+name'); p.csv.print();\n"
        + "var q = c.PUBLIC.PETS; q.filter.remove('kind'); println(q.filter.fields);\n"
        + "q.filter.add('kind'); println(q.filter.fields); q.filter.remove('*'); q.filter.add('*'); println(q.filter.fields);\n"
        + "q.filter.reset(); println(q.filter.fields);");
    assertEquals("2 cy 1 ann\n7 active score\nid,name\n1,ann\n2,bob\n3,cy\nid,name\nid,kind,name\nid,kind,name\nid,kind,name\n",
        out.replaceAll("getting tables from[^\n]*\n", ""));
  }

  @Test public void exportsCsvXmlAndDiffs() throws Exception {
    String file = folder.getRoot() + "/people.csv";
    // reset rewinds the set after each export, and csv.savefile with '+' appends, so the file
    // holds the same three rows twice. Doubles print with .0, and bob's null score becomes an
    // empty cell. diff splits the field names into common, extra in PEOPLE and missing from it
    // compared with PETS.
    String out = run(open + "var p = c.PUBLIC.PEOPLE; p.filter.fromstring('-*,+id,+name,+score');\n"
        + "p.csv.print(); p.reset(); p.csv.savefile('" + file + "'); p.reset(); p.csv.savefile('" + file + "', '+');\n"
        + "p.reset(); var x = p.xml.dom(); println(x.PEOPLE.length(), x.PEOPLE[2].NAME);\n"
        + "var d = c.PUBLIC.PEOPLE.diff(c.PUBLIC.PETS); println(d.common, '|', d.extra.sort(), '|', d.missing);");
    assertEquals("id,name,score\n1,ann,1.5\n2,bob,\n3,cy,7.0\n3 cy\nid,name | active,born,pic,score,seen | kind\n",
        out.replaceAll("getting tables from[^\n]*\n", ""));
    assertEquals("id,name,score\n1,ann,1.5\n2,bob,\n3,cy,7.0\nid,name,score\n1,ann,1.5\n2,bob,\n3,cy,7.0\n",
        new String(Files.readAllBytes(Paths.get(file))));
  }

  @Test public void writesThroughAScrollableSet() throws Exception {
    // A set is read only until scrollable is set, so the first save throws. With scrollable set,
    // rows can be read out of order, added with add() and changed, and save prints one 'row:N
    // modified' line per changed row. remove(1) deletes bob's row. A subset with a bad condition
    // has a null first row, an unknown table reads as undefined, and one error is collected.
    String out = run(open + "var p = c.PUBLIC.PEOPLE; try { p.save(); } catch (e) { println(e.javaException.getMessage()); }\n"
        + "p.scrollable = true; println(p[2].name, p[0].name);\n"
        + "var n = p.add(); n.id = 4; n.name = 'dee'; n.score = 9; n.born = new Date(2020, 1, 3);\n"
        + "p[0].name = 'anne'; p.save();\n"
        + "var q = c.PUBLIC.PEOPLE; q.scrollable = true; q.remove(1); q.save();\n"
        + "scripterrors.COLLECT = true; scripterrors.PRINT = false;\n"
        + "var bad = c.PUBLIC.PEOPLE.subset('no such column = 1'); println(bad[0], c.PUBLIC.NOSUCHTABLE);\n"
        + "println(scripterrors.errors.length);");
    assertTrue(out, out.endsWith("Cannot save a read only JDBC Set\ncy ann\nrow:0 modified\nrow:3 modified\nnull undefined\n1\n"));
    // Reads back through the Java connection: row 1 renamed, row 2 removed and row 4 added, with
    // its score stored as 9.0.
    java.sql.ResultSet rs = db.createStatement().executeQuery("select id, name, score, born from people order by id");
    StringBuilder rows = new StringBuilder();
    while (rs.next()) rows.append(rs.getInt(1)).append(rs.getString(2)).append(rs.getObject(3)).append(rs.getObject(4)).append(' ');
    assertEquals("1anne1.52000-01-02 3cy7.02002-03-04 4dee9.02020-02-03 ", rows.toString());
  }
}
