package com.inet.pool;

import java.sql.Connection;

/**
 * In mode 1, waits (attempt + 1) * 20 milliseconds, then acquires a
 * connection for the source from the manager and closes it again.
 */
class ConnectionCloser implements Runnable
{
  int mode, attempt;
  Object source;
  PoolManager manager;

  ConnectionCloser(int mode, Object source, int attempt,
    PoolManager manager)
  {
    this.mode = mode;
    this.source = source;
    this.attempt = attempt;
    this.manager = manager;
  }

  public void run()
  {
    try
    {
      switch(mode)
      {
        case 1:
          // The delay grows with each attempt. Attempt 0 waits 20 ms and attempt 2 waits 60 ms.
          Thread.sleep((attempt + 1) * 20);
          Connection con = manager.acquireConnection(source);
          Thread.yield();
          con.close();
          break;
        // Any mode other than 1 does nothing.
        default:
          return;
      }
    }
    catch(Exception ex)
    {
      // run() cannot throw checked exceptions, so failures are only printed.
      ex.printStackTrace();
    }
  }
}
