/* Stand-in for the Maximo server (not the real product): a set of records of one object, read
   from its table with the set's where clause and order, and written back by save. */
package psdi.mbo;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class MboSet extends UnicastRemoteObject implements MboSetRemote {
  final MXServer server;
  final MboSetInfo info;
  final UserInfo user;
  private final Mbo owner;
  private final String relWhere;
  private final Object[] relParams;
  private String where;
  private String orderBy;
  private String app;
  private long flags;
  private List rows;
  private int position = -1;

  public MboSet(MXServer server, MboSetInfo info, UserInfo user, Mbo owner, String relWhere, Object[] relParams)
      throws RemoteException {
    this.server = server;
    this.info = info;
    this.user = user;
    this.owner = owner;
    this.relWhere = relWhere;
    this.relParams = relParams == null ? new Object[0] : relParams;
  }

  String[] columns() {
    return (String[]) info.getAttributeDetails().keySet().toArray(new String[0]);
  }

  /** The rows of the table that the where clauses pick, read on first use. */
  List rows() throws MXException, RemoteException {
    if (rows == null) {
      String completeWhere = getCompleteWhere();
      List found = server.query("select * from " + info.getObjectName()
          + (completeWhere.length() > 0 ? " where " + completeWhere : "")
          + (orderBy != null && orderBy.length() > 0 ? " order by " + orderBy : ""), relParams);
      rows = new ArrayList();
      for (int i = 0; i < found.size(); i++) rows.add(new Mbo(this, (Object[]) found.get(i), false));
    }
    return rows;
  }

  public String getName() { return info.getObjectName(); }

  public String getApp() { return app; }

  public void setApp(String app) { this.app = app; }

  public void setWhere(String where) {
    this.where = where;
    rows = null;
  }

  /** The set's own where clause and the relationship's, joined with and. */
  public String getCompleteWhere() {
    String own = where == null || where.trim().length() == 0 ? null : "(" + where + ")";
    String rel = relWhere == null || relWhere.trim().length() == 0 ? null : "(" + relWhere + ")";
    return own == null ? (rel == null ? "" : rel) : (rel == null ? own : rel + " and " + own);
  }

  public void setOrderBy(String orderBy) {
    this.orderBy = orderBy;
    rows = null;
  }

  public int count() throws MXException, RemoteException { return rows().size(); }

  public double sum(String attr) throws MXException, RemoteException {
    double sum = 0;
    for (Iterator it = rows().iterator(); it.hasNext();) sum += ((Mbo) it.next()).getDouble(attr);
    return sum;
  }

  /** The least value of the attribute among the records that have one; 0 when none has. */
  public double min(String attr) throws MXException, RemoteException {
    Double min = null;
    for (Iterator it = rows().iterator(); it.hasNext();) {
      Mbo mbo = (Mbo) it.next();
      if (!mbo.isNull(attr) && (min == null || mbo.getDouble(attr) < min.doubleValue())) min = new Double(mbo.getDouble(attr));
    }
    return min == null ? 0 : min.doubleValue();
  }

  /** The greatest value of the attribute among the records that have one; 0 when none has. */
  public double max(String attr) throws MXException, RemoteException {
    Double max = null;
    for (Iterator it = rows().iterator(); it.hasNext();) {
      Mbo mbo = (Mbo) it.next();
      if (!mbo.isNull(attr) && (max == null || mbo.getDouble(attr) > max.doubleValue())) max = new Double(mbo.getDouble(attr));
    }
    return max == null ? 0 : max.doubleValue();
  }

  public Date earliestDate(String attr) throws MXException, RemoteException {
    Date found = null;
    for (Iterator it = rows().iterator(); it.hasNext();) {
      Date d = ((Mbo) it.next()).getDate(attr);
      if (d != null && (found == null || d.before(found))) found = d;
    }
    return found;
  }

  public Date latestDate(String attr) throws MXException, RemoteException {
    Date found = null;
    for (Iterator it = rows().iterator(); it.hasNext();) {
      Date d = ((Mbo) it.next()).getDate(attr);
      if (d != null && (found == null || d.after(found))) found = d;
    }
    return found;
  }

  /** The record at index, made current; null past the end. */
  public MboRemote getMbo(int index) throws MXException, RemoteException {
    if (index < 0 || index >= rows().size()) return null;
    position = index;
    return (MboRemote) rows().get(index);
  }

  public MboRemote fetchNext() throws MXException, RemoteException { return moveNext(); }

  /** A new record, with the relationship's values of its owner when the set has one. */
  public MboRemote add() throws MXException, RemoteException {
    Mbo mbo = new Mbo(this, new Object[columns().length], true);
    rows().add(mbo);
    position = rows().size() - 1;
    return mbo;
  }

  public MboRemote getOwner() { return owner; }

  /** An empty record of the object that belongs to no set's rows. */
  public MboRemote getZombie() throws RemoteException {
    return new Mbo(this, new Object[columns().length], false);
  }

  public MboRemote moveFirst() throws MXException, RemoteException { return getMbo(0); }

  public MboRemote moveNext() throws MXException, RemoteException { return getMbo(position + 1); }

  public int getCurrentPosition() { return position; }

  /** Writes every added, changed and deleted record to the table, then reads the set again. */
  public void save() throws MXException, RemoteException {
    if (rows == null) return;
    for (Iterator it = rows.iterator(); it.hasNext();) ((Mbo) it.next()).save();
    rows = null;
  }

  public void close() { rows = null; }

  public void reset() { rows = null; }

  public void commit() throws MXException, RemoteException { save(); }

  /** The record whose key attributes have the values given, a Map by attribute or a single value. */
  public MboRemote findKey(Object key) throws MXException, RemoteException {
    String[] keys = info.getKeyAttributes();
    for (Iterator it = rows().iterator(); it.hasNext();) {
      Mbo mbo = (Mbo) it.next();
      boolean match = keys.length > 0;
      for (int i = 0; i < keys.length; i++) {
        Object want = key instanceof java.util.Map ? ((java.util.Map) key).get(keys[i]) : key;
        match &= want != null && want.toString().equals(mbo.getString(keys[i]));
      }
      if (match) return mbo;
    }
    return null;
  }

  Mbo current() throws MXException, RemoteException {
    if (position < 0 && !rows().isEmpty()) position = 0;
    if (position < 0) throw new MXApplicationException("system", "nocurrentmbo");
    return (Mbo) rows().get(position);
  }

  public String getString(String attr) throws MXException, RemoteException { return current().getString(attr); }

  public void setValue(String attr, String value) throws MXException, RemoteException {
    current().setValue(attr, value, 0L);
  }

  public void setFlag(long flag, boolean on) throws MXException, RemoteException {
    flags = on ? flags | flag : flags & ~flag;
  }

  boolean readOnly() { return (flags & 7L) == 7L; }

  public String[] getKeyAttributes() { return info.getKeyAttributes(); }

  public String[] getFetchAttributes() { return columns(); }

  public MboSetInfo getMboSetInfo() { return info; }

  public MboValueInfoStatic getMboValueInfoStatic(String attr) throws MXException {
    MboValueInfo value = info.getMboValueInfo(attr);
    if (value == null) throw new MXApplicationException("system", "noattribute", new Object[] {attr});
    return new MboValueInfoStatic(value);
  }

  public boolean isBasedOn(String objectName) { return info.getObjectName().equalsIgnoreCase(objectName); }

  public String toString() { return "MboSet[" + info.getObjectName() + " " + getCompleteWhere() + "]"; }
}
