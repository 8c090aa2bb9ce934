/*
 * Finds bridge classes in a package, defines them as script constructors in a scope and records
 * them in the static TRMCLASSES list; it also installs static Java methods as global script
 * functions. loadBridgeObjects chooses the listing source from ScriptLibrary's own class loader: a
 * CustomLoader lists class names itself, otherwise an EarDirectory lists .class files under the
 * package path. Each call replaces TRMCLASSES, so the list reflects the most recent load.
 * getTRMClasses triggers a load without a scope on first use. The static Class fields cache
 * reflective lookups for all callers.
 */
package com.jalvelor.javascript.function;

import com.jalvelor.classloader.CustomLoader;
import com.jalvelor.logger.Logger;
import com.jalvelor.util.EarDirectory;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import org.mozilla.javascript.ScriptableObject;

public class ScriptLibrary 
{
	/**
	 * Holds Class objects, not instances; null until the first load.
	 */
	private static Collection TRMCLASSES;
    
    static Class contextClass;
    static Class scriptableClass;
    static Class objectArrayClass;
    static Class functionClass;
    static Class scriptLibraryClass;
    static Class itrmScriptableClass;
    
	/**
	 * While TRMCLASSES is still null this loads with a null scope, which fills the list without
	 * defining anything; a later load, for example from createScope, rebuilds the list.
	 */
	public static Collection getTRMClasses()
	{
		if (TRMCLASSES==null)
		{
			TRMCLASSES = new ArrayList();
			loadBridgeObjects(null,"com.jalvelor.javascript.bridge");
		}
		return TRMCLASSES;
	}
	
	/**
	 * When EXPORTABLE_FUNCTIONS is readable, its String[] alone names the exported methods and the
	 * reflective scan is not used.
	 */
	public static void installFromClass(ScriptableObject toScope, Class fromClass)
	{
		String[] methodNames = (String[])null;
		try
		{
			methodNames
				= (String[])fromClass.getField("EXPORTABLE_FUNCTIONS").get(null);
			// DONTENUM keeps the installed functions out of for-in enumeration of the scope.
			toScope.defineFunctionProperties(methodNames, 
											 fromClass, 
											 ScriptableObject.DONTENUM);
		}
		catch (IllegalAccessException iae)
		{
			// Nothing is installed in this case; the error is only logged.
			Logger.error(new StringBuffer("Error installing JS Functions from class:").append(fromClass.getName()).append(". EXPORTABLE_FUNCTIONS is not public static final").toString());
		}
		catch(NoSuchFieldException nsf)
		{
			// Without the field, the names come from the signature scan; an empty result logs an
			// error and installs nothing.
			methodNames = ScriptLibrary.getInstallableFunctions(fromClass);
			if (methodNames!=null && methodNames.length > 0)
				toScope.defineFunctionProperties(methodNames, fromClass, ScriptableObject.DONTENUM); 
			else
				Logger.error(new StringBuffer("Error installing JS Functions from class:").append(fromClass.getName()).append(". No valid JS functions found inside").toString());
	
			return;
		}
	}
	
	/**
	 * Returns the names of public methods, inherited ones included, whose parameter types are
	 * exactly (Context, Scriptable, Object[], Function), the varargs form Rhino function objects
	 * call. Types are compared by identity, so a parameter declared as ScriptableObject or Object
	 * does not match. For example, ShellFunctions.print qualifies, while _printMethods(Object)
	 * fails the count check. When nothing matches, the result is an empty array, not null.
	 */
	public static String[] getInstallableFunctions(Class clazz)
	{
		Method[] methods = clazz.getMethods();
		Vector installable = new Vector();

		for (int i=0; i< methods.length; i++)
		{
			Class[] params = methods[i].getParameterTypes();
			if (params.length != 4) continue;

			Class firstParam = params[0];
			Class contextType = contextClass;
			if (contextType == null)
			{
				try
				{
					contextType = Class.forName("org.mozilla.javascript.Context");
				}
				catch (ClassNotFoundException e)
				{
					throw new NoClassDefFoundError(e.getMessage());
				}
				contextClass = contextType;
			}
			if (firstParam != contextType) continue;

			Class secondParam = params[1];
			Class scriptableType = scriptableClass;
			if (scriptableType == null)
			{
				try
				{
					scriptableType = Class.forName("org.mozilla.javascript.Scriptable");
				}
				catch (ClassNotFoundException e)
				{
					throw new NoClassDefFoundError(e.getMessage());
				}
				scriptableClass = scriptableType;
			}
			if (secondParam != scriptableType) continue;

			Class thirdParam = params[2];
			Class objectArrayType = objectArrayClass;
			if (objectArrayType == null)
			{
				try
				{
					// The JVM binary name of Object[].
					objectArrayType = Class.forName("[Ljava.lang.Object;");
				}
				catch (ClassNotFoundException e)
				{
					throw new NoClassDefFoundError(e.getMessage());
				}
				objectArrayClass = objectArrayType;
			}
			if (thirdParam != objectArrayType) continue;

			Class fourthParam = params[3];
			Class functionType = functionClass;
			if (functionType == null)
			{
				try
				{
					functionType = Class.forName("org.mozilla.javascript.Function");
				}
				catch (ClassNotFoundException e)
				{
					throw new NoClassDefFoundError(e.getMessage());
				}
				functionClass = functionType;
			}
			if (fourthParam != functionType) continue;

			// if we got here, then we have a matching function and we
			// can safely add it to our list...
			installable.add(methods[i].getName());
			
		}
   		// Copies the collected names into a String[] in the order they were found.
   		String[] names = new String[installable.size()]; 
   		for (int i=0; i<installable.size(); i++)
   			names[i] = (String)installable.get(i);
	
		return names;
	}
	
	/**
	 * scope may be null, in which case classes are only collected; TRMCLASSES is replaced before
	 * either branch runs, so a listing that fails leaves it empty.
	 */
	public static void loadBridgeObjects(ScriptableObject scope,String packageName)
	{
		TRMCLASSES = new ArrayList();

    	Class scriptLibrary = scriptLibraryClass;	
        if (scriptLibrary == null)
        {
        	try
        	{
        		scriptLibrary = Class.forName("com.jalvelor.javascript.function.ScriptLibrary");
        	}
        	catch (ClassNotFoundException e)
        	{
        		throw new NoClassDefFoundError(e.getMessage());
        	}
        	scriptLibraryClass = scriptLibrary;
		}
		// The branch depends on how this class itself was loaded, not on packageName.
		ClassLoader classLoader = scriptLibrary.getClassLoader();
		if (classLoader instanceof CustomLoader) 
		{
			_loadLocalBridgeObjects(scope,packageName);
		} 
		else 
		{
			_loadRemoteBridgeObjects(scope,packageName);
		}
	}
	
	
	private static void _loadLocalBridgeObjects(ScriptableObject scope, String packageName)
	{
		String classname = "";
		HashMap loaded = new HashMap();
		try
		{

			Class scriptLibrary = scriptLibraryClass;	
		    if (scriptLibrary == null)
		    {
		    	try
		    	{
		    		scriptLibrary = Class.forName("com.jalvelor.javascript.function.ScriptLibrary");
		    	}
		    	catch (ClassNotFoundException e)
		    	{
		    		throw new NoClassDefFoundError(e.getMessage());
		    	}
		    	scriptLibraryClass = scriptLibrary;
			}

			// The cast holds because loadBridgeObjects calls this method only when the loader is a
			// CustomLoader.
			CustomLoader customLoader = (CustomLoader) scriptLibrary.getClassLoader();
			String errorReporterName = "com.jalvelor.javascript.bridge.TRMErrorReporter";

			// Copied into a Vector so the reporter entry can be moved to index 0 without changing
			// the loader's collection.
			Vector classnames = new Vector(customLoader.getClassNamesForPackage(packageName));
			// Each class is loaded in its own try, so a failure skips only that class; the
			// reporter is put first so it is defined before the others.
			if (classnames.contains(errorReporterName)) 
			{
				classnames.remove(errorReporterName);
				classnames.insertElementAt(errorReporterName,0);
			}

			Iterator iter = classnames.iterator();

			while (iter.hasNext()) 
			{
				classname = iter.next().toString();

				try
				{
				// Names containing $ (nested and anonymous classes) are skipped.
				if (classname.indexOf("$") == -1) 
				{
					Class bridgeClass = customLoader.loadClass(classname);
					Class itrmScriptable = itrmScriptableClass;	
					if (itrmScriptable == null)
					{
						try
						{
							itrmScriptable = Class.forName("com.jalvelor.javascript.bridge.ITRMScriptable");
						}
						catch (ClassNotFoundException e)
						{
							throw new NoClassDefFoundError(e.getMessage());
						}
						itrmScriptableClass = itrmScriptable;
					}
					// A class is defined only if it implements ITRMScriptable, is concrete and was
					// not seen earlier in this call; the loaded map guards against a name listed
					// twice.
					if (itrmScriptable.isAssignableFrom(bridgeClass) && 
						!Modifier.isAbstract(bridgeClass.getModifiers()) &&
						!loaded.containsKey(classname))
					{
						loaded.put(classname,"Y");
						// TRMCLASSES gets only classes with a public jsConstructor* method, while
						// defineClass still runs for the others.
						if (!TRMCLASSES.contains(bridgeClass) &&
							containsConstructor(bridgeClass.getMethods()))
		   					TRMCLASSES.add(bridgeClass);
		                if (scope!=null) ScriptableObject.defineClass(scope, bridgeClass);
					}
				}
				}
				catch (Exception e)
				{
					Logger.error(new StringBuffer("loadBridge: Error loading bridge object ").append(classname).append(":").toString(), e);
				}
			}
		}
		catch (Exception e)
		{
			// Reached when the package cannot be listed; per-class failures are logged in the loop.
			Logger.error(new StringBuffer("loadBridge: Error loading bridge object ").append(classname).append(":").toString(), e);
		}
	}
	
	/**
	 * True if any public method, inherited ones included, has a name starting with jsConstructor,
	 * such as jsConstructor or jsConstructorFoo.
	 */
	private static boolean containsConstructor(Method[] methods)
	{
			for (int i=0; i<methods.length ; i++)
				if (methods[i].getName().startsWith("jsConstructor"))
					return true;
			return false;
	}
	
	private static void _loadRemoteBridgeObjects(ScriptableObject scope, String packageName)
	{
		String className;
		HashMap loaded = new HashMap();
		// For example, com.jalvelor.javascript.bridge becomes com/jalvelor/javascript/bridge for
		// the EarDirectory lookup.
		String packageURI = packageName.replace('.', '/');
		EarDirectory directory = new EarDirectory(packageURI);
		Vector bridges = directory.listClassFiles();
		
		for (int i=0; i<bridges.size(); i++) 
		{
			className = (String) bridges.get(i);
			// Turns a listed path into a class name: "sub/Foo.class" becomes "sub.Foo", and the
			// package prefix below then gives "com.jalvelor.javascript.bridge.sub.Foo".
			className = className.substring(0, className.indexOf(".class"));
			className = className.replace('/', '.');
			
			try 
			{
				String fullClassName = new StringBuffer(String.valueOf(packageName)).append(".").append(className).toString();
				Class scriptLibrary = scriptLibraryClass;	
		        if (scriptLibrary == null)
		        {
		        	try
		        	{
		        		scriptLibrary = Class.forName("com.jalvelor.javascript.function.ScriptLibrary");
		        	}
		        	catch (ClassNotFoundException e)
		        	{
		        		throw new NoClassDefFoundError(e.getMessage());
		        	}
		        	scriptLibraryClass = scriptLibrary;
				}
				// Loaded through ScriptLibrary's class loader; names with $ are not filtered on
				// this path, so nested classes pass if they meet the checks below.
				Class bridgeClass = (Class) scriptLibrary.getClassLoader().loadClass(fullClassName);
				Class itrmScriptable = itrmScriptableClass;	
				if (itrmScriptable == null)
				{
					try
					{
						itrmScriptable = Class.forName("com.jalvelor.javascript.bridge.ITRMScriptable");
					}
					catch (ClassNotFoundException e)
					{
						throw new NoClassDefFoundError(e.getMessage());
					}
					itrmScriptableClass = itrmScriptable;
				}
				if (itrmScriptable.isAssignableFrom(bridgeClass) && 
					!Modifier.isAbstract(bridgeClass.getModifiers()) &&
					!loaded.containsKey(fullClassName)) 
				{
					loaded.put(fullClassName,"Y");
					// There is no jsConstructor check on this path, so every class that passes the
					// checks above is recorded.
					if (!TRMCLASSES.contains(bridgeClass)) TRMCLASSES.add(bridgeClass);
	                if (scope!=null) ScriptableObject.defineClass(scope, bridgeClass);
				}
			}
			catch (Exception e) 
			{
				// A failing class is logged and the loop moves on to the next listed file.
				Logger.error(new StringBuffer("loadBridge: Error loading bridge object:").append(className).toString(), e);
			}
		}
	}
}
