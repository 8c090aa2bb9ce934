/*
 * Supplies global script functions for printing, formatting, sleeping, prompting and inspecting
 * objects. ScopeFactory installs this class, which exports each public method shaped (Context,
 * Scriptable, Object[], Function). _printMethods and _printProperties take one argument, so they
 * are not exported; they serve inspect. Output goes to System.out, except inspect's headers, which
 * go to the logger.
 */
package com.jalvelor.javascript.function;

import com.jalvelor.javascript.bridge.AssetQuery;
import com.jalvelor.javascript.bridge.TRMScriptableObject;
import com.jalvelor.javascript.function.impl.PrintfFormat;
import com.jalvelor.logger.Logger;
import com.jalvelor.util.Inquire;
import com.jalvelor.util.debug.perfmon;

import java.util.Collection;
import java.util.Iterator;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;

public class ShellFunctions implements IFunctionLib
{
	public static void showperf(Context cx, Scriptable thisObj, Object[] args, Function funObj)
	{
		System.out.println(perfmon.getReport());
	}
	
	public static void println(Context cx, Scriptable thisObj,
                               Object[] args, Function funObj)
    {
		// Prints the arguments separated by spaces and then ends the line; println() with no
		// arguments prints an empty line.
		print(cx,thisObj,args,funObj);
		System.out.println();
    }

	public static String sprintf(Context cx, Scriptable thisObj,
                               Object[] args, Function funObj)
    {
		try
		{
			// args[0] is the format and the remaining arguments shift down by one, with Java null
			// replaced by "[NULL]"; for example, sprintf("%s-%s","a",null) passes ["a","[NULL]"].
			String format = args[0].toString();
			Object[] sargs = new Object[args.length-1];
			for (int i=1; i<args.length; i++)
				sargs[i-1] = args[i]!=null?args[i]:"[NULL]";
			String result = new PrintfFormat(format).sprintf(sargs);

			return result;
		}
		catch (Exception e)
		{
			// Any failure, including an empty argument list, goes to handleException; if that
			// returns, the script gets null.
			TRMScriptableObject.handleException(e, "sprintf");
			return null;
		}
    }

	public static void print(Context cx, Scriptable thisObj,
                             Object[] args, Function funObj)
    {
        for (int i = 0; i < args.length; i++) {
            if (i> 0) System.out.print(" ");
            // Context.toString applies the script's string conversion, so the number 3 prints as
            // 3, not 3.0.
            String s = Context.toString(args[i]);
            System.out.print(s);
        }
    }
    
    public static void _printMethods(Object target)
	{
		Collection methods = AssetQuery.queryMethods(target);
		
		// A null result from AssetQuery prints nothing.
		if (methods==null) return;
		
		Iterator iter = methods.iterator();
		while (iter.hasNext())
			System.out.println(iter.next());
	}

	public static void _printProperties(Object target)
	{
		Collection properties = AssetQuery.queryProperties(target);
		
		if (properties==null) return;
		
		Iterator iter = properties.iterator();
		while (iter.hasNext())
			System.out.println(iter.next());
	}
	
	public static void sleep(Context cx, Scriptable thisObj, Object[] args, Function funObj)
	{
		// A computed number such as 200.0 counts as the whole milliseconds it holds.
		int sleepMs = (int) Context.toNumber(args[0]);
		try
		{
			// The calling thread blocks in join until the sleeper thread ends, about sleepMs
			// later. A negative value makes Thread.sleep throw inside the sleeper, so join returns
			// at once.
			new SleeperThread(sleepMs).t.join();
		}
		catch (InterruptedException e)
		{
			// If the caller is interrupted it returns early, while the sleeper thread keeps
			// running.
			System.out.println("interrupted");
		}
	}
	
	
   /**
    * Starts its own thread in the constructor, so sleep can join t straight away.
    */
   public static class SleeperThread implements Runnable
	{
	   Thread t;
 	   int sleepms;
    
	   SleeperThread(int ms)
	   {
	  		  sleepms = ms;
		      t = new Thread(this,"sleeper");
	          t.start();
	   }
	   
	  public void run()
	   {
	 		 try
	 		 {   
	 		  	Thread.sleep(sleepms);  
	 		 }
	 		 catch (InterruptedException e)
	 		 {
	 			System.out.println("Exception: Sleeper Thread interrupted");
	 		 }
	   }
	}

	/**
	    Asks the user a question: inquire(prompt[, defaults[, values]])
    */
	public static String inquire(Context cx, Scriptable thisObj, Object[] args, Function funObj)
	{
		String prompt = null;
		String defaults = null;
		String values = null;
		
		
		// The cases fall through: 3 arguments set values, defaults and prompt, and 2 set defaults
		// and prompt, so inquire("Continue?","y") leaves values null. Zero or more than three
		// arguments leave all three null.
		switch (args.length)
		{
			case 3:
				values = args[2].toString();
			case 2:
				defaults = args[1].toString();
			case 1:
				prompt = args[0].toString();
		}
		
		return Inquire.getAnswer(prompt,defaults,values);
	}

	public static void inspect(Context cx, Scriptable thisObj, Object[] args, Function funObj)
	{
		// args[0] must be non-null because its Java class name heads the report; the method and
		// property lists themselves go to System.out between the logged separators.
		Logger.warn(new StringBuffer("----Inspect:").append(args[0].getClass().getName()).append("---------------------------------------------------------").toString());
		Logger.warn("-------MethodList------------------------------------------------------------------");
		_printMethods(args[0]);
		Logger.warn("-------PropertyList----------------------------------------------------------------");
		_printProperties(args[0]);
		Logger.warn("-----------------------------------------------------------------------------------");
	}

}
