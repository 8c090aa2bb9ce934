/* Stand-in for the Maximo server (not the real product): how the server runs: local objects are
   allowed, and it is in process once this JVM has started it. */
package psdi.server;

public class MXServerInfo {
  private static final MXServerInfo INFO = new MXServerInfo();

  public static MXServerInfo getMXServerInfo() { return INFO; }

  public boolean allowLocalObjects() { return true; }

  public boolean isStartedInProcess() { return MXServer.started(); }
}
