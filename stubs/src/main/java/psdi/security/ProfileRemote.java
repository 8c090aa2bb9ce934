/* Stand-in for the Maximo server (not the real product): the groups and labor codes of a user. */
package psdi.security;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Collection;

import psdi.util.MXException;

public interface ProfileRemote extends Remote {
  Collection getGroupNames() throws MXException, RemoteException;
  String getLaborCodes(String orgId) throws MXException, RemoteException;
}
