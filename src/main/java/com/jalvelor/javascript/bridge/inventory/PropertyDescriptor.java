/*
 * Describes a script property: name, type code, read-only flag, description, an asset category
 * code and, for Dynamic properties, a script text. It is built from values, from a type name
 * resolved through MethodDescriptor.getTypeFromString, or from an XML property element; equality
 * and hash use the name alone, so a list checked with contains keeps one entry per property name.
 */
package com.jalvelor.javascript.bridge.inventory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class PropertyDescriptor {
    public  String name;
    public  int type;
    public  boolean readonly = false;
    public  String description;
    /**
     * Stays 0, which is ASSET_ATTRIBUTE, until setAssetType is called; getAssetTypeString indexes
     * AssetNames with it.
     */
    public  int assetType;
    public  String script;


    public PropertyDescriptor(String name, int type) {
        this.name = name;
        this.type = type;
    }
    public PropertyDescriptor(String name, String typestring, boolean readonly, String description) {
        this(name, MethodDescriptor.getTypeFromString(typestring), readonly, description);
    }
    public PropertyDescriptor(String name, int type, boolean readonly, String description) {
        this(name, type);
        this.readonly = readonly;
        this.description = description;
    }

    /**
     * Unlike Argument, the description here joins all direct text and CDATA children of the first
     * description element. The script element is read only when the type attribute resolves to
     * Dynamic.
     */
    public PropertyDescriptor(Element prop) {
        this(prop.getAttribute("name"),prop.getAttribute("type"), false, null);
        this.readonly = "true".equalsIgnoreCase(prop.getAttribute("readonly"));
        NodeList descripts = prop.getElementsByTagName("description");
        if ((descripts != null) && (descripts.getLength() > 0)) {
            this.description = MethodDescriptor.getXMLInnerText(descripts.item(0));
        }
        switch (this.type) {
            case IQueryAssets.TYPE_DYNAMIC:
                descripts = prop.getElementsByTagName("script");
                if ((descripts != null) && (descripts.getLength() > 0)) {
                    this.script = MethodDescriptor.getXMLInnerText(descripts.item(0));
                }
            default:
                break;
        }

    }

    public void setAssetType(int type) {
        this.assetType = type;
    }
    public String toString() {
        // For example a read-only Number named count with description Total gives "  'count'
        // (Number/readonly) -- Total".
        return "  '" + getName() + "' (" + getTypeString() + ((getReadOnly())?"/readonly)":")") + " -- " + getDescription();
    }
    public boolean getReadOnly() {
        return readonly;
    }

    public String getDescription() {
        return description;
    }

    public int  getType() {
        return type;
    }
    public String getTypeString() {
        return IQueryAssets.TypeNames[type];
    }
    public int getAssetType() {
        return assetType;
    }
    public String getAssetTypeString() {
        return IQueryAssets.AssetNames[assetType];
    }
    public String getName() {
        return name;
    }
    public boolean equals(Object arg0) {
        if ((this.name != null) && (arg0 instanceof PropertyDescriptor)){
            return this.name.equals(((PropertyDescriptor)arg0).name);
        }
        return super.equals(arg0);
    }
    public int hashCode() {
        if (name != null) return name.hashCode();
        return super.hashCode();
    }
}
