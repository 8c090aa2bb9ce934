/*
 * Presents a database result set to scripts as an array-like object whose entries are rows. The
 * script-facing methods hand work to the JDBCSetImpl given at construction, and each row read by
 * index is wrapped in a new JDBCRow. The column list comes from the set info unless setFieldMap
 * has installed a narrower map. That map decides which columns exportCSV writes and is the
 * starting point for makeFilter. XML and CSV export both walk rows by index from zero up to the
 * row count.
 */
package com.jalvelor.javascript.bridge.net.jdbc;

import com.jalvelor.javascript.bridge.ICSVSerialize;
import com.jalvelor.javascript.bridge.IXMLSerialize;
import com.jalvelor.javascript.bridge.NativeArrayExtension;
import com.jalvelor.javascript.bridge.TRMScriptableObject;
import com.jalvelor.javascript.bridge.mro.CSVHandle;
import com.jalvelor.javascript.bridge.net.jdbc.impl.JDBCFieldInfoImpl;
import com.jalvelor.javascript.bridge.net.jdbc.impl.JDBCRowImpl;
import com.jalvelor.javascript.bridge.net.jdbc.impl.JDBCSetImpl;
import com.jalvelor.javascript.bridge.net.jdbc.impl.JDBCValue;
import com.jalvelor.javascript.database.interfaces.IDBFieldQuery;
import com.jalvelor.javascript.database.interfaces.IDBRow;
import com.jalvelor.logger.Logger;
import com.jalvelor.util.StringUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.SQLException;
import java.util.AbstractMap;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.Vector;

import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

/**
 * The JDBC result class for a set of IDBRow's. Is a JavaScript
 * array.
 *
 */
public class JDBCSet extends TRMScriptableObject implements IXMLSerialize, ICSVSerialize, IDBFieldQuery {

    /**
     * Does the row access, counting, saving and deleting for this wrapper; set by jsConstructor
     * and assumed non-null by every other method.
     */
    JDBCSetImpl setImpl;
    /**
     * Used by subset to fetch another set with the same name.
     */
    JDBCSchema ownerSchema;

    /**
     * When non-null, getFieldMap returns this instead of the set info's own field map.
     */
    private AbstractMap localMap;
    /**
     * Caches the fields array after the first read, so later changes to the field map or localMap
     * do not show up in it.
     */
    ScriptableObject fieldsArray = null;

    /**
     * Casts both arguments, so an owner that is not a JDBCSchema or an impl that is not a
     * JDBCSetImpl throws ClassCastException.
     */
    public void jsConstructor(Object owner, Object implObj) {
        ownerSchema = (JDBCSchema) owner;
        setImpl = (JDBCSetImpl) implObj;

        // nothing more to set up in build mode
        if (getBuildMode()) return;
    }

    public JDBCSetImpl getImplObject() {
        return setImpl;
    }

    public Object jsGet_fields() throws Exception {
        if (fieldsArray != null) return fieldsArray;

        // Reads the set info's full field map, not localMap, so a column filter does not shorten
        // this array.
        AbstractMap myfields = setImpl.getSetInfo().getFieldMap();
        int size = myfields.keySet().size();
        Object[] members = new Object[size];
        int i = 0;
        // Array order follows the key iteration order of the field map; each key is looked up
        // again to get its field info.
        for (Iterator I = myfields.keySet().iterator(); I.hasNext();) {
            JDBCFieldInfoImpl impl = setImpl.getSetInfo().getFieldInfo((String) I.next());
            members[i] = newObject("JDBCFieldInfo", new Object[]{impl});
            i++;
        }

        fieldsArray = newObject("Array", members);
        NativeArrayExtension.init(fieldsArray);
        fieldsArray.put("_hierarchy", fieldsArray, "com.jalvelor.javascript.bridge.ArrayWrapper");
        return fieldsArray;
    }

    public void jsFunction_reset() throws Exception {
        setImpl.reset();
    }

    public void jsFunction_close() throws Exception {
        setImpl.close();
    }

    public Object jsFunction_diff(Object o) {
        // Any IDBFieldQuery is accepted, including another JDBCSet; anything else logs a usage
        // hint and returns null to the script.
        if (!(o instanceof IDBFieldQuery)) {
            Logger.warn("Usage: diff(TableObject)");
            return null;
        }

        return newObject("Diff", new Object[]{this, o});
    }

    public void setFieldMap(AbstractMap map) {
        localMap = map;
    }

    public AbstractMap getFieldMap() throws Exception {
        return localMap != null ?
                localMap : setImpl.getSetInfo().getFieldMap();
    }

    /**
     * Makes script indexing such as set[3] work by building a fresh JDBCRow on each call. An index
     * at or past the row count returns null, and so does any failure, after it is reported through
     * _handleException.
     */
    public Object get(int index, Scriptable start) {
        try {
            if (index >= setImpl.count()) return null;

            JDBCRowImpl row = (JDBCRowImpl) setImpl.getRowObject(index);
            Object thisRow = newObject("JDBCRow", new Object[]{this, row});

            return thisRow;
        } catch (Exception e) {
            _handleException(e, new StringBuffer("fetching JDBC Row:")
                    .append(e.getMessage()).toString());
            return null;
        }
    }


    public void jsFunction_remove(int index) throws SQLException {
        setImpl.delete(index);
    }

    public int jsGet_length() throws SQLException {
        return setImpl.count();
    }

    public Object jsFunction_subset(String subsetclause) throws Exception {
        // Asks the owning schema for a set with the same name, then copies this set's where clause
        // onto it before adding the new clause. A subset of a subset therefore keeps every earlier
        // condition.
        JDBCSet newSet = (JDBCSet) ownerSchema.get(setImpl.getName(), this);
        String existingWhere = setImpl.getWhere();
        if (existingWhere != null) newSet.setImpl.addtoWhere(existingWhere);
        newSet.setImpl.addtoWhere(subsetclause);
        return newSet;
    }

    /**
     * A scrollable set can be read in any order and written through add, save and remove; the
     * default reads forward only.
     */
    public void jsSet_scrollable(boolean flag) throws Exception {
        setImpl.setType(flag ? JDBCSetImpl.TYPE_SCROLLABLE : JDBCSetImpl.TYPE_FORWARDONLY);
    }
    public boolean jsGet_scrollable() {
        return setImpl.getType() == JDBCSetImpl.TYPE_SCROLLABLE;
    }
    public void jsFunction_save() throws Exception {
        setImpl.save();
    }

    public Object jsFunction_add() throws Exception {

        // Wraps the row returned by setImpl.add() in a JDBCRow that refers back to this set.
        return newObject("JDBCRow", new Object[]{this, setImpl.add()});

    }

    public Object jsGet_xml() {
        return newObject("XMLHandle", new Object[]{this});
    }

    public void exportXML(OutputStream outStream, String xmlFormat, boolean sparse) {

        // Only the default format (null) writes anything; any named format produces no output.
        if (xmlFormat == null) writeDefaultDataXML(outStream, xmlFormat, sparse);
    }

    public void importXML(InputStream inStream, String xmlFormat) {

    }

    public void writeDefaultDataXML(OutputStream out, String format, boolean thin) {

        try {
            // output root.
            out.write(new StringBuffer("<")
                    .append(setImpl.getName())
                    .append("SET>\n").toString().getBytes());

            IterateRecordXML(out, format, thin);

            out.write(new StringBuffer("</")
                    .append(setImpl.getName())
                    .append("SET>")
                    .toString().getBytes());

        } catch (Exception e) {
            _handleException(e, "Create JdbcSet XML");
        }

    }

    public void IterateRecordXML(OutputStream out, String format, boolean thin) {
        int j = 0;
        Object o;
        // Stops at the first null or undefined entry, which get returns past the last row or on a
        // fetch error, so an error on one row ends the export there.
        while ((o = get(j++, this)) != null && !isUndefined(o)) {
            ((JDBCRow) o).exportXML(out, format, thin);
        }

    }

    public void importCSV(InputStream inputStream, String splitChar) throws IOException {
    }

    public void exportCSV(OutputStream out, String format, String splitString) throws Exception {
        // A null separator falls back to a comma; the separator may be more than one character.
        if (splitString == null) splitString = ",";

        byte[] splitChar = splitString.getBytes();

        IDBRow current = null;
        String nm;
        int i = 0;
        int j = 0;

        // Uses getFieldMap, so a map set through setFieldMap limits both the header and the data
        // columns.
        AbstractMap fieldMap = getFieldMap();
        // write header.
        i = 0;
        // Header names are lowercased and joined by the separator, e.g. keys ID and NAME give
        // "id,name".
        for (Iterator I = fieldMap.keySet().iterator(); I.hasNext();) {
            if (i > 0) out.write(splitChar);
            nm = (String) I.next();
            out.write(nm.toLowerCase().getBytes());
            i++;

        }

        out.write("\n".getBytes());

        j = 0;
        try {
            // Reads rows from the result set directly rather than through get, re-reading the
            // count on each pass. A failure here goes to _handleException and ends the export,
            // while header write errors propagate to the caller.
            for (int k = 0; k < setImpl.getResultSet().count(); k++) {
                current = setImpl.getResultSet().getRowObject(k);

                i = 0;
                for (Iterator I = fieldMap.keySet().iterator(); I.hasNext();) {
                    if (i > 0) out.write(splitChar);

                    String toPut = "*ERROR*";
                    try {
                        nm = (String) I.next();
                        JDBCValue val = (JDBCValue) current.get(nm);
                        // A SQL NULL becomes an empty cell; a failed lookup or cast becomes
                        // ERROR(message) in its cell, and the row continues.
                        toPut = val.isNull() ? "" : val.toString();
                    } catch (Exception e) {
                        toPut = new StringBuffer("ERROR(")
                                .append(e.getMessage()).append(")").toString();
                    }

                    // Each cell, including error text, goes through the CSV escaping before it is
                    // written.
                    toPut = CSVHandle.CSVOutString(toPut);

                    out.write(toPut.getBytes());
                    i++;
                }

                out.write("\n".getBytes());
                j++;
            }
        } catch (Exception e) {
            _handleException(e, new StringBuffer("exporting CSV stream:").append(e.getMessage()).toString());
        }
    }

    public Object jsGet_csv() {
        return newObject("CSVHandle", new Object[]{this});
    }

    /*
    * get the default value associated with this object
    * @return The table name.
    */
    public Object getDefaultValue(Class typeHint) {
        // Ignores the type hint and always returns a label, e.g. "[JDBCSet table:ORDERS]".
        return new StringBuffer("[JDBCSet table:")
                .append(setImpl.getName()).append("]").toString();
    }

    public Object jsGet_filter() {

        return newObject("JDBCColumnFilter", new Object[]{this});
    }


    /**
     * Builds a column map from a comma-separated list of +name, -name, +* and -* entries, applied
     * left to right. For example, "-*,+ID,+NAME" leaves only ID and NAME. Entries that are empty
     * or start with any other character are skipped.
     */
    public AbstractMap makeFilter(String fieldList) throws Exception {
        AbstractMap currentMapping = getFieldMap();

        // With no list, the current mapping itself is returned, not a copy.
        if (fieldList == null) return currentMapping;

        // Works on a copy so the source map is not changed; the current mapping must be a TreeMap
        // or this cast throws.
        TreeMap map = (TreeMap) ((TreeMap) currentMapping).clone();
        Vector toParse = StringUtil.split(fieldList, ",");

        for (Iterator iter = toParse.iterator(); iter.hasNext();) {
            String fspec = (String) iter.next();
            if (fspec == null || fspec.length() == 0) continue;

            switch (fspec.charAt(0)) {
                case '+':
                    String toAdd = fspec.substring(1);

                    if (toAdd.equals("*")) {
                        // set all the fields;
                        map = (TreeMap) ((TreeMap) setImpl.getSetInfo().getFieldMap()).clone();
                    } else {
                        // single column to add.
                        Object o = setImpl.getSetInfo().getFieldInfo().get(toAdd);
                        if (o == null) {
                            // An unknown column only logs a warning; the rest of the list is still
                            // applied.
                            Logger.warn("Error Adding column:'{}' JDBCSet:'{}' to filter. Column does not exist",
                                    toAdd, setImpl.getName());
                        } else {
                            map.put(toAdd, o);
                        }
                    }

                    break;
                case '-':
                    String toRemove = fspec.substring(1);

                    if (toRemove.equals("*")) {
                        // remove all fields;
                        map.clear();

                    } else {
                        // single column to remove;
                        map.remove(toRemove);
                    }

                    break;

            }
        }

        return map;
    }
}
