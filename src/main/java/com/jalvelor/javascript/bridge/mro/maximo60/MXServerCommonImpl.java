/*
 * Shared base for the in-process and RMI variants of the Maximo server bridge. Subclasses fill
 * mxServer, connectInfo and, through setUserInfo, myUserInfo in their connect methods, and they
 * supply the cache through getMXCache. The query, user and message methods here all build on those
 * fields, so connect must run first. Raw MboSetRemote and MboRemote objects are wrapped in
 * MboSetImpl or MboImpl so callers only see the common IMboSet, IMbo and IDBResultSet interfaces.
 * Failures in the GL, set-info and message lookups are passed to
 * TRMScriptableObject.handleException, and those methods then return null.
 */
package com.jalvelor.javascript.bridge.mro.maximo60;

import com.jalvelor.common.RemoteServletQuery;
import com.jalvelor.common.URLRequestor;
import com.jalvelor.javascript.bridge.TRMScriptableObject;
import com.jalvelor.javascript.bridge.mro.common.IGLFormat;
import com.jalvelor.javascript.bridge.mro.common.IMXFormat;
import com.jalvelor.javascript.bridge.mro.common.IMXServer;
import com.jalvelor.javascript.bridge.mro.common.IMbo;
import com.jalvelor.javascript.bridge.mro.common.IMboSet;
import com.jalvelor.javascript.bridge.mro.common.IMroCache;
import com.jalvelor.javascript.bridge.mro.common.IVersion;
import com.jalvelor.javascript.bridge.mro.impl.MXFormatImpl;
import com.jalvelor.javascript.bridge.mro.impl.MaximoVersion;
import com.jalvelor.javascript.bridge.mro.maximo60.impl.GLFormat;
import com.jalvelor.javascript.bridge.mro.maximo60.impl.MboImpl;
import com.jalvelor.javascript.bridge.mro.maximo60.impl.MboSetImpl;
import com.jalvelor.javascript.bridge.mro.wrapper.MROMboSetInfo;
import com.jalvelor.javascript.database.interfaces.IDBResultSet;
import com.jalvelor.javascript.database.interfaces.IDBRow;
import com.jalvelor.util.debug.perfmon;

import java.io.InputStream;
import java.io.ObjectInputStream;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.AbstractMap;
import java.util.Hashtable;
import java.util.Properties;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.SEUserInfo;
import psdi.security.UserInfo;
import psdi.server.AppServiceRemote;
import psdi.server.MXServerRemote;
import psdi.server.ServiceRemote;
import psdi.util.MXApplicationException;

/**
 * Provides all common elements necessary to communicate with the MAXIMO Servlet.
 * This class will be attached as a Scriptable object to form the common template
 * for the local/remote implementations.<BR>
 * The following should be noted.<BR>
 * This class should <b>ONLY</b> return IMboSet/IMbo objects.  Do not return
 * raw MboSets/Mbos as I am wrapping the generated set/Mbo objects in Implementation
 * classes that utilize the Common Interfaces.  This allows for implementation interchangability.
 */
public abstract class MXServerCommonImpl implements IMXServer {
  /**
   * Filled lazily by getVersion; because it is public, a value assigned from outside is returned
   * instead of a new MaximoVersion.
   */
  public IVersion version;

  /**
   * Set by a subclass's connect; every server-backed call here dereferences it.
   */
  protected MXServerRemote mxServer;
  /**
   * Filled only by setUserInfo and read by the user getters, the query methods and the message
   * lookup.
   */
  protected SEUserInfo myUserInfo;
  /**
   * Stored by connect; getMboSetInfo builds its servlet URL from it.
   */
  protected RemoteServletQuery connectInfo;

  public MXServerCommonImpl() {
    super();
    // Registers this instance with perfmon, and finalize reports its collection.
    perfmon.onConstruct(this);
  }

  protected void finalize() throws Throwable {
    perfmon.onFinalize(this);
  }

  /**
   * Each subclass decides where the cache lives; the GL formats, relationship lookups and wrapped
   * sets here take it from this method.
   */
  public abstract IMroCache getMXCache();

  public IMXFormat getMXFormat() {
    // A new formatter is built on each call; nothing is kept.
    return new MXFormatImpl();
  }

  public IGLFormat getGLFormat(String[] segments) {
    GLFormat gl = null;

    try {
      // Parses the segment array against the cache's GL configuration; if that throws, the error
      // is reported and null is returned.
      gl = new GLFormat(getMXCache().getGLInfo(), segments);
    } catch (Exception e) {
      TRMScriptableObject.handleException(e, "getting GL Format from segments");
    }

    return gl;
  }

  public void setSite(String name) {
    //TODO:THIS NEEDS TO BE IMPLEMENTED
  }

  public IGLFormat getGLFormat(String value) {
    GLFormat gl = null;

    try {
      // Works like the array overload but parses one formatted account string.
      gl = new GLFormat(getMXCache().getGLInfo(), value);
    } catch (Exception e) {
      TRMScriptableObject.handleException(e, "getting GL Format from string");
    }

    return gl;
  }

  public AbstractMap getValidRelationships(Object tableObject) {
    IMboSet set = (IMboSet) tableObject;

    // The argument must be an IMboSet wrapper, or the cast throws ClassCastException; the cache
    // receives the underlying MboSetRemote, not the wrapper.
    return getMXCache().validRelationships((MboSetRemote) set.getRealMboSet());
  }

  public IVersion getVersion() {
    if (version == null)
      version = new MaximoVersion();

    return version;
  }

  public Object getSite() {
    // The site, group, labor code, organization and user name getters all read myUserInfo, so they
    // throw NullPointerException until setUserInfo has stored a user.
    return myUserInfo.getSite();
  }

  public Object getUserGroup() {
    return myUserInfo.getGroups();
  }

  public Object getLaborCode() {
    return myUserInfo.getLaborCode();
  }

  public Object getOrganization() {
    return myUserInfo.getOrgs();
  }

  public Object getUserName() {
    return myUserInfo.getUserNames();
  }

  public Object getMXServer() {
    return mxServer;
  }

  public void setUserInfo(Object o) {
    // Any value that is not a UserInfo, null included, is ignored and the previous user is kept.
    if (!(o instanceof UserInfo)) {
      return;
    }

    // Binds the user to the current mxServer, so the server should be set before this runs.
    myUserInfo = new SEUserInfo((UserInfo) o, mxServer);
  }

  public IDBResultSet getIMboSet(String tablename, String where, String orderby)
    throws Exception {
    // WOTASK maps to WORKORDER restricted to ISTASK = 1; for example, where "STATUS='APPR'"
    // becomes "(STATUS='APPR') AND ISTASK = 1", and a null or blank where becomes just "ISTASK =
    // 1".
    if ("WOTASK".equals(tablename)) {
      tablename = "WORKORDER";
      where = ((where != null) && !where.trim().equals("")) ? ("(" + where + ") AND ISTASK = 1") : "ISTASK = 1";
    }

    // Opens the set with the user's credentials, so myUserInfo must already be set.
    MboSetRemote set = mxServer.getMboSet(tablename, myUserInfo.getUserInfo());
    // A null where is sent as an empty clause; a null orderby leaves the set's ordering untouched.
    set.setWhere((where != null) ? where : "");

    if (orderby != null) {
      set.setOrderBy(orderby);
    }

    IMboSet newSet = new MboSetImpl(set, this);
    newSet.setMroCache(getMXCache());

    return newSet;
  }

  public IDBResultSet getIMboSetInstance(Object inObj) {
    // Accepts a raw remote set or an existing wrapper and wraps either one against this server
    // with the cache attached; any other type yields null.
    if (inObj instanceof MboSetRemote) {
      IMboSet newSet = new MboSetImpl((MboSetRemote) inObj, this);
      newSet.setMroCache(getMXCache());

      return newSet;
    } else if (inObj instanceof IMboSet) {
      IMboSet newSet = new MboSetImpl((IMboSet) inObj, this);
      newSet.setMroCache(getMXCache());

      return newSet;
    }

    return null;
  }

  public IDBRow getIMboInstance(Object inObj) throws Exception {
    // Rows follow the same rule as sets: a raw MboRemote or an IMbo wrapper is rewrapped, and
    // anything else gives null.
    if (inObj instanceof MboRemote) {
      return new MboImpl((MboRemote) inObj, this);
    } else if (inObj instanceof IMbo) {
      return new MboImpl((IDBRow) inObj, this);
    }

    return null;
  }

  public IMbo getIMboInstance(IDBRow inMbo) throws Exception {
    return new MboImpl(inMbo, this);
  }

  public MROMboSetInfo getMboSetInfo(String name) {
    InputStream inputStream = null;
    try {
      // Calls the servlet's querySetInfo action with app=name and reads back one serialized
      // object.
      inputStream = URLRequestor.getURLInputStream(connectInfo.getHttpURL("querySetInfo", "app=" +
          name));
      ObjectInputStream objectIn = new ObjectInputStream(inputStream);
      Object object = objectIn.readObject();

      // A reply of another type fails this cast; the catch reports it and the method returns null.
      return (MROMboSetInfo) object;
    }

    catch (Exception e) {
      TRMScriptableObject.handleException(e, "getting MBOSetInfo from RM service");
    } finally {
      // The stream is closed on every path, and errors from close are ignored.
      if (inputStream != null) {
        try {
          inputStream.close();
        } catch (Exception e) {
        }
      }
    }

    return null;
  }

  public IDBResultSet getServiceIMboSet(String service, String setname)
    throws Exception {
    ServiceRemote s = mxServer.lookup(service);

    // Only application services hand out Mbo sets; an unknown name or a non-application service
    // gives null.
    if (s != null && s.isAppService()) {
      MboSetRemote retval = ((AppServiceRemote) s).getMboSet(setname,
          myUserInfo.getUserInfo());

      return new MboSetImpl(retval, this);
    }

    return null;
  }

  public Hashtable getConfig() throws RemoteException {
    return mxServer.getConfig();
  }

  public Properties getSystemProperties() throws RemoteException {
    return mxServer.getSystemProperties();
  }

  public Remote lookup(String serviceName)throws Exception 
  {
	  return mxServer.lookup(serviceName);
  }
  
  public String getErrorMessage(String group, String key) {
    try {
      // Fetches the message text in the user's language.
      String retval = mxServer.getMessage(group, key, myUserInfo.getLangCode());

      // Any text containing '#' counts as not found and yields null, as does any exception.
      if (retval.indexOf("#") >= 0) {
        return null;
      }

      return retval;
    } catch (Exception e) {
      TRMScriptableObject.handleException(e,
          "Failed to retrieve message " + group + "#" + key
          + " from MXES server");
    }

    return null;
  }

  public void throwErrorMessage(String key, String group) throws Exception {
    // The exception takes group first and key second, the reverse of this method's parameter
    // order.
    throw new MXApplicationException(group, key);
  }
}
