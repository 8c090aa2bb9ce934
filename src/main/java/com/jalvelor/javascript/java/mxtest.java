/*
 * Opens a session to a server with default or command-line credentials, prints the host, fetches
 * two sets of the same object and prints the wonum of each record in the one narrowed by a where
 * clause.
 */
package com.jalvelor.javascript.java;

import psdi.mbo.MboSetRemote;
import psdi.util.MXSession;

public class mxtest
{

	public static void main(String args[]) throws Exception
	{

		String host  = "localhost/MXServer";
		String user  = "demouser";
		String pass  = "CHANGE_ME";		
		if (args.length == 3)
		{
			host = args[0];
			user = args[1];			
			pass = args[2];					
		}	 
try{
		MXSession mxs = MXSession.getSession();
		mxs.setHost( host );
		mxs.setUserName( user );
		mxs.setPassword( pass );
		System.out.println("host:" + mxs.getHost() );
		mxs.connect();        
		
		MboSetRemote mt = mxs.getMboSet("WORKORDER");		
		MboSetRemote other = mxs.getMboSet("WORKORDER");
		other.setWhere("description like '%eck%'");

		System.out.println("Fetched WORKORDER set:" + mt);		
		System.out.println("Fetched subset set:"+other);
		
		// count() is evaluated again on each loop test, after setWhere has narrowed the set to
		// descriptions containing eck.
		for (int i=0;i<other.count(); i++)
		{
			System.out.println( other.getMbo(i).getString("wonum"));
		}
}catch (Exception exe){exe.printStackTrace();}
	}	    
}
