package com.jalvelor.util.debug;

/**
 * Count of live objects of one class, kept by perfmon. Objects are counted up when built and down
 * on the finalizer thread, so the count is synchronized.
 */
public class RefCounter {
  private int count = 0;

  public synchronized void increment() { count++; }

  public synchronized void decrement() { count--; }

  public synchronized int getCount() { return count; }

  public String toString() { return String.valueOf(getCount()); }
}
