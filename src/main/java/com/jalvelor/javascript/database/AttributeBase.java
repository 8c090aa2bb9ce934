/*
 * Base for script-visible database field objects. Each instance points at one row and a field
 * name, and every read or write goes through that row, keyed by the name. Values are exposed as
 * strings, with a SQL null given as null, and compared with script values in equivalentValues.
 * Subclasses supply getScriptableInstance, whose result is cached as the proxy object until
 * setValue changes the value.
 */
package com.jalvelor.javascript.database;

import com.jalvelor.javascript.bridge.TRMScriptableObject;
import com.jalvelor.javascript.database.interfaces.IDBColumnType;
import com.jalvelor.javascript.database.interfaces.IDBFieldInfo;
import com.jalvelor.javascript.database.interfaces.IDBRow;

import org.mozilla.javascript.ScriptableObject;

/**
 ** This is the base class for all attributeDB classes. It provides common
 ** opperations for fields.
 **/

public abstract class AttributeBase extends TRMScriptableObject implements
        IAttributeBase {

	/**
	 * The row that every read and write goes through, using name as the key.
	 */
	IDBRow dbrow;
	String name;
	ScriptableObject proxyObject;
	IDBFieldInfo fieldInfo;
	private static String[] properties = {"isnull", "required"};

    /**
     * Registers isnull and required as non-enumerable script properties, which Rhino binds to
     * getIsnull and getRequired. The class object is looked up once and kept in
     * attributeBaseClass.
     */
    public AttributeBase() {
		super();
		for (int i = 0; i < properties.length; i++) {
			String property = properties[i];
			Class c = attributeBaseClass;
			if (c == null)
			{
				try {
					c = (attributeBaseClass = Class.forName("com.jalvelor.javascript.database.AttributeBase"));
				} catch (java.lang.ClassNotFoundException e) {
					throw new java.lang.NoClassDefFoundError(e.getMessage());
				}
			}
			
			this.defineProperty(property, c, AttributeBase.DONTENUM);
		}
	}
	

    /**
     * Does not run the property loop of the no-argument constructor, so isnull and required are
     * left undefined. info must not be null, because its name is read here.
     */
    public AttributeBase(IDBRow rowObject, IDBFieldInfo info) {
        dbrow = rowObject;
        fieldInfo = info;
        name = info.getName();
        proxyObject = null;
    }
    
    public IDBFieldInfo getFieldInfo()
    {
    	return fieldInfo;
    }
    
	public void setRowObject(IDBRow row) {
		dbrow = row;
	}
	
	public IDBRow getRowObject() {
		return dbrow;
	}

    public void setName(String nm) {
        name = nm;
    }
    
    public String getName() {
		return name;
	}

    protected void setProxyObject(ScriptableObject o) {
        proxyObject = o;
    }
    
    
    protected ScriptableObject getProxyObject() {
		if (proxyObject == null) {
			proxyObject = this.getScriptableInstance();
		}
		return proxyObject;
	}
    
    
    public boolean getIsnull() throws Exception {
		return this.dbrow.isNull(name);
	}
    
    public abstract ScriptableObject getScriptableInstance();

    public void setValue(Object value) throws Exception {
		dbrow.put(name, value);
		// Clears the cached proxy so the next getProxyObject call builds it from the new value.
		setProxyObject(null);
	}
    
    public boolean getRequired() throws Exception {
		return dbrow.isRequired(name);
	}

	public IDBColumnType getInitialvalue() throws Exception {
		return dbrow.getInitialValue(name);
	}

	/**
	 * Null is passed to the superclass. A Double is compared numerically with the stored string
	 * after parsing it, so a stored "3" equals 3.0. Other values are compared as strings, with a
	 * null field read as "null". Any failure, such as a stored value that is not a number, is
	 * reported and gives FALSE.
	 */
	protected Object equivalentValues(Object value) {
		Object retval = null;
		if (value == null) {
			retval = super.equivalentValues(value);
		} else {
			try {
                if (value instanceof Double) {
                    retval = Double.parseDouble(this.dbrow.getString(name)) ==
                             ((Double) value).doubleValue() ? Boolean.TRUE:
                             Boolean.FALSE;
                } else {
                    String val = (dbrow.isNull(name) ? "null" : dbrow.getString(name));
        
                    retval =  val.equals(value.toString()) ? Boolean.TRUE:
                                 Boolean.FALSE;
                }
			} catch (Exception e) {
                this._handleException(e, "in equivalence check:"+e.getMessage());
                retval = Boolean.FALSE;
			}
		}
		return retval;
	}

	public Object getDefaultValue(Class typeHint)
	{
		return this.getStringValue();
	}

	/**
	 * Gives null for a null field and "[error]" when the row lookup fails.
	 */
	public Object getStringValue() {
		Object retval;
		try {
            if (this.dbrow.isNull(this.name)) {
				retval = null;
			} else {
				retval = this.dbrow.getString(this.name);
			}
		} catch (Exception e) {
			this._handleException(e, "getting value for" + this.name);
			retval = "[error]";
		}
		return retval;
	}
	
	private static Class attributeBaseClass = null;
	private static Class stringClass = null;
	
    public String toString() {
    	Class c = stringClass;
    	if (c == null) {
    		try {
				c = (stringClass = Class.forName("java.lang.String"));
			} catch (ClassNotFoundException e) {
                    throw new java.lang.NoClassDefFoundError(e.getMessage());
			}
    	}
        return (String) this.getDefaultValue(c);
    }
}
