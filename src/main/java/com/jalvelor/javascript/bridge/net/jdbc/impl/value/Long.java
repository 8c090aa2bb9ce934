/*
 * Column value; thisInt is read from super.getObject() after the JDBCValue constructor, throwing
 * ClassCastException unless null or a Long.
 */
package com.jalvelor.javascript.bridge.net.jdbc.impl.value;

import com.jalvelor.javascript.bridge.net.jdbc.impl.JDBCRowImpl;
import com.jalvelor.javascript.bridge.net.jdbc.impl.JDBCValue;

public class Long extends JDBCValue {
    java.lang.Long thisInt = (java.lang.Long) super.getObject();

    public Long(java.lang.String name, JDBCRowImpl row) throws Exception {
        super(name, row);
    }

}
