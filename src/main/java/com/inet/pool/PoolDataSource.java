/*
 * Hands out pooled physical connections for one JDBC URL and property set. Each
 * getPooledConnection call looks up the registered driver for the URL, connects with a copy of the
 * properties and wraps the result in a PooledConnectionImpl. The credential overload writes user
 * and password into the shared properties before delegating, so they persist for later calls.
 * Logging and login timeout settings are not kept, and two instances are equal when URL and
 * property text match.
 */
package com.inet.pool;

import java.io.PrintWriter;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

import javax.sql.ConnectionPoolDataSource;
import javax.sql.PooledConnection;

/**
 * ConnectionPoolDataSource that opens physical connections through the
 * DriverManager for a given URL and properties.
 */
class PoolDataSource implements ConnectionPoolDataSource
{
  private String url;

  private Properties properties;

  protected PoolDataSource(String url,Properties properties) throws SQLException
  {
    this.url=url;
    this.properties=properties;
  }

  public boolean equals(Object obj)
  {
    if (!(obj instanceof PoolDataSource))
    {
      return false;
    }
    PoolDataSource source=(PoolDataSource)obj;
    if (url==null)
    {
      if (source.url!=null)
      {
        return false;
      }
    }
    else if (!url.equals(source.url))
    {
      return false;
    }
    // Properties are compared by their toString text, and a null set becomes the text "null", so
    // two data sources without properties are equal.
    String p1=String.valueOf(properties);
    String p2=String.valueOf(source.properties);
    if (p1==null)
    {
      if (p2!=null)
      {
        return false;
      }
    }
    else if (!p1.equals(p2))
    {
      return false;
    }
    return true;
  }

  public PrintWriter getLogWriter()
  {
    return null;
  }

  public int getLoginTimeout()
  {
    return 0;
  }

  public PooledConnection getPooledConnection() throws SQLException
  {
    // Cloning gives each physical connection its own property copy, so later credential changes on
    // this data source do not reach it.
    Properties properties=(Properties)this.properties.clone();
    Driver driver=DriverManager.getDriver(url);
    return new PooledConnectionImpl(driver.connect(url,properties),properties);
  }

  public PooledConnection getPooledConnection(String user,String password) throws SQLException
  {
    // Properties rejects null values, so missing credentials become empty strings.
    if (password==null)
    {
      password="";
    }
    if (user==null)
    {
      user="";
    }
    properties.setProperty("user",user);
    properties.setProperty("password",password);
    return getPooledConnection();
  }

  public void setLogWriter(PrintWriter out)
  {
  }

  public void setLoginTimeout(int seconds)
  {
  }

  public String toString()
  {
    StringBuffer sb=new StringBuffer();
    sb.append(super.toString());
    sb.append(';');
    sb.append(properties);
    return sb.toString();
  }


    public java.util.logging.Logger getParentLogger( ) throws java.sql.SQLFeatureNotSupportedException {
        throw new java.sql.SQLFeatureNotSupportedException("getParentLogger");
    }
}
