/*
 * Base Rhino object that bundles shared helpers. It holds a static error policy applied by
 * handleException, resolves class names, checks for undefined, and keeps a build-mode marker on
 * the current context's error reporter. Property and method introspection goes through a
 * JSObjectDescriptor cached per class. listproperties and listmethods are installed lazily: when
 * get misses either name, it calls init to define them on this object and looks again.
 */
package com.jalvelor.javascript.bridge;

import com.jalvelor.javascript.bridge.inventory.IQueryAssets;
import com.jalvelor.javascript.bridge.inventory.JSObjectDescriptor;
import com.jalvelor.logger.Logger;
import com.jalvelor.util.debug.perfmon;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Undefined;
import org.mozilla.javascript.WrappedException;

public class TRMScriptableObject extends ScriptableObject implements IQueryAssets, ITRMScriptable {
  /**
   * Policy flags read by handleException; being static, they apply to every instance.
   */
  public static boolean THROW = false;
  public static boolean PRINT = false;
  public static boolean COLLECT = false;
  public static boolean STACKTRACE = false ;
  public static boolean STOP_ON_ERROR = false;

  /**
   * Keyed by concrete class; each descriptor is built on the first query and reused by every
   * instance of that class.
   */
  public static Map classToDescriptorMap = new HashMap();

  private Vector propertyVector;

  private ScriptableObject errorReporter = null;

  public TRMScriptableObject()  {
    perfmon.onConstruct(this);
  }

  protected void finalize() throws java.lang.Throwable {
    perfmon.onFinalize(this);
  }


  String myClassName = null;

  /**
   * A public static CLASSNAME field wins. Otherwise the simple name is used, e.g.
   * "com.jalvelor.javascript.bridge.SmartDate" becomes "SmartDate". The result is cached after the
   * first call.
   */
  public String getClassName() {
    if (myClassName != null)
      return myClassName;

    try {
      // A CLASSNAME field that is missing, non-static or not a String throws here, and the code
      // falls back to the simple name.
      myClassName = (String) getClass().getField("CLASSNAME").get(null);
    } catch (Exception e) {
      String className = getClass().getName();
      myClassName = className.substring(className.lastIndexOf(".") + 1);
    }

    return myClassName;
  }


  /**
   * The literal string "undefined" also counts as undefined.
   */
  public static boolean isUndef(Object o) {
    if (o == Context.getUndefinedValue() || (o instanceof String && o.toString().equals("undefined")))
      return true;
    return false;
  }

  public static boolean emptyArg(Object o) {
    if (o == null || isUndef(o))
      return true;
    return false;
  }

  private static HashMap quickmap = new HashMap();
  static {
    quickmap.put("listproperties","Y");
    quickmap.put("listmethods","Y"); 
  }

  /**
   * The first-character test avoids the map lookup for most names. Only listproperties and
   * listmethods trigger init, after which the recursive get finds the new functions.
   */
  public  Object get(String name, Scriptable start)  {
      Object o = super.get(name,start);
      if (o==NOT_FOUND) {
	if (name.charAt(0)!='l')
	  return NOT_FOUND;

	if (quickmap.containsKey(name)) {
	  init();
	  return get(name,start);
	}
      }
      return o;
    }

  public static void addArrayToVector(Vector v, NativeArray narray) {
    for (int i=0;i<narray.getLength();i++)
    v.add(narray.get(i,narray));
  }

  /**
   * Unlike isUndef, the string "undefined" does not count.
   */
  public boolean isUndefined(Object o) {
    return (o instanceof Undefined);
  }

  /**
   * Context.enter makes a context available, and the finally block pairs it with exit, even on the
   * early return. Only the presence of the buildmode property matters; its "true" value is never
   * read.
   */
  public static void setBuildMode(boolean flag) {
    Context cx = Context.enter();
    try {
    Object O = cx.getErrorReporter();

    if (!(O instanceof ScriptableObject)) {
      Logger.warn("Error setting build mode. error reporter is not scriptable");
      return;
    }

    ScriptableObject errobj = (ScriptableObject)O;

    if (flag)
      errobj.put("buildmode",errobj,"true");
    else
      errobj.delete("buildmode");
    } finally {
      Context.exit();
    }
  }

  /**
   * Never enters a context, so outside one it returns false.
   */
  public static boolean getBuildMode() {
    Context cx = Context.getCurrentContext();
    if (cx==null) return false;

    Object o =  cx.getErrorReporter();
    if (o instanceof ScriptableObject) {
      ScriptableObject errorReporter = (ScriptableObject)o;
      return (errorReporter.has("buildmode",errorReporter));
    }
    return false;
  }
  

  public Collection queryProperties() {
    JSObjectDescriptor retval = (JSObjectDescriptor )classToDescriptorMap.get(getClass());

    if (retval==null) {
      retval = new JSObjectDescriptor(getClass());
      classToDescriptorMap.put(getClass(),retval);
    }

    return retval.queryProperties();
  }

  public Collection queryMethods() {
    JSObjectDescriptor retval = (JSObjectDescriptor )classToDescriptorMap.get(getClass());

    if (retval==null) {
      retval = new JSObjectDescriptor(getClass());
      classToDescriptorMap.put(getClass(),retval);
    }

    return retval.queryMethods();
  }

  public Vector getPropertyVector() {
    return propertyVector;
  }

  public void setPropertyVector(Vector props) {
    propertyVector=props;
  }

  /**
   * Steps run in order: unwrap, optional stack trace, THROW, COLLECT, PRINT, STOP_ON_ERROR.
   * throwAsScriptRuntimeEx always throws, so once THROW is set the later steps never run. With
   * THROW off and COLLECT and PRINT on, msg goes to the current ErrorReporter's error method,
   * which TRMErrorReporter records, and is then logged. With every flag off, nothing happens.
   */
  public static void handleException(Throwable exception, String msg) {
    if (exception instanceof WrappedException)
      exception = ((WrappedException)exception).getWrappedException();
   
    if (STACKTRACE)
      exception.printStackTrace(System.out);

    if (THROW) {
      Exception toThrow;

      // throwAsScriptRuntimeEx only takes Exception, not Throwable,
      // so other throwables have to be wrapped
      if (!(exception instanceof Exception))
	toThrow = new Exception(msg);
      else
	toThrow = (Exception)exception;

      Context.throwAsScriptRuntimeEx(toThrow);
    }

    if (COLLECT)
      Context.reportError(msg);

    if (PRINT)
      Logger.error(msg);

    if (STOP_ON_ERROR)
      throw new RuntimeException(msg);
  }

  /**
   * A null msg is replaced by the exception's own message.
   */
  protected void _handleException(Throwable exception, String msg) {
    if (msg == null)
      handleException(exception,exception.getMessage());
    else
      handleException(exception, msg);
  }

  /**
   * Needs a Context entered on this thread; the constructor is resolved from this object's parent
   * scope.
   */
  public ScriptableObject newObject(String constructorName, Object [] args) {
    return (ScriptableObject)Context.getCurrentContext().newObject(getParentScope(),constructorName,args);
  }

  /**
   * Caches the Class lookup done by init for all instances.
   */
  static Class scriptableObjectClass =null;
  
  /**
   * The functions are looked up on TRMScriptableObject, where the static listproperties and
   * listmethods live, and defined on this object with DONTENUM so for-in loops skip them.
   */
  public void init() {
    String[] proxyMethods = {"listproperties","listmethods"};
         Class c = scriptableObjectClass;
         if (c == null) {
           try {
             c = Class.forName("com.jalvelor.javascript.bridge.TRMScriptableObject");
           } catch (java.lang.ClassNotFoundException ex) {
             throw new NoClassDefFoundError(ex.getMessage());
           }
           scriptableObjectClass = c;
         }
         defineFunctionProperties(proxyMethods,c,ScriptableObject.DONTENUM);
 }
 /**
  * Uses Rhino's static function signature, where thisObj is the receiver. Each entry goes to
  * standard output; a null result prints nothing.
  */
 public static void listproperties(Context cx, Scriptable thisObj, Object[] args, Function funObj) {
   Collection v = AssetQuery.queryProperties(thisObj);
   if (v==null)
     return;
   
   for (Iterator iter=v.iterator();iter.hasNext();)
   System.out.println(iter.next());
 }
 
 /**
  * Behaves like listproperties but lists methods.
  */
 public static void listmethods(Context cx, Scriptable thisObj, Object[] args, Function funObj)    {
   
   Collection v = AssetQuery.queryMethods(thisObj);
   if (v==null)
     return;
   for (Iterator iter=v.iterator();iter.hasNext();) {
     System.out.println(iter.next());
   }
    
 }
 
 
}
