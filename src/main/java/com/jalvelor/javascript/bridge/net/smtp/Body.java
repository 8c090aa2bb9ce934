/*
 * Holds an email's text for scripts and fills [%name%] placeholders from properties set on the
 * object. jsConstructor stores the text and creates the variable map; each later put records the
 * property and rewrites the text with every recorded variable.
 */
package com.jalvelor.javascript.bridge.net.smtp;

import com.jalvelor.javascript.bridge.TRMScriptableObject;
import com.jalvelor.logger.Logger;
import com.jalvelor.util.StringUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.mozilla.javascript.Scriptable;

public class Body extends TRMScriptableObject {
    private String body;

    private Map variables;

    public void jsConstructor(String body) {
        this.body = body;
        variables = new HashMap();
    }

    /**
     * Returns the text whatever the type hint, so script string conversion yields the current
     * body.
     */
    public Object getDefaultValue(Class typeHint) {
        return body;
    }

    /**
     * a property has been set on the scriptableobject
     * 
     * @see org.mozilla.javascript.Scriptable#put(java.lang.String,
     *      org.mozilla.javascript.Scriptable, java.lang.Object)
     */
    public void put(String name, Scriptable start, Object value) {
        super.put(name, start, value);
        // variables is null until jsConstructor runs, so properties set before that are not
        // recorded or substituted.
        if (variables != null) {
            variables.put(name, value);
            if (body != null) {// replace variables immediatly if body is
                // already set
                replaceVars();
            }
        }
    }

    /*
     * @see java.lang.Object#toString()
     */
    public String toString() {
        return body;
    }

    private void replaceVars() {
        // replace all variables in body
        Iterator iter = variables.keySet().iterator();
        while (iter.hasNext()) {
            Object current = iter.next();
            // For key name the placeholder is [%name%]; because the text is rewritten in place, a
            // placeholder filled once is gone for later puts.
            String var = new StringBuffer("[%").append(current).append("%]").toString();
            Object value = variables.get(current);
            String subst = value != null ? value.toString() : null;
            if (subst == null) {
                Logger.debug(new StringBuffer("Email->Body->ReplaceVariables: value for ").append(current)
                        .append(" is NULL. Substituting empty string").toString());
                subst = "";
            }
            body = StringUtil.searchReplace(body, var, subst);
        }
    }
}
