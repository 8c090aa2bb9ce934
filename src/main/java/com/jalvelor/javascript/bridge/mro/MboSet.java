package com.jalvelor.javascript.bridge.mro;

import com.jalvelor.javascript.bridge.ICSVSerialize;
import com.jalvelor.javascript.bridge.IXMLSerialize;
import com.jalvelor.javascript.bridge.NativeArrayExtension;
import com.jalvelor.javascript.bridge.RealDuration;
import com.jalvelor.javascript.bridge.TRMScriptableObject;
import com.jalvelor.javascript.bridge.mro.common.IMboSet;
import com.jalvelor.javascript.bridge.mro.wrapper.MROFieldInfo;
import com.jalvelor.javascript.database.interfaces.IDBFieldQuery;
import com.jalvelor.javascript.database.interfaces.IDBResultSet;
import com.jalvelor.javascript.database.interfaces.IDBRow;
import com.jalvelor.logger.Logger;
import com.jalvelor.util.StringUtil;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.AbstractMap;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.Vector;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

/**
 * Javascript Mboset object
 * 
 */
public class MboSet extends com.jalvelor.javascript.bridge.mro.MaximoScriptableObject implements IXMLSerialize, ICSVSerialize,
        IDBFieldQuery {
	
	/**
	 * Stays -1 until jsGet_length has fetched a count.
	 */
	int count = -1;
	/** list of fields which are KeyAttributes */
	private String[] keyAttributes;
	/** the Maximo Mboset object */
	private IMboSet mboset;
	/** A zombie Mbo object which is used to return something when mbo's don't exist */
	private Object zombieMbo = null;
	/** The name of this set */
	private String setName;
	/** The valid relationships of this set */
	private AbstractMap validRelationships = null;
	/** The field map of this object */
	private AbstractMap myFieldMap = null;

	/**
	 * Holds the separator and field names chosen by makeFieldList.
	 */
	public static class _fieldList {

		String splitString = null;

		Object[] fieldList = null;

		public _fieldList(String splitChar, Object[] list) {
			super();
			splitString = splitChar;
			fieldList = list;

		}
	}

	/**
	 * Builds the separator and field list for CSV work from optional script arguments. With no
	 * arguments, or a one-character string, every field is selected, and that character becomes
	 * the separator. A longer string names the fields, and its first character is the separator
	 * unless it is a letter. For example "|wonum|status" gives separator "|" and fields wonum and
	 * status, while "wonum,status" keeps ",". A NativeArray of names or field-info objects is also
	 * accepted. Returns null if any name is not a valid attribute.
	 */
	public static _fieldList makeFieldList(MboSet setObject, Object[] args) {
		Object[] fieldList = (Object[]) null;
		Object listElement = null;
		String splitChar = ",";

		if(args==null || args.length==0) {
			listElement = setObject.jsGet_fields();
		} else {
			if(args[0] instanceof String) {
				String list = (String) args[0];
				if(list.length() == 1) {
					splitChar = args[0].toString().substring(0, 1);
					listElement = setObject.jsGet_fields();
				} else {
					splitChar = list.substring(0, 1);
					int startpos = 1;

					//if the first character is a letter, then use default(,)
					if(Character.isLetter(splitChar.charAt(0))) {
						splitChar = ",";
						startpos = 0;
					}

					fieldList = StringUtil.split(list.substring(startpos), splitChar).toArray();
				}

			} else if(args[0] instanceof NativeArray) {
				listElement = args[0];
			}
		}

		if(listElement instanceof NativeArray) {
			NativeArray arr = (NativeArray) listElement;
			fieldList = new Object[(int) arr.getLength()];

			for(int j = 0; j < arr.getLength(); j++) {
				Object entry = arr.get(j, arr);

				if(entry instanceof MROFieldInfo) {
					//convert fields to strings if passed as fieldinfo objects
					fieldList[j] = ((FieldInfo) arr.get(j, arr)).getDefaultValue(String.class);
				} else {
					if(entry instanceof String)
						fieldList[j] = (String) arr.get(j, arr);
				}
			}
		}

		//validate fieldlist
		for(int i = 0; i < fieldList.length; i++) {
			// Names are lower-cased before the lookup, so they match attribute keys regardless of
			// case.
			if(!setObject.getValidAttributes().containsKey(fieldList[i].toString().toLowerCase())) {
				Logger.error(new StringBuffer("csv->invalid attribute:").append(fieldList[i].toString()).toString());
				return null;
			}
		}

		return new MboSet._fieldList(splitChar, fieldList);
	}

	public Collection queryProperties() {

		// Built once and then cached.
		if(getPropertyVector() == null) {
			Vector propv = new Vector();

			Collection staticProps = super.queryProperties(); //any own defined fields in actually script object
			propv.addAll(staticProps);

			setPropertyVector(propv);
		}

		return super.getPropertyVector();
	}

	public AbstractMap getFieldMap() {
		// Cloned lazily so filter edits never change the attribute map itself. This assumes that
		// map is a TreeMap.
		if(myFieldMap == null) {
			myFieldMap = (TreeMap) ((TreeMap) getValidAttributes()).clone();
		}
		return myFieldMap;
	}

	public void setFieldMap(AbstractMap newMap) {
		myFieldMap = newMap;
	}

	public void resetFieldMap() {
		myFieldMap = (TreeMap) ((TreeMap) getValidAttributes()).clone();
	}

	/**
	 * Applies comma-separated specs, left to right, to a copy of the current field map. "-name"
	 * removes a field and "-*" removes all of them. "+name" adds a valid attribute and "+*"
	 * restores the full current mapping. Specs without a leading + or - are ignored. For example
	 * "-*,+wonum,+status" leaves only those two fields. A null list returns the current mapping
	 * itself, not a copy.
	 */
	public AbstractMap makeFilter(String fieldList) {
		AbstractMap currentMapping = getFieldMap();
		if(fieldList == null)
			return currentMapping;
		TreeMap map = (TreeMap) ((TreeMap) currentMapping).clone();
		Vector toParse = StringUtil.split(fieldList, ",");

		for(Iterator iter = toParse.iterator(); iter.hasNext();) {
			String fspec = (String) iter.next();
			if(fspec == null || fspec.length() == 0)
				continue;

			switch(fspec.charAt(0)) {
			case '-':
				String toRemove = fspec.substring(1);
				if(toRemove.equals("*")) {
					map.clear();
				} else
					map.remove(toRemove);
				break;
			case '+':
				String toAdd = fspec.substring(1);
				if(toAdd.equals("*")) {
					map = (TreeMap) ((TreeMap) getFieldMap()).clone();
				} else {
					Object o = getValidAttributes().get(toAdd);
					// An unknown name is logged and skipped, so one bad spec never aborts the
					// filter.
					if(o == null) {
						Logger.warn("Error Adding field:'{}' MboName:'{}' to filter. Attribute does not exist",
								toAdd, getName());
					} else {
						map.put(toAdd, o);
					}
				}
				break;

			}
		}
		return map;
	}

	/**
	 * Writes the set as XML when no format is given.
	 *  <p/>
	 * TODO: Implement ability to do import/export of object in canonical XML format
	 * 
	 * @see IXMLSerialize
	 */
	public void exportXML(OutputStream o, String format, boolean sparse) {
		if(format == null)
			writeDefaultDataXML(o, format, sparse);

	}

	/**
	 * TODO: Implement ability to do import/export of object in canonical XML format
	 */
	public void importXML(InputStream in, String format) {
		readDefaultDataXML(in, format);
	}

	public void IterateMbosXML(OutputStream out, String format, boolean thin) {
		int j = 0;
		Object o;
		Mbo mboWrap = null;

		if(getBuildMode())
			return;

		// Stops at the first index that has no row.
		for(j = 0; (o = this.get(j, this)) != null && !this.isUndefined(o); ++j) {
			mboWrap = (Mbo) o;
			mboWrap.exportXML(out, format, thin);
		}
	}

	public void writeDefaultDataXML(OutputStream out, String format, boolean thin) {
		getMaximoMboSet();
		try {
			// A set named WORKORDER, for example, is wrapped in WORKORDERSET tags. Bytes use the
			// platform default charset.
			out.write(new StringBuffer("<").append(getName()).append("SET>\n").toString().getBytes());

			IterateMbosXML(out, format, thin);

			out.write(new StringBuffer("</").append(getName()).append("SET>").toString().getBytes());
		} catch(Exception e) {
			_handleException(e, new StringBuffer("Failed to create XML for object ").append(setName).toString());
		}
	}

	public void readDefaultDataXML(InputStream in, String format) {
		try {
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();

			byte[] bytes = new byte[4096];

			int len;
			while((len = in.read(bytes, 0, bytes.length)) != -1)
				buffer.write(bytes, 0, len);

			String xml = new String(buffer.toByteArray());

			ScriptableObject o;
			o = (ScriptableObject) newMaxBridgeObject("XML", new Object[] { xml });

			ScriptableObject wos = (ScriptableObject) ScriptableObject.callMethod(o, "child",
					new Object[] { "WORKORDER" });
			Logger.error("wo0:{}", wos.get(0, wos));
			ScriptableObject des = (ScriptableObject) ScriptableObject.callMethod(wos, "child",
					new Object[] { "DESCRIPTION" });
			Logger.error(new StringBuffer("des:").append(des.get(0, des)).toString());
		} catch(IOException e) {
			_handleException(e, new StringBuffer("Failed to read default data xml for object ").append(setName)
					.toString());
		}
	}

	/**
	 * Read a CSV file (or anything really) into this mbo
	 * 
	 * @param inputStream
	 *            InputStream to read from
	 * @param SplitChar
	 *            String to use as a split character (Normally a line break of a comma)
	 * 
	 * 
	 */
	public void importCSV(InputStream inputStream, String SplitChar) throws IOException {
		// The first line is the header of field names, split on the whole SplitChar string. Data
		// lines are split on its first character only.
		BufferedReader bufferreader = new BufferedReader(new InputStreamReader(inputStream));
		String fields = bufferreader.readLine();
		Vector fieldList = StringUtil.split(fields, SplitChar);
		String line = null;

		IDBResultSet mroSet = getMaximoMboSet();
		// Field-access checks, validation and actions are switched off on this set and are not
		// switched back on afterwards. Imported values are stored as given.
		jsSet_checkfieldaccess(false);
		jsSet_dovalidation(false);
		jsSet_doaction(false);

		int fieldListSize = fieldList.size();
		int line_no = 0;
		try {

			while((line = bufferreader.readLine()) != null) {
				line_no++;
				Vector valueslist = CSVHandle.CSVsplit(line, SplitChar.charAt(0));

				// A line with the wrong column count is logged and skipped. The import continues
				// with the next line.
				if(fieldListSize != valueslist.size()) {
					Logger.error(new StringBuffer("CSV Import Error on line:").append(line_no).append(
							":Number of data columns (").append(valueslist.size()).append(
							") does not match column list size (").append(fieldListSize).append(")\nDATALINE:")
							.append(line).toString());

				} else {

					IDBRow newMbo = mroSet.add();

					for(int i = 0; i < fieldList.size(); i++) {
						String newValue = (String) valueslist.get(i);
						String fieldName = ((String) fieldList.get(i)).toLowerCase();
						// A null value is stored directly and bypasses the type conversion in
						// setValueInMbo.
						if(newValue == null)
							newMbo.put(fieldName, null);
						else
							setValueInMbo(newMbo, fieldName, newValue);
					}
				}
			}

		} catch(Exception e) {
			// Any failure ends the import at that line. Rows already added stay in the set.
			_handleException(e, new StringBuffer("Failed to importfile into object ").append(setName).toString());
		}
	}

	/**
	 * Dump the MBO set to an OutputStream
	 * 
	 * @param out
	 *            OutputStream to write to
	 * @param format
	 * @param splitString
	 *            String to use as a split character Usefull for outputing spreadsheet information
	 * 
	 * 
	 */
	public void exportCSV(OutputStream out, String format, String splitString) throws IOException {
		IDBResultSet mroSet = getMaximoMboSet();

		if(splitString == null)
			splitString = ",";
		byte[] splitChar = splitString.getBytes();

		IDBRow current = null;
		int j = 0;
		int i = 0;
		i = 0;
		// The header and every data row walk the same field map in the same order, so the columns
		// line up.
		for(Iterator I = getFieldMap().keySet().iterator(); I.hasNext();) {
			if(i > 0)
				out.write(splitChar);
			String nm = (String) I.next();
			out.write(nm.getBytes());
			i++;
		}
		out.write("\n".getBytes());
		j = 0;
		try {
			// Rows are read by index until getRowObject returns null.
			while((current = mroSet.getRowObject(j)) != null) {
				i = 0;
				for(Iterator I = getFieldMap().keySet().iterator(); I.hasNext();) {
					if(i > 0)
						out.write(splitChar);

					// A failing field writes ERROR(message) in its cell instead of aborting the
					// row or the export.
					String toPut = "*ERROR*";
					try {
						String nm = (String) I.next();
						toPut = current.getString(nm);
					} catch(Exception e) {
						toPut = new StringBuffer("ERROR(").append(e.getMessage()).append(")").toString();
					}
					toPut = CSVHandle.CSVOutString(toPut);

					out.write(toPut.getBytes());
					i++;
				}
				out.write("\n".getBytes());
				j++;
			}
		} catch(Exception e) {
			_handleException(e, new StringBuffer("Failed to export CSV stream for object ").append(setName)
					.append(":").append(e.getMessage()).toString());
		}
	}

	/**
	 * Use the MRO object to set a value, inspect Type as well
	 * 
	 * @param mbo
	 *            Mbo to set value in
	 * @param fieldName
	 *            name of field to set
	 * @param Value
	 *            value to set
	 */
	public void setValueInMbo(IDBRow mbo, String fieldName, Object Value) throws Exception {
		// In build mode nothing is written.
		if(getBuildMode())
			return;


		// The type lookup sits outside the try, so a failure here reaches the caller rather than
		// _handleException.
		int type = ((MROFieldInfo) getValidAttributes().get(fieldName)).getTypeAsInt();

		try {
			
			switch(type) {
			//date & datetime need to be made into js dates
			case 3:
			case 4:

				// Non-Date values go through the script engine's Date constructor and getTime,
				// which gives milliseconds. Strings are therefore parsed by JavaScript date rules.
				if(!(Value instanceof Date)) {
					ScriptableObject jsdate=(ScriptableObject)newMaxBridgeObject("Date", new Object[] { Value });
					Double timeValue = (Double)ScriptableObject.callMethod(jsdate,"getTime",null);
					Value = new Date(timeValue.longValue());
				}
				break;
			case 10:
				//MRO:weirdness if we give attribute a realDuration Object
				//attribute thinks it is a text string.
				if(Value instanceof RealDuration) {
					RealDuration duration = (RealDuration) Value;
					Value = duration.getDefaultValue(null);
				}
				break;
			//string-like types are passed as strings
			case 6:
			case 7:
			case 8:
			case 9:
			case 11:
		
				Value = Value.toString();
				break;
			//GL fields cannot be set directly
			case 13:
				// The error is reported and the field is left unchanged.
				_handleException(new Exception("Setting GL fields is not valid"),new StringBuffer("MboSet->setValueInMbo: Failed to set GL field ")
						.append(fieldName)
						.append(" GL fields must be iterated and individual indexes set.")
						.toString());
				return;
			}

			mbo.put(fieldName, Value);

		} catch(Exception e) {
			_handleException(e, new StringBuffer("MboSet->setValueInMbo: Failed to set field ").append(fieldName)
					.append(" to ").append(Value).append(" for object ").append(setName).toString());
		}

	}

	/**
	 * Return the Mbo object at index i
	 * 
	 * @param index
	 *            Mbo index to retieve
	 * @param start
	 *            Scriptable starting point to retrieve from
	 * @return Object the Mbo, or undefined
	 */
	public Object get(int index, Scriptable start) {
		// In build mode every index yields the same zombie Mbo, so scripts can run without real
		// rows.
		if(getBuildMode())
			return getZombie();

		try {
			IDBRow current = getMbo(index);
			// A missing row returns undefined, which IterateMbosXML and scripts treat as the end
			// of the set. Each call creates a new Mbo wrapper.
			return current==null?Context.getUndefinedValue():newMaxBridgeObject("Mbo", new Object[] { this, current});
		} catch(Exception e) {
			_handleException(e, new StringBuffer("fetching ").append(setName).append("[").append(index).append("]")
					.toString());
		}

		// Reached only after a failure was handled.
		return super.get(index, start);
	}

	/**
	 * Returns properties from this object
	 * 
	 * @param name
	 *            String - name of the property to return
	 * @param start
	 *            Scriptable - starting object in context
	 * 
	 * @return Object - requested object or Scriptable.NOT_FOUND if none found
	 */
	public Object get(String name, Scriptable start) {
		return super.get(name, start);

	}

	/**
	 * Make sure we close up shop.
	 */
	protected void finalize() throws Throwable {
		super.finalize();

		// Local connections are left open; only non-local sets are closed here.
		if(!isLocalConnection())
			mboset.close(); //cleanup and drop connection
	}

	public Object getDefaultValue(Class typeHint) {
		// Produces, for example, "[WORKORDER MboSet Object (status='APPR') ]". If reading the
		// where clause fails, that part is left out.
		StringBuffer dv = new StringBuffer("[");
		dv.append(setName);
		dv.append(" MboSet Object");
		try {
			if(mboset.getWhere() != null) {
				dv.append(" (");
				dv.append(mboset.getWhere());
				dv.append(") ");
			}
		} catch(Exception e) {
		}
		dv.append("]");
		return dv.toString();
	}

	/**
	 * @return Maximo MBO set
	 */
	public IDBResultSet getMaximoMboSet() {
		return mboset;
	}

	public IDBRow getMbo(int index) throws Exception {
		return  mboset.getRowObject(index);
	}

	/**
	 * @return String the name of this MBOSet such as WORKORDER or PERSON
	 */
	public String getName() {
		return setName;
	}

	/**
	 * @return AbstractMap of the column info objects for this mboset
	 */
	public AbstractMap getValidAttributes() {
		return maxInstance.getColumnMap(mboset);

	}

	/**
	 * @return AbstractMap of Mbo/RelationshipInfo
	 */
	public AbstractMap getValidRelationships() {
		// Cached after the first successful fetch. A failure leaves it null, so the next call
		// tries again.
		if(validRelationships == null) {
			try {
				validRelationships = maxInstance.getValidRelationships(mboset);
			} catch(Exception e) {
				_handleException(e, "fetching valid relationships");
			}
		}

		return validRelationships;
	}

	/**
	 * @return Mbo zombie object
	 */
	public Object getZombie() {
		// Created once and reused. On failure null is returned and the next call retries.
		if(zombieMbo == null) {
			try {
				zombieMbo =newMaxBridgeObject("Mbo", new Object[] { this, mboset.getZombie() });
				return zombieMbo;
			} catch(Exception e) {
				_handleException(e, "getting Zombie Mbo");
			}
		}
		return zombieMbo;
	}

	public Object copySingleMboIn(Mbo remoteMbo) {
		AbstractMap currentMapping = remoteMbo.getFieldMap();
		IDBResultSet mroSet = getMaximoMboSet();

		try {
			IDBRow newMbo = mroSet.add();
			// Only fields in the source Mbo's field map are copied, each read as a string and
			// converted through setValueInMbo.
			for(Iterator I = currentMapping.keySet().iterator(); I.hasNext();) {
				String fldname = (String) I.next();
				setValueInMbo(newMbo, fldname, remoteMbo.getMaximoMbo().getString(fldname));
			}

			return newMaxBridgeObject("Mbo", new Object[] { this, newMbo});
		} catch(Exception e) {
			_handleException(e, new StringBuffer("Failed to copy single ").append(setName).toString());
		}
		return Context.getUndefinedValue();
	}

	public void copySetIn(MboSet remoteSet) {

		AbstractMap currentMapping = remoteSet.getFieldMap();
		IDBResultSet mroSet = getMaximoMboSet();

		IDBRow current = null;
		try {
			int j = 0;
			// The first failure stops the copy, and rows added before it remain.
			while((current = remoteSet.getMbo(j++)) != null) {
				IDBRow newMbo = mroSet.add();
				for(Iterator I = currentMapping.keySet().iterator(); I.hasNext();) {
					String fldname = (String) I.next();
					setValueInMbo(newMbo, fldname, current.getString(fldname));
				}
			}
		} catch(Exception e) {
			_handleException(e, new StringBuffer("Failed to copy set ").append(setName).toString());
		}

	}

	public void jsConstructor(Object obj) {

		mboset = (IMboSet) obj;
		try {
			setName = mboset.getName();
		} catch(Exception e) {
			_handleException(e, "JS constructing mboset");
		}

	}

	public static void jsFunction_setValue(Context cx, Scriptable thisObj, Object args[], Function funObj) {
		MboSet me = (MboSet) thisObj;
		if(TRMScriptableObject.getBuildMode())
			return;
		if(args.length < 2) {
			Logger.warn("setValue Usage:setValue(\'fieldName\',stringValue)");
			return;
		}

		String fieldName = (String) args[0];
		String value = (String) args[1];
		me.getMaximoMboSet();

		IDBRow current = null;
		try {
			int j = 0;
			// Applies the value to every row in the set.
			while((current = me.getMbo(j++)) != null) {
				me.setValueInMbo(current, fieldName, value);
			}
		} catch(Exception e) {
			handleException(e, new StringBuffer("Failed to set value ").append(args).toString());
		}

	}

	/**
	 * Add a new Mbo to this set
	 * 
	 * @return MBO from maximo which was added
	 */
	public Object jsFunction_add(Object entity) {
		if(getBuildMode())
			return getZombie();

		/*
		 * Another MboSet or Mbo can be passed in to be copied into this set.
		 */
		if(entity != null) {
			// A whole set is copied row by row and null is returned. A single Mbo is copied and
			// its new wrapper returned. Anything else adds an empty row.
			if(entity instanceof MboSet) {
				copySetIn((MboSet) entity);
				return null;
			}
			if(entity instanceof Mbo)
				return copySingleMboIn((Mbo) entity);
		}

		try {
			return newMaxBridgeObject("Mbo", new Object[] { this, mboset.add() });
		} catch(Exception E) {
			_handleException(E, new StringBuffer("Failed to add to MboSet ").append(setName).toString());
			return null;
		}

	}

	/**
	 * Close the underlying set. Unless a local connection is used, this also happens on
	 * finalization, but this provides a way to be explicit about it.
	 */
	public void jsFunction_close() {
		if(getBuildMode())
			return;

		try {
			mboset.close();
		} catch(Exception e) {
			_handleException(e, new StringBuffer("Failed to close ").append(setName).toString());
		}
	}

	/**
	 * @return String - application name
	 */
	public String jsFunction_getApp() {
		try {
			return mboset.getApp();
		} catch(Exception E) {
			_handleException(E, new StringBuffer("Failed to retrieve App name for object ").append(setName)
					.toString());
			return null;
		}
	}

	/**
	 * Return the maximum value of a field
	 */
	public Object jsFunction_maximum(String name) {
		if(getBuildMode())
			return null;

		try {
			// An unknown attribute name returns null instead of raising an error; minimum and sum
			// behave the same way.
			if(!getValidAttributes().containsKey(name))
				return null;
			return mboset.getMaximum(name, ((MROFieldInfo) getValidAttributes().get(name)).getTypeAsInt());
		} catch(Exception e) {
			_handleException(e, new StringBuffer("Failed to calculate maximum('").append(name).append("')")
					.toString());
			return null;
		}
	}

	/**
	 * Return the minimum value of a field
	 */
	public Object jsFunction_minimum(String name) {
		if(getBuildMode())
			return null;

		try {
			if(!getValidAttributes().containsKey(name))
				return null;
			return mboset.getMinimum(name, ((MROFieldInfo) getValidAttributes().get(name)).getTypeAsInt());
		} catch(Exception e) {
			_handleException(e, new StringBuffer("Failed to calculate minimum('").append(name).append("')")
					.toString());
			return null;
		}
	}

	/**
	 * Set the order by clause and return *this, so we can chain:
	 * MboSet.subset("status=\'APPR\'").orderby("description")<BR>
	 * 
	 * @return same MboSet object - type MboSet
	 */
	public Object jsFunction_orderby(String clause) {

		if(getBuildMode())
			return this;
		try {
			// Returns this for chaining. setwhere does the same, and both return null after a
			// handled failure.
			mboset.setOrderBy(clause);
			return this;
		} catch(Exception e) {
			_handleException(e, new StringBuffer("Failed to set orderby ('").append(clause).append("') in object ")
					.append(setName).toString());
		}
		return null;
	}

	/**
	 * Save this set
	 */
	public void jsFunction_save() {
		if(getBuildMode())
			return;

		try {

			mboset.save();

		} catch(Exception E) {
			_handleException(E, new StringBuffer("Failed to save object ").append(setName).toString());
		}
	}

	/**
	 * Fetch a *new* set restricted by the given where clause combined with the current one, so you
	 * can chain: MboSet.subset("status=\'APPR\'").orderby("description")
	 * 
	 * @return a new MboSet, separate from this in memory set
	 * @throws Exception
	 */

	public Object jsFunction_subset(String where) throws Exception {
		if(getBuildMode())
			return this;

		try {
			String currentWhere = mboset.getWhere();

			String compositeWhere = where;

			// The new clause is placed before the current one, joined with " and ", and each is
			// parenthesised. For example "status='APPR'" on a set filtered by "siteid='A'" becomes
			// "(status='APPR') and (siteid='A')". A clause containing "or" therefore stays within
			// the current restriction.
			if(currentWhere != null && currentWhere.length() > 0) {
				compositeWhere = new StringBuffer("(").append(String.valueOf(compositeWhere)).append(") and (").append(
						currentWhere).append(")").toString();
			}

			MboSet newSet = maxInstance.getMboSet(getName(), compositeWhere, null
					);	
			// The application is copied so the new set runs under the same one as this set.
			newSet.jsSet_application(this.jsGet_application());
			return newSet;

		} catch(Exception e) {
			_handleException(e, new StringBuffer("Failed to set retrieve subset of object ").append(setName)
					.toString());
		}
		// NOT_FOUND is returned only after a failure was handled.
		return NOT_FOUND;
	}

	/**
	 * Set the where clause of the MBO set
	 * 
	 * @param where
	 *            String where clause
	 * 
	 */
	public Object jsFunction_setwhere(String where) {
		if(getBuildMode())
			return this;
		try {
			mboset.setWhere(where);
			return this;
		} catch(Exception e) {
			_handleException(e, new StringBuffer("Failed to set where clause ('").append(where).append(
					"') of object ").append(setName).toString());

		}
		return null;
	}

	/**
	 * @return sum of the field as a Double, or null
	 */
	public Object jsFunction_sum(String name) {
		if(getBuildMode())
			return null;

		try {
			// some things can throw
			if(!getValidAttributes().containsKey(name))
				return null;
			return new Double(mboset.sum(name));
		} catch(Exception e) {
			_handleException(e, new StringBuffer("Failed to calculate sum('").append(name).append(
					"') for object ").append(setName).toString());
			return null;
		}
	}

	public String jsFunction_getString(String attribute) throws Exception {

		return mboset.getString(attribute);
	}
	
	public Object jsFunction_diff(Object o) {		
		if(!(o instanceof IDBFieldQuery)) {
			Logger.warn("Usage: diff(TableObject)");
			return null;
		}
		Object diffObject=newMaxBridgeObject("Diff",new Object[]{this,o});
		return diffObject;
	}

	/**
	 * issue a reset on the mboset before any retrieval
	 */
	public void jsFunction_reset() throws Exception {
		mboset.reset();
	}

	/**
	 * @return CSVHandle object
	 */
	public Object jsGet_csv() {
		return newMaxBridgeObject("CSVHandle", new Object[] { this });
	}

	/**
	 * @return MboAttributeFilter object
	 */
	public Object jsGet_filter() {
		return newMaxBridgeObject("MboAttributeFilter", new Object[] { this });
	}

	/**
	 * String - Maximo application name associated
	 */
	public String jsGet_application() {
		try {
			return mboset.getApp();
		} catch(Exception e) {
			_handleException(e, "in getApp()");
			return null;
		}

	}

	/**
	 * Return an array of relationships
	 */
	public Object jsGet_relationships() {
		ScriptableObject relationshipArray;

		// Cached in the shared instance cache under the set name plus "_rel". All sets of the same
		// name share one array, which is built only once.
		if((relationshipArray = (ScriptableObject) maxInstance.getCache(new StringBuffer(String
				.valueOf(setName)).append("_rel").toString())) != null) {
			return relationshipArray;
		}

		AbstractMap myRelations = getValidRelationships();
		int size = (int) myRelations.keySet().size();
		int i = 0;
		Object[] members = new Object[size];
		i = 0;
		for(Iterator I = myRelations.keySet().iterator(); I.hasNext();) {
			members[i] = newMaxBridgeObject("RelationshipInfo", new Object[] { myRelations.get(I.next()) });
			i++;
		}

		relationshipArray = newMaxBridgeObject("Array", members);
		NativeArrayExtension.init(relationshipArray);
		maxInstance.putCache(new StringBuffer(String.valueOf(setName)).append("_rel").toString(), relationshipArray);
		return relationshipArray;
	}

	/**
	 * Return an array of fields
	 */
	public Object jsGet_fields() {
		ScriptableObject fieldsArray;
		// Cached the same way, under the set name plus "_fields".
		if((fieldsArray = (ScriptableObject) maxInstance.getCache(new StringBuffer(String.valueOf(setName))
				.append("_fields").toString())) != null) {
			return fieldsArray;
		}

		AbstractMap myfields = getValidAttributes();
		int size = myfields.keySet().size();
		int i = 0;
		Object[] members = new Object[size];
		i = 0;

		for(Iterator I = myfields.keySet().iterator(); I.hasNext();) {
			members[i] = newMaxBridgeObject("FieldInfo", new Object[] { myfields.get(I.next()) });

			i++;
		}

		fieldsArray = newMaxBridgeObject("Array", members);
		NativeArrayExtension.init(fieldsArray);
		fieldsArray.put("_hierarchy", fieldsArray, "com.jalvelor.javascript.bridge.ArrayWrapper");
		maxInstance.putCache(new StringBuffer(String.valueOf(setName)).append("_fields").toString(),
				fieldsArray);
		return fieldsArray;
	}

	/**
	 * Have rules been created for this MBOSet
	 * 
	 * @return boolean
	 */
	public boolean jsGet_hasrules() {
		return maxInstance.hasRules(mboset);

	}

	/**
	 * Return a xml helper object
	 */
	public Object jsGet_xml() {
		return newMaxBridgeObject("XMLHandle", new Object[] { this });

	}

	/**
	 * @return Scriptable - the MBO who owns this mbo
	 */
	public Object jsGet_owner() {

		if(getBuildMode())
			return null;

		try {
			IDBRow owner = mboset.getOwner();
			// The owner is wrapped with a new MboSet over the owner's own result set, not this
			// one.
			return newMaxBridgeObject("Mbo", new Object[] {
					newMaxBridgeObject("MboSet", new Object[] { owner.getThisDBResultSet() }), owner });
		} catch(Exception e) {
			_handleException(e, new StringBuffer("Failed to retrieve MboSets ").append(setName).append(" owner")
					.toString());
		}
		return null;
	}

	/**
	 * @return boolean setFlag's to determine if check field access is on or off
	 */
	public boolean jsGet_checkfieldaccess() {
		return checkMaskFlag(2L);
	}

	/**
	 * @return boolean
	 */
	public boolean jsGet_dovalidation() {
		return checkMaskFlag(1L);
	}

	/**
	 * @return boolean
	 */
	public boolean jsGet_doaction() {
		return checkMaskFlag(8L);
	}

	/**
	 * @return boolean
	 */
	public boolean jsGet_readonly() {
		return !checkMaskFlag(7L);
	}

	public boolean jsGet_virtual() {
		return isVirtual();
	}

	/**
	 * @return int length of the set
	 */
	public int jsGet_length() {
		if(getBuildMode())
			return 0;

		try {
			// If count fails, the last known count is returned, or -1 if none was ever fetched.
			count = mboset.count();
		} catch(Exception e) {
			_handleException(e, "getting set length");
		}

		return count;
	}

	/**
	 * @return Array of String field names associated with this object
	 */
	public Object jsGet_keyattributes() {

		try {
			return newMaxBridgeObject("Array", (Object[]) getKeyAttributes());

		} catch(Exception E) {
			_handleException(E, new StringBuffer("Failed to retrieve KeyAttributes for object ").append(setName)
					.toString());
			return null;
		}
	}

	/**
	 * Set the application on this MBO
	 * 
	 * @param name
	 *            String name of application
	 */
	public void jsSet_application(String name) {
		// A null name is ignored and the current application is kept.
		if(name == null)
			return;

		try {
			mboset.setApp(name);
		} catch(Exception e) {
			_handleException(e, new StringBuffer("Failed to set application to ").append(name).append(
					" for object ").append(setName).toString());
		}
	}

	/**
	 * A set bit disables field-access checks, so the script value is inverted before it is stored.
	 * jsGet_checkfieldaccess reads it back through checkMaskFlag.
	 */
	public void jsSet_checkfieldaccess(boolean flag) {
		setFlag(2L, !flag);
	}

	/**
	 * Inverted for the same reason as checkfieldaccess: bit 1 set means validation is off.
	 */
	public void jsSet_dovalidation(boolean flag) {
		setFlag(1L, !flag);
	}

	/**
	 * Inverted as well: bit 8 set means actions are off.
	 */
	public void jsSet_doaction(boolean flag) {
		setFlag(8L, !flag);
	}

	/**
	 * Unlike the other setters, the value is passed through without inversion. All three bits of
	 * the mask 7L are set or cleared together.
	 */
	public void jsSet_readonly(boolean flag) {
		setFlag(7L, flag);
	}

	/**
	 * Returns true unless every bit in totest is set in the flags, so a set bit means the feature
	 * is off. For a multi-bit mask such as 7L, one clear bit among 1, 2 and 4 is enough to return
	 * true.
	 */
	public boolean checkMaskFlag(long totest) {
		if((getFlags() & totest) != totest)
			return true;
		return false;
	}

	public long getFlags() {
		return mboset.getFlags();
	}

	public void setFlag(long flag, boolean toSet) {
		mboset.setFlags(flag, toSet);
	}

	public boolean isVirtual() {
		return mboset.isVirtual();
	}

	public String[] getKeyAttributes() {
		// Fetched once and cached.
		if(keyAttributes == null)
			keyAttributes = maxInstance.getKeyAttributes(mboset);
		return keyAttributes;
	}

}
