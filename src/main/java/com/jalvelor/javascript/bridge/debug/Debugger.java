/*
 * Exposes to scripts a references property whose value is the map from perfmon.getRefMap, wrapped
 * by Rhino's Context.javaToJS with this object as scope.
 */
package com.jalvelor.javascript.bridge.debug;

import com.jalvelor.javascript.bridge.mro.MaximoScriptableObject;
import com.jalvelor.util.debug.perfmon;

import java.util.HashMap;

import org.mozilla.javascript.Context;

public class Debugger extends MaximoScriptableObject {
    public void jsConstructor() {
    }

    public Object jsGet_references() {
        HashMap refMap = perfmon.getRefMap();
        return Context.javaToJS(refMap, this);
    }
}
