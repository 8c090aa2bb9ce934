package com.jalvelor.javascript.bridge.mro.field;

import com.jalvelor.javascript.bridge.mro.Mbo;

import org.mozilla.javascript.ScriptableObject;

/**
 * Attribute base with no initial value and no scriptable instance.
 *
 */
public class EmptyMboBase extends MboAttributeBase {

  public EmptyMboBase() {
  }

  public EmptyMboBase(Mbo inMbo, Object inInfo) {
    super(inMbo, inInfo);
  }

  /**
   * Always null; a holder such as MboDate supplies its own initial value.
   */
  public Object jsGet_initialvalue() throws Exception {
    return null;
  }

  /**
   * Null, because the holder, such as MboDate, is itself the script object.
   */
  public ScriptableObject getScriptableInstance() {
    return null;
  }

}
