/*
 * Opens a session, selects the PO records whose receipts column is NONE, and for each prints its
 * number, how many related POLINE records it has, and each line's number and cost.
 */
package com.jalvelor.javascript.java;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXSession;

public class potest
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
				// The related set is fetched once per PO and reused for the count, the loop test
				// and each getMbo, so all three read the same set.
				MboSetRemote polineset = po.getMboSet( "POLINE" );				
				System.out.println("PONUM: " + po.getString("PONUM") + " -- Number of POLINES: " +polineset.count());
				for (int j=0; j<polineset.count(); j++)
				{
				    MboRemote polinerec = polineset.getMbo( j );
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
