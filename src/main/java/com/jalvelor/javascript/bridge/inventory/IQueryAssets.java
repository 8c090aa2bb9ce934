/*
 * Shared constants: ASSET_ codes index AssetNames and TYPE_ codes index TypeNames, so each array's
 * order must match its constants; the two query methods return collections of descriptors.
 */
package com.jalvelor.javascript.bridge.inventory;

import java.util.Collection;

public interface IQueryAssets {
    public final static int  ASSET_ATTRIBUTE = 0,
                             ASSET_PROPERTY = 1,
                             ASSET_METHOD = 2,
                             ASSET_DBFIELD = 3,
                             ASSET_MBOSET = 4,
                             ASSET_FIELD = 5,
                             ASSET_MAXIMORELATIONSHIP = 6,
			     ASSET_VIRTUALMBOSET = 7;
    public final static String AssetNames[] = {
        "Attribute",
        "Property",
        "Method",
        "DBField",
        "MboSet",
        "Field",
        "Relationship",
	    "VirtualMboSet"
    };


    /**
     * Descriptors turn a stored type code into text by indexing this array, and
     * ReflectionDescriptorParser passes these names back through
     * MethodDescriptor.getTypeFromString, so adding a type means extending this array, the TYPE_
     * constants and that lookup table together.
     */
    public final static String TypeNames[] = {"Number", "Boolean", "String",
                                       "Object", "Array", "null", "undefined", "void", "Constructor", "Constant", "Dynamic"};
    public final static int TYPE_NUMBER = 0,
                            TYPE_BOOLEAN = 1,
                            TYPE_STRING = 2,
                            TYPE_OBJECT = 3,
                            TYPE_ARRAY = 4,
                            TYPE_NULL = 5,
                            TYPE_UNDEFINED = 6,
                            TYPE_VOID = 7,
                            TYPE_CONSTRUCTOR = 8,
                            TYPE_CONSTANT = 9,
                            TYPE_DYNAMIC = 10;


    public Collection queryProperties();
    public Collection queryMethods();

}
