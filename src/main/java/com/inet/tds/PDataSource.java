/*
 * Makes the TDS data source a ConnectionPoolDataSource: getConnection hands this data source, or a
 * copy with other credentials, to the default PoolManager, and getPooledConnection opens the
 * direct connections that PooledConnectionImpl wraps. Pool sizes and times live as strings in the
 * inherited config and are read back through getIntProperty, with 0 when unset.
 */
package com.inet.tds;

import com.inet.pool.PoolManager;
import com.inet.pool.PooledConnectionImpl;

import java.sql.Connection;
import java.util.Properties;

import javax.sql.ConnectionPoolDataSource;
import javax.sql.PooledConnection;

public class PDataSource extends TdsDataSource implements ConnectionPoolDataSource {
  public PDataSource() {
  }

  protected PDataSource(final String url, final Properties properties)
      throws java.sql.SQLException {
    super(url, properties);
  }

  @Override
  public boolean equals(final Object obj) {
    // Only another PDataSource can match; the pool settings are not among the fields the
    // superclass compares, so data sources differing only in them are equal.
    if (!(obj instanceof PDataSource)) {
      return false;
    }
    return super.equals(obj);
  }

  @Override
  public Connection getConnection() throws java.sql.SQLException {
    return PoolManager.getDefault().getConnection((ConnectionPoolDataSource) this);
  }

  @Override
  public Connection getConnection(String user, String password)
      throws java.sql.SQLException {
    // Null credentials become empty strings. They are written into a copy of this data source,
    // so they apply to this call only, and the copy finds the pool of the data sources equal to it.
    if (password == null) {
      password = "";
  }
    if (user == null) {
      user = "";
  }
    return PoolManager.getDefault().getConnection((ConnectionPoolDataSource) withCredentials(user, password));
  }

  public int getInitialPoolSize() {
    return getIntProperty("initialPoolSize", 0);
  }

  public int getMaxIdleTime() {
    return getIntProperty("maxIdleTime", 0);
  }

  /** See property maxPoolSize. */
  public int getMaxPoolSize() {
    return getIntProperty("maxPoolSize", 0);
  }

  public int getMaxStatements() {
    return getIntProperty("maxStatements", 0);
  }

  public int getMinPoolSize() {
    return getIntProperty("minPoolSize", 0);
  }

  /** Defined by ConnectionPoolDataSource. */
  @Override
  public PooledConnection getPooledConnection() throws java.sql.SQLException {
    // The super call takes the TdsDataSource path to connect instead of this class's
    // getConnection, which would ask PoolManager again.
    return new PooledConnectionImpl(super.getConnection(), config);
  }

  /** Defined by ConnectionPoolDataSource. */
  @Override
  public PooledConnection getPooledConnection(String user, String password)
      throws java.sql.SQLException {
    // A null user or password is turned into an empty string by the superclass before connecting.
    return new PooledConnectionImpl(super.getConnection(user, password), config);
  }

  public int getPropertyCycle() {
    return getIntProperty("propertyCycle", 0);
  }

  public void setInitialPoolSize(int num) {
    // Stored as text, e.g. 5 as "5", which getIntProperty parses back; unlike the connection
    // setters, these leave cachedUrl as it is.
    config.put("initialPoolSize", String.valueOf(num));
  }

  /** See getMaxIdleTime */
  public void setMaxIdleTime(int seconds) {
    config.put("maxIdleTime", String.valueOf(seconds));
  }

  /** See property maxPoolSize. */
  public void setMaxPoolSize(int maxPoolSize) {
    config.put("maxPoolSize", String.valueOf(maxPoolSize));
  }

  /** See getMaxStatements */
  public void setMaxStatements(int num) {
    config.put("maxStatements", String.valueOf(num));
  }

  public void setMinPoolSize(int size) {
    config.put("minPoolSize", String.valueOf(size));
  }

  /** See property propertyCycle. */
  public void setPropertyCycle(int num) {
    config.put("propertyCycle", String.valueOf(num));
  }
}
