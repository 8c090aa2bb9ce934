/*
 * Binds a script object to an ICSVSerialize target so scripts can print it, save it to a file or
 * load it from one as CSV, using a delimiter that defaults to a comma. The print, savefile and
 * importfile functions return at once in build mode. Two static helpers quote one value for output
 * and split one CSV line into fields.
 */
package com.jalvelor.javascript.bridge.mro;

import com.jalvelor.javascript.bridge.ICSVSerialize;
import com.jalvelor.javascript.bridge.TRMScriptableObject;
import com.jalvelor.logger.Logger;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Vector;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;

public class CSVHandle extends MaximoScriptableObject {
/** This class implements export and import for CSV files - called directly from the script.
 */

    String delimiter = ",";

	public void jsConstructor(Object attachedTo){
		attachedObject = (ICSVSerialize) attachedTo;
	}

	private ICSVSerialize attachedObject;

	public CSVHandle(){
	}

	public static void jsFunction_print(Context cx, Scriptable thisObj, Object[] args, Function funObj) {
		CSVHandle me = (CSVHandle)thisObj;
		if (TRMScriptableObject.getBuildMode()){ return; }
		try {
			me.attachedObject.exportCSV(System.out,null,me.delimiter);
		} catch (Exception e){
			Logger.error("exporting CSV stream",e);
		}
	}
	public static void jsFunction_savefile(Context cx, Scriptable thisObj, Object[] args, Function funObj) {
		CSVHandle me = (CSVHandle)thisObj;
		if (TRMScriptableObject.getBuildMode()){ return; }
		FileOutputStream fs = null;
		try {
			// A second argument of "+" opens the file in append mode; any other value, or none,
			// truncates it.
			if (args.length > 1 && args[1].equals("+")){
				fs = new FileOutputStream((String)args[0],true);
			} else {
				fs = new FileOutputStream((String)args[0]);
			}
			me.attachedObject.exportCSV(fs,null,me.delimiter);
			fs.close();
		} catch (Exception e){
			handleException(e,"creating CSV file");
		} finally {
			if (fs != null){ try { fs.close(); } catch (Exception ce){} }
		}
	}
	public static void jsFunction_importfile(Context cx, Scriptable thisObj, Object[] args, Function funObj) {
		CSVHandle me = (CSVHandle)thisObj;
		if (TRMScriptableObject.getBuildMode()){ return; }
		FileInputStream is = null;
		if (args.length > 0){
			try {
				is = new FileInputStream((String)args[0]);
				// The delimiter argument is used only when exactly two arguments are given;
				// otherwise the handle's current delimiter applies. A failed open or import is
				// logged and the call returns without error.
				me.attachedObject.importCSV(is,args.length == 2 ? (String)args[1] : me.delimiter   );
			} catch (Exception ioe){
				Logger.error("csv.import: Error on:'" + args[0] + "'");
				return;
			} finally {
				if (is != null){ try { is.close(); } catch (Exception ce){} }
			}
		}
	}
	/**
	 * A value holding a comma or double quote is wrapped in quotes with each inner quote doubled,
	 * so a"b becomes "a""b"; others return unchanged. Only commas are checked, not the handle's
	 * delimiter.
	 */
	public static String CSVOutString(String source){
    boolean hasComma = (source.indexOf(",") != -1);
    boolean hasQuote = (source.indexOf("\"") != -1);
    if ((!hasComma) && (!hasQuote)){ return source; }

	StringBuffer newString = new StringBuffer();
	char c;
	newString.append("\"");
	for (int i=0; i < source.length(); i++){
    	if ((c = source.charAt(i)) == '"'){
        	newString.append("\"");
    	}
        newString.append(c);
	}
	newString.append("\"");
	return newString.toString();

}

	/**
	 * Splits on tokenChar outside quotes and drops the quote marks: a,"b,c",,d gives a, b,c, null
	 * and d. Empty fields become null, so an empty source gives one null element.
	 */
	public static final Vector CSVsplit(String source, char tokenChar){
	boolean inQuote = false;
    Vector vec = new Vector();
    StringBuffer ns = new StringBuffer();
    char current;
    int length = source.length();
    for (int i=0; i < length; i++){
        current = source.charAt(i);
        if (current == '"'){
            // A doubled quote becomes one literal quote only when at least one more character
            // follows the pair; otherwise each quote just toggles the quoted state.
            if (i < (length-2) && (source.charAt(i+1) == '"')){ // if this and next quote char, act as escape
                ns.append('"');
                i++;
            } else {
                inQuote = !inQuote; // as begin or end quote
            }
            continue; // don't add the quote character
        }  else

        if ((current == tokenChar) && (!inQuote)){
            vec.add((ns.length() > 0) ? ns.toString() : null);
            ns = new StringBuffer();
            continue;
        }
        ns.append(current);
    }

    vec.add((ns.length() > 0) ? ns.toString() : null);

    return (vec); // return vec
	}
	public static Object jsFunction_delimiter(Context cx, Scriptable thisObj, Object[] args, Function funObj){
		CSVHandle me = (CSVHandle)thisObj;
		// Passing null restores the comma; returning the handle lets scripts chain calls.
		me.delimiter = (args[0] == null) ? "," : (String)args[0];
		return me;
	}

}
