package com.jalvelor.javascript.bridge.mro.maximo52.impl;

import com.jalvelor.javascript.bridge.io.ByteArray;
import com.jalvelor.javascript.bridge.mro.RemoteRequest;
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

/**
 * Wraps one MboRemote for the script bridge. Each wrapper may hold the IDBResultSet whose flags
 * put() applies. Wrappers made from a bare MboRemote start without one and build it on first use.
 */
public class MboImpl implements IMbo
{
    MboRemote realMbo;

    private IDBResultSet thisMboSetImpl;
    private IMXServer maxServer;

    private AbstractMap attributeMap;

    public MboImpl()
    {
        perfmon.onConstruct(this);
    }

    public MboImpl(MboRemote Mbo, IMXServer mxServer)
    {
        this();

        realMbo = Mbo;

        // A null server is only logged. Calls that need it fail later, such as getAttributeMap(),
        // execRemoteRequest() and the set wrapper built by getThisDBResultSet().
        if (mxServer == null)
        {
            Logger.error("MboImpl:MXServer is null");
        }

        maxServer = mxServer;
    }

    /**
     * When wrapping an IDBRow, pass the underlying NativeImplObject,
     * and reconstitute the ThisDBResultSet is it is set
     *
     * @param Mbo
     * @throws Exception
     */
    public MboImpl(IDBRow Mbo, IMXServer mxServer) throws Exception
    {
        this();

        // The row's native object must be a MboRemote, otherwise the cast throws.
        realMbo = (MboRemote) Mbo.getNativeImplObject();

        // Keeping the row's own set wrapper means put() uses that wrapper's flags rather than a
        // fresh wrapper's zero flags.
        setDBResultSet(Mbo.getThisDBResultSet());

        if (mxServer == null)
        {
            Logger.error("MboImpl:MXServer is null");
        }

        maxServer = mxServer;

    }

    protected void finalize() throws Throwable
    {
        // Paired with the onConstruct call in the no-arg constructor, which every constructor runs
        // first.
        perfmon.onFinalize(this);
    }

    /**
     * Drop from DB
     *
     */
    public void delete()
    {
        try
        {
            // Any failure is logged and rethrown unchecked, so the caller can tell
            // whether the delete happened.
            realMbo.delete();
        }
        catch (Exception e)
        {
            Logger.error("Failed to delete Mbo", e);
            throw new RuntimeException("Failed to delete Mbo", e);
        }
    }

    /**
     * Returns true if this Mbo implements MboStateful.
     *
     * @return boolean
     */
    public boolean isStateful()
    {
        return realMbo instanceof StatefulMboRemote;
    }

    /**
     * Fetches the internal status of this Mbo if Stateful the usual way, else
     * returns null.
     *
     * @return String
     */
    public String getInternalStatus()
    {
        //
        //  If mbo is stateful, just return the status
        //
        if (realMbo instanceof StatefulMboRemote)
        {
            // A null result means the Mbo is not stateful, the call failed or the status itself
            // was null. Failures are only logged at debug level.
            try
            {
                Method m = realMbo.getClass().getMethod("getInternalStatus", null);

                return (String) m.invoke(realMbo, null);
            }
            catch (Exception e)
            {
                Logger.debug("Exception invoking getInternalStatus", e);
            }
        }
        return null;
    }

    public Object getNativeImplObject()
    {
        return realMbo;
    }

    //--------- IDBRow imple

    public String getName() throws RemoteException
    {
        return realMbo.getName();
    }

    /**
     * Returns true if it's an insert
     */
    public boolean toBeAdded() throws RemoteException
    {
        return realMbo.toBeAdded();
    }

    /**
     * Returns true if it's an update
     */
    public boolean isModified() throws RemoteException
    {
        return realMbo.isModified();

    }

    public boolean isDeleted() throws RemoteException
    {
        return realMbo.toBeDeleted();
    }

    public IDBRow getOwner() throws RemoteException
    {
        MboRemote Mbo = realMbo.getOwner();

        // The owner wrapper has no set wrapper of its own, so its flags start from a new, empty
        // set wrapper.
        return(Mbo == null) ? null : new MboImpl(Mbo, maxServer);
    }

    /**
     * Set the cached MboSet wrapper
     *
     * @param setImpl
     */
    public void setDBResultSet(IDBResultSet setImpl)
    {
        thisMboSetImpl = setImpl;
    }

    /**
     * Get the cached MboSetImpl wrapper
     *
     * @return
     */
    public IDBResultSet getThisDBResultSet() throws RemoteException
    {
        // Built lazily and then cached. A wrapper made here starts with flags 0, so flags set on
        // some other MboSetImpl for the same set are not seen.
        if (thisMboSetImpl == null)
        {
            thisMboSetImpl = new MboSetImpl(realMbo.getThisMboSet(), maxServer);
        }

        return thisMboSetImpl;
    }

    public IDBResultSet getList(String field) throws RemoteException
    {
        try
        {
            // Null comes back both when the field has no list and on any exception, including one
            // from hasList().
            if (!realMbo.getMboValueData(field).hasList())
            {
                return null;
            }

            MboSetRemote listSet = realMbo.getList(field);
            // The list set is reset before it is wrapped and handed out.
            listSet.reset();

            return new MboSetImpl(listSet, maxServer);
        }
        catch (Exception e)
        {
            return null;
        }
    }

    /**Change the status of a mbo.  Required when working with stateful mbo's.
     * Mbos that are not stateful are left unchanged.
     * @param s String - The new action/status
     * @param date Date - The date the status changed to the action
     * @param s1 String - A memo describing why the status changed to
     * the given value.*/
    public void changeStatus(String s, Date date, String s1) throws RemoteException, MXException
    {
        // Non-stateful Mbos ignore the call without any error.
        if (realMbo instanceof StatefulMboRemote)
        {
            ((StatefulMboRemote) realMbo).changeStatus(s, date, s1);
        }
    }


    /**
     * Retrieve the initial value of an attribute.
     *
     * @param s   String
     * @return MaxType
     */
    public IDBColumnType getInitialValue(String s) throws MXException, RemoteException
    {
        return new MaxTypeImpl(realMbo.getMboInitialValue(s));
    }

    /**
     * Get a MBO Value Data
     *
     * @param s
     * @return
     */
    public IMboValueData getMboValueData(String s) throws MXException, RemoteException
    {
        return new MboValueDataImpl(realMbo.getMboValueData(s));
    }


    /** Sets a flag for an individual field
     *
     * @param s The name of the attribute we want to set the flag on
     * @param l a constant representing the flag you want to change.
     * @param flag if true, the flag is turned on/sent.  Otherwise, it is cleared down.
     *
     */
    public void setFieldFlag(String s, long l, boolean flag) throws RemoteException
    {
        realMbo.setFieldFlag(s, l, flag);
    }

    /** Gets a double-type data for a field
     * @param s The name of a field in this Mbo
     */
    public double getDouble(String s) throws MXException, RemoteException
    {
        return realMbo.getDouble(s);
    }

    /** Gets a int-type data for a field
     * @param s The name of a field in this Mbo
     */
    public int getInt(String s) throws MXException, RemoteException
    {
        return realMbo.getInt(s);
    }

    /** Gets a boolean data for a field
     * @param s The name of a field in this Mbo
     */
    public boolean getBoolean(String s) throws MXException, RemoteException
    {
        return realMbo.getBoolean(s);
    }

    /** Gets a date data for a field
     * @param s The name of a field in this Mbo
     */
    public Date getDate(String s) throws MXException, RemoteException
    {
        return realMbo.getDate(s);
    }

    /**
     * Retrieves the related MboSet
     *
     * @param s   Relationship name
     * @return MboSet
     */
    public IDBResultSet getMboSet(String s)
    {
        // Any failure, such as an unknown relationship, is rethrown unchecked.
        try
        {
            MboSetRemote newSet = realMbo.getMboSet(s);

            return new MboSetImpl(newSet, maxServer);
        }
        catch (Exception e)
        {
            throw new RuntimeException("Failed to get Mbo set "+s,e);
        }
    }


    public HashMap execRemoteRequest(IRemoteRequest rr) throws Exception
    {
        // The service set must be a MboSetImpl, or the cast throws ClassCastException.
        MboSetImpl rem = (MboSetImpl) maxServer.getServiceIMboSet("RULESMANAGER", "RMIEnvelope");
        MboSetRemote psdiSet = (MboSetRemote) rem.getRealMboSet();

        // The request map is handed to findKey and the set is committed. The answer is then read
        // from the first Mbo's "result" value, which must be a HashMap.
        psdiSet.findKey(rr.getMap());
        psdiSet.commit();

        return (HashMap) psdiSet.getMbo(0).getDatabaseValue("result");
    }


    public IDBResultSet getMboSet(String name, String objectName) throws Exception
    {
        // The comparison is case-sensitive. Any other name throws.
        if (name.equals("RULESMANAGER"))
        {
            IRemoteRequest r = new RemoteRequest();
            r.setName(objectName);
            r.put("tingle", "thingy");
            r.put("gooch", "snarkles");

            execRemoteRequest(r);
        }
        else
        {
            throw new Exception("This method only supported in Maximo 6 and above");
        }
        return null;
    }

    /**
     * Returns a new function request (HashMap)
     *
     * @return HashMap for the request
     */
    public HashMap newFunctionRequest(String name) throws Exception
    {
        HashMap h = new HashMap();
        h.put("name", name);
        return h;
    } //newFunctionRequest

    //--------- 5.2 Compatibility

    /**
     * Returns a copy of this Mbo. To get a Mbo possessing all attribute
     * settings, but not persisted, see duplicate()
     *
     * @return The copy
     */
    public IDBRow copy() throws Exception
    {
        return new MboImpl(realMbo.copy(), maxServer);
    }

    /**
     * Return the value in memory of the "copyOriginal", or null.
     * Used by certain Mbo classes to have valid references to a copy's
     * originating Mbo
     * @return
     */
    public IDBRow getCopySource()
    {
        try
        {
            // The value is read through getDatabaseValue under the key "^_copysource" and must be
            // a MboRemote. A null value or any failure gives null.
            Object o = realMbo.getDatabaseValue("^_copysource");

            return o == null ? null : new MboImpl((MboRemote) o, maxServer);
        }
        catch (Exception e)
        {
            return null;
        }
    }

    /**
     * Returns a copy of this Mbo that isn't in the database until a
     * save() has been executed.
     *
     * @return The duplicate
     */
    public IDBRow duplicate() throws Exception
    {
        return new MboImpl(realMbo.duplicate(), maxServer);
    }

    /**
     * Retrieve information about the desired attribute, provided
     * the DB row has an attribute by that name
     *
     * @param attrName   Attribute name
     * @return DBFieldAttributes
     */
    public IDBFieldInfo getFieldInfo(String attrName) throws Exception
    {
        // The map is reloaded from the cache on every call, so a null map here makes the next line
        // throw.
        getAttributeMap();
        return (IDBFieldInfo) attributeMap.get(attrName);
    }


    /**
     * Returns a boolean if this Mbo has the field, else false
     *
     * @param attrName
     * @return
     * @throws Exception
     */
    public boolean has(String attrName) throws Exception
    {
        getAttributeMap();
        return attributeMap.containsKey(attrName);
    }

    /**
     * Loads the attribute map of this Mbo from the cache
     */
    public void getAttributeMap() throws Exception
    {
        @SuppressWarnings("rawtypes")
		AbstractMap map = maxServer.getMXCache().getColumnMap(getName());

        // The entry under "ATTRIBUTES" must be a TreeMap. If it is missing, attributeMap becomes
        // null.
        attributeMap = (TreeMap) map.get("ATTRIBUTES");
    }

    /** Returns the bytes of the given attribute
     */
    public byte[] getBytes(String attributeName) throws Exception
    {
        return realMbo.getBytes(attributeName);
    }


    //------------ 5.2 Specific compatibility items
    /**
     * Get the value from the database, typed by the field's IMPL type
     *
     * @param name   Name of the column
     * @return DBValue
     */
    public DBValue get(String name) throws Exception
    {
        DBValue retVal = null;

        IDBFieldInfo info = getFieldInfo(name);

        // The switch maps the field's IMPL type code to the matching typed getter. Codes with no
        // case of their own fall to the string branch through the default.
        if (info != null)
        {
            switch (info.getIMPLType())
            {
                case 0:
                case 1:
                case 2:
                case 13:
                case 14:
                default:
                    retVal = new DBValue(realMbo.getString(name), info);
                    break;

                case 3:
                case 4:
                case 5:
                    retVal = new DBValue(realMbo.getDate(name), info);
                    break;

                case 6:
                case 7:
                    // int and double are boxed so that DBValue receives an object.
                    retVal = new DBValue(new Integer(realMbo.getInt(name)), info);
                    break;

                case 8:
                case 9:
                case 10:
                case 11:
                    retVal = new DBValue(new Double(realMbo.getDouble(name)), info);
                    break;

                case 12:
                    retVal = new DBValue(new Boolean(realMbo.getBoolean(name)), info);
                    break;
            } //switch
        } //if
        else
        {
            // With no field info, the value is read as a string and DBValue gets a null info.
            retVal = new DBValue(realMbo.getString(name), info);
        } //else

        return retVal;
    } //get

    /**
     * Get a string from an attribute. Can return null!
     *
     * @param s  Attribute name
     * @return String value or null
     */
    public String getString(String s) throws RemoteException, MXException
    {
        return realMbo.getString(s);
    }

    /**
     * Sets a column value in the MBO
     *
     * @param attribute   Column name
     * @param obj    Can be String, Date, Integer
     */

    public void put(String attribute, Object obj) throws Exception
    {
        // Flags come from this row's set wrapper, which may be built here with flags 0. They are
        // then passed with every setValue call below.
        long Flags = getFlags();

        if (obj == null)
        {
            // A null argument clears the field through setValueNull rather than storing the text
            // "null".
            realMbo.setValueNull(attribute, Flags);
        }
        else if (obj instanceof String)
        {
            realMbo.setValue(attribute, (String) obj, Flags);
        }
        else if (obj instanceof Date)
        {
            realMbo.setValue(attribute, (Date) obj, Flags);
        }
        else if (obj instanceof MboDate)
        {
            MboDate d = (MboDate) obj;
            // MboDate is unwrapped to a java.util.Date before it is stored.
            realMbo.setValue(attribute, d.getJavaDate(), Flags);
        }
        else if (obj instanceof Integer)
        {
            realMbo.setValue(attribute, ((Integer) obj).intValue(), Flags);
        }
        else if (obj instanceof ByteArray)
        {
            ByteArray ba = (ByteArray) obj;

            realMbo.setValue(attribute, ba.getBytes(), Flags);
        }
        else if (obj instanceof Scriptable)
        {
            // The script-side toString is called first. Its result is then turned into a Java
            // string.
            Object o = ScriptableObject.callMethod( (Scriptable) obj, "toString", null);
            realMbo.setValue(attribute, o.toString(), Flags);
        }
        else
        {
            // Every other type is stored as its toString() text.
            realMbo.setValue(attribute, obj.toString(), Flags);
        }
    } //put


    /**
     * Returns all the fields that are null and required, or null.
     *
     * @return String[]
     * @throws Exception
     */
    public String[] getMissingFields() throws Exception
    {
        // Fields are listed from the server's info for this Mbo's set name, so the set wrapper may
        // be built here.
        AbstractMap fields = maxServer.getMboSetInfo(this.getThisDBResultSet().getName()).getFieldInfo();
        Vector missing = null;

        //Loop over the attributes, find the required fields and
        //return an array of values representing the missing columns

        fields.keySet().toArray(new String[0]);
        Iterator I = fields.keySet().iterator();

        while (I.hasNext())
        {
            String name = (String) I.next();

            // This field name is always skipped, in any letter case.
            if ("#sbpcom".equalsIgnoreCase(name)) continue;

            MboValueData fielddata = realMbo.getMboValueData(name);

            boolean req = fielddata.isRequired();
            boolean isnull = realMbo.isNull(name);

            if (req && isnull)
            {
                if (missing == null)
                {
                    missing = new Vector();
                }

                missing.add(name);
            }
        }

        // When no field is missing the result is null, not an empty array, so callers must check
        // for null.
        if (missing == null)
        {
            return null;
        }

        return(String[]) missing.toArray(new String[0]);
    } //getMissingFields

    /**
     * Determine if a given attribute is required
     *
     * @param attribute
     * @return
     * @throws Exception
     */
    public boolean isRequired(String attribute) throws Exception
    {
        MboValueData fielddata = realMbo.getMboValueData(attribute);

        return fielddata.isRequired();
    }

    /**
     * Returns true if the attribute on the current location is null
     *
     * @param s   Attribute name
     * @return boolean
     */
    public boolean isNull(String s) throws RemoteException, MXException
    {
        return realMbo.isNull(s);
    }


    /**
     * Return the Flags from the Mbo
     *
     * @return
     * @throws RemoteException
     */
    public long getFlags() throws RemoteException
    {
        // This may create a new set wrapper whose flags are 0.
        return this.getThisDBResultSet().getFlags();
    }

}
