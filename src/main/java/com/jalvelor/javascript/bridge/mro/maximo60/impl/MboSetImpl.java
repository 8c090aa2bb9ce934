/*
 * Wraps a Maximo MboSetRemote as an IMboSet for the scripting bridge, forwarding queries,
 * aggregates, where and order settings, save, close and reset to it and wrapping returned rows in
 * MboImpl. A local flags word is kept that rows attached to this wrapper read in put(); flag 7 is
 * also pushed to the Maximo set. Iteration is done by an inner iterator that moves the Maximo
 * set's own cursor, so it shares position with other calls on the same set.
 */
package com.jalvelor.javascript.bridge.mro.maximo60.impl;

import com.jalvelor.javascript.bridge.mro.common.IMXServer;
import com.jalvelor.javascript.bridge.mro.common.IMboSet;
import com.jalvelor.javascript.bridge.mro.common.IMroCache;
import com.jalvelor.javascript.database.interfaces.IDBRow;
import com.jalvelor.logger.Logger;
import com.jalvelor.util.debug.perfmon;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.Iterator;

import psdi.mbo.FauxMboSetRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class MboSetImpl
	implements IMboSet
	{
	/**
	 * The wrapped Maximo set; nearly every method forwards to it.
	 */
	MboSetRemote realSet;
	/**
	 * Flags handed to rows for setValue; starts at zero, meaning no flags.
	 */
	private long setFlags=0;
	/**
	 * Held for callers only; nothing in this class reads it.
	 */
	private IMroCache cache;
	private IMXServer maxServer;
	public String getWhere() throws Exception
		{
		// Returns the complete where clause Maximo builds, not only the part set through setWhere.
		return realSet.getCompleteWhere();
		}
	public MboSetImpl()
		{
		perfmon.onConstruct(this);
		}
	public MboSetImpl(MboSetRemote set,IMXServer mxServer)
		{
		this();
		realSet=set;
		maxServer=mxServer;
		}
		
	public MboSetImpl(IMboSet set,IMXServer mxServer)
		{
		this();
		// Shares the other wrapper's Maximo set but not its flags or cache, which start empty
		// here.
		realSet=(MboSetRemote)set.getRealMboSet();
		maxServer=mxServer;
		}
	public void setMroCache(IMroCache incache)
		{
		cache=incache;
		}
	public IMroCache getMroCache()
		{
		return cache;
		}
	protected void finalize() throws Throwable
		{
		perfmon.onFinalize(this);
		}
		
	public Object getRealMboSet()
		{
		return (Object)realSet;	
		}
		
	
	/**
	 * @see com.jalvelor.javascript.database.interfaces.IDBResultSet#getMinimum(java.lang.String, int)
	 */
	public Object getMinimum(String name, int type) throws Exception
		{
		return getLimitValue(name,type,false);
		}
	/**
	 * @see com.jalvelor.javascript.database.interfaces.IDBResultSet#getMaximum(java.lang.String, int)
	 */
	public Object getMaximum(String name, int type) throws Exception
		{
		return getLimitValue(name,type,true);
		}
	/**
	 * The type code chooses between date and numeric limits: for example type 4 with getMax true
	 * returns latestDate, and type 8 with getMax false returns min wrapped in a Double. The listed
	 * text-like codes throw, and any other code, such as 10 or 13, returns null.
	 */
	public Object getLimitValue(String name,int type,boolean getMax)
		throws RemoteException, MXException
		{
		switch (type)
			{
				case 0:
				case 1:
				case 2:
				case 12:
				case 14:
					throw new MXApplicationException("system","invalidtype");
				case 3:
				case 4:
					return getMax ? latestDate(name) : earliestDate(name);
				case 5:
				case 6:
				case 7:
				case 8:
				case 9:
				case 11:
					return new Double(getMax ? max(name) : min(name));
				
			}
		return null;
		}
	public Date earliestDate(String attribute) throws MXException, RemoteException
		{
		return realSet.earliestDate(attribute);
		}
	public Date latestDate(String attribute) throws MXException, RemoteException{
		return realSet.latestDate(attribute);
		}
	public int count() throws MXException, RemoteException
		{
		return realSet.count();
		}
	public double sum(String attribute) throws MXException, RemoteException
		{
		return realSet.sum(attribute);
		}
	public double min(String attribute) throws MXException, RemoteException
		{
		return realSet.min(attribute);
		}
	public double max(String attribute) throws MXException, RemoteException
		{
		return realSet.max(attribute);
		}
	
	public String getName() throws RemoteException
		{
		return realSet.getName();
		}
	
	public String getApp() throws RemoteException
		{
		return realSet.getApp();
		}
	public IDBRow fetchNext() throws MXException, RemoteException
		{
		MboRemote newMbo = realSet.fetchNext();
		// Rows from fetchNext, add, getOwner and getZombie are not linked to this wrapper, so
		// their put() uses flags from a new set wrapper rather than these.
		return newMbo==null ? null : new MboImpl(newMbo,maxServer);
		}
	public IDBRow add() throws MXException, RemoteException
		{	
		MboRemote newMbo=realSet.add();
		
		return newMbo==null ? null :  new MboImpl(newMbo,maxServer);
		}
	/**
	 * @see com.jalvelor.javascript.bridge.mro.common.IMboSet#getOwner()
	 */
	public IDBRow getOwner() throws MXException, RemoteException
		{
		MboRemote ownerMbo=realSet.getOwner();
		return ownerMbo == null ? null : new MboImpl(ownerMbo,maxServer);
		}
	public IDBRow getZombie() throws RemoteException
		{
		MboRemote zombie = realSet.getZombie();
		return zombie == null ? null : new MboImpl(zombie,maxServer);
		}
	public IDBRow getRowObject(int position) throws MXException, RemoteException
		{
		MboRemote fetchedMbo = realSet.getMbo(position);
		if (fetchedMbo != null)
			{
			IDBRow newRow=new MboImpl(fetchedMbo,maxServer);
			// Links the row to this wrapper so its put() uses the flags set here.
			newRow.setDBResultSet(this);
			return newRow;
			}
	
		return null;
		}
	public void setOrderBy(String orderBy) throws MXException, RemoteException
		{
		realSet.setOrderBy(orderBy);	
		}
	public void save() throws MXException, RemoteException
		{
		realSet.save();
		}
	public void close() throws MXException, RemoteException
		{
		realSet.close();
		}
	public void reset() throws MXException, RemoteException
		{
		realSet.reset();
		}
	public void setApp(String app) throws RemoteException
		{
		realSet.setApp(app);
		}
	public void setWhere(String where) throws RemoteException
		{
		realSet.setWhere(where);
		}
	public String getString(String attribute) throws Exception
		{
		return realSet.getString(attribute);
		}
	public void setValue(String attribute, String value) throws Exception
		{
		realSet.setValue(attribute,value);
		}
	/**
	 * @see com.jalvelor.javascript.database.interfaces.IDBResultSet#setFlags(long, boolean)
	 */
	public void setFlags(long toset, boolean set)
		{
		// Flag 7 goes straight to the real set and is also kept in setFlags, so the read-only
		// state reads back. Failures are logged, not thrown.
		if (toset==7L)	
			{
			try
				{
				realSet.setFlag(toset,set);
				}
			catch (RemoteException e)
				{
				Logger.error("maximo60->MboSetImpl: Failed to configure MboSet to readonly",e);
				}
			catch (MXException e)
				{
				Logger.error("maximo60->MboSetImpl: Failed to configure MboSet to readonly",e);
				}
			}
		// Other flags are only kept locally and reach Maximo through the flags rows pass to
		// setValue. Clearing uses the complement of toset; for example, setFlags 0b1011 with toset
		// 0b0010 gives 0b1001.
		if (set)
			setFlags =setFlags | toset;
		else setFlags=setFlags & ~toset;
		}
	/**
	 * @see com.jalvelor.javascript.database.interfaces.IDBResultSet#getFlags()
	 */
	public long getFlags()
		{
		return setFlags;
		}
	
	public Iterator iterator() throws Exception
		{
		// Each new iterator moves the Maximo cursor back to the first row.
		return new MboSetImpl.iteration();
		}
	public class iteration implements Iterator
		{
		/** False until next() has returned the first row, which moveFirst already made current. */
		private boolean started = false;
		public iteration() throws Exception
			{
			realSet.moveFirst();
			}
		public boolean hasNext()
			{
			try
				{
				// Looks at the first row, then one row past the current position, without moving.
				// next() then advances with moveNext.
				if (realSet.getMbo(realSet.getCurrentPosition()+(started ? 1 : 0))!=null)
					return true;
				}
			catch (Exception e)
				{
				Logger.error("MboSetImpl.5.2->hasNext()",e);
				}
			// Any exception is logged and treated as the end of iteration.
			return false;	
			}
		public Object next()
			{
			try
				{
				// With three rows: hasNext checks position 0 and next returns it without moving;
				// then hasNext checks position 1 and next moves there; after row 2, hasNext checks
				// position 3, finds nothing, and stops.
				MboRemote newMbo=started ? realSet.moveNext() : realSet.getMbo(realSet.getCurrentPosition());
				started=true;
				return newMbo == null ? null : new MboImpl(newMbo,maxServer);
				}
			catch (Exception e)
				{
				Logger.error("MboSetImpl.5.2->next()",e);
				}	
			return null;
			}
		/**
		 * Removal is not supported and does nothing.
		 */
		public void remove() {}
		}
	public String[] getKeyAttributes() throws Exception
		{
		return realSet.getKeyAttributes();
		}
	public boolean isVirtual()
		{
		// Virtual sets are those Maximo implements as faux sets.
		return realSet instanceof FauxMboSetRemote;
		}
		
	}
