/*
 * Exposes a connection to a server as a Rhino scriptable object. A script constructs it with a
 * server string, user and password. jsConstructor then either loads an in-process server
 * implementation or builds a named CustomLoader that loads a remote one, and then fetches the
 * per-connection IMroCache. Once connected, uppercase property names read by scripts resolve to
 * MboSet wrappers, which getMboSet caches by table, where clause and order, and a site change
 * drops that cache. Many other methods delegate to MXServerObject or localCache, so a connect path
 * must run before them, while the classloader registry and sysCache are static and shared by every
 * instance.
 */
package com.jalvelor.javascript.bridge.mro;

import com.jalvelor.classloader.CustomLoader;
import com.jalvelor.common.ClassLoaderNormalizer;
import com.jalvelor.common.RemoteServletQuery;
import com.jalvelor.javascript.bridge.TRMErrorReporter;
import com.jalvelor.javascript.bridge.inventory.JSObjectDescriptor;
import com.jalvelor.javascript.bridge.inventory.PropertyDescriptor;
import com.jalvelor.javascript.bridge.mro.common.IGLFormat;
import com.jalvelor.javascript.bridge.mro.common.IMXFormat;
import com.jalvelor.javascript.bridge.mro.common.IMXServer;
import com.jalvelor.javascript.bridge.mro.common.IMaximo;
import com.jalvelor.javascript.bridge.mro.common.IMbo;
import com.jalvelor.javascript.bridge.mro.common.IMboSet;
import com.jalvelor.javascript.bridge.mro.common.IMroCache;
import com.jalvelor.javascript.bridge.mro.common.IVersion;
import com.jalvelor.javascript.database.interfaces.IDBResultSet;
import com.jalvelor.javascript.database.interfaces.IDBRow;
import com.jalvelor.logger.Logger;
import com.jalvelor.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.util.AbstractMap;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

/**
 * Core class
 */
public class Maximo extends MaximoScriptableObject implements IMaximo {
    private static final long serialVersionUID = 1L;
    public static final String PROPERTY_PREFIX = "com.jalvelor.javascript";
    /**
     * Registry of CustomLoader instances keyed by name, shared by all instances; getClassLoader
     * fills it lazily and nothing in this class removes entries.
     */
    private static HashMap classLoaders = new HashMap();
    /**
     * Shared map handed to MXServerObject.fetchCache by initMroCache, so each connection's cache
     * is built against the same static map; getSystemCache returns it.
     */
    protected static AbstractMap sysCache = new HashMap();
    /**
     * Assigned by connectLocalMaximo, or by connectRemoteMaximo when a local class path is found;
     * until then it is null and every delegating method that dereferences it throws
     * NullPointerException.
     */
    protected IMXServer MXServerObject;

    protected RemoteServletQuery connectParams;

    private String maximoVersion;

    private JSObjectDescriptor objDescriptor;

    private String hostName;

    public long NOVALIDATION = 1;
    public long NOACCESSCHECK = 2;
    public long NOACTION = 8;
    /**
     * Taken from the current Rhino Context after a connect call returns; jsGet_errors and
     * jsGet_warnings read their lists from it.
     */
    protected TRMErrorReporter errorReporter;
    /**
     * Set by initMroCache from the server's fetchCache; table lists, key attributes, column maps,
     * groups and users are all read from it.
     */
    protected IMroCache localCache;

    protected String password;

    protected String hosturi;

    protected String username;

    /**
     * MboSet wrappers keyed by the uppercased "table:where:orderby" string built in getMboSet;
     * jsSet_site replaces it with an empty map when the site changes.
     */
    protected HashMap tableCache = new HashMap();

    /**
     * Holds a RulesManager once loaded, or NOT_FOUND after a failed lookup, so getRulesManager
     * performs the service lookup at most once per instance.
     */
    protected Object rulesmanager;

    /**
     * Becomes true only when jsConstructor takes the in-process branch.
     */
    protected boolean isLocal = false;

    /**
     * Built lazily from this class by queryProperties or queryMethods and then reused by both.
     */
    JSObjectDescriptor jsObjectDescriptor;

    // cached TRMScriptableObject class used for defining the list functions
    static Class scriptableClass;

    /*
     * (non-Javadoc)
     *
     * @see com.jalvelor.javascript.bridge.mro.common.IMaximo#getClassLoader(java.lang.ClassLoader,
     *      java.lang.String, java.lang.String)
     */
    public static CustomLoader getClassLoader(ClassLoader parent, String name, String classPath) {
        // Returns the loader already registered under name and ignores parent and classPath in
        // that case; otherwise it creates, stores and returns a new one, so two remote connections
        // with the same full version string share one loader.
        Logger.debug("Requesting classloader:{}", name);
        if (classLoaders.containsKey(name)) {
            return (CustomLoader) classLoaders.get(name);
        } else {
            CustomLoader loader = new CustomLoader(parent, name, classPath);
            classLoaders.put(name, loader);
            return loader;
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see com.jalvelor.javascript.bridge.mro.common.IMaximo#isLocalConnection()
     */
    public boolean isLocalConnection() {
        return isLocal;
    }

    /**
     * Rhino constructor: the literal server string "inproclocal" selects an in-process connection
     * and passes suser as the user-info object, ignoring spw and m. Any other string is treated as
     * a host and connected remotely with the string forms of suser and spw.
     */
    public void jsConstructor(Object srv, Object suser, Object spw, Object m) {
        try {
            String host;
            String username;
            String password;
            if ("inproclocal".equals(srv.toString())) { // local instance
                host = srv.toString();
                connectLocalMaximo(new RemoteServletQuery(host, null, null), suser);
                isLocal = true;
            } else { // uri form
                host = srv.toString();
                username = suser.toString();
                password = spw.toString();
                connectRemoteMaximo(new RemoteServletQuery(host, username, password), username, password);
                isLocal = false;
            }
            // Registers listproperties and listmethods as script functions implemented by
            // TRMScriptableObject; that class is looked up once and kept in the static
            // scriptableClass for later instances.
            String[] _methods = { "listproperties", "listmethods" };
            Class c = scriptableClass;
            if (c == null) {
                try {
                    c = Class.forName("com.jalvelor.javascript.bridge.TRMScriptableObject");
                } catch (ClassNotFoundException e) {
                    throw new NoClassDefFoundError(e.getMessage());
                }
                scriptableClass = c;
            }
            // DONTENUM keeps the two functions out of for-in enumeration of this object.
            this.defineFunctionProperties(_methods, c, ScriptableObject.DONTENUM);
        } catch (java.io.IOException io) {
            _handleException(io, "Connecting to Maximo Server");
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see com.jalvelor.javascript.bridge.mro.common.IMaximo#connect(com.jalvelor.common.RemoteServletQuery,
     *      java.lang.String, java.lang.String)
     */
    public void connect(RemoteServletQuery param, String username, String password) {
        // The cache is fetched only after the server connect call returns. This object then
        // becomes its own maxInstance, so wrappers created afterward by newMaxBridgeObject receive
        // this connection.
        MXServerObject.connect(param, username, password);
        initMroCache();
        // set up global maximo instance
        maxInstance = this;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.jalvelor.javascript.bridge.mro.common.IMaximo#getConnectionInfo()
     */
    public RemoteServletQuery getConnectionInfo() {
        return connectParams;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.jalvelor.javascript.bridge.mro.common.IMaximo#get(java.lang.String,
     *      org.mozilla.javascript.Scriptable)
     */
    @Override
    public Object get(String name, Scriptable start) {
        // Resolution order is defined properties first, then names starting with an uppercase
        // letter. RULESMANAGER returns the rules manager when one loads, and any other such name,
        // or RULESMANAGER when none loads, goes to getMboSet, so "WORKORDER" becomes
        // getMboSet("WORKORDER", null, null). Lowercase names fall back to the parent lookup
        // again, and an empty name makes charAt throw inside the try.
        Object value = null;
        // defined properties first
        if ((value = super.get(name, start)) != NOT_FOUND) {
            return value;
        }

        // otherwise search database
        try {
            if (Character.isUpperCase(name.charAt(0))) {
                if ("RULESMANAGER".equals(name)) {
                    if (getRulesManager() != null) {
                        return getRulesManager();
                    }
                }
                return getMboSet(name);
            }
        } catch (Exception e) {
            // Any failure, including one from getMboSet, is reported through _handleException and
            // then treated as an absent property.
            _handleException(e, new StringBuffer("Can't retrieve mboset:").append(name).toString());
            return NOT_FOUND;
        }
        return super.get(name, start);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.jalvelor.javascript.bridge.mro.common.IMaximo#getCache(java.lang.Object)
     */
    public Object getCache(Object key) {
        // Both cache accessors need initMroCache to have run; jsGet_properties stores its array
        // here under the key mxe.properties.
        return localCache.get(key);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.jalvelor.javascript.bridge.mro.common.IMaximo#putCache(java.lang.Object,
     *      java.lang.Object)
     */
    public void putCache(Object key, Object value) {
        localCache.put(key, value);
    }

	/*
     * (non-Javadoc)
	 * 
	 * @see com.jalvelor.javascript.bridge.mro.common.IMaximo#getDefaultValue(java.lang.Class)
	 */
    @Override
	public Object getDefaultValue(Class typeHint) {
        // Rhino calls this for conversion to a primitive, and typeHint is ignored. With major
        // version "7", build "42" and a host string H, the result reads "[Maximo (vers:7 build:42)
        // Host:'H' ]".
        IVersion maxVersion = MXServerObject.getVersion();
        return new StringBuffer("[Maximo (vers:")
                .append(maxVersion.getMajorVersion()).append(" build:")
                .append(maxVersion.getBuild()).append(")  Host:'")
                .append(this.connectParams).append("' ]").toString();
    }

    /*
     * (non-Javadoc)
     *
     * @see com.jalvelor.javascript.bridge.mro.common.IMaximo#getTableList()
     */
    public String[] getTableList() {
        return this.localCache.getTableList();
    }

    /* (non-Javadoc)
     * @see com.jalvelor.javascript.bridge.mro.common.IMaximo#getHost()
     */
    public String getHost() {
        // Only connectRemoteMaximo sets hostName, so it stays null for in-process connections.
        return hostName;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.jalvelor.javascript.bridge.mro.common.IMaximo#getMboSet(java.lang.String)
     */
    public MboSet getMboSet(String tablename) throws Exception {
        // The shorter overloads pass null for the missing arguments, which StringBuffer.append
        // writes as the text "null" in the cache key.
        return getMboSet(tablename, null, null);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.jalvelor.javascript.bridge.mro.common.IMaximo#getMboSet(java.lang.String,
     *      java.lang.String)
     */
    public MboSet getMboSet(String tablename, String where) throws Exception {
        return getMboSet(tablename, where, null);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.jalvelor.javascript.bridge.mro.common.IMaximo#getMboSet(java.lang.String,
     *      java.lang.String, java.lang.String)
     */
    public MboSet getMboSet(String tablename, String where, String orderby) throws Exception {
        // always return same object
        // check if we have an identical cached
        String key = new StringBuffer(String.valueOf(tablename)).append(":").append(where).append(":").append(orderby).toString();
        // The whole key is uppercased, including the where and orderby text, so ("asset", null,
        // null) and ("ASSET", null, null) both map to "ASSET:NULL:NULL" and return one shared
        // MboSet.
        key = key.toUpperCase();
        if (tableCache.containsKey(key)) {
            return (MboSet) tableCache.get(key);
        }
        // otherwise create
        IDBResultSet imboSet = getIMboSet(tablename, where, orderby);
        // The server result set is wrapped in a script-level MboSet through the Rhino constructor,
        // so the wrapper gets this connection as its maxInstance and is initialised.
        Object newSet = newMaxBridgeObject("MboSet", new Object[] { imboSet });
        // Later identical requests return this same object until jsSet_site replaces the map.
        tableCache.put(key, newSet);
        return (MboSet) newSet;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.jalvelor.javascript.bridge.mro.common.IMaximo#getMroCache()
     */
    public IMroCache getMroCache() {
        return localCache;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.jalvelor.javascript.bridge.mro.common.IMaximo#getKeyAttributes(java.lang.Object)
     */
    public String[] getKeyAttributes(Object tableObject) {
        return this.localCache.getKeyAttributes(tableObject);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.jalvelor.javascript.bridge.mro.common.IMaximo#hasRules(com.jalvelor.javascript.database.interfaces.IDBResultSet)
     */
    public boolean hasRules(IDBResultSet tableObject) {
        // The argument is cast to IMboSet, so any other IDBResultSet implementation causes a
        // ClassCastException here.
        return this.localCache.hasRules((IMboSet) tableObject);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.jalvelor.javascript.bridge.mro.common.IMaximo#connectLocalMaximo(com.jalvelor.common.RemoteServletQuery,
     *      java.lang.Object)
     */
    public void connectLocalMaximo(RemoteServletQuery params, Object userInfoObject) {
        try {
            connectParams = params;
            // The version string selects the implementation package; for a version "v7" the class
            // loaded is com.jalvelor.javascript.bridge.mro.v7.MXServerLocalImpl, taken from this
            // class's own loader.
            maximoVersion = params.getMaximoVersion();

            // instantiate server object // using local factory
            Class mximpl = this.getClass().getClassLoader()
                    .loadClass(new StringBuffer("com.jalvelor.javascript.bridge.mro.").append(maximoVersion).append(".MXServerLocalImpl").toString());

            // The server object is created through its no-argument constructor.
            MXServerObject = (IMXServer) mximpl.newInstance();

            MXServerObject.connect(params, params.username, params.password);
            // User info is attached only after the connect call, and the cache is then fetched
            // from the connected server.
            MXServerObject.setUserInfo(userInfoObject);
            initMroCache();
            // set up global maximo instance
            maxInstance = this;
            // The Context's reporter, as a remote connection takes it, answers errors and warnings.
            this.errorReporter = (TRMErrorReporter) Context.getCurrentContext().getErrorReporter();
        } catch (Exception e) {
            // Any failure, including a missing implementation class, goes to _handleException and
            // skips the rest of the setup.
            this._handleException(e, "connecting to local maximo instance");
        }
    }
	
    /**
     * Set the current site; a changed site invalidates the table cache
     *
     * @param site
     *            String
     */
    public void jsSet_site(String site) {
		// check if we change table caches
        String oldSite = (String) MXServerObject.getSite();

        // The old site is read before setting the new one so the two can be compared afterward.
        MXServerObject.setSite(site);

        // The table cache is replaced only when the new site is non-null and differs from the old
        // one, so setting null or the same site keeps the cached MboSets.
        if (site != null) {
			// invalidate cache
			if (!site.equals(oldSite)) {
				Logger.info("site change: invalidating local maximo table cache");
				// A fresh map is assigned rather than clearing the old one, so MboSets already
				// handed out stay usable but are no longer returned by getMboSet.
				this.tableCache = new HashMap();
            }
        }
	}

    /*
     * (non-Javadoc)
     *
     * @see com.jalvelor.javascript.bridge.mro.common.IMaximo#connectRemoteMaximo(com.jalvelor.common.RemoteServletQuery,
     *      java.lang.Object, java.lang.Object)
     */
    public void connectRemoteMaximo(RemoteServletQuery params, Object username, Object password) {
        // Records the connection target and host. When this class's code location yields a class
        // path, it builds or reuses a CustomLoader keyed by the full version string and loads the
        // version-specific MXServerRemoteImpl through it.
        connectParams = params;
        maximoVersion = this.connectParams.getMaximoVersion();
        hostName = this.connectParams.getHostName();
        String classPath = getLocalClassPath();

        this.username = username.toString();
        this.password = password.toString();
        // When classPath is null no server object is created here, so connect below uses whatever
        // MXServerObject already holds.
        if (classPath != null) {
            // MXServerImpl would be in here. use special class server
            CustomLoader loader = getClassLoader(this.getClass().getClassLoader(), params.getFullVersionString(), getLocalClassPath());

            try {
                // The loader is pointed at the target in connectParams and given the package
                // prefixes it serves itself: psdi, dynamic, trm, the version package, the impl
                // package, and any listed in the system property read by _loadThirdPartyPackages.
                loader.setMaximoNetClassLoader(connectParams);
                loader.addPackage("psdi");
                loader.addPackage("dynamic");
                loader.addPackage("trm");
                loader.addPackage(
                        new StringBuffer("com.jalvelor.javascript.bridge.mro.").append(
                        maximoVersion).toString());
                loader.addPackage("com.jalvelor.javascript.bridge.mro.impl");
                _loadThirdPartyPackages(loader);
                // instantiate server object // using remote factory
                Class mximpl = loader
                        .loadClass(new StringBuffer("com.jalvelor.javascript.bridge.mro.").append(
                                maximoVersion).append(".MXServerRemoteImpl").toString());

                MXServerObject = (IMXServer) mximpl.newInstance();
            } catch (ClassNotFoundException cnf) {
                // A missing class is reported with the connection target and returns before any
                // connect attempt; other load failures are reported but still fall through to
                // connect.
                this._handleException(
                        cnf,
                        new StringBuffer("Cannot Connect to remote System:").append(
                                this.connectParams)
                                .append(
                                        "\n Please check that maximo instance is up and servlet is properly installed.")
                                .toString());
                return;
            } catch (Exception e) {
                this._handleException(e, "ERROR loading MXServerImpl class");
            }
        }
        // try to connect
        try {
            // Connect failures are only logged here, so the script functions below are still
            // defined on the object.
            connect(connectParams, this.username, this.password);
            this.errorReporter = (TRMErrorReporter) Context.getCurrentContext().getErrorReporter();
        } catch (Exception e) {
            Logger.error("connecting to Maximo", e);
        }

        // Same one-time lookup of TRMScriptableObject and non-enumerable registration as in
        // jsConstructor.
        String[] _methods = { "listproperties", "listmethods" };
        Class c = scriptableClass;
        if (c == null) {
            try {
                c = Class.forName("com.jalvelor.javascript.bridge.TRMScriptableObject");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
            scriptableClass = c;
        }
        this.defineFunctionProperties(_methods, c, ScriptableObject.DONTENUM);
    }

    /**
     * Reads a list of package prefixes separated by the platform path separator and adds each to
     * the loader. An unset or empty property adds nothing, and on Unix "a.b:c.d" adds two
     * prefixes.
     */
    private void _loadThirdPartyPackages(CustomLoader classLoader) {
        // Try to load the user defined additional packages
        String packages = System
                .getProperty("com.jalvelor.javascript.bridge.mro.maximo.classloader.addpackages");

        if (packages != null && packages.equals("") == false) {

            Collection pathElements = StringUtil.split(packages, File.pathSeparator);

            Iterator iter = pathElements.iterator();

            while (iter.hasNext()) {

                classLoader.addPackage(iter.next().toString());

            }
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see com.jalvelor.javascript.bridge.mro.common.IMaximo#getLocalClassPath()
     */
    public String getLocalClassPath() {
        // Uses the file part of the URL of this class's normalized code location as the class path
        // for the remote loader.
        return ClassLoaderNormalizer.getNormalizedLocation(this.getClass()).getFile().toString();
    }

    /**
     * Generate a Maximo error
     *
     * @param key
     *            String
     * @param group
     *            String
     * @throws Exception
     */
    public void jsFunction_error(String key, String group) throws Exception {
        // In build mode the call does nothing; otherwise the server raises the message identified
        // by key and group.
        if (getBuildMode()) {
            return;
        }
        MXServerObject.throwErrorMessage(key, group);
    }

    /**
     * Retreive the current usergroup name
     *
     * @return Object
     */
    public Object jsGet_group() {
        return MXServerObject.getUserGroup();
    }

    /**
     * Get Maximo version object
     *
     * @return Object
     */
    public Object jsGet_version() {
        // A new Version wrapper around the server object is built on every read.
        return newMaxBridgeObject("Version", new Object[] { MXServerObject });
    }

    /**
     * Find out username labrcode
     *
     * @return String
     */
    public String jsGet_laborcode() {
        return (String) MXServerObject.getLaborCode();
    }

    /**
     * Retrieve the organization name
     *
     * @return Object
     */
    public Object jsGet_org() {
        return MXServerObject.getOrganization();
    }

    /**
     * Return the organization name
     *
     * @return Object
     */
    public Object jsGet_organization() {
        return MXServerObject.getOrganization();
    }

    /**
     * Retrieve the locale
     *
     * @return Object
     */
    public Object jsGet_locale() {
        return MXServerObject.getLocale();
    }

    /**
     * Find out timezone
     *
     * @return Object
     */
    public Object jsGet_timezone() {
        return MXServerObject.getTimeZone();
    }

    /**
     * Return the site name
     *
     * @return Object
     */
    public Object jsGet_site() {
        return MXServerObject.getSite();
    }

    /**
     * Retrieve username
     *
     * @return String
     */
    public String jsGet_username() {
        return MXServerObject.getUserName().toString();
    }

    /**
     * return the error handler
     *
     * @return Object
     */
    public Object jsGet_errorhandler() {
        return errorReporter;
    }

    /**
     * Get error collection
     *
     * @return Object
     */
    public Object jsGet_errors() {
        return this.errorReporter.getErrors();
    }

    /**
     * Retrieve Maximo table object names defined as My.table
     *
     * @return Object
     */
    public Object jsGet_tables() {
        return newMaxBridgeObject("Array", this.localCache.getTableList());
    }

    /**
     * return warning collection
     *
     * @return Object
     */
    public Object jsGet_warnings() {
        return this.errorReporter.getWarnings();
    }

    /**
     * Retreive collection of platform properties
     *
     * @return Object
     */
    public Object jsGet_properties() {
        // The property array is built once per cache. The first call fills the mxe.properties
        // entry through initProperties, and if that fails it returns null, caches nothing, and a
        // later call tries again.
        ScriptableObject propsArray = null;
        if ((propsArray = (ScriptableObject) getCache("mxe.properties")) != null) {
            return propsArray;
        } else {
            return initProperties();
        }
    }

    /**
     * jsFunction_getJDBCConnection JDBC Connection to Maximo's Database
     * 
     * @return Object
     */
    public Object jsFunction_getJDBCConnection() {
        // The mxe.db.url, mxe.db.user, mxe.db.password and mxe.db.driver values are read from the
        // named slots of the property array and passed, in that order, to the JDBCConnection
        // constructor.
        ScriptableObject props = (ScriptableObject) jsGet_properties();
        return newMaxBridgeObject("JDBCConnection",
                new Object[] { props.get("mxe.db.url", props),
                props.get("mxe.db.user", props),
                props.get("mxe.db.password", props),
                props.get("mxe.db.driver", props) });
    }

    /**
     * Load properties in Array of JSProp
     *
     * @return Object
     */
    private ScriptableObject initProperties() {
        // System properties are collected first, then config entries. Each value is also put on
        // the array under its name, so scripts can index the array or write props["mxe.db.url"],
        // and a config entry sharing a name with a system property wins the named slot because it
        // is put later.
        ScriptableObject retval = null;

        try {
            // get version properties
            Vector v = new Vector();
            loadProperties(MXServerObject.getSystemProperties(), v);
            loadProperties(MXServerObject.getConfig(), v);
            retval = newMaxBridgeObject("Array", v.toArray());
            for (int i = 0; i < v.size(); i++) {
                JSProp p = (JSProp) v.get(i);
                retval.put(p.getName(), retval, p.getValue());
            }

            this.putCache("mxe.properties", retval);
            return retval;
        } catch (Exception e) {
            // On failure the error is handled, null is returned, and nothing is cached.
            this._handleException(e, "getting AMXServer configuration properties");
        }
        return retval;
    }

    /**
     * Internal iterator for loading properties into an Array of JSProp
     *
     * @param configProps
     *            Map
     * @param v
     *            Vector
     * @throws Exception
     */
    private void loadProperties(Map configProps, Vector v) throws Exception {
        // Keys are cast to String, and those starting with "/" are skipped. Entries are appended
        // in the map's iteration order.
        Iterator iter = configProps.keySet().iterator();

        while (iter.hasNext()) {
            String propName = (String) iter.next();
            // skip cache object
            if (propName.startsWith("/")) {
                continue;
            }
            v.add(newMaxBridgeObject("JSProp", new Object[] { propName,
                        configProps.get(propName) }));
        }

    }

    /**
     * Return the System cache map
     *
     * @return AbstractMap
     */
    public AbstractMap getSystemCache() {
        return Maximo.sysCache;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.jalvelor.javascript.bridge.mro.common.IMaximo#initMroCache()
     */
    public IMroCache initMroCache() {
        // Passes this connection and the static sysCache to the server, and the returned cache
        // replaces localCache.
        localCache = MXServerObject.fetchCache(this, Maximo.sysCache);
        return localCache;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.jalvelor.javascript.bridge.mro.common.IMaximo#getIMboSet(java.lang.String,
     *      java.lang.String, java.lang.String)
     */
    public IDBResultSet getIMboSet(String tablename, String where, String orderby) throws Exception {
        return MXServerObject.getIMboSet(tablename, where, orderby);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.jalvelor.javascript.bridge.mro.common.IMaximo#getServiceResultSet(java.lang.String,
     *      java.lang.String)
     */
    public IDBResultSet getServiceResultSet(String name, String context) throws Exception {
        return MXServerObject.getServiceIMboSet(name, context);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.jalvelor.javascript.bridge.mro.common.IMaximo#getIMboInstance(com.jalvelor.javascript.database.interfaces.IDBRow)
     */
    public IMbo getIMboInstance(IDBRow inMbo) throws Exception {
        return MXServerObject.getIMboInstance(inMbo);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.jalvelor.javascript.bridge.mro.common.IMaximo#getIMboSetInstance(com.jalvelor.javascript.database.interfaces.IDBResultSet)
     */
    public IDBResultSet getIMboSetInstance(IDBResultSet inMboSet) {
        return MXServerObject.getIMboSetInstance(inMboSet);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.jalvelor.javascript.bridge.mro.common.IMaximo#getGLFormat(java.lang.String[])
     */
    public IGLFormat getGLFormat(String[] segments) {
        return MXServerObject.getGLFormat(segments);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.jalvelor.javascript.bridge.mro.common.IMaximo#getGLFormat(java.lang.String)
     */
    public IGLFormat getGLFormat(String value) {
        return MXServerObject.getGLFormat(value);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.jalvelor.javascript.bridge.mro.common.IMaximo#getValidRelationships(java.lang.Object)
     */
    public AbstractMap getValidRelationships(Object tableObject) {
        return MXServerObject.getValidRelationships(tableObject);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.jalvelor.javascript.bridge.mro.common.IMaximo#getColumnMap(java.lang.Object)
     */
    public AbstractMap getColumnMap(Object tableObject) {
        return this.localCache.getColumnMap(tableObject);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.jalvelor.javascript.bridge.mro.common.IMaximo#getMXFormat()
     */
    public IMXFormat getMXFormat() {
        return MXServerObject.getMXFormat();
    }

    /*
     * (non-Javadoc)
     *
     * @see com.jalvelor.javascript.bridge.mro.common.IMaximo#wrapMboSet(java.lang.Object)
     */
    public IDBResultSet wrapMboSet(Object o) {
        return MXServerObject.getIMboSetInstance(o);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.jalvelor.javascript.bridge.mro.common.IMaximo#wrapMbo(java.lang.Object)
     */
    public IDBRow wrapMbo(Object o) throws Exception {
        return MXServerObject.getIMboInstance(o);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.jalvelor.javascript.bridge.mro.common.IMaximo#queryProperties()
     */
    @Override
	public Collection queryProperties() {
        // only build the property list the first time
        if (getPropertyVector() == null) {
            // Built only the first time no property vector is stored. It combines the class's
            // static script properties with one descriptor per table, uppercased to match the
            // names that get resolves as MboSets, and a null table list adds no table entries.
            Vector propv = new Vector();
            if (jsObjectDescriptor == null) {
                jsObjectDescriptor = new JSObjectDescriptor(this.getClass());
            }

            // add all static class properties
            Collection statics = jsObjectDescriptor.queryProperties();
            propv.addAll(statics);
            IMroCache mroc = this.getMroCache();
            // get tables
            String[] tables = mroc.getTableList();
            // one property descriptor per table
            for (int i = 0; tables != null && i < tables.length; i++) {
                PropertyDescriptor pd = new PropertyDescriptor(tables[i].toUpperCase(),
                        3,
                        false, "Mbo Set");
                pd.setAssetType(4);
                propv.add(pd);
            }
            // loads all valid rules
            getRulesManager();
            setPropertyVector(propv);
        }
        return this.getPropertyVector();
    }

    /*
     * (non-Javadoc)
     *
     * @see com.jalvelor.javascript.bridge.mro.common.IMaximo#queryMethods()
     */
    @Override
	public Collection queryMethods() {
        if (jsObjectDescriptor == null) {
            jsObjectDescriptor = new JSObjectDescriptor(this.getClass());
        }
        return jsObjectDescriptor.queryMethods();
    }

    /**
     * Return global RulesManager.
     *
     * @return Object
     */
    protected RulesManager getRulesManager() {
        // The RULESMANAGER service in context Core is looked up once, and a lookup exception is
        // swallowed like a null result and stored as NOT_FOUND. Later calls therefore return null
        // without retrying, and only a RulesManager instance is ever returned.
        if (rulesmanager == null) {
            IDBResultSet set = null;
            try {
                set = MXServerObject.getServiceIMboSet("RULESMANAGER", "Core");
            } catch (Exception e) {
            }
            if (set != null) {
                this.rulesmanager = newMaxBridgeObject("RulesManager",
                        new Object[] { set });
            } else {
                this.rulesmanager = NOT_FOUND;
            }
        }
        if ((rulesmanager != null) && (rulesmanager instanceof RulesManager)) {
            return ((RulesManager) rulesmanager);
        } else {
            return null;
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see com.jalvelor.javascript.bridge.mro.common.IMaximo#getGroups()
     */
    public String[] getGroups() {
        return this.localCache.getGroups();
    }

    /*
     * (non-Javadoc)
     *
     * @see com.jalvelor.javascript.bridge.mro.common.IMaximo#getUsers(java.lang.String)
     */
    public String[] getUsers(String valueOf) {
        return this.localCache.getUsers(valueOf);
    }

    // get a specific error message from maximo server
    public String getErrorMessage(String group, String key) {
        // formatException uses this to turn a group and key into message text.
        return MXServerObject.getErrorMessage(group, key);
    }
}
