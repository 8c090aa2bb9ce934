/* Stand-in for the Maximo server (not the real product): the SECURITY service. Users, their
   passwords, sites and groups come from MAXUSER and GROUPUSER. */
package psdi.security;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class SecurityService extends UnicastRemoteObject implements SecurityServiceRemote {
  private final MXServer server;

  public SecurityService(MXServer server) throws RemoteException {
    this.server = server;
  }

  public boolean isAppService() { return false; }

  public UserInfo authenticateUser(String user, String password) throws MXException, RemoteException {
    List rows = server.query("select userid, defsite, insertsite, deforg, insertorg, laborcode from maxuser"
        + " where upper(userid) = upper(?) and password = ?", new Object[] {user, password});
    if (rows.isEmpty())
      throw new MXApplicationException("access", "invaliduser");
    Object[] r = (Object[]) rows.get(0);
    List groups = groups((String) r[0]);
    return new UserInfo((String) r[0], new UserLoginDetails((String) r[1], (String) r[2], (String) r[3], (String) r[4]),
        groups.isEmpty() ? null : (String) groups.get(0), (String) r[5]);
  }

  public UserInfo authenticateUser(String user, String password, String clientHost) throws MXException, RemoteException {
    return authenticateUser(user, password);
  }

  List groups(String user) throws MXException {
    List rows = server.query("select groupname from groupuser where userid = ? order by groupname", new Object[] {user});
    List names = new ArrayList();
    for (int i = 0; i < rows.size(); i++) names.add(((Object[]) rows.get(i))[0]);
    return names;
  }

  public ProfileRemote getProfile(final UserInfo user) throws MXException, RemoteException {
    return new Profile(user.getUserName());
  }

  class Profile extends UnicastRemoteObject implements ProfileRemote {
    private final String user;

    Profile(String user) throws RemoteException {
      this.user = user;
    }

    public Collection getGroupNames() throws MXException { return groups(user); }

    /**
     * orgId is ignored here, and the one laborcode of the user's MAXUSER row comes back for any
     * organization, unlike the real profile, which looks labor codes up per organization.
     */
    public String getLaborCodes(String orgId) throws MXException {
      List rows = server.query("select laborcode from maxuser where userid = ?", new Object[] {user});
      return rows.isEmpty() ? null : (String) ((Object[]) rows.get(0))[0];
    }
  }
}
