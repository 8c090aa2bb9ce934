package com.jalvelor.javascript.bridge.mro.field;

import com.jalvelor.javascript.bridge.inventory.PropertyDescriptor;
import com.jalvelor.javascript.bridge.mro.Mbo;
import com.jalvelor.javascript.bridge.mro.common.IGLFormat;
import com.jalvelor.javascript.database.interfaces.IDBFieldInfo;
import com.jalvelor.logger.Logger;

import java.util.AbstractMap;
import java.util.Collection;
import java.util.HashMap;
import java.util.Vector;

import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

/**
 * MboGLAccount<br>
 * 
 * This mirrors the Maximo behavior of keeping the GL account as a string plus
 * a list of accessors for the individual fields within the GL coding. For
 * convenience, the Mbo GLAccount attribute also keeps a parsed array of
 * strings, the parsing is done using the Maximo classes
 * 
 */
public class MboGLAccount extends MboAttributeBase {

	/**
	 * Not read or written anywhere in this class.
	 */
	private Object[] components;
	// runtime data
	private String glValue;
	private IGLFormat glformat;
	private String[] segments;
	private int segmentLength;
	private IDBFieldInfo info;
	private AbstractMap nameList;
	private int index;

	/**
	 * Uses the given existing value, or the current value of the field when
	 * none is given.
	 */
	public void jsConstructor(
			Mbo bridgeMbo,
			Object fldinfo,
			String existingVal) {
		info = (IDBFieldInfo) fldinfo;
		setMboParameters(bridgeMbo,info.getName());
		try {
			// An explicit value wins; otherwise the current value of the field on the Maximo mbo
			// is read.
			if (!isUndef(existingVal)) {
				glValue = existingVal;
			} else {
				glValue = getBridgeMbo().getMaximoMbo().getString(
						info.getName());
			}
			// If this throws, segmentLength keeps its default of 0, so no segment properties,
			// names or indexes are exposed.
			GLFromString(glValue);
		} catch (Exception e) {
			_handleException(e, "constructing GL object");
		}
	}

	public ScriptableObject getScriptableInstance() {
		return null;
	}

	/**
	 * Returns the length of the GL array.
	 * 
	 * @return int length of the GL array
	 */
	public int jsGet_length() {
		return segmentLength;
	}

	/**
	 * Supply GL Account segments.
	 * In javascript, the properties are exposed with lower case
	 */
	public Collection queryProperties() {
		// Built once and cached, so later changes to the segment count are not reflected.
		if (getPropertyVector() == null) {
			Vector propv = new Vector();
			for (int i = 0; i < segmentLength; i++) {
				String segname = glformat.getSegmentName(i);
				int type = glformat.getSegmentType(i);
				// Segment type 6 maps to descriptor type 0; every other segment type maps to 2.
				if (type == 6) {
					type = 0;
				} else {
					type = 2;
				}
				// Exposed in lower case; lookups through getSegmentIndex ignore case anyway.
				PropertyDescriptor pd = new PropertyDescriptor(segname
						.toLowerCase(), type, false, new StringBuffer(
						"GL Component[").append(i).append("]")
						.toString());
				pd.setAssetType(0);

				propv.add(pd);
			}
			// Segment properties come first, followed by the inherited static ones.
			Collection staticProps = super.queryProperties();
			if (staticProps != null) {
				propv.addAll(staticProps);
			}
			setPropertyVector(propv);
		}
		return super.getPropertyVector();
	}

	public Object jsGet_names() {
		Object[] arr = new Object[segmentLength];
		for (int i = 0; i < segmentLength; i++) {
			arr[i] = glformat.getSegmentName(i);
		}
		return newObject("Array", arr);
	}

	/**
	 * Return original value of this attribute
	 * 
	 * @return Object string value of the attribute
	 * @throws Exception
	 */
	public Object jsGet_initialvalue() throws Exception {
		// The "-initial-" copy has no initial value of its own, so this returns null instead of
		// chaining.
		if (isInitial()) {
			return null;
		}
		MboGLAccount initial = (MboGLAccount)newObject("MboGLAccount", 
				new Object[] {
			getBridgeMbo(),
			info,
			getRowObject().getInitialValue(getName()).asString()
		});
		// This name makes every setter on the copy a logged no-op.
		initial.setName("-initial-");
		return initial;
	}

	/**
	 * Set up internal variables from String
	 * 
	 * @param glString String containing segmented account number
	 */
	private void GLFromString(String glString) {
		glValue = glString;
		glformat = getBridgeMbo().getMaximoInstance().getGLFormat(
				glValue);
		segmentLength = glformat.getSegmentCount();
		segments = glformat.getSegments();
	}

	/**
	 * Replaces current GL value with an existing one
	 * 
	 * @param val
	 *            MboGL object or a string representation
	 * 
	 * @throws Exception
	 */
	public void setValue(Object val) throws Exception {
		if (isInitial()) {
			Logger.warn("GL initial value is read-only");
			return;
		}
		// Null clears the field, then re-reads the stored value so the segments match what the mbo
		// now holds.
		if (val == null) {
			super.setValue(null);
			GLFromString(getBridgeMbo().getMaximoMbo().getString(info.getName()));
			return;
		}
		if (val instanceof MboGLAccount) {
			MboGLAccount newGL = (MboGLAccount) val;
			// Segments are copied by position, so the counts must match; on a mismatch the value
			// is left unchanged.
			if (segmentLength != newGL.segmentLength) {
				Logger
						.error("cannot set GLAccount. source and destination have different segment counts");
				return;
			}
			for (int i = 0; i < segmentLength; i++) {
				segments[i] = newGL.segments[i];
			}
			IGLFormat glFormat = getBridgeMbo().getMaximoInstance()
					.getGLFormat(segments);
			glformat = glFormat;
			// Returning here keeps the super.setValue(val) below from also running with the GL
			// object.
			super.setValue(glFormat.toString());
			return;
		} else {
			// The new text is parsed and converted segment by segment, and stored in that form.
			try {
				glformat = getBridgeMbo().getMaximoInstance()
						.getGLFormat(val.toString());
				segments = glformat.getSegments();
				glValue = glformat.toString();
				super.setValue(glValue);
			} catch (Exception e) {
				_handleException(e, new StringBuffer(
								"Setting GLAccount Value:").append(
								e.getMessage()).toString());
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.mozilla.javascript.Scriptable#put(int,
	 *      org.mozilla.javascript.Scriptable,
	 *      java.lang.Object)
	 */
	public void put(
			int index,
			Scriptable start,
			Object value) {
		if (isInitial()) {
			Logger.warn("GL initial value is read-only");
			return;
		}
		// Indexes at or beyond the segment count are ignored without any message.
		if (index < segmentLength) {
			String old = segments[index];
			// Null or NOT_FOUND clears the segment.
			if (value != null
					&& !NOT_FOUND.equals(value)) {
				segments[index] = value.toString();
			} else {
				segments[index] = null;
			}
			// The whole account is reformatted from all segments and written back. On failure the
			// old segment is restored, so the array still matches the stored value.
			try {
				glformat = getBridgeMbo().getMaximoInstance()
						.getGLFormat(segments);
				getBridgeMbo().getMaximoMbo().put(getName(),
						glformat.toString());
			} catch (Exception e) {
				_handleException(e, new StringBuffer(
								"setting GL component:").append(e.getMessage())
						.toString());
				segments[index]=old;
			}
		}
	}
	
	/**
	 * Marks the read-only snapshot created by jsGet_initialvalue.
	 */
	public boolean isInitial() {
		return "-initial-".equals(getName());
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.mozilla.javascript.Scriptable#put(java.lang.String,
	 * org.mozilla.javascript.Scriptable,
	 *      java.lang.Object)
	 */
	public void put(
			String name,
			Scriptable start,
			Object value) {
		if (isInitial()) {
			Logger.warn("GL initial value is read-only");
			return;
		}
		int id;
		// A segment name in any case is routed to the indexed put; other names go to normal
		// property handling.
		if ((id = getSegmentIndex(name)) != -1) {
			put(id, start, value);
		} else {
			super.put(name, start, value);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.mozilla.javascript.Scriptable#get(java.lang.String,
	 *      org.mozilla.javascript.Scriptable)
	 */
	public Object get(
			String name,
			Scriptable start) {
		int id;
		if ((id = getSegmentIndex(name)) != -1) {
			return newObject("String", new Object[] {
				glformat.getSegments()[id]
			});
		} else {
			return super.get(name, start);
		}
	}

	/**
	 * Return segment index from name or -1 if none found with that name
	 * 
	 * @param name
	 *            
	 * @return int
	 */
	private int getSegmentIndex(String name) {
		// Built lazily on the first lookup, with upper-case keys, so "Seg" and "SEG" resolve to
		// the same index.
		if (nameList == null) {
			nameList = new HashMap();
			for (int i = 0; i < segmentLength; i++) {
				nameList
						.put(glformat.getSegmentName(i).toUpperCase(),
								new Integer(i));
			}
		}
		Integer index;
		if ((index = (Integer) nameList.get(name.toUpperCase())) != null) {
			return index.intValue();
		}
		return -1;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.mozilla.javascript.Scriptable#get(int,
	 *      org.mozilla.javascript.Scriptable)
	 */
	public Object get(
			int index,
			Scriptable start) {
		// An out-of-range or null segment yields NOT_FOUND, which the script sees as undefined.
		if (index < segmentLength) {
			if (glformat.getSegments()[index] != null) {
				try {
					return newObject("String", new Object[] {
						glformat.getSegments()[index]
					});
				} catch (Exception e) {
					_handleException(e, "getting gl component");
				}
			}
		}
		return NOT_FOUND;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.mozilla.javascript.Scriptable#getDefaultValue(java.lang.Class)
	 */
	public Object getDefaultValue(Class typeHint) {
		// Conversion to a primitive yields the full formatted account string.
		return glformat == null ? glValue : glformat.toString();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		return (String) getDefaultValue(null);
	}
}
