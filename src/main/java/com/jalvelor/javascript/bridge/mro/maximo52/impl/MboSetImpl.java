package com.jalvelor.javascript.bridge.mro.maximo52.impl;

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

/**
 * Wraps one MboSetRemote for the script bridge. Rows are wrapped as MboImpl, and bridge-only flags
 * are kept in setFlags.
 */
public class MboSetImpl implements IMboSet
{
    MboSetRemote realSet;
    private long setFlags = 0L;

    private IMroCache cache;
    private IMXServer maxServer;

    public MboSetImpl()
    {
        perfmon.onConstruct(this);
    }

    public String getWhere() throws Exception
    {
        return realSet.getCompleteWhere();
    }

    public MboSetImpl(MboSetRemote set, IMXServer mxServer)
    {
        this();
        realSet = set;
        maxServer = mxServer;
    } //constructor

    public MboSetImpl(IMboSet set, IMXServer mxServer)
    {
        this();
        // getRealMboSet() must return a MboSetRemote, otherwise the cast throws.
        realSet = (MboSetRemote) set.getRealMboSet();
        maxServer = mxServer;
    }

    /**
     * Application's subsystem can install a cache they can fetch from
     * @param incache
     */
    public void setMroCache(IMroCache incache)
    {
        cache = incache;
    }

    /**
     * Returns the cache installed by the application's subsystem
     */
    public IMroCache getMroCache()
    {
        return cache;
    }


    protected void finalize() throws Throwable
    {
        perfmon.onFinalize(this);
    }

    /**
     * Return a reference to the real implementation form
     *
     * @return
     */
    public Object getRealMboSet()
    {
        return realSet;
    }

    /**
     * Retrieve a minimum attribute that is sortable
     *
     * @param name  Attribute name
     * @param type    IMPL type of the attribute
     * @return Object with min value
     */
    public Object getMinimum(String name, int type) throws Exception
    {
        return getLimitValue(name, type, false);
    }

    /**
     * Retrieve a maximum attribute that is sortable
     *
     * @param name  Attribute name
     * @param type    IMPL type of the attribute
     * @return Object with max value
     */
    public Object getMaximum(String name, int type) throws Exception
    {
        return getLimitValue(name, type, true);
    }

    /**
     * Retrieve a minimum or maximum attribute that is sortable
     *
     * @param name  Attribute name
     * @param type    IMPL type of the attribute
     * @param getMax  true for the maximum, false for the minimum
     * @return Object with the limit value, or null for unsupported types
     */
    public Object getLimitValue(String name, int type, boolean getMax) throws RemoteException, MXException
    {
        // Type codes listed first are rejected with an exception. Codes with no case at all fall
        // through to a null return.
        switch (type)
        {
            case 0:
            case 1:
            case 2:
            case 12:
            case 14:
                throw new MXApplicationException("system", "invalidtype");

            case 3:
            case 4:
                return getMax ? (Object) latestDate(name) : (Object) earliestDate(name);

            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 11:
                // Numeric limits always come back as a Double, whatever the column's own type.
                return new Double(getMax ? max(name) : min(name));

        } //switch

        return null;
    }

    /**
     * Return the earliest date column's value in the list of objects
     *
     * @param s   Attribute name
     * @return Date from 1st attribute
     */
    public java.util.Date earliestDate(String s) throws MXException, RemoteException
    {
        return realSet.earliestDate(s);
    }

    /**
     * Return the latest date column's value in the list of objects
     *
     * @param s   Attribute name
     * @return Date from 1st attribute
     */
    public java.util.Date latestDate(String s) throws MXException, RemoteException
    {
        return realSet.latestDate(s);
    }

    /**
     * Returns the count in this MboSet
     *
     * @return int
     */
    public int count() throws MXException, RemoteException
    {
        return realSet.count();
    }

    /**
     * Reteurn the sum of the given column
     *
     * @param s   Attribute name
     * @return Total of all column's values
     */
    public double sum(String s) throws MXException, RemoteException
    {
        return realSet.sum(s);
    }

    /**
     * Reteurn the minimum of the given column
     *
     * @param s   Attribute name
     * @return minimum
     */
    public double min(String s) throws MXException, RemoteException
    {
        return realSet.min(s);
    }

    /**
     * Reteurn the maximum of the given column
     *
     * @param s   Attribute name
     * @return maximum
     */
    public double max(String s) throws MXException, RemoteException
    {
        return realSet.max(s);
    }

    /**
     * Name for the persistent object
     *
     * @return String
     */
    public String getName() throws RemoteException
    {
        return realSet.getName();
    }

    /** The application that servers as the context for this set */
    public String getApp() throws RemoteException
    {
        return realSet.getApp();
    }

    /**
     * Move to the next IDBRow in the MboSet
     *
     * @return
     */
    public IDBRow fetchNext() throws MXException, RemoteException
    {
        // Rows from fetchNext(), add(), getOwner() and getZombie() are not linked to this wrapper.
        // put() on them uses a new wrapper's flags, which start at 0.
        MboRemote newMbo = realSet.fetchNext();

        return(newMbo == null) ? null : new MboImpl(newMbo, maxServer);
    }

    /**
     * Add a new persisted object to the collection
     *
     * @return IDBRow
     */
    public IDBRow add() throws MXException, RemoteException
    {
        MboRemote newMbo = realSet.add();

        return(newMbo == null) ? null : new MboImpl(newMbo, maxServer);
    }

    /**
     * Retrieve the owner of the MboSet, null if there are none
     * While not typically used in BMOs, some specialized implementations
     * of BMOs utilize this interface
     *
     * @return IDBRow
     */
    public IDBRow getOwner() throws MXException, RemoteException
    {
        MboRemote ownerMbo = realSet.getOwner();

        return(ownerMbo == null) ? null : new MboImpl(ownerMbo, maxServer);
    }

    /**
     * Retrieve the "zombie", or undoable persistent object
     *
     * @return
     */
    public IDBRow getZombie() throws RemoteException
    {
        MboRemote zombie = realSet.getZombie();

        return(zombie == null) ? null : new MboImpl(zombie, maxServer);
    }


    /**
     * Get the persisted object at the given index in the set
     *
     * @return IDBRow at that index, or null
     */
    public IDBRow getRowObject(int i) throws MXException, RemoteException
    {
        MboRemote fetchedMbo = realSet.getMbo(i);
        IDBRow newRow = null;

        if (fetchedMbo != null)
        {
            newRow = new MboImpl(fetchedMbo, maxServer);
            // Linking the row to this wrapper makes its put() calls use this set's flags.
            newRow.setDBResultSet(this);
        }

        return newRow;
    }

    /**
     * Set the order by attribute
     *
     * @param s   Attribute name
     */
    public void setOrderBy(String s) throws MXException, RemoteException
    {
        realSet.setOrderBy(s);
    }

    /**
     * Save all changes to the database
     *
     */
    public void save() throws MXException, RemoteException
    {
        realSet.save();
    }

    /**
     * Close the set
     *
     */
    public void close() throws MXException, RemoteException
    {
        realSet.close();
    }

    /** Rewinds the set to the beginning */
    public void reset() throws MXException, RemoteException
    {
        realSet.reset();
    }

    /** Sets the application that is the context for this set
       * @see #getApp() */
    public void setApp(String s) throws RemoteException
    {
        realSet.setApp(s);
    }

    /** Sets the where clause
       * @see #getWhere() */
    public void setWhere(String s) throws RemoteException
    {
        realSet.setWhere(s);
    }

    /**
     * Get a value out of the current record
     *
     * @param attribute   Attribute name
     */
    public String getString(String attribute) throws Exception
    {
        return realSet.getString(attribute);
    }

    /**
     * Set a value in the current record
     *
     * @param attribute   Attribute name
     */
    public void setValue(String attribute, String value) throws Exception
    {
        realSet.setValue(attribute, value);
    }

    public void setFlags(long toset, boolean flag)
    {
        // The read-only flag is passed on to the underlying MboSet
        if (toset == 7L)
        {
            // Only flag 7 goes to the real set. It is also recorded in setFlags, so the read-only
            // state reads back, and a failure is only logged.
            try
            {
                realSet.setFlag(toset, flag);
            }
            catch (RemoteException e)
            {
                Logger.error("maximo60->MboSetImpl: Failed to configure MboSet to readonly", e);
            }
            catch (MXException e)
            {
                Logger.error("maximo60->MboSetImpl: Failed to configure MboSet to readonly", e);
            }
        }

        if (flag)
        {
            setFlags |= toset;
        }
        else
        {
            // This clears toset's bits through a complement mask. For example, setFlags 0x6 with toset
            // 0x2 gives result 0x4.
            setFlags &= ~toset;
        }
    } //setFlags

    public long getFlags()
    {
        return setFlags;
    }


    /**
     * Walks the real set by position. The constructor moves it to the first row, so making an
     * iterator rewinds the shared set.
     */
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
                // Peeks at the first row, then the row after the current position, without moving.
                // Any exception is logged and ends the walk with false.
                if (realSet.getMbo(realSet.getCurrentPosition() + (started ? 1 : 0)) != null)
                {
                    return true;
                }
                else
                {
                    return false;
                }
            }
            catch (Exception e)
            {
                Logger.error("MboSetImpl.5.2->hasNext()", e);
            }

            return false;
        }

        public void remove()
        {
        } //not impl

        public Object next()
        {
            try
            {
                // Moves the real set forward. A failure is logged and gives null rather than an
                // exception.
                MboRemote newMbo = started ? realSet.moveNext() : realSet.getMbo(realSet.getCurrentPosition());
                started = true;

                return(newMbo == null) ? null : new MboImpl(newMbo, maxServer);
            }
            catch (Exception e)
            {
                Logger.error("MboSetImpl.5.2->next()", e);
            }

            return null;
        }
    } //class iteration

    public Iterator iterator() throws Exception
    {
        return new iteration();
    } //iterator

    /**
     * Fetch the key field names for which values must be
     * present in the attributes for an object of this type.
     *
     * @return String[] Names of the key fields.
     */
    public String[] getKeyAttributes() throws Exception
    {
        return realSet.getFetchAttributes();
    }


	@Override
	public boolean isVirtual() {
		// Faux sets count as virtual, and any other set does not.
		return (realSet instanceof FauxMboSetRemote);
	}



} //MboSetImp
