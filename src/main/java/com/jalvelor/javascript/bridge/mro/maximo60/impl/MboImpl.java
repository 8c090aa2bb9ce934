/*
 * Wraps one Maximo MboRemote as an IMbo row for the scripting bridge, forwarding reads, writes and
 * state queries to it and wrapping related Maximo objects (owner, copies, child and list sets) in
 * new MboImpl or MboSetImpl instances that share the same IMXServer. Typed reads through get()
 * depend on field metadata pulled from the server's cache by getAttributeMap on every call. Writes
 * through put() take their access flags from the owning result set, which is either attached by a
 * constructor or setDBResultSet or else built on first use from the Maximo object's own set.
 */
package com.jalvelor.javascript.bridge.mro.maximo60.impl;

import com.jalvelor.javascript.bridge.io.ByteArray;
import com.jalvelor.javascript.bridge.mro.common.IMXServer;
import com.jalvelor.javascript.bridge.mro.common.IMbo;
import com.jalvelor.javascript.bridge.mro.common.IMboValueData;
import com.jalvelor.javascript.bridge.mro.common.IRemoteRequest;
import com.jalvelor.javascript.bridge.mro.field.MboDate;
import com.jalvelor.javascript.bridge.mro.impl.MaxTypeImpl;
import com.jalvelor.javascript.bridge.mro.impl.MboValueDataImpl;
import com.jalvelor.javascript.database.DBValue;
import com.jalvelor.javascript.database.interfaces.IDBColumnType;
import com.jalvelor.javascript.database.interfaces.IDBFieldInfo;
import com.jalvelor.javascript.database.interfaces.IDBResultSet;
import com.jalvelor.javascript.database.interfaces.IDBRow;
import com.jalvelor.logger.Logger;
import com.jalvelor.util.debug.perfmon;

import java.lang.reflect.Method;
import java.rmi.RemoteException;
import java.util.AbstractMap;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.Vector;

import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueData;
import psdi.mbo.StatefulMboRemote;
import psdi.util.MXException;

public  class MboImpl  
	implements IMbo
	{
	/**
	 * The wrapped Maximo object that the data methods forward to; the no-argument constructor
	 * leaves it null, so that form must be followed by some other way of setting it before use.
	 */
	MboRemote realMbo;
	/**
	 * Owning result set whose flags put() passes to every setValue; attached by the IDBRow
	 * constructor or by MboSetImpl.getRowObject, otherwise created lazily in getThisDBResultSet.
	 */
	private IDBResultSet thisMboSetImpl;
	private IMXServer maxServer;
	/**
	 * Field metadata keyed by attribute name; it is replaced from the server cache on each
	 * getFieldInfo or has call rather than loaded once.
	 */
	private AbstractMap attributeMap;
	/**
	 * Only registers the instance with perfmon; the other constructors chain here so every wrapper
	 * is counted.
	 */
	public MboImpl()
		{
		perfmon.onConstruct(this);
		}
	/**
	 * A null server is logged but still stored, so methods that reach through maxServer depend on
	 * the caller passing a real one.
	 */
	public MboImpl(MboRemote mbo,IMXServer mxServer)
		{
		this();
		realMbo=mbo;
		if (mxServer==null)
			Logger.error("MboImpl:MXServer is null");
		this.maxServer=mxServer;
		}
	/**
	 * Reuses the row's existing result set instead of letting getThisDBResultSet build a new one,
	 * so flags already set on that set apply to put().
	 */
	public MboImpl(IDBRow mbo,IMXServer mxServer) throws Exception
		{
		this();
		realMbo=(MboRemote)mbo.getNativeImplObject();
		this.setDBResultSet(mbo.getThisDBResultSet());
		if (mxServer==null)
			Logger.error("MboImpl:MXServer is null");
		this.maxServer=mxServer;
		}
	/**
	 * Pairs with the onConstruct call so perfmon can track how long wrappers live.
	 */
	protected void finalize() throws Throwable
		{
		perfmon.onFinalize(this);
		}
	/**
	 * @see com.jalvelor.javascript.bridge.mro.common.IMbo#delete()
	 */
	public void delete()
		{
		// Delete failures are logged and rethrown as an unchecked exception.
		try
			{
			realMbo.delete();
			}
		catch (Exception e)
			{
			Logger.error("Failed to delete Mbo",e);
			throw new RuntimeException("Failed to delete Mbo",e);
			}
		
		}
	/**
	 * @see com.jalvelor.javascript.bridge.mro.common.IMbo#isStateful()
	 */
	public boolean isStateful()
		{
		// Stateful objects are the only ones with a status, which changeStatus and
		// getInternalStatus check the same way.
		return realMbo instanceof StatefulMboRemote;
		}
	/**
	 * @see com.jalvelor.javascript.bridge.mro.common.IMbo#getInternalStatus()
	 */
	public String getInternalStatus()
		{
		if (realMbo instanceof StatefulMboRemote)
			{
			try
				{
				// The method is looked up by name on the concrete class at runtime; a null
				// parameter list selects the no-argument overload. Any lookup or invoke error is
				// logged and falls through to the null return.
				Method m=realMbo.getClass().getMethod("getInternalStatus", null);
				return (String)m.invoke(realMbo, null);
				}
			catch (Exception e)
				{
				Logger.error("Exception invoking getInternalStatus",e);
				}
			}
		return null;
		}
	public Object getNativeImplObject()
		{
		return (Object)realMbo;
		}
	public String getName() throws RemoteException
		{
		return realMbo.getName();
		}
	public boolean toBeAdded() throws RemoteException
		{
		return realMbo.toBeAdded();
		}
	public boolean isModified() throws RemoteException
		{
		return realMbo.isModified();
		}
	public boolean isDeleted() throws RemoteException
		{
		// Reports whether the object is marked for deletion, which Maximo records before the set
		// is saved.
		return realMbo.toBeDeleted();
		}
	public IDBRow getOwner() throws RemoteException
		{
		MboRemote owner=realMbo.getOwner();
		// A fresh wrapper is made on each call with no result set attached, so it builds its own
		// on first flag lookup.
		return owner == null ? null : new MboImpl(owner,maxServer);
		}
	/**Sets the result set this row belongs to.
	 */
	public void setDBResultSet(IDBResultSet setImpl)
			{
			this.thisMboSetImpl=setImpl;
			}
	public IDBResultSet getThisDBResultSet() throws RemoteException
		{
		// Built once and cached; later calls, including getFlags from put(), reuse this same
		// wrapper and its flags.
		if (thisMboSetImpl==null)
			thisMboSetImpl=new MboSetImpl(realMbo.getThisMboSet(),maxServer);
		return thisMboSetImpl;
		}
	/**Returns a Maximo list which holds data needed by objects in the
	 * collection. 
	 * @see com.jalvelor.javascript.bridge.mro.common.IMbo#getList(java.lang.String)
	 */
	public IDBResultSet getList(String field) throws RemoteException
		{
		try
			{
			// Attributes without a list return null here, and any exception from the lookup is
			// reported the same way, so callers cannot tell the two apart.
			if (!realMbo.getMboValueData(field).hasList())
				{
				return null;
				}
			// At this point we know we have it.
			MboSetRemote listSet = realMbo.getList(field);
			// Clears rows already loaded in the list set so it is requeried when the script first
			// reads it.
			listSet.reset();
			return new MboSetImpl(listSet,maxServer);
			}
		catch (Exception e)
			{
			return null;
			}
		}
	/**
	 * @see com.jalvelor.javascript.bridge.mro.common.IMbo#changeStatus(java.lang.String, java.util.Date, java.lang.String)
	 */
	public void changeStatus(String status, Date date, String memo) throws RemoteException, MXException
		{
		// Non-stateful objects ignore the call without an error.
		if (realMbo instanceof StatefulMboRemote)
			((StatefulMboRemote)realMbo).changeStatus(status,date,memo);
		}
	/**
	 * @see com.jalvelor.javascript.bridge.mro.common.IMbo#getInitialValue(java.lang.String)
	 */
	public IDBColumnType getInitialValue(String attribute) throws MXException, RemoteException
		{
		return new MaxTypeImpl(realMbo.getMboInitialValue(attribute));
		}
	/**Wraps the MboValueData of the attribute in a MboValueDataImpl.
	* @see com.jalvelor.javascript.bridge.mro.common.IMbo#getMboValueData(java.lang.String)
	*/
	public IMboValueData getMboValueData(String attribute) throws MXException, RemoteException
		{
		return new MboValueDataImpl(realMbo.getMboValueData(attribute));
		}
	public void setFieldFlag(String attribute, long flagMask, boolean flag) throws RemoteException
		{
		realMbo.setFieldFlag(attribute,flagMask,flag);
		}
	public double getDouble(String attribute) throws MXException, RemoteException
		{
		return realMbo.getDouble(attribute);
		}
	public int getInt(String attribute) throws MXException, RemoteException
		{
		return realMbo.getInt(attribute);
		}
	public boolean getBoolean(String attribute) throws MXException, RemoteException
		{
		return realMbo.getBoolean(attribute);
		}
	public Date getDate(String attribute) throws MXException, RemoteException
		{
		return realMbo.getDate(attribute);
		}
	/**
	 * @see com.jalvelor.javascript.bridge.mro.common.IMbo#getMboSet(java.lang.String)
	 */
	public IDBResultSet getMboSet(String setName)
		{
		try
			{
			MboSetRemote newSet = realMbo.getMboSet(setName);
			return new MboSetImpl(newSet,maxServer);
			}
		catch (Exception e)
			{
			// Checked and remote failures are rethrown unchecked, keeping the set name in the
			// message.
			throw new RuntimeException("Failed to get Mbo set "+setName,e);
			}
		}
	
	/**
	 * Runs the request through the RULESMANAGER service's RMIEnvelope set
	 * and returns the "result" value of its first row.
	 * 
	 * @param request
	 */
	public HashMap execRemoteRequest(IRemoteRequest request) throws Exception 
		{
		// The request map is handed to findKey on the RULESMANAGER service set, the set is
		// committed, and only then is the first row's "result" value read and cast to HashMap.
		MboSetImpl rem = ((MboSetImpl)this.maxServer.getServiceIMboSet("RULESMANAGER","RMIEnvelope")); 
		MboSetRemote psdiSet = (MboSetRemote)rem.getRealMboSet();
		psdiSet.findKey(request.getMap());
		psdiSet.commit();
		HashMap map = (HashMap)((MboRemote) psdiSet.getMbo(0)).getDatabaseValue("result");
		
		return map;
		}
	
	public IDBResultSet getMboSet(String name, String objectName) throws Exception
		{
		MboSetRemote newSet=realMbo.getMboSet(name,objectName);
		return new MboSetImpl(newSet,maxServer);
		}
	public IDBRow copy() throws Exception
		{
		return new MboImpl(realMbo.copy(),maxServer);
		}
	/**
	 * @see com.jalvelor.javascript.bridge.mro.common.IMbo#getCopySource()
	 */
	public IDBRow getCopySource()
		{
		try
			{
			// The copy source is read as a database value under this special attribute name; a
			// null value or any exception, including a failed cast, yields null.
			Object o=realMbo.getDatabaseValue("^_copysource");
			if (o==null)
				return null;
			return new MboImpl((MboRemote)o,maxServer);
			}
		catch (Exception e)
			{
			return null;
			}
		}
	public IDBRow duplicate() throws Exception
		{
		return new MboImpl(realMbo.duplicate(),maxServer);
		}
	public IDBFieldInfo getFieldInfo(String attrName) throws Exception
		{
		// Refreshes attributeMap first, so a field added to the cache is seen on the next call.
		getAttributeMap();
		return (IDBFieldInfo)attributeMap.get(attrName);
		}
	public boolean has(String attrName) throws Exception
		{
		getAttributeMap();
		return attributeMap.containsKey(attrName);
		}
	public void getAttributeMap() throws Exception
		{
		AbstractMap map;
		// The column map is keyed by this object's name and its "ATTRIBUTES" entry is cast to
		// TreeMap.
		map= maxServer.getMXCache().getColumnMap(this.getName());
		attributeMap =(TreeMap)map.get("ATTRIBUTES");
		
		}
	public byte[] getBytes(String attributeName) throws Exception
		{
		return realMbo.getBytes(attributeName);
		}
	/**
	 * @see com.jalvelor.javascript.bridge.mro.common.IMbo#get(java.lang.String)
	 */
	public DBValue get(String name) throws Exception
		{
		// The field's IMPL type picks the typed getter: for example a field of type 9 is read with
		// getDouble and returned as a Double, and type 12 with getBoolean. Codes outside the
		// listed cases, or a missing field info, fall back to getString.
		IDBFieldInfo info=this.getFieldInfo(name);
		if (info!=null)
			{
			int implType=info.getIMPLType();
			switch (implType)
				{
				case 0:
				case 1:
				case 2:
				case 13:
				case 14:
					return new DBValue(realMbo.getString(name),info);
				case 3:
				case 4:
				case 5:
					return new DBValue(realMbo.getDate(name),info);
				case 6:
				case 7:
					return new DBValue(new Integer(realMbo.getInt(name)),info);
				case 8:
				case 9:
				case 10:
				case 11:
					return new DBValue(new Double(realMbo.getDouble(name)),info);
				case 12:
					return new DBValue(new Boolean(realMbo.getBoolean(name)),info);
				}
			}
		// Here info may be null when the attribute is unknown to the cache.
		return new DBValue(realMbo.getString(name),info);
		}
	/**
	 * @see com.jalvelor.javascript.bridge.mro.common.IMbo#getString(java.lang.String)
	 */
	public String getString(String attribute) throws RemoteException, MXException
		{
		return realMbo.getString(attribute);
		}
	/**Handled object types are:
		* - String
		* - com.jalvelor.javascript.bridge.mro.field.MboDate
		* - java.util.Date
		* - Double
		* - Integer
		* - ByteArray
		* - Scriptable (stored via its toString method)
		* Anything else is stored via toString().
		* @see com.jalvelor.javascript.bridge.mro.common.IMbo#put(java.lang.String, java.lang.Object)
		*/
	public void put(String attribute, Object obj) throws Exception
		{
		// Flags come from the owning set and accompany every setValue below; a null value clears
		// the attribute with the same flags.
		long Flags=getFlags();
		if (obj==null)
			{
			realMbo.setValueNull(attribute,Flags);
			return;
			}
		// Checks run in this order and the first matching type wins; anything unmatched is written
		// as its Java toString text.
		if (obj instanceof String)
			{
			realMbo.setValue(attribute,(String)obj,Flags);
			return;
			}
		if (obj instanceof MboDate)
			{
			MboDate d=(MboDate)obj;
			realMbo.setValue(attribute,d.getJavaDate(),Flags);
			return;
			}
		if (obj instanceof java.util.Date)
			{
			realMbo.setValue(attribute,(Date)obj,Flags);
			return;
			}
		
		if (obj instanceof Double)
			{
			realMbo.setValue(attribute,((Double)obj).doubleValue(),Flags);
			return;
			}
		
		if (obj instanceof Integer)
			{
			realMbo.setValue(attribute,((Integer)obj).intValue(),Flags);
			return;
			}
		if (obj instanceof ByteArray )
			{
			ByteArray ba=(ByteArray)obj;
			realMbo.setValue(attribute,ba.getBytes(),Flags);
			return;
			}
		if (obj instanceof Scriptable)
			{
			// Calls the script object's own toString through Rhino, then converts that result to a
			// Java string.
			Object result=ScriptableObject.callMethod(
					(Scriptable)obj, "toString", null);
			realMbo.setValue(attribute,result.toString(),Flags);
			return;
			}
		realMbo.setValue(attribute,obj.toString(),Flags);
			
		}
	public String[] getMissingFields() throws Exception
		{
		// Field names come from the server's metadata for this row's set name, not from the cache
		// used by get().
		AbstractMap fields =maxServer.getMboSetInfo(getThisDBResultSet().getName()).getFieldInfo();
		Vector missing=null;
		fields.keySet().toArray(new String[0]);
		Iterator iter=fields.keySet().iterator();
		while (iter.hasNext())
			{
			String name=(String)iter.next();
			MboValueData fielddata=realMbo.getMboValueData(name);
			boolean req=fielddata.isRequired();
			boolean isnull=realMbo.isNull(name);
			// A field is missing only when Maximo marks it required and its current value is null.
			if (req && isnull)
				{
				if (missing==null)
					missing=new Vector();
				missing.add(name);
				}
			}
		// Returns null rather than an empty array when nothing is missing.
		if (missing==null)
			return null;
		else return (String[])missing.toArray(new String[0]);
		}
	/**
	 * @see com.jalvelor.javascript.bridge.mro.common.IMbo#isRequired(java.lang.String)
	 */
	public boolean isRequired(String attribute) throws Exception
		{
		MboValueData fielddata=realMbo.getMboValueData(attribute);
		return fielddata.isRequired();
		}
	/**
	 * @see com.jalvelor.javascript.bridge.mro.common.IMbo#isNull(java.lang.String)
	 */
	public boolean isNull(String attribute) throws RemoteException, MXException
		{
		return realMbo.isNull(attribute);
		}
	/**
	 * @see com.jalvelor.javascript.database.interfaces.IDBRow#getFlags()
	 */
	public long getFlags() throws RemoteException
		{
		// If no set was attached this creates one, whose flags start at zero.
		return getThisDBResultSet().getFlags();
		}
	
	
}
