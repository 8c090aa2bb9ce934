/*
 * Reads script source by name from an absolute path, the classpath or the filesystem, compiles it
 * with Rhino and caches the compiled Script in a static map keyed by name. load is the function
 * scripts call: it takes a name and an optional reload flag, gets the compiled script from
 * getScript, and runs it in the caller's top-level scope. getScript reads through getFileReader
 * and getLine. A cached script is reused until a reload flag of true evicts it.
 */
package com.jalvelor.javascript.function;

import com.jalvelor.javascript.bridge.TRMScriptableObject;
import com.jalvelor.javascript.bridge.io.impl.Path;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.Script;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

public class Load implements IFunctionLib
{

	/**
	 * Static, so the cache is shared by all callers in this class loader, across Contexts and
	 * scopes.
	 */
	static HashMap compiledScripts = new HashMap(); //compiled scripts by name
	static Class selfClass;

	public static Script getScript(String name,Object reloadArg,Context cx) throws FileNotFoundException
	{
	   	// Only a Boolean true evicts the entry; any other value, such as the string "true", leaves
	   	// the cache as it is.
	   	if (reloadArg != null && reloadArg instanceof Boolean)
	   	{
	   		boolean reloadScript = ((Boolean)reloadArg).booleanValue();
	   		if (reloadScript && compiledScripts.containsKey(name))
	   		{
	   			compiledScripts.remove(name);
	   		}
	   	}

		Script script = (Script)compiledScripts.get(name);
		if (script != null)
			return script;

		BufferedReader reader = getFileReader(name);
		String line = null;
		StringBuffer buf = new StringBuffer();
		try
		{
			// readLine strips line endings, so each line gets "\n" back and line numbers in
			// compile errors match the file.
			while ((line = getLine(reader))!=null)
				buf.append(line+"\n");
		}
		finally
		{
			try
			{
				reader.close();
			}
			catch (IOException e)
			{
			}
		}

		// Compiled with the name as source name, 1 as first line and no security domain; the
		// recursive call with a null flag then returns the entry just stored.
		Script theScript = cx.compileString(buf.toString(),name,1,null);
		compiledScripts.put(name,theScript);
		return getScript(name,null,cx);
	}
 
	public static void load(Context cx, Scriptable thisObj,Object[] args,Function funObj) throws FileNotFoundException
	{
		// The script runs in the top-level scope, not in thisObj, so top-level declarations in the
		// loaded file become globals.
		Scriptable scope = ScriptableObject.getTopLevelScope(thisObj);
			
		// A missing file throws FileNotFoundException here, outside the try, so it reaches the
		// caller instead of handleException.
		Script script = getScript(args[0].toString(),(args.length>1?args[1]:null),cx);
		try
		{
			script.exec(cx,scope);
		}
		catch (Throwable t)
		{
			TRMScriptableObject.handleException(t,new StringBuffer("error exec'ing ").append(args[0].toString()).toString());
		}
	}
	
	public static BufferedReader getFileReader(String filename) throws FileNotFoundException
	{
		BufferedReader reader = null;
		InputStream stream = null;

		if (Path.isAbsolute(filename))
		{
			stream = new FileInputStream(filename);	
		}
		else
		{
			Class c = selfClass;	
			if (c == null)
			{
				try
				{
					c = Class.forName("com.jalvelor.javascript.function.Load");
				}
				catch (ClassNotFoundException e)
				{
					throw new NoClassDefFoundError(e.getMessage());
				}
				selfClass = c;
			}
			// A relative name is first looked up as a resource of this class: a leading slash
			// means the classpath root, otherwise the com/jalvelor/javascript/function package.
			stream = c.getResourceAsStream(filename);
		}

		if (stream == null) //file in filesystem
		{
			// For example, "scripts/util.js" opens File("scripts","util.js"), and a bare "util.js"
			// resolves against ".", the working directory.
			int lastSlashPos = filename.lastIndexOf("/");
			String dir = ".";
			if (lastSlashPos != -1)
			{
				dir = filename.substring(0,lastSlashPos);
				filename = filename.substring(lastSlashPos+1);
			}

			File file = new File(dir,filename);
			if (!file.exists())
			{
				throw new FileNotFoundException(new StringBuffer("File not found:").append(file.getPath()).toString());
			}
			
			try
			{
				stream = new FileInputStream(file);
			}
			catch (Exception e)
			{
				throw new FileNotFoundException(new StringBuffer("Error opening file:").append(file.getPath()).toString());
			}
			
			if (stream==null)
				throw new FileNotFoundException(new StringBuffer("Error opening file:").append(file.getPath()).toString());
		}
		
		// Bytes are decoded with the platform default charset.
		reader = new BufferedReader(new InputStreamReader(stream));
		return reader;
	}
	
	//------------------------------------------------------------------------------------------
	// private utility routines

	private static String getLine(BufferedReader reader)
	{
		// A read error is raised to the caller, so no partial script is compiled.
		String line = null;
		try
		{
			line = reader.readLine();
		}
		catch (IOException e)
		{
			System.out.println("readLine() unsuccessful");
			throw new RuntimeException("readLine() unsuccessful", e);
		}
		return line;
	}

}
