/* Stand-in for the Maximo server (not the real product): one record of a set, called over RMI. */
package psdi.mbo;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Date;

import psdi.util.MXException;
import psdi.util.MaxType;

/**
 * Declares only a small part of the methods of the real psdi.mbo.MboRemote.
 */
public interface MboRemote extends Remote {
  String getName() throws RemoteException;
  boolean toBeAdded() throws RemoteException;
  boolean isModified() throws RemoteException;
  boolean toBeDeleted() throws RemoteException;
  void delete() throws MXException, RemoteException;
  MboRemote getOwner() throws RemoteException;
  MboSetRemote getThisMboSet() throws RemoteException;
  MboValueData getMboValueData(String attr) throws MXException, RemoteException;
  MboSetRemote getList(String attr) throws MXException, RemoteException;
  MaxType getMboInitialValue(String attr) throws MXException, RemoteException;
  void setFieldFlag(String attr, long flag, boolean on) throws RemoteException;
  double getDouble(String attr) throws MXException, RemoteException;
  int getInt(String attr) throws MXException, RemoteException;
  boolean getBoolean(String attr) throws MXException, RemoteException;
  Date getDate(String attr) throws MXException, RemoteException;
  String getString(String attr) throws MXException, RemoteException;
  byte[] getBytes(String attr) throws MXException, RemoteException;
  boolean isNull(String attr) throws MXException, RemoteException;
  MboSetRemote getMboSet(String relationship) throws MXException, RemoteException;
  MboSetRemote getMboSet(String name, String objectName) throws MXException, RemoteException;
  Object getDatabaseValue(String attr) throws MXException, RemoteException;
  MboRemote copy() throws MXException, RemoteException;
  MboRemote duplicate() throws MXException, RemoteException;
  void setValueNull(String attr, long accessModifier) throws MXException, RemoteException;
  void setValue(String attr, String value, long accessModifier) throws MXException, RemoteException;
  void setValue(String attr, Date value, long accessModifier) throws MXException, RemoteException;
  void setValue(String attr, int value, long accessModifier) throws MXException, RemoteException;
  void setValue(String attr, byte[] value, long accessModifier) throws MXException, RemoteException;
  void setValue(String attr, double value, long accessModifier) throws MXException, RemoteException;
}
