/*
 * Opens a session, selects PO records whose receipts column is NONE, and prints each one's number
 * and line count followed by every line's number and cost.
 */
package com.jalvelor.javascript.java;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXSession;

public class potest2
{

	public static void main(String args[]) throws Exception
	{

		String host = "localhost/MXServer";
		String user = "buyer";
		String pass = "CHANGE_ME";
		if (args.length == 3)
		{
			host = args[0];
			user = args[1];
			pass = args[2];
		}
		try
		{
			MXSession mxs = MXSession.getSession();
			mxs.setHost(host);
			mxs.setUserName(user);
			mxs.setPassword(pass);
			System.out.println("host:" + mxs.getHost());
			mxs.connect();

			MboSetRemote mt = mxs.getMboSet("PO");					
			mt.setWhere("receipts='NONE'");	
            
			System.out.println("Fetched PO set:" + mt);

			for (int i = 0; i < mt.count(); i++)
			{
				MboRemote po = mt.getMbo(i);
				System.out.println("PONUM: " + po.getString("PONUM") + " -- Number of POLINES: " +po.getMboSet("POLINE").count());
				// po.getMboSet("POLINE") is called anew for the count print, each loop test and
				// each record read; for a PO with 2 lines that is 1 + 3 + 2 = 6 calls.
				for (int j=0; j<po.getMboSet("POLINE").count(); j++)
				{
				    MboRemote polinerec = po.getMboSet("POLINE").getMbo( j );
				    System.out.println("  " + polinerec.getString( "PONUM" ) + "-" + polinerec.getString( "POLINENUM" ) + ", Line Cost: " + polinerec.getString("LINECOST"));
				}
			}
		}
		catch (Exception exe)
		{
			exe.printStackTrace();
		}
	}
}
