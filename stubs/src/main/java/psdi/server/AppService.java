/* Stand-in for the Maximo server (not the real product): the RULESMANAGER application service.
   Its Core set keeps rules files by path in RULESFILE; its RMIEnvelope set takes a request
   (findKey with the request's map), stores it in RMIENVELOPE on commit and answers with a map. */
package psdi.server;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;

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
    if ("Core".equalsIgnoreCase(setName))
      return new RulesCore(server, user);
    if ("RMIEnvelope".equalsIgnoreCase(setName))
      return new Envelope(server, user);
    return server.getMboSet(setName, user);
  }

  /** Rules files: getString(path) reads one, setValue(path, text) stores it. */
  static class RulesCore extends MboSet {
    private final MXServer mx;

    RulesCore(MXServer server, UserInfo user) throws MXException, RemoteException {
      super(server, server.getMboSetInfo("RULESFILE"), user, null, null, null);
      mx = server;
      setApp("RulesManager 1.0");
    }

    public String getString(String path) throws MXException {
      List rows = mx.query("select text from rulesfile where path = ?", new Object[] {path});
      return rows.isEmpty() ? null : (String) ((Object[]) rows.get(0))[0];
    }

    public void setValue(String path, String text) throws MXException {
      mx.update("merge into rulesfile (path, text) key (path) values (?, ?)", new Object[] {path, text});
    }
  }

  /** Requests: findKey takes the request's map, commit stores it and makes the answer of row 0. */
  static class Envelope extends MboSet {
    private final MXServer mx;
    private Map request;
    private Mbo answer;

    Envelope(MXServer server, UserInfo user) throws MXException, RemoteException {
      super(server, server.getMboSetInfo("RMIENVELOPE"), user, null, null, null);
      mx = server;
    }

    public MboRemote findKey(Object key) {
      request = (Map) key;
      return null;
    }

    public void commit() throws MXException, RemoteException {
      if (request == null) return;
      Object name = request.get("name");
      mx.update("insert into rmienvelope (name, request) values (?, ?)", new Object[] {String.valueOf(name), request.toString()});
      HashMap result = new HashMap(request);
      result.put("status", "STORED");
      answer = (Mbo) getZombie();
      answer.setDatabaseValue("result", result);
      request = null;
    }

    public MboRemote getMbo(int index) throws MXException, RemoteException {
      return index == 0 && answer != null ? answer : super.getMbo(index);
    }
  }
}
