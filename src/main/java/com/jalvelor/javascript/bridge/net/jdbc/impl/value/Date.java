/*
 * Column value; thisInt is read from super.getObject() after the JDBCValue constructor, throwing
 * ClassCastException unless null or a java.util.Date.
 */
package com.jalvelor.javascript.bridge.net.jdbc.impl.value;

import com.jalvelor.javascript.bridge.net.jdbc.impl.JDBCRowImpl;
import com.jalvelor.javascript.bridge.net.jdbc.impl.JDBCValue;

public class Date extends JDBCValue {
    java.util.Date thisInt = (java.util.Date) super.getObject();

    public Date(java.lang.String name, JDBCRowImpl row) throws Exception {
        super(name, row);
    }
}
