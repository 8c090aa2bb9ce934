/*
 * Gives scripts access to a wrapped core set: rules file contents are read and saved by path, a
 * version string is derived from the set's app name, and the key attribute names are returned as a
 * script array.
 */
package com.jalvelor.javascript.bridge.mro;

import com.jalvelor.javascript.bridge.mro.common.IMboSet;

public class RulesManager  extends MaximoScriptableObject {

    public static final String CLASSNAME = "RulesManager";

    protected IMboSet myCoreSet;

    private String version;
    public void jsConstructor(Object set){
	version = null;
	if (set instanceof IMboSet) myCoreSet =(IMboSet)set;
    }



    public String jsFunction_getRulesFile(String path) throws Exception{
	return myCoreSet.getString(path);
    }

    public void jsFunction_saveRulesFile(String path, String value)  throws Exception{
	myCoreSet.setValue(path, value);
    }


    public String jsGet_version() throws Exception  {
	// The version is worked out once and then cached. For example, the app name "RULESMANAGER 7"
	// matches case-insensitively, substring(12) leaves " 7", and trim gives "7".
	if (version == null) {
	    version = myCoreSet.getApp();
	    // strip the "rulesmanager" prefix from the app name
	    if (version.toLowerCase().startsWith("rulesmanager"))
		version = version.substring(12);
	    version = version.trim();
	}
	return version;
    }

    public Object jsGet_actions()  throws Exception{
	return newMaxBridgeObject("Array", myCoreSet.getKeyAttributes());

    }
}
