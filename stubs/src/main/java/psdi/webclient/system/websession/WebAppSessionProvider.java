/* Stand-in for the Maximo server (not the real product): sessions of the web application, on the
   server of this JVM. */
package psdi.webclient.system.websession;

import psdi.server.MXServer;
import psdi.util.MXSession;

public class WebAppSessionProvider {
  public static MXSession getNewWebAppSession() {
    MXSession session = MXSession.getSession();
    session.setHost(MXServer.started() ? "127.0.0.1:" + MXServer.RMIPORT + "/MXServer" : "localhost/MXServer");
    return session;
  }
}
