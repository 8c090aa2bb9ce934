/*
 * Column value that stores updates as java.math.BigDecimal and flags itself modified.
 */
package com.jalvelor.javascript.bridge.net.jdbc.impl.value;

import com.jalvelor.javascript.bridge.net.jdbc.impl.JDBCRowImpl;
import com.jalvelor.javascript.bridge.net.jdbc.impl.JDBCValue;

public class BigDecimal extends JDBCValue {
    public BigDecimal(java.lang.String name, JDBCRowImpl row) throws Exception {
        super(name, row);
    }

    /**
     * @see com.jalvelor.javascript.bridge.net.jdbc.impl.JDBCValue#updateObject(java.lang.Object)
     */
    public void updateObject(Object value) throws Exception {
        // Parses the argument's text, so 12.50 keeps scale 2; non-numeric text throws
        // NumberFormatException and a null argument throws NullPointerException.
        java.math.BigDecimal bd = new java.math.BigDecimal(value.toString());
        super.setObject(bd);
        setModified(true);
    }
}
