/*
 * Describes one named, typed argument of a method prototype, built from a type code, from a type
 * name looked up through MethodDescriptor.getTypeFromString, or from an XML argument element;
 * toString renders it as type name then argument name, such as "String key".
 */
package com.jalvelor.javascript.bridge.inventory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Argument {
    public  int type;
    public String name;
    /**
     * Stays false unless a constructor sets it; PrototypeDescriptor.toString opens its bracket at
     * the first optional argument.
     */
    public boolean optional = false;

    public String description;


    public Argument(String name, int type) {
        this.name = name;
        this.type = type;
    }
    public Argument(String name, String typeName, String descript) {
        this(name, typeName);
        description = descript;
    }
    public Argument(String name, String typeName, String descript, boolean optional) {
        this(name, typeName, descript);
        this.optional = optional;
    }
    /**
     * Returns whether or not this is an optional argument.
     */
    public boolean isOptional() {return optional;}
    public Argument(String name, String typeName) {
        this.name = name;
        type = MethodDescriptor.getTypeFromString(typeName);
    }
    /**
     * The optional attribute counts as true only for "true" in any case, and the description is
     * the value of the first child node of the first description element.
     */
    public Argument(Element argument) {
        this(argument.getAttribute("name"), argument.getAttribute("type"));
        this.optional = "true".equalsIgnoreCase(argument.getAttribute("optional"));
        NodeList descripts = argument.getElementsByTagName("description");
        if ((descripts != null) && (descripts.getLength() > 0) && (descripts.item(0).getFirstChild() != null))
            this.description = descripts.item(0).getFirstChild().getNodeValue();
    }
    public String getName() {
        return name;
    }
    public int getType() {
        return type;
    }
    public String toString() {
        return IQueryAssets.TypeNames[type] + " " + name;
    }
}
