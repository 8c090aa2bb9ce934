/*
 * Supplies descriptors of the constructors, methods and properties that Java classes expose to
 * scripts. Constructors are gathered once from the library's registered classes plus several Rhino
 * native classes, and their descriptors are shared with TRMScriptableObject through its
 * class-to-descriptor map. For method and property queries, an object that implements IQueryAssets
 * answers for itself first. Otherwise the answer comes from an AssetSet built per class-name key,
 * sorted by name and cached in a static map, so every later query for the same class returns the
 * same vectors.
 */
package com.jalvelor.javascript.bridge;

import com.jalvelor.javascript.bridge.inventory.IQueryAssets;
import com.jalvelor.javascript.bridge.inventory.JSObjectDescriptor;
import com.jalvelor.javascript.bridge.inventory.MethodDescriptor;
import com.jalvelor.javascript.bridge.inventory.PropertyDescriptor;
import com.jalvelor.javascript.function.ScriptLibrary;
import com.jalvelor.logger.Logger;
import com.jalvelor.util.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import org.mozilla.javascript.AssetQueryHelper;
import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.NativeObject;

/**
 * Provide access to methods and properties of java objects and 
 * descriptive text.
 *
 */
public class AssetQuery {

  /**
   * Store and retrieve both a list of property and
   * method descriptors corresponding to attributes of an object.
   */
  public static class AssetSet {
    private Vector methods;
    private Vector properties;

    /**
     * Note the argument order: properties come first, then methods. Both vectors are stored as
     * given.
     */
    public AssetSet(Vector pvec, Vector mvec) {
      this.methods = mvec;
      this.properties = pvec;
    }

    public Vector getMethods() {
      return methods;
    }

    public Vector getProperties() {
      return properties;
    }
  };

  // CONSTANTS
  private static final Collection CONSTRUCTORS = new ArrayList();

  // VARIABLES
  private static HashMap assetHash = new HashMap();

  /**
   * The first call fills CONSTRUCTORS and later calls return that same collection. If
   * initialisation adds nothing, the next call tries again.
   */
  public static Collection queryConstructors() {
    //TODO make test cases for 
    //builtin java classes and for
    //overriding methods in JavaScript
    if (CONSTRUCTORS.isEmpty()) {
      initConstructors();
    }
    
    return CONSTRUCTORS;
  }
  
  private static void initConstructors() {
    Iterator iter = ScriptLibrary.getTRMClasses().iterator();
    
    while (iter.hasNext()) {
      Class cls = (Class) iter.next();
      JSObjectDescriptor descriptor = getDescriptor(cls);
      CONSTRUCTORS.addAll(descriptor.queryConstructors());
    }

    //Add NativeArray constructor
    CONSTRUCTORS.addAll(getDescriptor(NativeArray.class).queryConstructors());
    

    //Add NativeObject constructor
    CONSTRUCTORS.addAll(getDescriptor(NativeObject.class).queryConstructors());
    
    //Add some missing constructors
    try { 
      // All five lookups share one try block, so if one class cannot be found, the lookups after
      // it are skipped and the ones before it stay added.
      CONSTRUCTORS.addAll(getDescriptor(AssetQueryHelper.getClass("org.mozilla.javascript.xmlimpl.XML")).queryConstructors());
      CONSTRUCTORS.addAll(getDescriptor(AssetQueryHelper.getClass("org.mozilla.javascript.xmlimpl.XMLList")).queryConstructors());
      CONSTRUCTORS.addAll(getDescriptor(AssetQueryHelper.getClass("org.mozilla.javascript.NativeString")).queryConstructors());
      CONSTRUCTORS.addAll(getDescriptor(AssetQueryHelper.getClass("org.mozilla.javascript.NativeDate")).queryConstructors());
      CONSTRUCTORS.addAll(getDescriptor(AssetQueryHelper.getClass("org.mozilla.javascript.NativeNumber")).queryConstructors());
    }
    catch (ClassNotFoundException e) {
      e.printStackTrace();
      // should never happen
    }

  }
  
  /**
   * Reuses the descriptor stored in TRMScriptableObject's map, or creates one and stores it so
   * both classes see the same instance.
   */
  private static JSObjectDescriptor getDescriptor(Class cls) {
    JSObjectDescriptor descriptor = (JSObjectDescriptor) TRMScriptableObject.classToDescriptorMap.get(cls);
    if (descriptor == null) {
      descriptor = new JSObjectDescriptor(cls);
      TRMScriptableObject.classToDescriptorMap.put(cls, descriptor);
    }
    return descriptor;
  }

  /**
   * A non-null answer from the object itself wins; a null answer falls back to the class-based
   * set.
   */
  public static Collection queryMethods(Object object) {
    if (object instanceof IQueryAssets) {
      Collection inObjectQuery = ((IQueryAssets) object).queryMethods();
      if (inObjectQuery != null) {
        return inObjectQuery;
      }
    }

    String key = getKey(object);

    return getAssetSet(key).getMethods();
  }

  public static Collection queryProperties(Object object) {
    if (object instanceof IQueryAssets) {
      Collection inObjectQuery = ((IQueryAssets) object).queryProperties();
      if (inObjectQuery != null) {
        return inObjectQuery;
      }
    }
    String key = getKey(object);
    return getAssetSet(key).getProperties();
  }

  /**
   * AssetSet will have all properties and methods in order each in their set
   * @param key
   * @return
   */
  public static AssetSet getAssetSet(String key) {
    // A cached key returns the same AssetSet, so callers share its vectors.
    if (assetHash.containsKey(key)) {
      return (AssetSet) assetHash.get(key);
    }

    Vector propVec = new Vector();
    Vector methodVec = new Vector();

    // SPLIT KEY TO QUERY EACH ELEMENT AND COMPILE THE METHODS/PROPERTIES
    Vector list = StringUtil.split(key);
    // Each element of the split key is loaded as a class, and the descriptors of all of them are
    // merged into one set.
    for (int i = 0; i < list.size(); i++) {

      try {
        Class cls = Class.forName(list.get(i).toString());
        // A new descriptor is built here rather than taken from the shared map used by
        // getDescriptor.
        JSObjectDescriptor od = new JSObjectDescriptor(cls);
        if (od != null) {
          Collection props = od.queryProperties();
          if (props != null) {
            propVec.addAll(props);
          }
          Collection methods = od.queryMethods();
          if (methods != null) {
            methodVec.addAll(methods);
          }
        }
      } catch (ClassNotFoundException e) {
        // A class that cannot be loaded is logged and skipped; the remaining classes still
        // contribute.
        Logger.warn("Could not load class " + list.get(i) + " for descriptor parsing.");
      }
    }

    Object[] pds = propVec.toArray();
    Object[] mds = methodVec.toArray();
    // Object arrays sort stably, so descriptors sharing a name, such as overloads "add" and "add",
    // keep the order in which they were collected.
    Arrays.sort(pds, new Comparator() {
      public int compare(Object first, Object second) {
        return ((PropertyDescriptor) first).getName().compareTo(
            ((PropertyDescriptor) second).getName());
      }
    });
    Arrays.sort(mds, new Comparator() {
      public int compare(Object first, Object second) {
        return ((MethodDescriptor) first).getName().compareTo(
            ((MethodDescriptor) second).getName());
      }
    });
    Vector mv = new Vector();
    for (int i = 0; i < mds.length; i++) {
      mv.add(mds[i]);
    }
    Vector pv = new Vector();
    for (int i = 0; i < pds.length; i++) {
      pv.add(pds[i]);
    }
    // CREATE NEW PROPERTY SET
    AssetSet newAsset = new AssetSet(pv, mv);
    // Stored before returning, so any later query for this key skips the reflection work.
    assetHash.put(key, newAsset);

    return newAsset;
  }

  /**
   * The key is the fully qualified runtime class name, for example "java.util.Vector", so all
   * instances of one class share one AssetSet.
   */
  public static String getKey(Object so) {
    // NOTE WE MIGHT NEED TO BUILD BASED ON INSTANCE METHODS
    return so.getClass().getName();
  }
}
