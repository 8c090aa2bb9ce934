/*
 * Builds method, property and constructor descriptors by reflection over a class and its
 * superclasses, using Rhino's naming prefixes: jsGet_ and jsSet_ methods become properties,
 * jsFunction_ methods become method overloads and the first jsConstructor found becomes the
 * constructor. Parsing runs in the constructor, resets the method and property maps keyed by
 * script name, and walks up the hierarchy subclass first, stopping before ScriptableObject or
 * Object. The getters copy the map values into new lists, so callers can change them without
 * touching the maps.
 */
package com.jalvelor.javascript.bridge.inventory;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class ReflectionDescriptorParser implements IDescriptorParser {
    private final static String GET_METHOD_PREFIX = "jsGet_";
    private final static String SET_METHOD_PREFIX = "jsSet_";
    private final static String FUNCTION_METHOD_PREFIX = "jsFunction_";
    private final static String FUNCTION_CONSTRUCTOR_PREFIX = "jsConstructor";

    protected Map properties;

    protected Map methods;

    /**
     * Null until a jsConstructor is found; getConstructors then returns an empty list.
     */
    protected MethodDescriptor defaultConstructor;
    public ReflectionDescriptorParser(Class c) throws ParseException {
        this.setClass(c);
    }
    public void setClass(Class c) throws ParseException {
        this.parse(c);
    }
    protected void parse(Class c) {
        methods = new HashMap();
        properties = new HashMap();
        this._parseRecursively(c);
    }
    static Class scriptableObjectClassCache;
    static Class objectClassCache;
    static Class stringClassCache;
    /**
     * getMethods also lists inherited public methods, so only those declared by c itself are taken
     * at each level; otherwise inherited methods would be parsed again at every level below their
     * declaring class.
     */
    protected void _parseRecursively(Class c) {
        Method[] methodlist = c.getMethods();
        for (int i = 0; i < methodlist.length; i++) {
            Method method = methodlist[i];
            if (method.getDeclaringClass() != c) continue;
            String name = method.getName();
            if (name.startsWith((GET_METHOD_PREFIX))) {
                this._parsePropertyDescriptor(method, true);
            } else if (name.startsWith((SET_METHOD_PREFIX))) {
                this._parsePropertyDescriptor(method, false);
            } else if (name.startsWith((FUNCTION_METHOD_PREFIX))) {
                this._parseMethodDescriptor(method);
            } else if (name.startsWith((FUNCTION_CONSTRUCTOR_PREFIX))) {
                this._parseConstructor(getObjectName(c), method);
            }
        }
        // Retrieve superclass and parse, unless it is the base objects we roll
        // ourselves so we don't count those.
        c = c.getSuperclass();
        // The class caches are filled on first use and shared by all instances.
        Class scriptableObjectClass = scriptableObjectClassCache;
        if (scriptableObjectClass == null) {
            try {
                scriptableObjectClass = Class.forName("org.mozilla.javascript.ScriptableObject");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
            scriptableObjectClassCache = scriptableObjectClass;
        }
        // ScriptableObject and Object are excluded so their members do not show up as script
        // members; any other superclass is parsed in turn.
        if (!(scriptableObjectClass.equals(c))) {
            Class objectClass = objectClassCache;
            if (objectClass == null) {
                try {
                    objectClass = Class.forName("java.lang.Object");
                } catch (ClassNotFoundException e) {
                    throw new NoClassDefFoundError(e.getMessage());
                }
                objectClassCache = objectClass;
            }
            if (!(objectClass.equals(c))) {
                this._parseRecursively(c);
            }
        }
    }
    protected void _parseConstructor(String objectName, Method method) {

            // Only the first jsConstructor found is kept, and subclasses are parsed before their
            // superclasses.
            if (this.defaultConstructor != null) return;
            // The name comes from the class declaring jsConstructor, and each Java parameter
            // becomes an argument named arg0, arg1 and so on.
            this.defaultConstructor = new MethodDescriptor(objectName, IQueryAssets.TypeNames[IQueryAssets.TYPE_CONSTRUCTOR], "Javascript object");
            MethodDescriptor defaultConstructor = this.defaultConstructor;
            this.defaultConstructor.methodType = IQueryAssets.TYPE_CONSTRUCTOR;
            defaultConstructor.returnType = IQueryAssets.TYPE_CONSTRUCTOR;
            PrototypeDescriptor prototype;
            String type;
            Argument arg;
            prototype = new PrototypeDescriptor();
            Class[]  params = method.getParameterTypes();
            for (int i = 0; i < params.length; i++) {
                type = getType(params[i]);
                arg = new Argument("arg" + i, type);
                prototype.addArgument(arg);
            }
            this.defaultConstructor.addPrototype(prototype);

    }


    /**
     * Uses a public static CLASSNAME field if reading it succeeds; any failure, such as a missing
     * field or a non-String value, falls back to the text after the last dot, so com.example.Foo
     * gives Foo.
     */
    private static String getObjectName(Class c) {
       String retval;
       try {
                        retval = (String)c.getField("CLASSNAME").get(null);
       } catch (Exception e) {
                String className = c.getName();
                retval = className.substring(className.lastIndexOf(".")+1);
       }
       return retval;
    }
    protected void _parseMethodDescriptor(Method method) {

        // Removing the jsFunction_ prefix gives the script name; each Java overload with that name
        // adds a prototype to the same descriptor, and the return type comes from whichever
        // overload is seen first.
        String methodname = method.getName().substring(FUNCTION_METHOD_PREFIX.length());
        MethodDescriptor md = (MethodDescriptor)methods.get(methodname);
        if (md == null) {
            // new method.  Make it

            md = new MethodDescriptor(methodname, getType(method.getReturnType()));
             methods.put(methodname, md);
        }
        // Now add the prototype on.

        PrototypeDescriptor prototype;
        String type;
        Argument arg;
        prototype = new PrototypeDescriptor();
        Class[]  params = method.getParameterTypes();
        for (int i = 0; i < params.length; i++) {
            type = getType(params[i]);
            arg = new Argument("arg" + i, type);
            prototype.addArgument(arg);
        }
        md.addPrototype(prototype);
    }
    protected void _parsePropertyDescriptor(Method method, boolean readonly) {
        // jsSet_ has the same length as jsGet_, so one substring serves both prefixes.
        String name = method.getName().substring(GET_METHOD_PREFIX.length());

        // A second accessor for the same name means both a getter and a setter exist, so the
        // property is marked writable instead of being added twice; a getter alone stays
        // read-only.
        if (properties.get(name) != null) {
            PropertyDescriptor pd = (PropertyDescriptor)properties.get(name);
            pd.readonly = false;
            return;
        }
        // A setter's type is that of its argument; its return type is void.
        Class rettype = readonly ? method.getReturnType() : method.getParameterTypes()[0];
        String type = getType(rettype);

        // PropertyDescriptor turns the type name back into a code through
        // MethodDescriptor.getTypeFromString.
        properties.put(name, new PropertyDescriptor(name, type, readonly, ""));
    }
    /**
     * Arrays map to Array, void to void, String to String, boolean to Boolean and other primitives
     * to Number. Other classes map to Object.
     */
    private static String getType(Class c) {
        // For example int[] gives Array, char and long give Number, and java.lang.Boolean gives
        // Object because only the primitive boolean maps to Boolean.
        String retval = IQueryAssets.TypeNames[IQueryAssets.TYPE_OBJECT];
        if (c.isArray()) retval = IQueryAssets.TypeNames[IQueryAssets.TYPE_ARRAY];
        else if (c.equals(void.class)) retval = IQueryAssets.TypeNames[IQueryAssets.TYPE_VOID];
        else {
            Class stringClass = stringClassCache;
            if (stringClass == null) {
                try {
                    stringClass = Class.forName("java.lang.String");
                } catch (ClassNotFoundException e) {
                    throw new NoClassDefFoundError(e.getMessage());
                }
                stringClassCache = stringClass;
            }
            if (c.equals(stringClass)) {
                retval = IQueryAssets.TypeNames[IQueryAssets.TYPE_STRING];
            } else if (c.equals(boolean.class)) {
                retval = IQueryAssets.TypeNames[IQueryAssets.TYPE_BOOLEAN];
            } else if (c.isPrimitive()) {
                retval = IQueryAssets.TypeNames[IQueryAssets.TYPE_NUMBER];
            }
        }
        return retval;
    }
    public Collection getMethods() {
	return new ArrayList(methods.values());
    }
    public Collection getProperties() {
	return new ArrayList(properties.values());
    }
    public Collection getConstructors() {
        Collection retval = new ArrayList();
        if (this.defaultConstructor != null) retval.add(defaultConstructor);
        return retval;
    }
}
