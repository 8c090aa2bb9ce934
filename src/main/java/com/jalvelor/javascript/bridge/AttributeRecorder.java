package com.jalvelor.javascript.bridge;

import java.util.HashMap;
import java.util.Set;

import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

/**
 * When included in a compile statement the attributes accessed are recorded 
 * and may be retrieved using getAccessedAttributeNames().
 * Basically is a ScriptableObject that records attribute access.
 */
public class AttributeRecorder extends ScriptableObject {
  /**
   * Maps each name read through get to an Integer. The map is created on first use.
   */
  protected HashMap myAccessedAttrbibutes;

  public AttributeRecorder() {
    super();
  }

  public AttributeRecorder(Scriptable scope, Scriptable prototype) {
    super(scope, prototype);
  }

  public String getClassName() {
    return "AttributeRecorder";
  }

  public void jsConstructor() {
  }

  protected HashMap getAccessedAttributes() {
    if (myAccessedAttrbibutes == null) {
      myAccessedAttrbibutes = new HashMap();
    }
    return myAccessedAttrbibutes;
  }

  /**
   * Overridden to record the read access.
   * @param name name of attribute being retrieved
   * @param start where search started
   * @see org.mozilla.javascript.ScriptableObject#get(java.lang.String, org.mozilla.javascript.Scriptable)
   */
  public Object get(String name, Scriptable start) {

    // Every name read is recorded before the lookup is passed on, whether or not the property
    // exists.
    Integer i = (Integer) getAccessedAttributes().get(name);
    i = i == null ? new Integer(1) : i;
    getAccessedAttributes().put(name, i);

    return super.get(name, start);

  }

  /**
   * Get all attribute names actually accessed
   * @return a set of attribute names
   */

  public Set getAccessedAttributeNames() {
    // The key set is a view of the map, so it grows as more names are read.
    return getAccessedAttributes().keySet();
  }



}
