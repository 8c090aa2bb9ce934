/*
 * Builds a script scope in a fixed order. It sets up the standard objects and then the bridge
 * classes, adds Date extensions when the scope is not sealed, and adds the XML and RegExp
 * libraries. It then adds a Java 'out' object, the shell and load functions, and a
 * TRMErrorReporter that is set on the Context and exposed as scripterrors. getErrors later reads
 * that reporter back from the current Context. The static Class fields cache reflective lookups
 * across calls.
 */
package com.jalvelor.javascript.function;

import com.jalvelor.javascript.bridge.TRMErrorReporter;
import com.jalvelor.javascript.bridge.TRMScriptableObject;
import com.jalvelor.javascript.bridge.mro.TRMDate;
import com.jalvelor.javascript.util.StringUtil;

import java.util.Collection;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.ErrorReporter;
import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

public class ScopeFactory
{

	static Class xmlLibClass;
	static Class regExpClass;
	static Class shellFunctionsClass;
	static Class loadClass;

	public static ScriptableObject createScope(Context cx, ScriptableObject global,boolean sealed)
	{
		ScriptableObject scope = cx.initStandardObjects(global,sealed);
		
		// load bridge classes
		ScriptLibrary.loadBridgeObjects(scope,"com.jalvelor.javascript.bridge");

		// graft add/subtract onto script dates; a sealed scope's Date takes no new members
		if (!sealed)
			((ScriptableObject)ScriptableObject.getClassPrototype(scope,"Date")).defineFunctionProperties(TRMDate.GRAFT_METHODS,TRMDate.class,ScriptableObject.DONTENUM);
		
		// load standard libs
		try
		{
			// If defining either library fails, the exception is printed and skipped so the scope
			// is still built; a missing class raises NoClassDefFoundError, which is an Error and
			// is not taken by this catch.
			Class xmlLib = xmlLibClass;	
			if (xmlLib == null)
			{
				try
				{
					xmlLib = Class.forName("org.mozilla.javascript.xmlimpl.XMLLibImpl");
				}
				catch (ClassNotFoundException e)
				{
					throw new NoClassDefFoundError(e.getMessage());
				}
				xmlLibClass = xmlLib;
			}
			ScriptableObject.defineClass(scope,xmlLib);

			Class regExp = regExpClass;	
			if (regExp == null)
			{
				try
				{
					regExp = Class.forName("org.mozilla.javascript.regexp.NativeRegExp");
				}
				catch (ClassNotFoundException e)
				{
					throw new NoClassDefFoundError(e.getMessage());
				}
				regExpClass = regExp;
			}
			ScriptableObject.defineClass(scope,regExp);

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		// expose System.out to scripts as 'out'
		final Object out = Context.javaToJS(System.out,scope);
		scope.put("out", scope, out);

		Class shell = shellFunctionsClass;	
		if (shell == null)
		{
			try
			{
				shell = Class.forName("com.jalvelor.javascript.function.ShellFunctions");
			}
			catch (ClassNotFoundException e)
			{
				throw new NoClassDefFoundError(e.getMessage());
			}
			shellFunctionsClass = shell;
		}
		// installFromClass falls back to a reflective scan when EXPORTABLE_FUNCTIONS is absent,
		// exporting each public method shaped (Context, Scriptable, Object[], Function).
		ScriptLibrary.installFromClass(scope,shell);

		Class loader = loadClass;	
		if (loader == null)
		{
			try
			{
				loader = Class.forName("com.jalvelor.javascript.function.Load");
			}
			catch (ClassNotFoundException e)
			{
				throw new NoClassDefFoundError(e.getMessage());
			}
			loadClass = loader;
		}
		// Of Load's methods only load has that shape, so scripts get load(name[, reload]) but not
		// getScript or getFileReader.
		ScriptLibrary.installFromClass(scope,loader);
		
		// our [really] simple error reporter
		final Scriptable errorObject = cx.newObject(scope,"TRMErrorReporter");
		cx.setErrorReporter((ErrorReporter)errorObject);
		scope.put("scripterrors",scope,errorObject);

		// enable printing
    	TRMScriptableObject.PRINT = true;
		
		return scope;
	}
	
	/**
	 * Returns null when the current Context has no reporter or its errors are neither a
	 * NativeArray nor a Collection; a NativeArray is converted to a Vector. It must run on a
	 * thread that has entered a Context, because the reporter is read through
	 * Context.getCurrentContext().
	 */
	public static Collection getErrors()
	{
		TRMErrorReporter retval = (TRMErrorReporter)Context.getCurrentContext().getErrorReporter();
		if (retval == null)
			return null;
			
		final Object errors = retval.getErrors();

		if (errors instanceof NativeArray)
			return StringUtil.nativeArrayToVector((NativeArray)retval.getErrors());
		else if (errors instanceof Collection)
			return (Collection) errors;
		else
			return null;
	}
	
}
