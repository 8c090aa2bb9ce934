/*
 * Column value; thisInt is read after the JDBCValue constructor and cast to Number, so any numeric
 * wrapper passes and others throw ClassCastException.
 */
package com.jalvelor.javascript.bridge.net.jdbc.impl.value;

import com.jalvelor.javascript.bridge.net.jdbc.impl.JDBCRowImpl;
import com.jalvelor.javascript.bridge.net.jdbc.impl.JDBCValue;

public class Double extends JDBCValue {
    java.lang.Number thisInt = (java.lang.Number) super.getObject();

    public Double(java.lang.String name, JDBCRowImpl row) throws Exception {
        super(name, row);
    }
}
