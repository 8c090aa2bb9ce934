/* Stand-in for the Maximo server (not the real product): the server, called over RMI. */
package psdi.server;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.Properties;

import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.util.MXException;

public interface MXServerRemote extends Remote {
  ServiceRemote lookup(String name) throws MXException, RemoteException;
  MboSetRemote getMboSet(String objectName, UserInfo user) throws MXException, RemoteException;
  Hashtable getConfig() throws RemoteException;
  Properties getSystemProperties() throws RemoteException;
  String getMessage(String group, String key, String langCode) throws MXException, RemoteException;
}
