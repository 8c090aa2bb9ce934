/* Stand-in for the Maximo server (not the real product): a set of records, called over RMI. */
package psdi.mbo;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Date;

import psdi.util.MXException;

/**
 * Declares only some of the methods of the real remote set interface, so code that calls the
 * others will not compile against this stub.
 */
public interface MboSetRemote extends Remote {
  String getName() throws RemoteException;
  String getApp() throws RemoteException;
  void setApp(String app) throws RemoteException;
  void setWhere(String where) throws RemoteException;
  String getCompleteWhere() throws MXException, RemoteException;
  void setOrderBy(String orderBy) throws MXException, RemoteException;
  int count() throws MXException, RemoteException;
  double sum(String attr) throws MXException, RemoteException;
  double min(String attr) throws MXException, RemoteException;
  double max(String attr) throws MXException, RemoteException;
  Date earliestDate(String attr) throws MXException, RemoteException;
  Date latestDate(String attr) throws MXException, RemoteException;
  MboRemote getMbo(int index) throws MXException, RemoteException;
  MboRemote fetchNext() throws MXException, RemoteException;
  MboRemote add() throws MXException, RemoteException;
  MboRemote getOwner() throws MXException, RemoteException;
  MboRemote getZombie() throws RemoteException;
  MboRemote moveFirst() throws MXException, RemoteException;
  MboRemote moveNext() throws MXException, RemoteException;
  int getCurrentPosition() throws MXException, RemoteException;
  void save() throws MXException, RemoteException;
  void close() throws MXException, RemoteException;
  void reset() throws MXException, RemoteException;
  void commit() throws MXException, RemoteException;
  MboRemote findKey(Object key) throws MXException, RemoteException;
  String getString(String attr) throws MXException, RemoteException;
  void setValue(String attr, String value) throws MXException, RemoteException;
  void setFlag(long flag, boolean on) throws MXException, RemoteException;
  String[] getKeyAttributes() throws MXException, RemoteException;
  String[] getFetchAttributes() throws MXException, RemoteException;
  MboSetInfo getMboSetInfo() throws MXException, RemoteException;
  MboValueInfoStatic getMboValueInfoStatic(String attr) throws MXException, RemoteException;
  boolean isBasedOn(String objectName) throws MXException, RemoteException;
}
