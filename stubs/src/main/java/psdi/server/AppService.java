/* Stand-in for the Maximo server (not the real product): an application service (RULESMANAGER),
   which hands out the sets of its objects. */
package psdi.server;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.util.MXException;

public class AppService extends UnicastRemoteObject implements AppServiceRemote {
  private final MXServer server;

  AppService(MXServer server) throws RemoteException {
    this.server = server;
  }

  public boolean isAppService() { return true; }

  public MboSetRemote getMboSet(String setName, UserInfo user) throws MXException, RemoteException {
    return server.getMboSet(setName, user);
  }
}
