/*
 * Holds a script-created name and value pair of strings; scripts read each through a new object
 * built by newMaxBridgeObject with type String, Java reads the raw strings, and conversion to a
 * primitive yields the name.
 */
package com.jalvelor.javascript.bridge.mro;

public class JSProp extends MaximoScriptableObject {
        private String name;
        private String value;

		public void jsConstructor(Object name, Object value){
				this.name = (String)name;
				this.value = (String)value;
		}
        public Object jsGet_value(){
        	return newMaxBridgeObject("String", new Object[]{value});
        }
        public Object jsGet_name(){
        	return newMaxBridgeObject("String", new Object[]{name});
        }
        public String getName(){ return name; }
        public String getValue(){ return value; }
        public Object getDefaultValue(Class typeHint){
        	return name;
        }
}
