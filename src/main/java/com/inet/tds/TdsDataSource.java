/*
 * Keeps every connection setting of the TDS driver in one Properties object, config, and connects
 * by passing it to the inherited connect with the jdbc:inetdae prefix. Getters read named keys
 * with defaults such as port 1433; most setters write a key and clear cachedUrl, which equals
 * compares along with database, password, host, user, login timeout, port and sql7. clone gives
 * the copy its own config, which is how withCredentials changes user and password for one
 * connection only.
 */
package com.inet.tds;

import java.io.PrintWriter;
import java.io.Serializable;
import java.sql.Connection;
import java.util.Enumeration;
import java.util.Properties;

import javax.naming.NamingException;
import javax.naming.Reference;
import javax.naming.Referenceable;
import javax.naming.StringRefAddr;
import javax.sql.DataSource;

public class TdsDataSource extends TdsDriver implements DataSource,
    Serializable, Cloneable, Referenceable {
  /**
   * transient, so a deserialized data source has no log writer.
   */
  private transient PrintWriter logWriter;

  /**
   * Kept apart from config, so addReferenceAddresses adds it on its own.
   */
  private int loginTimeout;

  /**
   * protected so PDataSource keeps its pool settings in the same Properties.
   */
  protected Properties config;

  String cachedUrl;

  public static final int MODE_SQLSERVER_65 = 65;
  public static final int MODE_SQLSERVER_70 = 70;
  public static final int MODE_SQLSERVER_70_ASCII = 71;

  /**
   * With sql7 "true" and no unicode key, getMode reports MODE_SQLSERVER_70 for a new data source.
   */
  public TdsDataSource() {
    config = new Properties();
    config.put("sql7", "true");
  }

  /**
   * Any Throwable from parseUrl, even an unchecked one, goes through toSqlException and what that
   * returns is thrown.
   */
  protected TdsDataSource(final String url, final Properties props)
      throws java.sql.SQLException {
    try {
      config = parseUrl(url, props);
    } catch (final Throwable th) {
      throw toSqlException(th);
  }
  }

  public TdsDataSource(final Properties config) throws java.sql.SQLException {
    try {
      this.config = parseUrl("jdbc:inetdae", config);
    } catch (final Throwable th) {
      throw toSqlException(th);
  }
  }

  protected void addReferenceAddresses(final Reference ref) {
    final Enumeration e = config.keys();
    while (e.hasMoreElements()) {
      final String key = (String) e.nextElement();
      // String.valueOf turns a value stored through setProperty(String, Object) into its toString
      // text for the Reference.
      ref.add(new StringRefAddr(key, String.valueOf(config.get(key))));
  }

    ref.add(new StringRefAddr("loginTimeout", String.valueOf(getLoginTimeout())));
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    // super.clone copies fields shallowly; without the next line the copy would share config, and
    // setting credentials on it would change this data source too.
    final TdsDataSource copy = (TdsDataSource) super.clone();
    copy.config = (Properties) config.clone();
    return copy;
  }

  /**
   * Only the settings below are compared; other keys such as description or unicode are not, so
   * two sources differing only there are equal.
   */
  @Override
  public boolean equals(final Object obj) {
    if (!(obj instanceof TdsDataSource)) {
      return false;
  }
    final TdsDataSource s = (TdsDataSource) obj;
    String o1, o2;
    o1 = getDatabaseName();
    o2 = s.getDatabaseName();
    // Same null-safe check for each string: two nulls match, a null and a value do not.
    if (o1 == null) {
      if (o2 != null) {
        return false;
    }
  } else {
      if (!o1.equals(o2)) {
        return false;
    }
  }
    o1 = getPassword();
    o2 = s.getPassword();
    if (o1 == null) {
      if (o2 != null) {
        return false;
    }
  } else {
      if (!o1.equals(o2)) {
        return false;
    }
  }
    o1 = getServerName();
    o2 = s.getServerName();
    if (o1 == null) {
      if (o2 != null) {
        return false;
    }
  } else {
      if (!o1.equals(o2)) {
        return false;
    }
  }
    o1 = getUser();
    o2 = s.getUser();
    if (o1 == null) {
      if (o2 != null) {
        return false;
    }
  } else {
      if (!o1.equals(o2)) {
        return false;
    }
  }
    if (getLoginTimeout() != s.getLoginTimeout()) {
      return false;
  }
    if (getPortNumber() != s.getPortNumber()) {
      return false;
  }
    // sql7 is compared as a boolean, so a missing key and "false" match.
    if (getSqlServer7Mode() != s.getSqlServer7Mode()) {
      return false;
  }
    o1 = cachedUrl;
    o2 = s.cachedUrl;
    if (o1 == null) {
      if (o2 != null) {
        return false;
    }
  } else {
      if (!o1.equals(o2)) {
        return false;
    }
  }
    return true;
  }

  public Connection getConnection() throws java.sql.SQLException {
    return connect("jdbc:inetdae", config);
  }

  /**
   * Null credentials become empty strings. They go into a copy of this data source, so they apply
   * to this connection only.
   */
  public Connection getConnection(String username, String password)
      throws java.sql.SQLException {
    if (password == null) {
      password = "";
  }
    if (username == null) {
      username = "";
  }
    return connect("jdbc:inetdae", withCredentials(username, password).config);
  }

  /**
   * A copy of this data source, of the same class, whose settings carry the given user and
   * password. This one's settings stay as they are.
   */
  protected TdsDataSource withCredentials(String username, String password)
      throws java.sql.SQLException {
    final TdsDataSource copy;
    try {
      // clone keeps the runtime class, so a PDataSource gets a PDataSource copy, which the cast in
      // PDataSource.getConnection needs.
      copy = (TdsDataSource) clone();
    } catch (CloneNotSupportedException e) {
      throw toSqlException(e);
    }
    copy.config.setProperty("user", username);
    copy.config.setProperty("password", password);
    return copy;
  }

  public String getDatabaseName() {
    return config.getProperty("database");
  }

  public String getDescription() {
    return config.getProperty("description");
  }

  protected int getIntProperty(final String name, final int def) {
    // Takes a Number or text; e.g. "1433" gives 1433, while "abc" makes Integer.parseInt throw
    // NumberFormatException.
    final Object o = config.get(name);
    if (o == null) {
      return def;
    }
    if (o instanceof Number) {
      return ((Number) o).intValue();
    }
    return Integer.parseInt(String.valueOf(o));
  }

  @Override
  public PrintWriter getLogWriter() {
    return logWriter;
  }

  @Override
  public int getLoginTimeout() {
    return loginTimeout;
  }

  public int getMode() {
    final Object sql7 = config.get("sql7");
    // Only the exact String "true" counts, so Boolean.TRUE stored through setProperty(String,
    // Object) gives MODE_SQLSERVER_65.
    if (sql7 == null || !sql7.equals("true")) {
      return MODE_SQLSERVER_65;
    } else {
      final Object unicode = config.get("unicode");
      // A missing unicode key means Unicode, so only an explicit value other than "true" selects
      // the ASCII mode.
      if (unicode == null || unicode.equals("true")) {
        return MODE_SQLSERVER_70;
      } else {
        return MODE_SQLSERVER_70_ASCII;
      }
    }
  }

  /** Used together with user to authenticate to a server. */
  public String getPassword() {
    return config.getProperty("password");
  }

  public String getPort() {
    // Through getPortNumber, so an unset port reads as "1433".
    return String.valueOf(getPortNumber());
  }

  /** The port that is used to connect (defaults to 1433) */
  public int getPortNumber() {
    return getIntProperty("port", 1433);
  }

  /**
   * Copy of the complete set of properties that are passed to the JDBC driver
   * during the connection procedure.
   */
  public Properties getProperties() {
    // A clone, so changes to the result do not reach config; setProperties writes back.
    return (Properties) config.clone();
  }

  /**
   * Returns the value of the property with the corresponding name.
   *
   * @param name the name of the property
   * @return the current property value
   */
  public String getProperty(final String name) {
    return config.getProperty(name);
  }

  /** Defined by Referenceable */
  public Reference getReference() throws NamingException {
    final Reference o = new Reference(this.getClass().getName(),
        "com.inet.tds.f", null);
    addReferenceAddresses(o);
    return o;
  }

  /** Name of the machine the database runs on. */
  public String getServerName() {
    return config.getProperty("host");
  }

  public boolean getSqlServer7Mode() {
    // Boolean.valueOf ignores case and defaults to false, so "TRUE" is true here while getMode,
    // which wants exactly "true", reports MODE_SQLSERVER_65.
    return Boolean.valueOf(config.getProperty("sql7", "false")).booleanValue();
  }

  public String getUser() {
    return config.getProperty("user");
  }

  @Override
  void init() {
  }

  @Override
  boolean hasLogWriter() {
    if (!super.hasLogWriter() && logWriter == null) {
      return false;
  }
    return true;
  }

  @Override
  void logException(final Throwable exception) {
    super.logException(exception);
    // Read once into a local so a concurrent setLogWriter(null) cannot clear it between the check
    // and the use.
    final PrintWriter w = logWriter;
    if (w != null) {
      exception.printStackTrace(w);
      w.flush();
  }
  }

  @Override
  void logMessage(final String message) {
    super.logMessage(message);
    final PrintWriter w = logWriter;
    if (w != null) {
      w.println(message);
      w.flush();
  }
  }

  public void setDatabaseName(final String value) {
    config.setProperty("database", value);
    cachedUrl = null;
  }

  public void setDescription(final String description) {
    config.put("description", description);
    cachedUrl = null;
  }

  @Override
  public void setLogWriter(final PrintWriter value) {
    logWriter = value;
  }

  @Override
  public void setLoginTimeout(final int seconds) {
    loginTimeout = seconds;
  }

  public void setMode(final int mode) {
    switch (mode) {
    case MODE_SQLSERVER_65:
      config.put("sql7", "false");
      break;
    case MODE_SQLSERVER_70:
      config.put("sql7", "true");
      config.put("unicode", "true");
      break;
    case MODE_SQLSERVER_70_ASCII:
      config.put("sql7", "true");
      config.put("unicode", "false");
      break;
    default:
      // An unknown mode, e.g. 80, throws before config or cachedUrl change.
      throw new IllegalArgumentException(String.valueOf(mode));
  }
    cachedUrl = null;
  }

  public void setPassword(final String value) {
    config.setProperty("password", value);
    cachedUrl = null;
  }

  public void setPort(final String value) {
    // Non-numeric text makes Integer.parseInt throw and leaves the port as it was.
    setPortNumber(Integer.parseInt(value));
    cachedUrl = null;
  }

  public void setPortNumber(final int value) {
    config.setProperty("port", String.valueOf(value));
    cachedUrl = null;
  }

  public void setProperties(final Properties v) {
    // propertyNames includes v's defaults, so they are copied too; keys of config missing from v
    // are kept.
    final Enumeration e = v.propertyNames();
    while (e.hasMoreElements()) {
      final String key = (String) e.nextElement();
      config.setProperty(key, v.getProperty(key));
  }
    cachedUrl = null;
  }

  public void setProperty(final String key, final Object value) {
    // Both setProperty forms leave cachedUrl as it is, unlike the named setters.
    config.put(key, value);
  }

  public void setProperty(final String key, final String value) {
    config.put(key, value);
  }

  public void setServerName(final String value) {
    config.setProperty("host", value);
    cachedUrl = null;
  }

  public void setSqlServer7Mode(final boolean value) {
    config.put("sql7", String.valueOf(value));
    cachedUrl = null;
  }

  public void setUser(final String value) {
    config.setProperty("user", value);
    cachedUrl = null;
  }

  @Override
  public String toString() {
    return new StringBuffer().append(super.toString()).append(';').append(
        String.valueOf(config)).toString();
  }

    public <T> T unwrap( Class<T> p0 ) throws java.sql.SQLException {
        // Only unwraps to a type this object itself has; there is no inner object to reach.
        if (p0.isInstance(this)) return p0.cast(this);
        throw new java.sql.SQLException("Not a wrapper for " + p0.getName());
    }

    public boolean isWrapperFor( Class<?> p0 ) throws java.sql.SQLException {
        return p0.isInstance(this);
    }
}
