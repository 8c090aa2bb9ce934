/* Stand-in for the Maximo server (not the real product): a service that hands out sets of its own. */
package psdi.server;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.util.MXException;

public interface AppServiceRemote extends ServiceRemote {
  MboSetRemote getMboSet(String setName, UserInfo user) throws MXException, RemoteException;
}
