/*
 * Shared base for the local and remote server bridges. Subclasses set mxServer in connect and
 * supply the cache through getMXCache, while this class wraps psdi sets, rows, GL formats and user
 * details for scripts. userInfo must be supplied first, by setUserInfo or a subclass connect,
 * because the user, locale and set-fetching methods dereference it. Set and row wrappers receive
 * this instance so they can reach the server and cache.
 */
package com.jalvelor.javascript.bridge.mro.maximo52;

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
import com.jalvelor.javascript.bridge.mro.maximo52.impl.GLFormat;
import com.jalvelor.javascript.bridge.mro.maximo52.impl.MboImpl;
import com.jalvelor.javascript.bridge.mro.maximo52.impl.MboSetImpl;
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
import java.util.Locale;
import java.util.Properties;
import java.util.TimeZone;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.AppServiceRemote;
import psdi.server.MXServerRemote;
import psdi.server.ServiceRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public abstract class MXServerCommonImpl implements IMXServer    //Abstract class that implements common
                                                                 // methods between local and remote
{
	public IVersion version;
    protected MXServerRemote mxServer;
	protected UserInfo userInfo;
    protected RemoteServletQuery connectInfo;
	public MXServerCommonImpl()
	{
		perfmon.onConstruct(this);
	}
	protected void finalize() throws Throwable
	{
		perfmon.onFinalize(this);
	}
    public abstract IMroCache getMXCache();
    public IMXFormat getMXFormat()
    {
        return new MXFormatImpl();
    }
	/**
	 * Builds the GL account format from the cached GL layout and the given segment values. If the
	 * cache or the parsing throws, the error is reported and null is returned.
	 */
	public IGLFormat getGLFormat(String[] segments)
    {
		GLFormat gl = null;
		try { gl = new GLFormat(getMXCache().getGLInfo(),segments);    }

		catch (Exception ex)
		{
			TRMScriptableObject.handleException(ex,"getting GL Format from segments");

		}
		return gl;
    }
	public IGLFormat getGLFormat(String value)
    {
		GLFormat gl = null;
		try { gl = new GLFormat(getMXCache().getGLInfo(),value);    }
		catch (Exception ex)
		{
			TRMScriptableObject.handleException(ex,"getting GL Format from string");

		}
		return gl;
    }
	/**
	 * The argument must be an IMboSet. Its underlying psdi set is unwrapped so the cache can look
	 * up relationships on the real set.
	 */
	public AbstractMap getValidRelationships(Object tableObject)
    {
		IMboSet set = (IMboSet)tableObject;

        return getMXCache().validRelationships( (MboSetRemote) set.getRealMboSet() );
    }
	/**
	 * Builds the version snapshot on the first call and reuses it afterwards, so later calls see
	 * the values read at that first call.
	 */
	public IVersion getVersion()
    {
    	if (version == null)
    	{
			version = new MaximoVersion();
    	}
		return version;
    }
    public Object getSite()
    {
        return userInfo.getSite();
    }

	public Object getUserGroup()
    {
        return userInfo.getUserGroup();
    }

    public Object getLaborCode()
    {
        return userInfo.getLaborCode(); 
    }

    public Object getOrganization()
    {
        return userInfo.getOrganization();
    }
    public Object getUserName()
    {
    	return userInfo.getUserName();
    }
    public Object getMXServer()
    {
    	return mxServer;
    }
	/**
	 * Anything that is not a UserInfo, including null, is ignored, and the previous user stays in
	 * place.
	 */
	public void setUserInfo(Object o)
	{
		if (!(o instanceof UserInfo))
		{
			return; 
		}
		userInfo = (UserInfo)o;
	}
	public UserInfo getUserInfo()               //get us the Maximo UserInfo in case we need it
	{
		return userInfo;
	}
	public IDBResultSet  getIMboSet(String tablename, String where,String orderby) throws Exception
	{
		// WOTASK is served from WORKORDER rows flagged ISTASK. A where of "STATUS='APPR'" becomes
		// "(STATUS='APPR') AND ISTASK = 'Y'". The parentheses keep an OR in the caller's clause
		// from bypassing the task filter.
		if ("WOTASK".equals(tablename))
		{
			tablename="WORKORDER";
			where = (where==null || where.trim().equals(""))?"ISTASK = 'Y'" : "("+where+") AND ISTASK = 'Y'";
		}
		MboSetRemote set = mxServer.getMboSet(tablename,userInfo);
		// A null where becomes an empty clause, and a null orderby leaves the set's own ordering.
		set.setWhere((where!=null)?where:"");
		if (orderby!=null)
		{
			set.setOrderBy(orderby);
		}
		IMboSet newSet = new MboSetImpl(set,this);
		return newSet;
	}
    /**
     * An MXException is only printed, so callers are not told that the site change failed.
     */
    public void setSite(String siteName)
	{
		try{userInfo.setSite(siteName);}
		catch (MXException ex){ex.printStackTrace();}
	}
	/**
	 * Raw psdi sets and existing IMboSet wrappers are both rewrapped. Only the IMboSet branch sets
	 * the cache explicitly, and any other input yields null.
	 */
	public IDBResultSet getIMboSetInstance(Object inObj)
	{
		if (inObj instanceof MboSetRemote)
		{
            IMboSet newSet = new MboSetImpl((MboSetRemote)inObj,this);
			return newSet;
		}
		else if (inObj instanceof IMboSet)
		{
            IMboSet newSet = new MboSetImpl((IMboSet)inObj,this);
            newSet.setMroCache(getMXCache());
			return newSet;
		}
		return null;
	}

	/**
	 * Accepts a psdi row or an IMbo wrapper. Any other type returns null rather than throwing.
	 */
	public IDBRow getIMboInstance(Object inObj) throws Exception
	{
		if (inObj instanceof MboRemote)
		{
			return new MboImpl((MboRemote)inObj,this);
		}
		else if (inObj instanceof IMbo)
		{
			return new MboImpl((IDBRow)inObj,this);
		}
		return null;
	}
    public IMbo getIMboInstance(IDBRow inMbo) throws Exception
    {
        return new MboImpl(inMbo,this);
    }

	public Locale getLocale()
	{
		return userInfo.getLocale();
	}
	public TimeZone getTimeZone()
	{
		return userInfo.getTimeZone();
	}
	/**
	 * Requests the serialized set description from the servlet's querySetInfo endpoint and
	 * deserializes one object. Any failure is reported and returns null.
	 */
	public MROMboSetInfo getMboSetInfo(String name)
	{
		InputStream Is = null;
		ObjectInputStream oIn = null;
		try
		{
			Is = URLRequestor.getURLInputStream(connectInfo.getHttpURL("querySetInfo","app="+name));
			oIn = new ObjectInputStream(Is);
			Object O = oIn.readObject();
			return (MROMboSetInfo)O;
		}
		catch (Exception ex)
		{
			TRMScriptableObject.handleException(ex,"Failed to get MBOSetInfo from RM service");
			return null;
		}
		finally
		{
			try
			{
				// Closing the ObjectInputStream also closes the underlying stream, so Is is closed
				// directly only when the wrapper was never built.
				if (oIn != null) oIn.close();
				else if (Is != null) Is.close();
			}
			catch (Exception e) {}
		}
	}
    public IDBResultSet  getServiceIMboSet(String service,String setname) throws Exception
    {
        ServiceRemote s = mxServer.lookup(service);
        // Only application services can hand out sets. An unknown or non-application service
        // returns null.
        if (s!=null && s.isAppService())
        {
            MboSetRemote retval = ((AppServiceRemote) s).getMboSet(setname,userInfo);
            return new MboSetImpl(retval, this);
        }
        return null;
    }
	public Hashtable getConfig() throws RemoteException
	{
		return mxServer.getConfig();
	}
    public Properties getSystemProperties() throws RemoteException
    {
        return mxServer.getSystemProperties();
    }
    public Remote lookup(String serviceName) throws Exception
    {
        return mxServer.lookup(serviceName);
    }
    public String getErrorMessage(String group,String key)
    {
        return null;
    }

    /**
     * The parameters arrive as key, then group, but the exception is built with group first.
     */
    public void throwErrorMessage(String key,String group) throws Exception
    {
        throw new MXApplicationException(group,key);
    }
}
