/* Stand-in for the Maximo server (not the real product): the server. Its records live in an H2
   database seeded from maximo-standin.sql; main binds it in an RMI registry on this machine. */
package psdi.server;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.server.UnicastRemoteObject;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Properties;

import psdi.mbo.MboSet;
import psdi.mbo.MboSetInfo;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.mbo.RelationInfo;
import psdi.security.SecurityService;
import psdi.security.UserInfo;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class MXServer extends UnicastRemoteObject implements MXServerRemote {
  public static int RMIPORT = 1099;
  private static MXServer server;

  private final String dbUrl;
  private final Connection db;
  private final HashMap setInfos = new HashMap();
  private final SecurityService security;
  private final AppService rulesManager;

  MXServer(String dbUrl) throws Exception {
    this.dbUrl = dbUrl;
    db = DriverManager.getConnection(dbUrl, "sa", "");
    Statement s = db.createStatement();
    s.execute("drop all objects");
    BufferedReader in = new BufferedReader(new InputStreamReader(
        MXServer.class.getResourceAsStream("/maximo-standin.sql"), "UTF-8"));
    StringBuffer sql = new StringBuffer();
    String line;
    while ((line = in.readLine()) != null) {
      if (line.trim().startsWith("--")) continue;
      sql.append(line).append('\n');
      if (line.trim().endsWith(";")) {
        s.execute(sql.toString());
        sql.setLength(0);
      }
    }
    in.close();
    security = new SecurityService(this);
    rulesManager = new AppService(this);
  }

  /** The server of this JVM, made on first use over the database the settings name. */
  public static synchronized MXServer getMXServer() throws RemoteException {
    if (server == null) {
      try {
        server = new MXServer(System.getProperty("maximo.standin.db",
            "jdbc:h2:file:" + System.getProperty("java.io.tmpdir") + "/maximo-standin;AUTO_SERVER=TRUE"));
      } catch (Exception e) {
        throw new RemoteException("cannot start the stand-in server", e);
      }
    }
    return server;
  }

  /** Starts the stand-in: java psdi.server.MXServer [port]. */
  public static void main(String[] args) throws Exception {
    start(args.length > 0 ? Integer.parseInt(args[0]) : RMIPORT);
    System.out.println("Maximo stand-in bound at rmi://127.0.0.1:" + RMIPORT + "/MXServer, " + psdi.util.Version.getString());
  }

  /** Binds the server as MXServer in a new registry on a loopback port. */
  public static MXServer start(int port) throws Exception {
    if (System.getProperty("java.rmi.server.hostname") == null)
      System.setProperty("java.rmi.server.hostname", "127.0.0.1");
    MXServer mxServer = getMXServer();
    RMIPORT = port;
    LocateRegistry.createRegistry(port).rebind("MXServer", mxServer);
    return mxServer;
  }

  public String getURL() { return "rmi://127.0.0.1:" + RMIPORT + "/MXServer"; }

  /** Whether this JVM has made its server. */
  public static synchronized boolean started() { return server != null; }

  public String getRegistryPort() { return String.valueOf(RMIPORT); }

  public Connection getDBConnection() { return db; }

  /**
   * Only these two names resolve in this stub, and any other service name, which the real server
   * may offer, gives the noservice error.
   */
  public ServiceRemote lookup(String name) throws MXException, RemoteException {
    if ("SECURITY".equalsIgnoreCase(name)) return security;
    if ("RULESMANAGER".equalsIgnoreCase(name)) return rulesManager;
    throw new MXApplicationException("system", "noservice", new Object[] {name});
  }

  /** A set of the object for a user who has logged in through SECURITY. */
  public MboSetRemote getMboSet(String objectName, UserInfo user) throws MXException, RemoteException {
    if (user == null)
      throw new MXApplicationException("access", "notloggedin");
    return new MboSet(this, getMboSetInfo(objectName), user, null, null, null);
  }

  /**
   * Holds just two entries here, while the real server returns its full configuration.
   */
  public Hashtable getConfig() {
    Properties config = new Properties();
    config.setProperty("mxe.name", "MXServer");
    config.setProperty("mxe.registry.port", getRegistryPort());
    return config;
  }

  /**
   * Fixed to this stub's H2 connection with the sa user and an empty password, where the real
   * server returns the properties it was configured with.
   */
  public Properties getSystemProperties() {
    Properties props = new Properties();
    props.setProperty("mxe.db.url", dbUrl);
    props.setProperty("mxe.db.user", "sa");
    props.setProperty("mxe.db.password", "");
    props.setProperty("mxe.db.driver", "org.h2.Driver");
    return props;
  }

  /** The text of MAXMESSAGES for group and key, or "group#key" when there is none. */
  public String getMessage(String group, String key, String langCode) throws MXException {
    List rows = query("select \"VALUE\" from maxmessages where msggroup = ? and msgkey = ?", new Object[] {group, key});
    return rows.isEmpty() ? group + "#" + key : (String) ((Object[]) rows.get(0))[0];
  }

  /** Runs a query with parameters; each row is an Object[] of its columns. */
  public List query(String sql, Object[] params) throws MXException {
    synchronized (db) {
      try {
        PreparedStatement ps = db.prepareStatement(sql);
        for (int i = 0; i < params.length; i++) ps.setObject(i + 1, params[i]);
        ResultSet rs = ps.executeQuery();
        List rows = new ArrayList();
        int n = rs.getMetaData().getColumnCount();
        while (rs.next()) {
          Object[] row = new Object[n];
          for (int i = 0; i < n; i++) row[i] = rs.getObject(i + 1);
          rows.add(row);
        }
        ps.close();
        return rows;
      } catch (SQLException e) {
        throw new MXApplicationException("system", "sql", new Object[] {e.getMessage()});
      }
    }
  }

  /** Runs an insert, update or delete with parameters. */
  public int update(String sql, Object[] params) throws MXException {
    synchronized (db) {
      try {
        PreparedStatement ps = db.prepareStatement(sql);
        for (int i = 0; i < params.length; i++) ps.setObject(i + 1, params[i]);
        int n = ps.executeUpdate();
        ps.close();
        return n;
      } catch (SQLException e) {
        throw new MXApplicationException("system", "sql", new Object[] {e.getMessage()});
      }
    }
  }

  /**
   * The description of an object from its table's columns, with types, domains and remarks from
   * MAXSYSCOLUMNS and relationships from MAXRELATIONSHIP. An object with no table is refused.
   */
  public synchronized MboSetInfo getMboSetInfo(String objectName) throws MXException {
    String name = objectName.toUpperCase();
    MboSetInfo info = (MboSetInfo) setInfos.get(name);
    if (info != null) return info;
    LinkedHashMap attributes = new LinkedHashMap();
    List keys = new ArrayList();
    synchronized (db) {
      try {
        DatabaseMetaData md = db.getMetaData();
        ResultSet rs = md.getColumns(null, "PUBLIC", name, null);
        while (rs.next()) {
          String col = rs.getString("COLUMN_NAME");
          List extra = query("select maxtype, domainid, remarks from maxsyscolumns where tbname = ? and name = ?", new Object[] {name, col});
          Object[] e = extra.isEmpty() ? new Object[3] : (Object[]) extra.get(0);
          // Where MAXSYSCOLUMNS has no row for the column, the type is taken from the JDBC column
          // type through typeOf, and any SQL type that typeOf does not list becomes 0; the real
          // server reads every attribute's type from its data dictionary.
          int type = e[0] != null ? psdi.util.MXFormat.getMaxTypeAsInt((String) e[0]) : typeOf(rs.getInt("DATA_TYPE"));
          attributes.put(col, new MboValueInfo(col, type, rs.getInt("COLUMN_SIZE"), rs.getInt("DECIMAL_DIGITS"),
              (String) e[1], (String) e[2], rs.getInt("NULLABLE") == DatabaseMetaData.columnNoNulls));
        }
        rs.close();
        rs = md.getPrimaryKeys(null, "PUBLIC", name);
        java.util.TreeMap bySeq = new java.util.TreeMap();
        while (rs.next()) bySeq.put(new Integer(rs.getInt("KEY_SEQ")), rs.getString("COLUMN_NAME"));
        rs.close();
        keys.addAll(bySeq.values());
      } catch (SQLException e) {
        throw new MXApplicationException("system", "sql", new Object[] {e.getMessage()});
      }
    }
    if (attributes.isEmpty())
      throw new MXApplicationException("system", "noobject", new Object[] {objectName});
    List relations = new ArrayList();
    List rows = query("select name, child, whereclause from maxrelationship where parent = ? order by name", new Object[] {name});
    for (int i = 0; i < rows.size(); i++) {
      Object[] r = (Object[]) rows.get(i);
      relations.add(new RelationInfo((String) r[0], name, (String) r[1], (String) r[2]));
    }
    info = new MboSetInfo(name, attributes, relations, (String[]) keys.toArray(new String[0]));
    setInfos.put(name, info);
    return info;
  }

  static int typeOf(int sqlType) {
    switch (sqlType) {
      case Types.INTEGER: case Types.BIGINT: return 6;
      case Types.SMALLINT: case Types.TINYINT: return 7;
      case Types.DOUBLE: case Types.FLOAT: case Types.REAL: return 8;
      case Types.DECIMAL: case Types.NUMERIC: return 9;
      case Types.DATE: return 3;
      case Types.TIMESTAMP: return 4;
      case Types.TIME: return 5;
      case Types.BOOLEAN: case Types.BIT: return 12;
      case Types.CLOB: return 17;
      case Types.BLOB: case Types.VARBINARY: case Types.BINARY: return 18;
      default: return 0;
    }
  }
}
