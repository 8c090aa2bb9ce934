package com.inet.pool;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;
import java.util.Vector;

import javax.sql.ConnectionEvent;
import javax.sql.ConnectionEventListener;
import javax.sql.PooledConnection;

/**
 * PooledConnection that wraps a physical connection and hands out
 * pooled connection handles for it.
 */
public class PooledConnectionImpl implements PooledConnection
{
  protected Properties properties;

  private Vector listeners;

  private Connection connection;

  /**
   * The properties are kept as given; getConnection() reads the "poolurl" entry from them for
   * every handle it creates.
   */
  public PooledConnectionImpl(Connection connection, Properties properties)
  {
    this.connection=connection;
    this.properties=properties;
  }

  public void addConnectionEventListener(ConnectionEventListener listener)
  {
    // The listener list is created on first registration, so the fire methods must treat a null
    // list as having no listeners.
    if (listeners==null)
      listeners=new Vector();
    // we check if the listener is known
    if (listeners.indexOf(listener)<0)
    {
      // A listener that is already registered is not added again, so each one receives at most one
      // event per fire.
      listeners.addElement(listener);
    }
  }

  public void close() throws SQLException
  {
    DriverManager.println("PooledConnection.close");
    connection.close();
    // After close the field is null, and getConnection() then throws instead of handing out a
    // handle.
    connection=null;
  }

  protected void fireConnectionClosed() throws SQLException
  {
    if (listeners==null)
    {
      return;
    }
    // create the closed event
    ConnectionEvent event=new ConnectionEvent(this);
    // clone the event list for a fault safe dispatching events
    Vector eventListeners=(Vector)listeners.clone();
    int eventListenersSize=eventListeners.size();
    for (int i=0; i<eventListenersSize; i++)
    {
      ConnectionEventListener listener=(ConnectionEventListener)eventListeners.elementAt(i);
      listener.connectionClosed(event);
    }
  }

  void fireConnectionError(SQLException e)
  {
    if (listeners==null)
    {
      return;
    }
    // create the error event
    ConnectionEvent event=new ConnectionEvent(this,e);
    // clone the event list for a fault safe dispatching events
    Vector eventListeners=(Vector)listeners.clone();
    int eventListenersSize=eventListeners.size();
    for (int i=0; i<eventListenersSize; i++)
    {
      ConnectionEventListener listener=(ConnectionEventListener)eventListeners.elementAt(i);
      listener.connectionErrorOccurred(event);
    }
  }

  public Connection getConnection() throws SQLException
  {
    if (connection==null)
    {
      throw new SQLException("PooledConnection has already been closed.");
    }
    // Each call returns a new handle over the same physical connection. If "poolurl" is absent,
    // the handle receives null.
    return new PoolConnection(connection,this,properties.getProperty("poolurl"));
  }

  public void removeConnectionEventListener(ConnectionEventListener listener)
  {
    if (listeners!=null)
    {
      listeners.removeElement(listener);
    }
  }


    /** Statement event listeners: kept, though this connection pools no statements to report on. */
    private final java.util.Vector statementEventListeners = new java.util.Vector();

    public void addStatementEventListener( javax.sql.StatementEventListener listener ) {
        statementEventListeners.addElement( listener );
    }

    public void removeStatementEventListener( javax.sql.StatementEventListener listener ) {
        statementEventListeners.removeElement( listener );
    }
}
