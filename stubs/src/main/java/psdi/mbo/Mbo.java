/* Stand-in for the Maximo server (not the real product): one record. Values are kept by column
   until the set saves them; relationships come from MAXRELATIONSHIP, value lists from ALNDOMAIN. */
package psdi.mbo;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MaxType;

public class Mbo extends UnicastRemoteObject implements StatefulMboRemote {
  private final MboSet set;
  private final String[] columns;
  private final Object[] initial;
  private final Object[] values;
  private boolean added;
  private boolean modified;
  private boolean deleted;
  private Mbo copySource;
  private final HashMap fieldFlags = new HashMap();
  private final HashMap databaseValues = new HashMap();

  Mbo(MboSet set, Object[] values, boolean added) throws RemoteException {
    this.set = set;
    this.columns = set.columns();
    this.initial = (Object[]) values.clone();
    this.values = values;
    this.added = added;
  }

  int index(String attr) throws MXException {
    for (int i = 0; i < columns.length; i++)
      if (columns[i].equalsIgnoreCase(attr)) return i;
    throw new MXApplicationException("system", "noattribute", new Object[] {attr});
  }

  Object value(String attr) throws MXException { return values[index(attr)]; }

  MboValueInfo info(String attr) throws MXException {
    return set.info.getMboValueInfo(columns[index(attr)]);
  }

  public String getName() { return set.getName(); }

  public boolean toBeAdded() { return added; }

  public boolean isModified() { return modified; }

  public boolean toBeDeleted() { return deleted; }

  public void delete() throws MXException {
    if (set.readOnly()) throw new MXApplicationException("system", "readonly");
    deleted = true;
  }

  public MboRemote getOwner() { return set.getOwner(); }

  public MboSetRemote getThisMboSet() { return set; }

  public MboValueData getMboValueData(String attr) throws MXException {
    MboValueInfo info = info(attr);
    Long flag = (Long) fieldFlags.get(info.getName());
    return new MboValueData(info.getDomainName() != null, info.isRequired(),
        set.readOnly() || (flag != null && (flag.longValue() & 7L) == 7L), value(attr) == null);
  }

  /** The values of the attribute's domain, from ALNDOMAIN. */
  public MboSetRemote getList(String attr) throws MXException, RemoteException {
    String domain = info(attr).getDomainName();
    if (domain == null) throw new MXApplicationException("system", "nolist", new Object[] {attr});
    return new MboSet(set.server, set.server.getMboSetInfo("ALNDOMAIN"), set.user, this, "domainid = ?", new Object[] {domain});
  }

  public MaxType getMboInitialValue(String attr) throws MXException {
    return new MaxType(info(attr).getTypeAsInt(), initial[index(attr)]);
  }

  public void setFieldFlag(String attr, long flag, boolean on) {
    String name = attr.toUpperCase();
    long old = fieldFlags.containsKey(name) ? ((Long) fieldFlags.get(name)).longValue() : 0L;
    fieldFlags.put(name, new Long(on ? old | flag : old & ~flag));
  }

  public double getDouble(String attr) throws MXException { return new MaxType(0, value(attr)).asDouble(); }

  public int getInt(String attr) throws MXException { return (int) getDouble(attr); }

  public boolean getBoolean(String attr) throws MXException { return new MaxType(0, value(attr)).asBoolean(); }

  public Date getDate(String attr) throws MXException {
    Object v = value(attr);
    return v instanceof Date ? new Date(((Date) v).getTime()) : null;
  }

  public String getString(String attr) throws MXException { return MaxType.format(value(attr)); }

  public byte[] getBytes(String attr) throws MXException {
    Object v = value(attr);
    return v instanceof byte[] ? (byte[]) v : v == null ? null : v.toString().getBytes();
  }

  public boolean isNull(String attr) throws MXException { return value(attr) == null; }

  /** The related set: the relationship's where clause with each :attribute bound to this record's value. */
  public MboSetRemote getMboSet(String relationship) throws MXException, RemoteException {
    List rows = set.server.query("select child, whereclause from maxrelationship where parent = ? and upper(name) = upper(?)",
        new Object[] {set.getName(), relationship});
    if (rows.isEmpty()) throw new MXApplicationException("system", "norelationship", new Object[] {relationship});
    Object[] rel = (Object[]) rows.get(0);
    String where = rel[1] == null ? "" : (String) rel[1];
    List params = new ArrayList();
    StringBuffer sql = new StringBuffer();
    int i = 0;
    while (i < where.length()) {
      char c = where.charAt(i);
      if (c == ':' && i + 1 < where.length() && Character.isLetter(where.charAt(i + 1))) {
        int j = i + 1;
        while (j < where.length() && (Character.isLetterOrDigit(where.charAt(j)) || where.charAt(j) == '_')) j++;
        params.add(value(where.substring(i + 1, j)));
        sql.append('?');
        i = j;
      } else {
        sql.append(c);
        i++;
      }
    }
    // Each call builds a new related set. The real psdi Mbo keeps the related set per relationship
    // name and returns that same set on later calls.
    return new MboSet(set.server, set.server.getMboSetInfo((String) rel[0]), set.user, this, sql.toString(), params.toArray());
  }

  /** A set of the named object that this record owns, with no relationship clause. */
  public MboSetRemote getMboSet(String name, String objectName) throws MXException, RemoteException {
    return new MboSet(set.server, set.server.getMboSetInfo(objectName), set.user, this, null, null);
  }

  /**
   * The value as read from the table; "^_copysource" is the record this one was copied from, and
   * a service may set other values of its own (setDatabaseValue).
   */
  public Object getDatabaseValue(String attr) throws MXException {
    if ("^_copysource".equals(attr)) return copySource;
    if (databaseValues.containsKey(attr)) return databaseValues.get(attr);
    return initial[index(attr)];
  }

  public void setDatabaseValue(String attr, Object value) { databaseValues.put(attr, value); }

  public MboRemote copy() throws MXException, RemoteException { return duplicate(); }

  /** A new record of the same set with this record's values. */
  public MboRemote duplicate() throws MXException, RemoteException {
    Mbo copy = (Mbo) set.add();
    System.arraycopy(values, 0, copy.values, 0, values.length);
    copy.modified = true;
    copy.copySource = this;
    return copy;
  }

  void put(String attr, Object value) throws MXException {
    if (set.readOnly() || getMboValueData(attr).isReadOnly())
      throw new MXApplicationException("system", "readonly", new Object[] {attr});
    values[index(attr)] = value;
    modified = true;
  }

  public void setValueNull(String attr, long accessModifier) throws MXException { put(attr, null); }

  /** Text is turned into the attribute's type: numbers, Y or N, or a date as "yyyy-MM-dd[ HH:mm:ss]". */
  public void setValue(String attr, String value, long accessModifier) throws MXException {
    // accessModifier is ignored, and the only check is for read-only. In the real psdi Mbo the
    // modifier can skip access checks or validation, and setValue also runs the attribute's
    // validation and actions.
    int type = info(attr).getTypeAsInt();
    Object v = value;
    try {
      if (value == null || value.length() == 0) v = null;
      else if (type == 6 || type == 7) v = new Integer((int) Double.parseDouble(value));
      else if (type >= 8 && type <= 11) v = new java.math.BigDecimal(value);
      else if (type == 12) v = Boolean.valueOf("Y".equalsIgnoreCase(value) || "true".equalsIgnoreCase(value) || "1".equals(value));
      else if (type >= 3 && type <= 5) v = java.sql.Timestamp.valueOf(value.length() == 10 ? value + " 00:00:00" : value);
    } catch (RuntimeException e) {
      throw new MXApplicationException("system", "invalidvalue", new Object[] {attr, value});
    }
    put(attr, v);
  }

  public void setValue(String attr, Date value, long accessModifier) throws MXException {
    put(attr, value == null ? null : new java.sql.Timestamp(value.getTime()));
  }

  public void setValue(String attr, int value, long accessModifier) throws MXException { put(attr, new Integer(value)); }

  public void setValue(String attr, byte[] value, long accessModifier) throws MXException { put(attr, value); }

  public void setValue(String attr, double value, long accessModifier) throws MXException {
    put(attr, new java.math.BigDecimal(Double.toString(value)));
  }

  /** Sets STATUS and, where the object has it, STATUSDATE; memo is kept in MEMO when there is one. */
  public void changeStatus(String status, Date when, String memo) throws MXException {
    // Writes STATUS directly, with no check of allowed status changes or read-only flags, which
    // the real psdi changeStatus applies.
    values[index("STATUS")] = status;
    for (int i = 0; i < columns.length; i++) {
      if (columns[i].equals("STATUSDATE")) values[i] = new java.sql.Timestamp((when == null ? new Date() : when).getTime());
      if (columns[i].equals("MEMO")) values[i] = memo;
    }
    modified = true;
  }

  /** The status as the server keeps it. */
  public String getInternalStatus() throws MXException { return getString("STATUS"); }

  /** Writes this record to its table by its key attributes. */
  void save() throws MXException {
    String table = set.getName();
    String[] keys = set.info.getKeyAttributes();
    if (deleted && !added) {
      set.server.update("delete from " + table + " where " + keyWhere(keys), keyValues(keys));
    } else if (added && !deleted) {
      StringBuffer cols = new StringBuffer(), marks = new StringBuffer();
      for (int i = 0; i < columns.length; i++) {
        cols.append(i > 0 ? "," : "").append(columns[i]);
        marks.append(i > 0 ? ",?" : "?");
      }
      set.server.update("insert into " + table + " (" + cols + ") values (" + marks + ")", values);
    } else if (modified && !deleted) {
      StringBuffer sets = new StringBuffer();
      for (int i = 0; i < columns.length; i++) sets.append(i > 0 ? "," : "").append(columns[i]).append(" = ?");
      Object[] params = new Object[values.length + keys.length];
      System.arraycopy(values, 0, params, 0, values.length);
      System.arraycopy(keyValues(keys), 0, params, values.length, keys.length);
      set.server.update("update " + table + " set " + sets + " where " + keyWhere(keys), params);
    }
  }

  private String keyWhere(String[] keys) throws MXException {
    if (keys.length == 0) throw new MXApplicationException("system", "nokey", new Object[] {set.getName()});
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < keys.length; i++) sb.append(i > 0 ? " and " : "").append(keys[i]).append(" = ?");
    return sb.toString();
  }

  private Object[] keyValues(String[] keys) throws MXException {
    Object[] v = new Object[keys.length];
    for (int i = 0; i < keys.length; i++) v[i] = initial[index(keys[i])] != null ? initial[index(keys[i])] : value(keys[i]);
    return v;
  }

  public String toString() {
    StringBuffer sb = new StringBuffer(getName()).append('[');
    for (int i = 0; i < columns.length; i++) sb.append(i > 0 ? "," : "").append(columns[i]).append('=').append(MaxType.format(values[i]));
    return sb.append(']').toString();
  }
}
