/* Stand-in for the Maximo server (not the real product): a client session. The host is
   "name[:port]/servername", looked up in the RMI registry there; connect logs in through SECURITY. */
package psdi.util;

import java.rmi.Naming;
import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.security.SecurityServiceRemote;
import psdi.security.UserInfo;
import psdi.server.MXServerRemote;

/**
 * Any failure of the RMI lookup in connect becomes access#noserver. getMboSet refuses with
 * notconnected until a server is set, then passes the stored UserInfo with each set name.
 */
public abstract class MXSession {
  private String host;
  private String userName;
  private String password;
  private MXServerRemote server;
  private UserInfo userInfo;

  public static MXSession getSession() {
    return new MXSession() { };
  }

  public void setHost(String host) { this.host = host; }

  public String getHost() { return host; }

  public void setUserName(String userName) { this.userName = userName; }

  public void setPassword(String password) { this.password = password; }

  public void connect() throws MXException, RemoteException {
    try {
      server = (MXServerRemote) Naming.lookup(getURLAsString());
    } catch (Exception e) {
      throw new MXApplicationException("access", "noserver", new Object[] {host});
    }
    userInfo = ((SecurityServiceRemote) server.lookup("SECURITY")).authenticateUser(userName, password);
  }

  public Object getServer() { return server; }

  public String getURLAsString() { return "rmi://" + host; }

  public MboSetRemote getMboSet(String name) throws MXException, RemoteException {
    if (server == null)
      throw new MXApplicationException("access", "notconnected");
    return server.getMboSet(name, userInfo);
  }
}
