package com.inet.pool;

import java.sql.SQLException;

import javax.sql.ConnectionEvent;
import javax.sql.ConnectionEventListener;
import javax.sql.ConnectionPoolDataSource;
import javax.sql.PooledConnection;
import javax.sql.XADataSource;

/**
 * Holds one PooledConnection of the pool and listens to its events,
 * waking up a waiting thread of the manager when it is closed or released.
 */
class PooledConnectionHolder implements ConnectionEventListener
{
  PooledConnection pooledConnection;
  boolean inUse = true;
  long idleSince = System.currentTimeMillis();
  PoolManager manager;
  Object key;

  PooledConnectionHolder(PoolManager manager, Object key)
  {
    this.manager = manager;
    this.key = key;
  }

  /**
   * Close failures are swallowed, so the holder is always cleared and a waiter is always woken.
   * After this, the holder has no connection, is not in use and has no key.
   */
  void release()
  {
    try
    {
      pooledConnection.close();
    }
    catch(Throwable th)
    {
    }
    pooledConnection = null;
    inUse = false;
    key = null;

    synchronized(manager.waitLock)
    {
      manager.waitLock.notify();
    }
  }

  @Override
  public void connectionClosed(ConnectionEvent event)
  {
    // Events from a connection other than the current one are ignored. This includes events that
    // arrive after release has nulled the connection.
    if(pooledConnection == event.getSource())
    {
      idleSince = System.currentTimeMillis();
      inUse = false;

      synchronized(manager.waitLock)
      {
        manager.waitLock.notify();
      }
    }
  }

  @Override
  public void connectionErrorOccurred(ConnectionEvent event)
  {
    if(pooledConnection == event.getSource())
    {
      release();
    }
  }

  /**
   * Any source that is not a ConnectionPoolDataSource is cast to XADataSource. Another type fails
   * with ClassCastException.
   */
  void connect(Object dataSource) throws SQLException
  {
    if(dataSource instanceof ConnectionPoolDataSource)
    {
      pooledConnection = ((ConnectionPoolDataSource)dataSource).getPooledConnection();
}
    else
    {
      pooledConnection = ((XADataSource)dataSource).getXAConnection();
    }

    // Registering this holder is what lets connectionClosed and connectionErrorOccurred fire for
    // this connection.
    pooledConnection.addConnectionEventListener(this);
  }

}
