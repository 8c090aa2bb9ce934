/* Stand-in for a SQL Server (not the real product): it speaks the TDS that com.inet.tds speaks
   (TDS 7.1 for jdbc:inetdae7 and jdbc:inetdae7a, TDS 4.2 for jdbc:inetdae and jdbc:inetdae6) on a
   loopback port and hands the SQL it receives to an H2 database, which does the real work: its
   rows, update counts and errors come back as TDS tokens. Its one login, tdsuser / tdspass, is
   checked here (a wrong password is refused); the session then works in H2 as its owner. It also
   answers the requests the driver sends by itself (transactions under IF/WHILE @@TRANCOUNT, use,
   SET, the catalog queries and sp_tables, sp_columns, sp_pkeys, sp_special_columns, sp_statistics,
   the server cursors sp_cursoropen, sp_cursorfetch, sp_cursor, sp_cursorclose over H2 scrollable
   updatable result sets) and offers one stored
   procedure, standin_rowcount @table, @rows OUTPUT, whose return status is 0 when the table exists.
   Start: java standin.SqlServerStandIn [port] [h2 url]; H2 is opened as sa with no password. */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Each accepted socket gets its own daemon thread and Session. The Session reads one whole
 * request, joining packets until the end-of-message bit, then clears its reply buffer, answers
 * according to the packet type and sends the buffer back in packets. Tokens that need a length in
 * front of their body are built by swapping reply for a fresh buffer through body(), writing the
 * body there, restoring the saved buffer and only then calling token(). Requests on one connection
 * are answered one at a time, in order.
 */
public class SqlServerStandIn {
  private final ServerSocket server;
  private final String h2Url;
  private final Connection keepOpen;
  /** The login the stand-in accepts, and its password. */
  static final String LOGIN = "tdsuser", PASSWORD = "tdspass";

  public SqlServerStandIn(int port, String h2Url) throws Exception {
    this.h2Url = h2Url;
    // keeps an in-memory database open between sessions
    keepOpen = DriverManager.getConnection(h2Url, "sa", "");
    server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
    Thread accept = new Thread(this::accept, "tds-standin");
    accept.setDaemon(true);
    accept.start();
  }

  public int getPort() { return server.getLocalPort(); }

  public void close() throws IOException {
    server.close();
    try {
      keepOpen.close();
    } catch (SQLException e) {
    }
  }

  public static void main(String[] args) throws Exception {
    SqlServerStandIn s = new SqlServerStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 1433,
        args.length > 1 ? args[1] : "jdbc:h2:mem:standin;DB_CLOSE_DELAY=-1;MODE=MSSQLServer");
    System.out.println("SQL Server stand-in on 127.0.0.1:" + s.getPort() + " (login tdsuser/tdspass)");
    Thread.currentThread().join();
  }

  private void accept() {
    while (!server.isClosed()) {
      try {
        Socket socket = server.accept();
        Thread t = new Thread(() -> new Session(socket).run(), "tds-session");
        t.setDaemon(true);
        t.start();
      } catch (IOException e) {
        return;
      }
    }
  }

  static final String TRANSACTION_STATEMENT =
      "(?:(IF|WHILE) @@TRANCOUNT ?(>=|<=|<>|!=|>|<|=) ?(\\d+) ?)?(BEGIN|COMMIT|ROLLBACK) TRAN(?:SACTION)?";
  static final Pattern TRANSACTION = Pattern.compile(TRANSACTION_STATEMENT);
  static final Pattern TRANSACTION_BATCH = Pattern.compile("(?: ?" + TRANSACTION_STATEMENT + " ?;?)+");

  /** One client connection: its H2 connection, its TDS mode and its reply being written. */
  class Session {
    final Socket socket;
    DataInputStream in;
    OutputStream out;
    boolean legacy;
    Connection db;
    String database = "master";
    /** @@TRANCOUNT: 0 runs H2 in auto-commit, above 0 inside one H2 transaction. */
    int trancount;
    /** Open server cursors by handle: each an H2 scrollable, updatable result over the cursor's query. */
    java.util.Map<Integer, Cursor> cursors = new java.util.HashMap<>();
    int nextHandle = 180150000;
    ByteArrayOutputStream reply = new ByteArrayOutputStream();

    Session(Socket socket) {
      this.socket = socket;
    }

    void run() {
      try {
        in = new DataInputStream(socket.getInputStream());
        out = socket.getOutputStream();
        while (true) {
          int[] type = new int[1];
          byte[] request = readMessage(type);
          if (request == null) break;
          reply.reset();
          switch (type[0]) {
            case 0x10: login(request, false); break;
            case 2: login(request, true); break;
            case 1: batch(decode(request, 0, legacy ? request.length : request.length / 2)); break;
            case 3:
              try {
                rpc(request);
              } catch (SQLException e) {
                sqlError(e);
                done(2, 0, 0);
              }
              break;
            case 6: done(0x20, 0, 0); break;
            default: error(50000, "Unknown packet type " + type[0]); done(2, 0, 0);
          }
          send();
        }
      } catch (IOException e) {
        // the client went away
      } finally {
        try {
          if (db != null) db.close();
          socket.close();
        } catch (Exception e) {
        }
      }
    }

    byte[] readMessage(int[] type) throws IOException {
      ByteArrayOutputStream message = new ByteArrayOutputStream();
      while (true) {
        byte[] header = new byte[8];
        try {
          in.readFully(header);
        } catch (java.io.EOFException e) {
          return null;
        }
        type[0] = header[0] & 0xFF;
        int length = ((header[2] & 0xFF) << 8) | (header[3] & 0xFF);
        byte[] payload = new byte[length - 8];
        in.readFully(payload);
        message.write(payload);
        if ((header[1] & 1) == 1 || type[0] == 6) return message.toByteArray();
      }
    }

    /** The reply in packets of at most 4096 bytes; the last has status 1. Never an empty one. */
    void send() throws IOException {
      byte[] data = reply.toByteArray();
      int pos = 0;
      do {
        int n = Math.min(4096 - 8, data.length - pos);
        boolean last = pos + n >= data.length;
        byte[] packet = new byte[n + 8];
        packet[0] = 4;
        packet[1] = (byte) (last ? 1 : 0);
        packet[2] = (byte) ((n + 8) >> 8);
        packet[3] = (byte) (n + 8);
        System.arraycopy(data, pos, packet, 8, n);
        out.write(packet);
        pos += n;
      } while (pos < data.length);
      out.flush();
    }

    String decode(byte[] b, int off, int chars) {
      return legacy ? new String(b, off, chars, StandardCharsets.ISO_8859_1)
          : new String(b, off, chars * 2, StandardCharsets.UTF_16LE);
    }

    byte[] encode(String s) {
      return s.getBytes(legacy ? StandardCharsets.ISO_8859_1 : StandardCharsets.UTF_16LE);
    }

    // ---- writing tokens

    void u8(int v) { reply.write(v); }

    void u16(int v) { reply.write(v); reply.write(v >> 8); }

    void i32(int v) { u16(v & 0xFFFF); u16((v >>> 16) & 0xFFFF); }

    void bytes(byte[] b) { reply.write(b, 0, b.length); }

    void bVarchar(String s) { u8(s.length()); bytes(encode(s)); }

    void usVarchar(String s) { u16(s.length()); bytes(encode(s)); }

    /** A token with a USHORT length in front of its body. */
    void token(int type, ByteArrayOutputStream body) {
      u8(type);
      u16(body.size());
      bytes(body.toByteArray());
    }

    ByteArrayOutputStream body() {
      ByteArrayOutputStream saved = reply;
      reply = new ByteArrayOutputStream();
      return saved;
    }

    void done(int status, int curcmd, int count) { u8(0xFD); u16(status); u16(curcmd); i32(count); }

    void envchange(int type, String newValue, String oldValue) {
      ByteArrayOutputStream saved = body();
      u8(type);
      bVarchar(newValue);
      bVarchar(oldValue);
      ByteArrayOutputStream b = reply;
      reply = saved;
      token(0xE3, b);
    }

    void error(int number, String text) {
      ByteArrayOutputStream saved = body();
      i32(number);
      // Every error goes out with state 1 and severity 16, whereas SQL Server sets both per error,
      // for instance severity 14 for the login failure 18456.
      u8(1);
      u8(16);
      usVarchar(text);
      bVarchar("standin");
      bVarchar("");
      u16(1);
      ByteArrayOutputStream b = reply;
      reply = saved;
      token(0xAA, b);
    }

    // ---- login

    void login(byte[] r, boolean legacyLogin) throws IOException {
      legacy = legacyLogin;
      String user, password;
      if (legacy) {
        user = new String(r, 31, r[61] & 0xFF, StandardCharsets.ISO_8859_1);
        password = new String(r, 62, r[92] & 0xFF, StandardCharsets.ISO_8859_1);
      } else {
        user = field(r, 40);
        byte[] scrambled = new byte[(r[46] & 0xFF | (r[47] & 0xFF) << 8) * 2];
        System.arraycopy(r, r[44] & 0xFF | (r[45] & 0xFF) << 8, scrambled, 0, scrambled.length);
        for (int i = 0; i < scrambled.length; i++) {
          int b = scrambled[i] & 0xFF;
          scrambled[i] = (byte) ((((b & 0x0F) << 4) | (b >> 4)) ^ 0x5A);
        }
        password = new String(scrambled, StandardCharsets.UTF_16LE);
        String db = field(r, 68);
        if (db.length() > 0) database = db;
      }
      try {
        if (!LOGIN.equalsIgnoreCase(user) || !PASSWORD.equals(password))
          throw new SQLException("wrong login");
        db = DriverManager.getConnection(h2Url, "sa", "");
      } catch (SQLException e) {
        error(18456, "Login failed for user '" + user + "'.");
        done(2, 0, 0);
        return;
      }
      envchange(1, database, "master");
      // The packet size is fixed at 4096 whatever the login asks for, whereas SQL Server answers
      // with the size the client requested.
      envchange(4, "4096", "4096");
      ByteArrayOutputStream saved = body();
      u8(1);
      bytes(legacy ? new byte[] {4, 2, 0, 0} : new byte[] {0x71, 0, 0, 1});
      bVarchar("SQL Server stand-in");
      if (legacy) {
        u8(4); u8(2); u8(0);
      } else {
        u8(8); u8(0); u8(0); u8(0xC2);
      }
      ByteArrayOutputStream b = reply;
      reply = saved;
      token(0xAD, b);
      done(0, 0, 0);
    }

    String field(byte[] r, int at) {
      int offset = r[at] & 0xFF | (r[at + 1] & 0xFF) << 8;
      int length = r[at + 2] & 0xFF | (r[at + 3] & 0xFF) << 8;
      return new String(r, offset, length * 2, StandardCharsets.UTF_16LE);
    }

    // ---- language batches

    void batch(String sql) {
      String text = sql.trim();
      String upper = text.toUpperCase(Locale.ROOT).replaceAll("\\s+", " ");
      try {
        if (TRANSACTION_BATCH.matcher(upper).matches()) {
          transactions(upper);
        } else if (upper.startsWith("SET TRANSACTION ISOLATION LEVEL")) {
          // Only SERIALIZABLE, REPEATABLE READ and READ UNCOMMITTED are told apart. Any other
          // level, SNAPSHOT included, becomes read committed here, while SQL Server keeps SNAPSHOT
          // as a level of its own.
          db.setTransactionIsolation(upper.contains("SERIALIZABLE") ? Connection.TRANSACTION_SERIALIZABLE
              : upper.contains("REPEATABLE READ") ? Connection.TRANSACTION_REPEATABLE_READ
              : upper.contains("UNCOMMITTED") ? Connection.TRANSACTION_READ_UNCOMMITTED : Connection.TRANSACTION_READ_COMMITTED);
          if (upper.endsWith("BEGIN TRAN")) transactions("BEGIN TRAN");
          else done(0, 0, 0);
        } else if (upper.startsWith("SET ")) {
          // Any other SET, such as SET NOCOUNT or SET ROWCOUNT, is acknowledged and has no effect,
          // whereas SQL Server applies it.
          done(0, 0, 0);
        } else if (upper.startsWith("USE ")) {
          // USE accepts any name and switches nothing in H2; only the reported database changes.
          // SQL Server changes the database context and refuses a database that does not exist.
          String name = text.substring(4).trim().replace("\"", "").replace("[", "").replace("]", "");
          envchange(1, name, database);
          database = name;
          done(0, 0, 0);
        } else if (upper.contains("FROM MASTER.DBO.SYSDATABASES")) {
          // Whatever columns the query selects, it gets the current database alone in one
          // TABLE_CAT column, whereas SQL Server lists every database from sysdatabases.
          result(query("select ? as TABLE_CAT", database), 0);
          done(0x10, 0xC1, 0);
        } else if (upper.contains("FROM SYSUSERS")) {
          // Whatever a query on sysusers selects, it gets H2's schema names in one TABLE_SCHEM
          // column rather than SQL Server's user rows.
          result(query("select schema_name as TABLE_SCHEM from information_schema.schemata order by schema_name"), 0);
          done(0x10, 0xC1, 0);
        } else if (upper.startsWith("SELECT USER_NAME()")) {
          result(query("select current_user"), 0);
          done(0x10, 0xC1, 0);
        } else if (upper.startsWith("EXEC SP_") || upper.startsWith("EXECUTE SP_")) {
          catalogProcedure(text);
        } else if (upper.startsWith("EXEC ") || upper.startsWith("EXECUTE ")) {
          String call = text.substring(text.indexOf(' ') + 1).trim();
          int space = call.indexOf(' ');
          // Only literal arguments are understood, whereas SQL Server's EXEC also takes variables
          // as arguments.
          procedure(space < 0 ? call : call.substring(0, space), literals(space < 0 ? "" : call.substring(space)), null);
        } else {
          statements(toH2(text));
        }
      } catch (SQLException e) {
        sqlError(e);
        done(2, 0, 0);
      }
    }

    /** BEGIN, COMMIT and ROLLBACK TRAN, each alone or under IF or WHILE on @@TRANCOUNT, as T-SQL runs them. */
    void transactions(String upper) throws SQLException {
      Matcher m = TRANSACTION.matcher(upper);
      while (m.find()) {
        while (m.group(1) == null || compare(trancount, m.group(2), Integer.parseInt(m.group(3)))) {
          if (m.group(4).equals("BEGIN")) {
            if (trancount++ == 0) db.setAutoCommit(false);
          } else if (trancount == 0) {
            error(m.group(4).equals("COMMIT") ? 3902 : 3903,
                "The " + m.group(4) + " TRANSACTION request has no corresponding BEGIN TRANSACTION.");
            done(2, 0, 0);
            return;
          } else if (m.group(4).equals("ROLLBACK") || --trancount == 0) {
            if (m.group(4).equals("ROLLBACK")) db.rollback();
            else db.commit();
            trancount = 0;
            db.setAutoCommit(true);
          }
          if (!"WHILE".equals(m.group(1))) break;
        }
      }
      done(0, 0, 0);
    }

    boolean compare(int left, String op, int right) {
      switch (op) {
        case ">": return left > right;
        case "<": return left < right;
        case ">=": return left >= right;
        case "<=": return left <= right;
        case "=": return left == right;
        default: return left != right;
      }
    }

    /** Runs each statement of a batch; between statements DONE says more follows. */
    void statements(String sql) throws SQLException {
      List<String> parts = split(sql);
      for (int i = 0; i < parts.size(); i++) {
        int more = i < parts.size() - 1 ? 1 : 0;
        String part = parts.get(i);
        Statement st = db.createStatement();
        try {
          if (st.execute(part)) {
            int rows = result(st.getResultSet(), 0);
            done(0x10 | more, 0xC1, rows);
          } else {
            String verb = part.trim().toUpperCase(Locale.ROOT);
            int cmd = verb.startsWith("INSERT") ? 0xC3 : verb.startsWith("DELETE") ? 0xC4 : verb.startsWith("UPDATE") ? 0xC5 : 0xC6;
            done(0x10 | more, cmd, st.getUpdateCount());
          }
        } catch (SQLException e) {
          sqlError(e);
          done(2 | more, 0, 0);
        } finally {
          st.close();
        }
      }
    }

    /** The batch's statements, split at semicolons outside quotes. */
    List<String> split(String sql) {
      List<String> parts = new ArrayList<>();
      StringBuilder cur = new StringBuilder();
      boolean quote = false;
      for (char c : sql.toCharArray()) {
        if (c == '\'') quote = !quote;
        if (c == ';' && !quote) {
          if (cur.toString().trim().length() > 0) parts.add(cur.toString());
          cur.setLength(0);
        } else {
          cur.append(c);
        }
      }
      if (cur.toString().trim().length() > 0 || parts.isEmpty()) parts.add(cur.toString());
      return parts;
    }

    /** T-SQL literal forms the driver writes, in H2's: N'..', 0x.., 'yyyymmdd hh:mm:ss.f', GETDATE(). */
    String toH2(String sql) {
      StringBuilder sb = new StringBuilder();
      int i = 0;
      while (i < sql.length()) {
        char c = sql.charAt(i);
        if (c == '\'') {
          int end = i + 1;
          while (end < sql.length()) {
            if (sql.charAt(end) == '\'' && end + 1 < sql.length() && sql.charAt(end + 1) == '\'') end += 2;
            else if (sql.charAt(end) == '\'') break;
            else end++;
          }
          String literal = sql.substring(i, Math.min(end + 1, sql.length()));
          Matcher date = Pattern.compile("'(\\d{4})(\\d{2})(\\d{2})( \\d{2}:\\d{2}:\\d{2}(\\.\\d+)?)?'").matcher(literal);
          if (date.matches())
            literal = "'" + date.group(1) + "-" + date.group(2) + "-" + date.group(3) + (date.group(4) != null ? date.group(4) : "") + "'";
          sb.append(literal);
          i = end + 1;
        } else if ((c == 'N' || c == 'n') && i + 1 < sql.length() && sql.charAt(i + 1) == '\''
            && (i == 0 || !Character.isLetterOrDigit(sql.charAt(i - 1)))) {
          i++;
        } else if (c == '0' && i + 1 < sql.length() && (sql.charAt(i + 1) == 'x' || sql.charAt(i + 1) == 'X')
            && (i == 0 || !Character.isLetterOrDigit(sql.charAt(i - 1)))) {
          int end = i + 2;
          while (end < sql.length() && Character.digit(sql.charAt(end), 16) >= 0) end++;
          sb.append("X'").append(sql, i + 2, end).append("'");
          i = end;
        } else {
          sb.append(c);
          i++;
        }
      }
      return sb.toString().replaceAll("(?i)GETDATE\\(\\)", "CURRENT_TIMESTAMP");
    }

    /** Literal arguments of exec: 'text', N'text', numbers, null, @name = value. */
    List<Object> literals(String args) {
      List<Object> values = new ArrayList<>();
      for (String part : split(args.replace(',', ';'))) {
        String v = part.trim();
        int eq = v.startsWith("@") ? v.indexOf('=') : -1;
        if (eq > 0) v = v.substring(eq + 1).trim();
        if (v.startsWith("N'")) v = v.substring(1);
        if (v.equalsIgnoreCase("null")) values.add(null);
        else if (v.startsWith("'")) values.add(v.substring(1, v.length() - 1).replace("''", "'"));
        else values.add(v.length() == 0 ? null : new BigDecimal(v));
      }
      return values;
    }

    ResultSet query(String sql, Object... params) throws SQLException {
      PreparedStatement ps = db.prepareStatement(sql);
      for (int i = 0; i < params.length; i++) ps.setObject(i + 1, params[i]);
      return ps.executeQuery();
    }

    /** The catalog procedures from H2's metadata, whose columns come in the ODBC order. */
    void catalogProcedure(String text) throws SQLException {
      String name = text.substring(text.indexOf(' ') + 1).trim().split("\\s+")[0].toLowerCase(Locale.ROOT);
      java.util.Map<String, String> args = new java.util.HashMap<>();
      Matcher m = Pattern.compile("@(\\w+)\\s*=\\s*('((?:[^']|'')*)'|null|\\w+)").matcher(text);
      while (m.find()) args.put(m.group(1).toLowerCase(Locale.ROOT), m.group(3) != null ? m.group(3).replace("''", "'") : null);
      String table = args.get("table_name");
      String schema = args.get("table_owner");
      String like = table == null ? "%" : table;
      ResultSet rs;
      java.sql.DatabaseMetaData md = db.getMetaData();
      // The rows carry H2's JDBC metadata columns, such as TABLE_CAT and TABLE_SCHEM, not the
      // names SQL Server's own sp_tables and related procedures use, such as TABLE_QUALIFIER and
      // TABLE_OWNER.
      if (name.equals("sp_tables")) {
        rs = md.getTables(null, schema, like, new String[] {"TABLE", "VIEW", "BASE TABLE"});
      } else if (name.equals("sp_columns")) {
        rs = md.getColumns(null, schema, like, args.get("column_name") == null ? "%" : args.get("column_name"));
      } else if (name.equals("sp_pkeys")) {
        rs = md.getPrimaryKeys(null, schema, table);
      } else if (name.equals("sp_special_columns")) {
        rs = "V".equalsIgnoreCase(args.get("col_type")) ? md.getVersionColumns(null, schema, table)
            : md.getBestRowIdentifier(null, schema, table, java.sql.DatabaseMetaData.bestRowSession, true);
      } else if (name.equals("sp_statistics")) {
        rs = md.getIndexInfo(null, schema, table, "Y".equalsIgnoreCase(args.get("is_unique")), true);
      } else {
        error(2812, "Could not find stored procedure '" + name + "'.");
        done(2, 0, 0);
        return;
      }
      int rows = result(rs, 0);
      done(0x10, 0xC1, rows);
    }

    // ---- stored procedures

    /**
     * standin_rowcount @table, @rows OUTPUT: the number of rows of a table; return status 0, or 1
     * when there is no such table. Output values follow RETURNSTATUS, as the driver expects.
     */
    void procedure(String name, List<Object> in, boolean[] outputs) throws SQLException {
      if (!name.equalsIgnoreCase("standin_rowcount")) {
        error(2812, "Could not find stored procedure '" + name + "'.");
        done(2, 0, 0);
        return;
      }
      Object table = in.isEmpty() ? null : in.get(0);
      int status = 0;
      int rows = 0;
      try {
        // The name is upper-cased and quoted, so only a table whose H2 name is all upper case is
        // found; any failure, not only a missing table, gives status 1.
        ResultSet rs = db.createStatement().executeQuery("select count(*) from " + quoteName(String.valueOf(table)));
        rs.next();
        rows = rs.getInt(1);
      } catch (SQLException e) {
        status = 1;
      }
      u8(0x79);
      i32(status);
      if (outputs != null) {
        for (int i = 1; i < outputs.length; i++) {
          if (outputs[i]) returnValue("@rows", rows);
        }
      }
      u8(0xFE); u16(0); u16(0xE0); i32(0);
    }

    String quoteName(String name) {
      return "\"" + name.toUpperCase(Locale.ROOT).replace("\"", "\"\"") + "\"";
    }

    /** An RPC batch: per call the procedure name, then each parameter with its name, status byte and TYPE_INFO; calls are separated by 0x80. */
    void rpc(byte[] r) throws SQLException {
      int[] pos = {0};
      while (pos[0] < r.length) {
        String name;
        if (legacy) {
          int n = r[pos[0]++] & 0xFF;
          name = new String(r, pos[0], n, StandardCharsets.ISO_8859_1);
          pos[0] += n;
        } else {
          int n = u16(r, pos[0]);
          name = new String(r, pos[0] + 2, n * 2, StandardCharsets.UTF_16LE);
          pos[0] += 2 + n * 2;
        }
        pos[0] += 2;
        List<Object> values = new ArrayList<>();
        List<String> names = new ArrayList<>();
        List<Boolean> outs = new ArrayList<>();
        outs.add(false);
        while (pos[0] < r.length && r[pos[0]] != (byte) 0x80) {
          int nameLength = r[pos[0]++] & 0xFF;
          names.add(legacy ? new String(r, pos[0], nameLength, StandardCharsets.ISO_8859_1)
              : new String(r, pos[0], nameLength * 2, StandardCharsets.UTF_16LE));
          pos[0] += legacy ? nameLength : nameLength * 2;
          outs.add((r[pos[0]++] & 1) == 1);
          values.add(readValue(r, pos));
        }
        boolean last = pos[0]++ >= r.length;
        if (name.toLowerCase(Locale.ROOT).startsWith("sp_cursor")) {
          cursorProcedure(name.toLowerCase(Locale.ROOT), values, names, last);
          continue;
        }
        boolean[] outputs = new boolean[outs.size()];
        for (int i = 0; i < outputs.length; i++) outputs[i] = outs.get(i);
        procedure(name, values, outputs);
      }
    }

    /** One open server cursor: its query, its rows as last read, and the block last fetched. */
    class Cursor {
      String sql;
      ResultSet rows;
      int[] kinds;
      int count;
      int start;
      int size = 1;

      Cursor(String sql) throws SQLException {
        this.sql = sql;
        reread();
      }

      void reread() throws SQLException {
        if (rows != null) rows.close();
        rows = db.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE).executeQuery(sql);
        rows.last();
        count = rows.getRow();
      }
    }

    /**
     * sp_cursoropen, sp_cursorfetch, sp_cursor and sp_cursorclose: each answers its return status
     * (0) and, for open and the fetch of the cursor's position (0x100), its output values.
     */
    void cursorProcedure(String name, List<Object> in, List<String> names, boolean last) throws SQLException {
      int status = 0;
      List<Integer> outputs = new ArrayList<>();
      if (name.equals("sp_cursoropen")) {
        Cursor cursor = new Cursor(toH2(String.valueOf(in.get(1))));
        int handle = nextHandle++;
        cursors.put(handle, cursor);
        cursor.kinds = columns(cursor.rows.getMetaData(), true);
        outputs.add(handle);
        // Scroll and concurrency options go back as passed, or 1 when absent, whereas SQL Server
        // returns the options it actually used. The row count is the exact count read at open.
        outputs.add(in.size() > 2 && in.get(2) != null ? ((Number) in.get(2)).intValue() : 1);
        outputs.add(in.size() > 3 && in.get(3) != null ? ((Number) in.get(3)).intValue() : 1);
        outputs.add(cursor.count);
      } else {
        Cursor cursor = cursors.get(in.get(0) == null ? null : ((Number) in.get(0)).intValue());
        if (cursor == null) {
          error(16916, "A cursor with the name '" + in.get(0) + "' does not exist.");
          done(2 | (last ? 0 : 1), 0, 0);
          return;
        }
        if (name.equals("sp_cursorclose")) {
          cursor.rows.close();
          cursors.remove(((Number) in.get(0)).intValue());
        } else if (name.equals("sp_cursorfetch")) {
          int type = ((Number) in.get(1)).intValue();
          if (type == 0x100) {
            // 0 before the first row, -1 after the last, as SQL Server answers
            outputs.add(cursor.start <= cursor.count ? cursor.start : -1);
            outputs.add(cursor.count);
          } else {
            fetch(cursor, type, in.size() > 2 && in.get(2) != null ? ((Number) in.get(2)).intValue() : 0,
                in.size() > 3 && in.get(3) != null ? ((Number) in.get(3)).intValue() : 1);
          }
        } else {
          status = write(cursor, ((Number) in.get(1)).intValue(), in.size() > 2 ? ((Number) in.get(2)).intValue() : 0, in, names);
        }
      }
      u8(0x79);
      i32(status);
      for (int value : outputs) returnValue("", value);
      u8(0xFE); u16(last ? 0 : 1); u16(0xE0); i32(0);
    }

    /**
     * The block of rows a fetch type asks for, each row with its row status 1 after its columns;
     * before the first row the cursor stands at 0, after the last at count + 1.
     */
    void fetch(Cursor cursor, int type, int rownum, int nrows) throws SQLException {
      int size = Math.max(1, nrows);
      int start;
      switch (type) {
        case 1: start = 1; break;
        case 2: start = cursor.start == 0 ? 1 : cursor.start + cursor.size; break;
        case 4:
          start = cursor.start - size;
          if (start < 1 && cursor.start > 1) {
            size = cursor.start - 1;
            start = 1;
          }
          break;
        case 8: start = Math.max(1, cursor.count - size + 1); break;
        case 0x10: start = rownum < 0 ? cursor.count + rownum + 1 : rownum; break;
        case 0x20: start = cursor.start + rownum; break;
        default: start = cursor.start; size = cursor.size;
      }
      if (start < 1 || start > cursor.count) {
        cursor.start = start < 1 ? 0 : cursor.count + 1;
        return;
      }
      cursor.start = start;
      cursor.size = size;
      for (int row = start; row < start + size && cursor.rows.absolute(row); row++) {
        u8(0xD1);
        for (int c = 1; c <= cursor.kinds.length; c++) value(cursor.kinds[c - 1], cursor.rows, c);
        u8(4);
        i32(1);
      }
    }

    /** sp_cursor: update (0x21) or delete (0x22) of a row of the block, or insert (4), with @column=value. */
    int write(Cursor cursor, int optype, int rownum, List<Object> in, List<String> names) throws SQLException {
      if (optype == 4) {
        cursor.rows.moveToInsertRow();
      } else if (!cursor.rows.absolute(cursor.start + rownum - 1)) {
        error(16930, "The requested row is not in the fetch buffer.");
        return 1;
      }
      if (optype == 0x22) {
        cursor.rows.deleteRow();
      } else {
        for (int i = 3; i < in.size(); i++)
          if (names.get(i).startsWith("@")) cursor.rows.updateObject(names.get(i).substring(1), in.get(i));
        if (optype == 4) cursor.rows.insertRow();
        else cursor.rows.updateRow();
      }
      cursor.reread();
      return 0;
    }

    /** A RETURNVALUE token carrying an int output. */
    void returnValue(String name, int value) {
      ByteArrayOutputStream saved = body();
      bVarchar(name);
      u8(1);
      u16(0);
      u16(0);
      u8(0x26);
      u8(4);
      u8(4);
      i32(value);
      ByteArrayOutputStream b = reply;
      reply = saved;
      token(0xAC, b);
    }

    int u16(byte[] r, int at) { return r[at] & 0xFF | (r[at + 1] & 0xFF) << 8; }

    int i32(byte[] r, int at) { return u16(r, at) | u16(r, at + 2) << 16; }

    /** One parameter value after its TYPE_INFO; null for NULL. */
    Object readValue(byte[] r, int[] pos) {
      int type = r[pos[0]++] & 0xFF;
      int p = pos[0];
      switch (type) {
        case 0x26: case 0x6D: case 0x6F: case 0x68: case 0x25: case 0x27: {
          p++;
          int len = r[p++] & 0xFF;
          byte[] v = new byte[len];
          System.arraycopy(r, p, v, 0, len);
          pos[0] = p + len;
          if (len == 0) return null;
          if (type == 0x26) return len == 8 ? (Object) new BigInteger(reverse(v)).longValue() : (Object) i32(v, 0);
          if (type == 0x27) return new String(v, StandardCharsets.ISO_8859_1);
          if (type == 0x6D) return len == 8 ? Double.longBitsToDouble(new BigInteger(reverse(v)).longValue()) : (double) Float.intBitsToFloat(i32(v, 0));
          if (type == 0x6F) return Timestamp.valueOf(LocalDateTime.of(1900, 1, 1, 0, 0).plusDays(i32(v, 0)).plusNanos(Math.round(i32(v, 4) * (1e9 / 300))));
          return v;
        }
        case 0x32:
          pos[0] = p + 1;
          return r[p] != 0;
        case 0x6A: case 0x6C: {
          p += 3;
          int scale = r[p - 1] & 0xFF;
          int len = r[p++] & 0xFF;
          pos[0] = p + len;
          if (len == 0) return null;
          byte[] mag = new byte[len - 1];
          System.arraycopy(r, p + 1, mag, 0, len - 1);
          BigDecimal d = new BigDecimal(new BigInteger(1, reverse(mag)), scale);
          return r[p] == 0 ? d.negate() : d;
        }
        case 0xE7: case 0xA7: case 0xA5: case 0xEF: case 0xAF: case 0xAD: {
          p += 2;
          int len = u16(r, p);
          p += 2;
          if (len == 0xFFFF) { pos[0] = p; return null; }
          pos[0] = p + len;
          if (type == 0xE7 || type == 0xEF) return new String(r, p, len, StandardCharsets.UTF_16LE);
          if (type == 0xA7 || type == 0xAF) return new String(r, p, len, StandardCharsets.ISO_8859_1);
          byte[] v = new byte[len];
          System.arraycopy(r, p, v, 0, len);
          return v;
        }
        case 0x22: case 0x23: case 0x63: {
          p += 4;
          int len = i32(r, p);
          p += 4;
          pos[0] = p + len;
          return type == 0x63 ? new String(r, p, len, StandardCharsets.UTF_16LE) : new String(r, p, len, StandardCharsets.ISO_8859_1);
        }
        default:
          pos[0] = r.length;
          return null;
      }
    }

    byte[] reverse(byte[] b) {
      byte[] r = new byte[b.length];
      for (int i = 0; i < b.length; i++) r[i] = b[b.length - 1 - i];
      return r;
    }

    // ---- result sets

    /** COLMETADATA and the rows of a result; the row count. */
    int result(ResultSet rs, int unused) throws SQLException {
      int[] kinds = columns(rs.getMetaData(), false);
      int rows = 0;
      while (rs.next()) {
        u8(0xD1);
        for (int c = 1; c <= kinds.length; c++) value(kinds[c - 1], rs, c);
        rows++;
      }
      rs.close();
      return rows;
    }

    /** COLMETADATA, with a trailing ROWSTAT int column for a cursor; how each column's values are written. */
    int[] columns(ResultSetMetaData md, boolean rowStatus) throws SQLException {
      int n = md.getColumnCount();
      int[] kinds = new int[n];
      u8(0x81);
      u16(rowStatus ? n + 1 : n);
      for (int c = 1; c <= n; c++) {
        u16(0);
        u16(md.isNullable(c) == ResultSetMetaData.columnNoNulls ? 0x08 : 0x09);
        kinds[c - 1] = typeInfo(md, c);
        bVarchar(md.getColumnLabel(c));
      }
      if (rowStatus) {
        u16(0); u16(0); u8(0x26); u8(4); bVarchar("ROWSTAT");
      }
      return kinds;
    }

    static final int K_INT = 1, K_BIGINT = 2, K_DECIMAL = 3, K_MONEY = 4, K_FLOAT = 5, K_REAL = 6, K_BIT = 7,
        K_DATETIME = 8, K_STRING = 9, K_TEXT = 10, K_BINARY = 11, K_IMAGE = 12;

    /** Writes the column's TYPE_INFO and says how its values are written. */
    int typeInfo(ResultSetMetaData md, int c) throws SQLException {
      switch (md.getColumnType(c)) {
        case Types.INTEGER: case Types.SMALLINT: case Types.TINYINT:
          u8(0x26); u8(4); return K_INT;
        case Types.BIGINT:
          u8(0x26); u8(8); return K_BIGINT;
        case Types.DECIMAL: case Types.NUMERIC:
          // Any DECIMAL or NUMERIC of precision 19 and scale 4 is sent as money, so the client
          // sees such a column as money where SQL Server would send decimal(19,4).
          if (md.getPrecision(c) == 19 && md.getScale(c) == 4) { u8(0x6E); u8(8); return K_MONEY; }
          u8(0x6A); u8(17); u8(Math.min(38, Math.max(1, md.getPrecision(c)))); u8(Math.max(0, md.getScale(c))); return K_DECIMAL;
        case Types.DOUBLE: case Types.FLOAT:
          u8(0x6D); u8(8); return K_FLOAT;
        case Types.REAL:
          u8(0x6D); u8(4); return K_REAL;
        case Types.BOOLEAN: case Types.BIT:
          u8(0x68); u8(1); return K_BIT;
        case Types.DATE: case Types.TIME: case Types.TIMESTAMP: case Types.TIMESTAMP_WITH_TIMEZONE:
          u8(0x6F); u8(8); return K_DATETIME;
        case Types.CLOB: case Types.NCLOB: case Types.LONGVARCHAR: case Types.LONGNVARCHAR:
          u8(legacy ? 0x23 : 0x63); i32(0x7FFFFFFF); u16(0); return K_TEXT;
        case Types.BINARY: case Types.VARBINARY:
          if (legacy) { u8(0x25); u8(255); } else { u8(0xA5); u16(8000); }
          return K_BINARY;
        case Types.BLOB: case Types.LONGVARBINARY:
          u8(0x22); i32(0x7FFFFFFF); u16(0); return K_IMAGE;
        default:
          if (legacy) { u8(0x27); u8(255); } else { u8(0xE7); u16(8000); }
          return K_STRING;
      }
    }

    void value(int kind, ResultSet rs, int c) throws SQLException {
      switch (kind) {
        case K_INT: { int v = rs.getInt(c); if (rs.wasNull()) u8(0); else { u8(4); i32(v); } return; }
        case K_BIGINT: { long v = rs.getLong(c); if (rs.wasNull()) u8(0); else { u8(8); i32((int) v); i32((int) (v >>> 32)); } return; }
        case K_DECIMAL: case K_MONEY: {
          BigDecimal d = rs.getBigDecimal(c);
          if (d == null) { u8(0); return; }
          if (kind == K_MONEY) {
            long v = d.movePointRight(4).longValue();
            u8(8); i32((int) (v >>> 32)); i32((int) v);
            return;
          }
          byte[] mag = reverse(d.unscaledValue().abs().toByteArray());
          u8(17); u8(d.signum() < 0 ? 0 : 1);
          for (int i = 0; i < 16; i++) u8(i < mag.length ? mag[i] : 0);
          return;
        }
        case K_FLOAT: { double v = rs.getDouble(c); if (rs.wasNull()) u8(0); else { u8(8); long b = Double.doubleToLongBits(v); i32((int) b); i32((int) (b >>> 32)); } return; }
        case K_REAL: { float v = rs.getFloat(c); if (rs.wasNull()) u8(0); else { u8(4); i32(Float.floatToIntBits(v)); } return; }
        case K_BIT: { boolean v = rs.getBoolean(c); if (rs.wasNull()) u8(0); else { u8(1); u8(v ? 1 : 0); } return; }
        case K_DATETIME: {
          Timestamp t = rs.getTimestamp(c);
          if (t == null) { u8(0); return; }
          LocalDateTime l = t.toLocalDateTime();
          long days = ChronoUnit.DAYS.between(LocalDateTime.of(1900, 1, 1, 0, 0).toLocalDate(), l.toLocalDate());
          long ticks = Math.round(l.toLocalTime().toNanoOfDay() / (1e9 / 300));
          u8(8); i32((int) days); i32((int) ticks);
          return;
        }
        case K_TEXT: case K_IMAGE: {
          byte[] data = kind == K_TEXT ? (rs.getString(c) == null ? null : encode(rs.getString(c))) : rs.getBytes(c);
          if (data == null) { u8(0); return; }
          // The 16-byte text pointer and the 8-byte timestamp are zero bytes, whereas SQL Server
          // sends real ones that a client can use for later text operations.
          u8(16); bytes(new byte[16]); bytes(new byte[8]); i32(data.length); bytes(data);
          return;
        }
        case K_BINARY: {
          byte[] data = rs.getBytes(c);
          if (legacy) { if (data == null) u8(0); else { u8(data.length); bytes(data); } }
          else if (data == null) u16(0xFFFF); else { u16(data.length); bytes(data); }
          return;
        }
        default: {
          String s = rs.getString(c);
          if (legacy) { if (s == null) u8(0); else { byte[] b = encode(s); u8(Math.min(255, b.length)); reply.write(b, 0, Math.min(255, b.length)); } }
          else if (s == null) u16(0xFFFF); else { byte[] b = encode(s); u16(b.length); bytes(b); }
        }
      }
    }

    /** An H2 error as the SQL Server error the driver maps to the same SQLState. */
    void sqlError(SQLException e) {
      int number;
      switch (e.getErrorCode()) {
        case 42102: case 42103: case 42104: number = 208; break;
        case 42122: number = 207; break;
        case 23505: number = 2627; break;
        case 23502: number = 515; break;
        case 42000: case 42001: number = 102; break;
        default: number = 50000;
      }
      // The text sent is H2's own message, not SQL Server's wording for that number, and H2 codes
      // not listed above all become 50000.
      error(number, e.getMessage());
    }
  }
}
