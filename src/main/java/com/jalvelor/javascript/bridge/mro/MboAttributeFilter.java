package com.jalvelor.javascript.bridge.mro;

import com.jalvelor.javascript.bridge.TRMScriptableObject;
import com.jalvelor.javascript.util.StringUtil;

import java.util.Iterator;
import java.util.TreeMap;
import java.util.Vector;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.Scriptable;

/**
 * The MboAttributeFilter class manages the attribute filter (field map)
 * of an MboSet for the scripting engine.
 */
public class MboAttributeFilter extends TRMScriptableObject
{
	private MboSet set;
	public void jsConstructor(Object mboset)
	{
		// obtain and remember the set we are managing
		set = (MboSet)mboset;
	}

	/**
	 * Adds the given fields to the field filter of the set.
	 */
	public static Object jsFunction_add(Context cx, Scriptable thisObj,
								 Object[] args, Function funObj)
	{
		// Accepts either a JavaScript array or a string that StringUtil.split breaks into names.
		// remove() does the same.
		MboAttributeFilter me = (MboAttributeFilter)thisObj;
		Vector values;

		if(args[0] instanceof NativeArray)
			values = StringUtil.nativeArrayToVector((NativeArray)args[0]);
		else
			values = StringUtil.split((String)args[0]);

		return me.alterMap(values,true);
	}

	/**
	 * Removes the given fields from the field filter of the set.
	 */
	public static Object jsFunction_remove(Context cx, Scriptable thisObj,
								 Object[] args, Function funObj)
	{
		MboAttributeFilter me = (MboAttributeFilter)thisObj;
		Vector values;

		if(args[0] instanceof NativeArray)
			values = StringUtil.nativeArrayToVector((NativeArray)args[0]);
		else
			values = StringUtil.split((String)args[0]);

		return me.alterMap(values,false);
	}

	/**
	 * Method alterMap.
	 * @param v Vector of field names
	 * @param add true to add the fields, false to remove them
	 */
	public Object alterMap(Vector v,boolean add)
	{
		// no input means nothing to do
		if(v==null || v.size()==0)
			return set;

		// copy the fieldmap in the current set
		TreeMap map = (TreeMap)((TreeMap)set.getFieldMap()).clone();
		// now apply any filtering to the map
		int i;
		String v2;

		if(!add)
		{
			// just go through and remove each entry by key
			for(i=0;i<v.size();i++)
			{
				v2 = (String)v.get(i);

				// "*" clears every field, including names kept earlier in this call.
				if(v2.equals("*"))
					map.clear();
				else
					map.remove(v2);
			}
		}
		else
		{
			// go through, and add the fields to the map
			// catch the case where * was supplied too
			for(i=0;i<v.size();i++)
			{
				// get the key
				v2 = (String)v.get(i);

				// "*" adds every valid attribute of the set to the map. Names added earlier
				// in this call are kept.
				if(v2.equals("*"))
					// quick way to populate the map
					map.putAll(set.getValidAttributes());
				else
				{
					// get the field from the set for the key
					Object attribute = set.getValidAttributes().get(v2);

					// Names are matched exactly against the valid attributes. Unknown names are
					// skipped without an error.
					if(attribute!=null)
						map.put(v2, attribute);
				}
			}
		}

		// set a new field filter map
		set.setFieldMap(map);

		return set;
	}

	/**
	 * Returns a description with the number of active fields.
	 * @return String
	 */
	public Object getDefaultValue(Class typeHint)
	{
		// For example, "[MboSet Attribute MboAttributeFilter (12) active fields]". If reading the
		// map fails, the count part is left out.
		StringBuffer fields = new StringBuffer("[MboSet Attribute MboAttributeFilter");
		int count;

		try
		{
			// fill in the number of fields in the map
			count = set.getFieldMap().size();

			fields.append(" (");
			fields.append(count);
			fields.append(") active fields");
		}
		catch(Exception e)
		{
		}

		fields.append("]");
		return fields.toString();
	}

	/**
	 * Return the current list of fields that are part of the current field filtermap
	 */
	public String jsGet_fields() throws Exception
	{
		// Keys are joined with commas and no spaces, in the map's iteration order, e.g.
		// "DESCRIPTION,STATUS".
		boolean init=false;
		StringBuffer fields = new StringBuffer();
		init=false;
		Iterator entries = set.getFieldMap().keySet().iterator();

		while(entries.hasNext())
		{
			if(init)
				fields.append(",");

			fields.append(entries.next());
			init=true;
		}

		return fields.toString();
	}

	/**
	 * Revert the current set to the default list of attributes
	 */
	public Object jsFunction_reset()
	{
		set.resetFieldMap();
		return set;
	}
	public Object jsFunction_fromstring(String fieldString)
	{
		// A null string restores the default fields instead of building an empty filter.
		if (fieldString == null)
			set.resetFieldMap();
		else
			// if there are fields to add, then construct a map for them
			set.setFieldMap(set.makeFilter(fieldString));
		return set;
	}
}
