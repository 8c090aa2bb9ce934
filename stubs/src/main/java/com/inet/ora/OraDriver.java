/* Stand-in for another product's Oracle JDBC driver (not the real product), which the pool
   registers when it is present. It accepts no URL, so DriverManager passes it over. */
package com.inet.ora;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

public class OraDriver implements Driver {
  public Connection connect(String url, Properties info) { return null; }

  public boolean acceptsURL(String url) { return false; }

  public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) { return new DriverPropertyInfo[0]; }

  public int getMajorVersion() { return 0; }

  public int getMinorVersion() { return 0; }

  public boolean jdbcCompliant() { return false; }

  public Logger getParentLogger() throws SQLFeatureNotSupportedException { throw new SQLFeatureNotSupportedException(); }
}
