/* Stand-in for the Maximo server (not the real product): the SECURITY service. */
package psdi.security;

import java.rmi.RemoteException;

import psdi.server.ServiceRemote;
import psdi.util.MXException;

public interface SecurityServiceRemote extends ServiceRemote {
  UserInfo authenticateUser(String user, String password) throws MXException, RemoteException;
  UserInfo authenticateUser(String user, String password, String clientHost) throws MXException, RemoteException;
  ProfileRemote getProfile(UserInfo user) throws MXException, RemoteException;
}
