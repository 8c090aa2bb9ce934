/*
 * Script object for one record of a JDBCSet. Reads and writes of column names go to the wrapped
 * JDBCRowImpl: get returns a field object built by JDBCFieldFactory, put converts dates and stores
 * the value, while other names fall back to ordinary script properties. writeDefaultDataXML dumps
 * the columns chosen by the owner set's column filter as simple XML.
 */
package com.jalvelor.javascript.bridge.net.jdbc;

import com.jalvelor.javascript.bridge.IXMLSerialize;
import com.jalvelor.javascript.bridge.TRMScriptableObject;
import com.jalvelor.javascript.bridge.inventory.PropertyDescriptor;
import com.jalvelor.javascript.bridge.net.jdbc.field.JDBCFieldFactory;
import com.jalvelor.javascript.bridge.net.jdbc.impl.JDBCFieldInfoImpl;
import com.jalvelor.javascript.bridge.net.jdbc.impl.JDBCRowImpl;
import com.jalvelor.javascript.bridge.net.jdbc.impl.JDBCSetImpl;
import com.jalvelor.javascript.bridge.net.jdbc.impl.JDBCValue;
import com.jalvelor.javascript.database.interfaces.IDBFieldInfo;
import com.jalvelor.javascript.database.interfaces.IDBRow;
import com.jalvelor.javascript.util.StringUtil;
import com.jalvelor.logger.Logger;

import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Timestamp;
import java.util.AbstractMap;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

public class JDBCRow extends TRMScriptableObject implements IXMLSerialize {
	JDBCSet ownerSet;

	JDBCRowImpl row;
	private AbstractMap localFilter = null;

	public JDBCRow() {
	}

	public void jsConstructor(Object setObj, Object rowImpl) {
		ownerSet = (JDBCSet) setObj;
		row = (JDBCRowImpl) rowImpl;
	}

	public Object jsGet_fields() throws Exception {
		return (ownerSet.jsGet_fields());
	}

	public IDBRow getRowImpl() {
		return (row);
	}

	public Object get(String attr, Scriptable start) {
		if (row != null) {
			try {
				// Checks the table's full column map, not the owner set's filter, so a
				// filtered-out column is still readable.
				if (row.getJDBCSet().getSetInfo().getFieldMap().containsKey(attr)) {
					IDBFieldInfo info = row.getJDBCSet().getSetInfo().getFieldInfo(attr);
					return (JDBCFieldFactory.getMboFieldInstance(this, info));
				} else {
					// not a column: normal property lookup
					return (super.get(attr, start));
				}
			} catch (Exception e) {
				// After the exception is handled, control falls through to the ordinary property
				// lookup below.
				_handleException(e, "getting attribute value");
			}
		}
		return (super.get(attr, start));
	}

	public Collection queryProperties() {
		if (getPropertyVector() == null) {
			Vector propv = new Vector();
			Collection staticProps = super.queryProperties();
			if (staticProps != null) {
				propv.addAll(staticProps);
				try {
					// Lists every column of the table, in lower case, whatever the column filter
					// holds.
					String[] cols = row.getJDBCSet().getSetInfo().getColumns();
					for (int i = 0; i < cols.length; i++) {
						PropertyDescriptor pd = new PropertyDescriptor(cols[i].toLowerCase(), 3,
								false, "Column");
						propv.add(pd);
					}
				} catch (Exception e) {
					Logger.info("exception adding Column info to property descriptor vector");
				}
			}
			setPropertyVector(propv);
		}
		return (super.getPropertyVector());
	}

	public void put(String name, Scriptable start, Object value) {
		JDBCFieldInfoImpl info = null;
		if (row != null) {
			try {
				// Any lookup failure is treated as not a column, so the value only becomes a plain
				// script property.
				info = row.getJDBCSet().getSetInfo().getFieldInfo(name);
			} catch (Exception e) {
				info = null;
			}
			if (info != null) { //valid database column
				try {
					// date column: convert the value to a Timestamp
					if (info.getJSType() == 3) {
						// Building a script Date and reading getTime accepts whatever the Date
						// constructor accepts; a number such as 0 gives a Timestamp at the epoch,
						// 0 ms.
						ScriptableObject jsdate = newObject("Date", new Object[] { value });
						Double timeValue = (Double) ScriptableObject.callMethod(jsdate, "getTime", null);
						value = new Timestamp(timeValue.longValue());
					}
					row.put(name, value);
				} catch (Exception e) {
					_handleException(e, new StringBuffer("setting jdbc row value:").append(name).toString());
				}
			}
		}
		// Runs for columns too, so the script side also keeps the value, already converted to
		// Timestamp for dates; get still answers column names from the row first.
		super.put(name, start, value);
	}

	public void jsFunction_remove() {
		row.delete();
	}

	public Object jsFunction_filter(String filter) throws Exception {
		localFilter = ownerSet.makeFilter(filter);
		return (this);
	}

	public void exportXML(OutputStream outStream, String xmlFormat, boolean sparse) {
		try {
			writeDefaultDataXML(outStream, sparse);
		} catch (Exception e) {
			_handleException(e, "writing XML Stream");
		}
	}

	public Object jsGet_missing() throws Exception {
		String[] missing = row.getMissingFields();
		// Returns a script array of missing names, or null when the row reports none.
		if (missing != null)
			return (newObject("Array", missing));
		else
			return (missing);
	}

	public void importXML(InputStream inStream, String xmlFormat) {
	}

	public void writeDefaultDataXML(OutputStream out, boolean thin) throws Exception {
		JDBCSetImpl set = (JDBCSetImpl) row.getThisDBResultSet();
		out.write((new StringBuffer("<").append(set.getName()).append(">\n")).toString().getBytes());
		// Each column in the owner set's current field map is read by its lower-case name and
		// written through StringUtil.XMLEscape under its upper-case name; a null value is passed
		// as null.
		for (Iterator it = ownerSet.getFieldMap().keySet().iterator(); it.hasNext();) {
			String fldname = ((String) it.next()).toLowerCase();
			String val = "*ERROR*";
			try {
				JDBCValue dbv = (JDBCValue) row.get(fldname);
				val = StringUtil.XMLEscape(fldname.toUpperCase(), (dbv.isNull() ? null : dbv.getObject().toString()));
			} catch (Exception e) {
				// A failed read writes the text ERROR(message) in place of that column, with the
				// message escaped.
				val = (new StringBuffer("ERROR(").append(escapeMarkup(e.getMessage())).append(")")).toString();
			}
			// getBytes uses the platform default charset.
			out.write(val.getBytes());
		}

		out.write((new StringBuffer("</").append(set.getName()).append(">\n")).toString().getBytes());

	}

	/**
	 * Replaces the five XML special characters with entities, for example a<b becomes a&lt;b; null
	 * gives the text "null".
	 */
	private static String escapeMarkup(String s) {
		if (s == null)
			return (String.valueOf(s));
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '&')
				sb.append("&amp;");
			else if (c == '<')
				sb.append("&lt;");
			else if (c == '>')
				sb.append("&gt;");
			else if (c == '"')
				sb.append("&quot;");
			else if (c == '\'')
				sb.append("&apos;");
			else
				sb.append(c);
		}
		return (sb.toString());
	}
}
