/* Stand-in for the Maximo server (not the real product): a service found by name. */
package psdi.server;

import java.rmi.Remote;
import java.rmi.RemoteException;

import psdi.util.MXException;

public interface ServiceRemote extends Remote {
  boolean isAppService() throws MXException, RemoteException;
}
