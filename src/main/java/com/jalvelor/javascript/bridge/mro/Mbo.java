package com.jalvelor.javascript.bridge.mro;

import com.jalvelor.javascript.bridge.IStructuredStorageObject;
import com.jalvelor.javascript.bridge.IXMLSerialize;
import com.jalvelor.javascript.bridge.TRMScriptableObject;
import com.jalvelor.javascript.bridge.inventory.PropertyDescriptor;
import com.jalvelor.javascript.bridge.mro.common.IMbo;
import com.jalvelor.javascript.bridge.mro.field.MboFieldFactory;
import com.jalvelor.javascript.bridge.mro.wrapper.MRORelationInfo;
import com.jalvelor.javascript.database.DBValue;
import com.jalvelor.javascript.database.IAttributeBase;
import com.jalvelor.javascript.database.interfaces.IDBFieldInfo;
import com.jalvelor.javascript.database.interfaces.IDBResultSet;
import com.jalvelor.javascript.database.interfaces.IDBRow;
import com.jalvelor.javascript.util.StringUtil;
import com.jalvelor.logger.Logger;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.AbstractMap;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.IdScriptableObject;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

/**
 * This class is the main mbo wrapper class. It handles all javascript related
 * property setting and getting, and delegates those to the underlying java
 * MBO class. This class should collect any runtime information about the mbo
 * that would be required by the scripting engine.
 */
public class Mbo extends MaximoScriptableObject implements IXMLSerialize, IStructuredStorageObject
{
	/**
	 * The underlying java MBO interface wrapped by this instance
	 */
	private IMbo                 mbo;
	/**
	 * contains any MBOSets corresponding to the relationships of this mbo
	 */
	private HashMap                 relatedSets = new HashMap();
	/**
	 * should contain any java script attributes that correspond to the Mbo
	 */
	private HashMap                 JSAttributeObjects = new HashMap();
	/**
	 * cache the name of the Mbo being represented
	 */
	private String                  mboName;
	/**
	 * contains a local filter for the related set in case of relations
	 */
	private AbstractMap		 localFilter=null;
	/**
	 * cache the owner mbo between multiple calls to get owner
	 */
	private Mbo myOwner;
	/**
	 * contains the MboSet object this mbo is a part of
	 */
	private MboSet mySet;

	/**
	 * Results are cached per name. A name that is not an attribute stores null, which the cache
	 * check treats as a miss, so that name is looked up again on every call.
	 */
	public ScriptableObject getJavaScriptAttribute(String name) throws Exception
	{
		ScriptableObject fieldObject;
		// is this object already cached?
		fieldObject = (ScriptableObject)JSAttributeObjects.get(name);


		if (fieldObject != null)
			return fieldObject;

		// is this a valid mbo attribute?
		if (mbo.has(name))
		{
			// get the field value
			DBValue val = mbo.get(name);

			// use the factory to construct an appropriate field type
			fieldObject = MboFieldFactory.getMboFieldInstance(this, val.getFieldInfo());
		}

		JSAttributeObjects.put(name, fieldObject);

		return fieldObject;
	}

	/**
	 * The case of the first character picks the lookup path. Names starting lower case are only
	 * tried as attributes, and all other names are only tried as relationships. Anything not
	 * resolved, or a failure after it is handled, falls through to super.get.
	 */
	public Object get(String name, Scriptable start)
	{
		if (mbo != null)
		{
			// names starting in lower case may be attributes, all others may be relationships
			boolean potentialAttribute = Character.isLowerCase(name.charAt(0));

			try
			{
				// if this property is lower case then it might be an attribute, we should check
				// to see if it is a valid attribute
				if (potentialAttribute)
				{						
					Object attribute = getJavaScriptAttribute(name);
					if (attribute != null)
						return attribute;
				}
				else
				{
					// A relationship is only resolved when the parent set lists it. Its wrapper is
					// created once and kept in relatedSets, so repeated reads return the same
					// MboSet object.
					if (getParent().getValidRelationships().containsKey(name))
					{
						// try to locate this relationship by first checking any previous set
						// creations
						if (relatedSets.containsKey(name))
							return relatedSets.get(name);

						else
						{
							Object fetchedSet = mbo.getMboSet(name);
							Object bridgeSet = newMaxBridgeObject("MboSet", new Object[]{fetchedSet});
							relatedSets.put(name, bridgeSet);
							return bridgeSet;
						}
					}
				}
			}
			catch(Exception e)
			{
				_handleException(e, new StringBuffer("getting property:").append(name).toString());
			}
		}

		return super.get(name, start);
	}
	
	/**
	 * The copy source is wrapped with this mbo's own parent set, not with a set of its own.
	 */
	public Object jsGet_copysource()
	{
		IMbo source = (IMbo) mbo.getCopySource();
		
		if(source!=null)
			return newMaxBridgeObject("Mbo", new Object[]{getParent(),source});
		else
			return null;
	}

	/**
	 * The property list is built once and then served from the property vector. Attribute names
	 * are lower-cased and relationship names upper-cased, which matches the case rule get() uses
	 * to tell them apart. Asset type 5 is set for attributes, 6 for relationships and 7 for
	 * virtual ones.
	 */
	public java.util.Collection queryProperties()
	{
		if (getPropertyVector() == null)
		{
			Vector props = new Vector();

			// fill in the fields and relationships

			Collection staticProps = super.queryProperties();
			props.addAll(staticProps);

			if (getParent() != null)
			{
				AbstractMap validMap = getParent().getValidAttributes();
				Iterator attributeIterator = validMap.keySet().iterator();
				while (attributeIterator.hasNext())
				{
					String attrName = (String) attributeIterator.next();
					// if the attribute name starts with the special #sb, then just skip it
					// set blocks for attributes should not appear in properties
					if (attrName.startsWith("#sb"))
						continue;

					IDBFieldInfo info = (IDBFieldInfo) validMap.get(attrName);
					PropertyDescriptor descriptor = new PropertyDescriptor(attrName.toLowerCase(), 3, false,  info.getDescription());
					descriptor.setAssetType(5);
					props.add(descriptor);
				}

				// now add in the relationships
				validMap = getParent().getValidRelationships();
				Iterator relationshipIterator = validMap.keySet().iterator();
				while (relationshipIterator.hasNext())
				{
					String relName = (String) relationshipIterator.next();
					MRORelationInfo info = (MRORelationInfo)validMap.get(relName);
					PropertyDescriptor descriptor = new PropertyDescriptor(relName.toUpperCase(), 3, true,  info.getDescription());
					if (info.getVirtual())
						descriptor.setAssetType(7);
					else
						descriptor.setAssetType(6);
					props.add(descriptor);
				}
			}

			setPropertyVector(props);
		}

		return super.getPropertyVector();
	}
	/**
	 * Returns a description of this mbo listing its key attribute values.
	 * @return String
	 */
	public Object getDefaultValue(Class typeHint)
	{
		try
		{
			// For example, an ITEM mbo with key ITEMNUM=100 gives "[ITEM Mbo Object. ITEMNUM=100
			// ]". Any failure returns null instead of a partial string.
			StringBuffer buf = new StringBuffer(new StringBuffer("[").append(mboName).append(" Mbo Object. ").toString());
			String keyattrs[] = getParent().getKeyAttributes();
			String keyattribute = null;
			String keyValue = null;

			if ((keyattrs != null) && (keyattrs.length > 0))
				for (int j = 0; j < keyattrs.length; j++)
					buf.append(new StringBuffer(String.valueOf(keyattrs[j])).append("=").append(mbo.getString(keyattrs[j])).append(" ").toString());

			buf.append("]");
			return buf.toString();
		}
		catch(Exception e)
		{
			Logger.error("getting DefaultValue", e);
			return null;
		}
	}
	/**
	 * When the mbo reports no missing-field array, this returns null rather than an empty array.
	 */
	public Object jsGet_missing() throws Exception
	{
			 // fill in the array of missing values for the mbo
			 String missing[] = mbo.getMissingFields();

			 if (missing != null)
				return newMaxBridgeObject("Array", missing);
			 else
				return null;
	}

	public Object jsGet_xml()
	{
		return newMaxBridgeObject("XMLHandle", new Object[]{
		this});
	}

	/**
	 * Only the default form is written. When an xsl is given, nothing is written to the stream.
	 */
	public void exportXML(OutputStream out, String xsl, boolean selfclosing)
	{
		if (xsl == null)
			writeDefaultDataXML(out, selfclosing);
	}

	public void importXML(InputStream in, String xsl)
	{
		// no support for importing into mbos yet
	}

	/**
	 * The fields come from getFieldMap(), so a filter() set on this mbo narrows the output. A
	 * field that fails to read is written inline as ERROR(message) and does not stop the remaining
	 * fields. Bytes use the platform default charset.
	 */
	public void writeDefaultDataXML(OutputStream out, boolean selfclosing)
	{
		try
		{
			// write out the opening tag
			// NOTE - the selfclosing flag is ignored inside MBO
			out.write(new StringBuffer("<").append(mbo.getName()).append(">\n").toString().getBytes());

			// now write out the value of each field representing this object
			// this uses the current contents of the fieldmap
			Iterator fieldIterator = getFieldMap().keySet().iterator();

			while (fieldIterator.hasNext())
			{
				String fldname = ((String)fieldIterator.next()).toUpperCase();
				String val = "*ERROR*";

				// try to fill in the current value of the field
				try
				{
					// Field names are upper-cased before the lookup. Whatever XMLEscape returns is
					// written exactly as returned, and no separator is added here.
					val = StringUtil.XMLEscape(fldname, mbo.getString(fldname));
				}
				catch(Exception e)
				{
					val = new StringBuffer("ERROR(").append(e.getMessage()).append(")").toString();
				}

				out.write(val.getBytes());
			}

			// write out the closing tag
			out.write(new StringBuffer("</").append(mbo.getName()).append(">\n").toString().getBytes());
		}
		catch(Exception e)
		{
			_handleException(e, "constructing XML field value ");
		}
	}
	public IMbo getMaximoMbo()
	{
		return mbo;
	}

	/**
	 * Method ISNULL.
	 * @return boolean
	 */
	public boolean isNull(String name)
	{
		if (mbo == null)
			return true;

		// for mro, isnull has to be by value, not by object!
		try
		{
			return mbo.isNull(name);
		}
		// no exceptions can propagate up through
		// the jna
		catch(Exception e)
		{
			return true;
		}
	}

	/**
	 * Return the name of this Mbo object
	 *
	 * @return	the mbo name
	 */
	public String getName()
	{
		return mboName;
	}
	
	public MboSet getParent()
	{
		return mySet;
	}

	public void init()
	{
		super.init();
	}

	/**
	 * inmbo is either an IMbo used as is, or an IDBRow resolved through the parent set's instance.
	 * The mbo must be assigned before it is bound to the set's result set on the next step. The
	 * name is read once here, and getName() returns that cached copy.
	 */
	public void jsConstructor(Object parentMboSet, Object inmbo)
	{
		mySet = (MboSet)parentMboSet;

		if(inmbo instanceof IMbo)
			mbo = (IMbo)inmbo;
		else
		{
			// and save the mbo in question
			try
			{
				// look up the mbo for the given row
				mbo = mySet.maxInstance.getIMboInstance((IDBRow)inmbo);
			}
			catch(Exception e)
			{
				_handleException(e, "creating mbo javascript object");
				throw new RuntimeException("creating mbo javascript object", e);
			}
		}

		mbo.setDBResultSet(mySet.getMaximoMboSet());

		// determine the mbo name
		try
		{
			mboName = mbo.getName();
		}
		catch(Exception e)
		{
			_handleException(e, "constructing trmMbo object");
		}
	}

	/**
	 * Method JSGET_FIELDS.
	 * @return Object
	 */
	public Object jsGet_fields()
	{
		// This and the other set-level getters below delegate to the parent, so they need the
		// parent set passed to the constructor.
		return getParent().jsGet_fields();
	}

	/**
	 * Method JSGET_HASRULES.
	 * @return boolean
	 */
	public boolean jsGet_hasrules()
	{
		return getParent().jsGet_hasrules();
	}

	/**
	 * Return the application name of the set this object belongs to.
	 *
	 * @return	The name of the application
	 */
	public String jsGet_application()
	{
		return getParent().jsGet_application();
	}

	/**
	 * Method JSGET_ISNEW.
	 * @return boolean
	 */
	public boolean jsGet_isnew()
	{
		// Any failure from the mbo reads as false rather than reaching the script. The same
		// applies to modified and deleted.
		try
		{
			return mbo.toBeAdded();
		}
		catch(Exception e)
		{
			return false;
		}
	}

	/**
	 * Returns the modified value.
	 * @return boolean
	 */
	public boolean jsGet_modified()
	{
		try
		{
			return mbo.isModified();
		}
		catch(Exception e)
		{
			return false;
		}
	}

	/**
	 * Method JSGET_DELETED.
	 * @return boolean
	 */
	public boolean jsGet_deleted()
	{
		try
		{
			return mbo.isDeleted();
		}
		catch(Exception e)
		{
			return false;
		}
	}

	/**
	 * Method JSGET_OWNER.
	 * @return Object
	 */
	public Object jsGet_owner()
	{
		try
		{
			IDBRow owner;

			// The owner wrapper is created on the first call, using a new MboSet over the owner's
			// own result set. Later calls return that same wrapper whenever an owner exists.
			owner = mbo.getOwner();

			if (owner == null)
				return null;

			// create the owner mbo
			if(myOwner==null)
				myOwner = (Mbo)newMaxBridgeObject("Mbo", new Object[]{newMaxBridgeObject("MboSet", new Object[]{owner.getThisDBResultSet()}), owner});

			return myOwner;
		}
		catch(Exception e)
		{
			Logger.error("mbo.owner property fetch", e);
			return null;
		}
	}



	/**
	 * Method JSGET_SET.
	 * @return MboSet
	 */
	public Object jsGet_set()
	{
		// With no parent, a new empty MboSet is returned instead of null.
		if(getParent()==null)
			return new MboSet();
		
		try
		{
			return getParent();
		}
		catch(Exception e)
		{
			Logger.error("mbo.set property fetch", e);
			return null;
		}
	}

	/**
	 * Method jsFunction_getList.
	 * Return a list
	 * @return Object
	 */
	public Object jsFunction_getList(String name)
	{
		try
		{
			// return the list
			return newMaxBridgeObject("MboSet", new Object[]{mbo.getList(name)});
		}
		catch(Exception e)
		{
			_handleException(e, "getting list from mbo");
			return null;
		}
	}

	/**
	 * Get an MBOSet manually from the underlying mbo and wrap it for the script
	 */
	public Object jsFunction_getMboSet(String name, String objectName) throws Exception
	{
		// A new wrapper is created on every call, and it is not cached in relatedSets.
		IDBResultSet set = mbo.getMboSet(name, objectName);
		Object wrapperSet = newMaxBridgeObject("MboSet", new Object[]{set});

		return wrapperSet;
	}

	/**
	 * Method JSGET_RELATIONSHIPS.
	 * @return Object
	 */
	public Object jsGet_relationships()
	{
		return getParent().jsGet_relationships();
	}

	/**
	 * Method PUT.
	 * @param name String
	 * @param start Scriptable
	 * @param value Object
	 */
	public void put(String name, Scriptable start, Object value)
	{
		// Only attributes the parent lists are written through their field object. In build mode
		// the method returns before super.put, so nothing is stored at all. Because get() only
		// yields attribute objects for lower-case names, other names just go to super.put.
		if (mbo != null)
		{
			try
			{
				// make sure this is a valid attribute
				if (getParent().getValidAttributes().containsKey(name))
				{
					// if build mode is set, then do NOT fill in attributes
					if (TRMScriptableObject.getBuildMode())
						return;

					// fill in the actual value now
					Object current = get(name, start);

					if (current instanceof IAttributeBase)
					{
						IAttributeBase attribute = (IAttributeBase)current;
						attribute.setValue(value);
					}
				}
			}
			catch(Exception e)
			{
				_handleException(e, new StringBuffer("setting value for:").append(name).toString());
			}
		}

		// pass call on to ScriptableObject to let the rest of the body know
		super.put(name, start, value);
	}

	// SMF Section functions

	/**
	 * Method getFieldMap.
	 * @return AbstractMap
	 */
	public AbstractMap getFieldMap()
	{
		// A filter set on this mbo takes precedence over the set-wide field map.
		return (localFilter==null?getParent().getFieldMap():localFilter);
	}
	
	/**
	 * This method simply places another wrapped copy of the mbo in memory, and returns it
	 * to the calling script
	 */
	public Object jsFunction_duplicate()
	{
		// In build mode the raw IMbo is returned, not a wrapper. copy() does the same.
		if(TRMScriptableObject.getBuildMode())
			return mbo;

		try
		{
			return newMaxBridgeObject("Mbo", new Object[]{
			getParent(), getMaximoMbo().duplicate()});
		}
		catch(Exception e)
		{
			Logger.error("duplicating MBO", e);
			return null;
		}
	}
	
	/**
	 * This method simply deletes the underlying mbo
	 */
	public void jsFunction_remove()
	{
		if(TRMScriptableObject.getBuildMode())
			return;

		mbo.delete();
	}

	/**
	 * This method simply places another wrapped copy of the mbo in memory, and returns it
	 * to the calling script
	 */
	public Object jsFunction_copy()
	{
		if(TRMScriptableObject.getBuildMode())
			return mbo;

		try
		{		
			return newMaxBridgeObject("Mbo", new Object[]{
			getParent(), getMaximoMbo().copy()});
		}
		catch(Exception e)
		{
			Logger.error("copying MBO", e);
			return null;
		}
	}
	
	/**
	 * Method CHANGESTATUS.
	 */
	public static void jsFunction_changestatus(Context cx, Scriptable thisObj,
											   Object[] args, Function funObj)
	{
		// The cases fall through on purpose. Three args read the date, the memo and the status,
		// two read the memo and the status, and one reads only the status. For example,
		// changestatus("APPR") uses the default memo and the current time. A third argument that
		// is not a script Date leaves the date to default to now. With more than three args, only
		// args[0] and the default memo are used and the date stays null.
		Mbo me = (Mbo)thisObj;

		if(TRMScriptableObject.getBuildMode())
			return;

		IMbo mbo = me.getMaximoMbo();
		Date changeDate = null;
		String tostat = (String)args[0];
		String memo;

		// setup default properties
		memo = "TRM ScriptEngine Automated Change";

		// this code is tricky, because of all the overloading possible
		// based on the input.
		// NOTE TO DEVELOPERS - DO NOT ADD "break" STATEMENTS IN THIS CODE
		switch(args.length)
		{
			case 3:
				// arg 2 provided - date object
				// since this is javascript land, we know that date is a
				// standard javascript hash generated by the new Date() call
				// therefore we can make an assumption about the fields in it,
				// but in order to be somewhat forward compatible we will have
				// to explicitely transform the date
				if(args[2] instanceof IdScriptableObject
				){
					// we now need to transform it into a java Date object
					// to do so, we will have to call getTime()
					Number n = (Number)ScriptableObject.callMethod((IdScriptableObject)args[2], "getTime", null);
					// this will get us milliseconds since Jan 1, 1970
					// send this to the java Date constructor
					changeDate = new Date(n.longValue());
				}

			case 2:
				memo = (String)args[1];

			case 1:
				tostat = (String)args[0];

				// default to the current time when no date was supplied
				if (changeDate == null)
					changeDate = new Date();

				break;

			default:
				break;
		}

		// only a stateful object (such as PO, WO,etc) can have a status changed
		if (!mbo.isStateful())
		{
			Object mboString = null;

			try
			{
				mboString = mbo.getName();
			}
			catch(Exception e)
			{
				mboString = mbo.toString();
			}

			Logger.error("Cannot change status on a non-stateful object:{}", mboString);
			return;
		}

		try
		{
			Logger.debug(new StringBuffer("Changing MBO Status to:").append(tostat).append(" date:").append(changeDate).append(" memo:").append(memo).toString());
			mbo.changeStatus(tostat, changeDate, memo);
		}
		catch(Exception e)
		{
			handleException(e, "Changing Status on MBO");
		}
	}

	/**
	 * Method JSGET_REMOTEREQUEST.
	 * @return RemoteRequest
	 */
	public Object jsGet_remoterequest()
	{
		// The second slot stays null, so the new request starts with its name set to null.
		Object[] args = new Object[2];

		args[0] = this;
		Object req = newMaxBridgeObject("RemoteRequest", args);

		return req;
	}
	

	/**
	 * Get the internal status of this mbo object as a string.
	 */

	public String jsGet_internalstatus()
	{
		return getMaximoMbo().getInternalStatus();
	}
	/**
	 * The filter applies to this mbo only. It changes what getFieldMap() and the XML output
	 * include, and it returns this so calls can be chained.
	 */
	public Object jsFunction_filter(String filter)
	{
		localFilter = getParent().makeFilter(filter);
		return this;
	}
}
