/* Stand-in for the Maximo server (not the real product): a record with a status. */
package psdi.mbo;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.util.MXException;

public interface StatefulMboRemote extends MboRemote {
  void changeStatus(String status, Date when, String memo) throws MXException, RemoteException;
  /** Found by reflection on the record's class, so remote records carry it in their interface. */
  String getInternalStatus() throws MXException, RemoteException;
}
