package com.inet.pool;

import java.util.Vector;

/**
 * Entfernt idle Verbindungen
 * 
 */
class IdleConnectionReaper implements Runnable
{

  private PoolManager manager;

  private static final String[] maxIdleTimeNames=new String[]{"maxIdleTime"};

  private static final String[] minPoolSizeNames=new String[]{"minPoolSize"};

  IdleConnectionReaper(PoolManager manager)
  {
    this.manager=manager;
    // The thread starts as soon as the reaper is constructed. The manager is assigned first, so
    // run() never sees it as null.
    Thread t=new Thread(this,"PoolManager");
    try
    {
      // Setting priority or daemon status can throw, for example SecurityException. Either failure
      // is ignored and the thread still starts.
      t.setPriority(Thread.MIN_PRIORITY);
    }
    catch (Exception e)
    {
    }
    try
    {
      // As a daemon thread it does not keep the JVM alive after the other threads end.
      t.setDaemon(true);
    }
    catch (Exception e)
    {
    }
    t.start();
  }

  /**
   * @see java.lang.Runnable#run()
   */
  public void run()
  {
    // initial delay before the first check
    try
    {
      Thread.sleep(1000);
    }
    catch (Throwable t)
    {
    }
    Thread.yield();
    // Arbeitsschleife
    while (true)
    {
      // Standard Schlafzeit setzen
      long sleepTime=manager.maxIdleTime*1000L;
      // alle Pools prüfen
      for (int pool=0; pool<manager.pools.size(); pool++)
      {
        // den aktuellen Pool ermitteln
        Vector actPool=(Vector)manager.pools.elementAt(pool);
        // alle Verbindungen prüfen
        for (int con=0; con<actPool.size(); con++)
        {
          // aktuelle Verbindung
          PooledConnectionHolder pch=(PooledConnectionHolder)actPool.elementAt(con);
          // Idle Timeout ermitteln
          long maxIdle=manager.getIntProperty(pch.key,"getMaxIdleTime",maxIdleTimeNames,manager.maxIdleTime)*1000L;
          // nur prüfen wenn das Timeout > 0
          if (maxIdle>0)
          {
            // Schlafzeit anpassen
            if (sleepTime>maxIdle)
            {
              // The loop sleeps for the shortest positive idle timeout seen in any pool.
              sleepTime=maxIdle;
            }
            // min pool size pruefen
            if (manager.getIntProperty(pch.key,"getMinPoolSize",minPoolSizeNames,0)>=actPool.size())
            {
              // es sind weniger vorhanden als konfiguriert also weitermachen
              continue;
            }
            // gerade nicht in Benutzung?
            if (pch.inUse==false)
            {
              // hat die Verbindung zu Lange nicht gearbeitet?
              if (pch.idleSince+maxIdle<System.currentTimeMillis())
              {
                // m?glicher Kandidat zum Entfernen
                boolean remove=false;
                // The pool is changed only while the manager lock is held.
                synchronized (manager)
                {
                  // ist die Verbindung immernoch nicht in Benutzung?
                  // sie k?nnte ja in der Zwischenzeit von der Pool
                  // Verwaltung reserviert worden sein.
                  if (pch.inUse==false)
                  {
                    if (maxIdle>0&&pch.idleSince+maxIdle<System.currentTimeMillis())
                    {
                      remove=actPool.removeElement(pch);
                    }
                  }
                }
                // release() runs after the lock is dropped, so the manager is locked only for the
                // removal itself.
                if (remove)
                {
                  pch.release();
                }
              }
            }
          }
        }
      }
      try
      {
        // The loop checks ten times per idle period. With maxIdleTime 300, sleepTime is 300000 ms
        // and it sleeps 30 s.
        Thread.sleep(sleepTime/10);
      }
      catch (Exception e)
      {
      }
    }
  }
}
