/*
 * Logs in to a server reached through the RMI registry, then walks a fixed list of object names,
 * fetching the set for each name under one authenticated user and printing every record in it. The
 * main method does the lookup, authentication and looping, and hands each set to iterate, which
 * only reads it; main closes the set once iterate returns. An exception inside iterate is printed
 * and the loop goes on to the next name, while one raised in main itself, such as from getMboSet
 * or close, is printed and ends the whole run.
 */
package com.jalvelor.javascript.java;

import java.rmi.Naming;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.SecurityServiceRemote;
import psdi.security.UserInfo;
import psdi.server.MXServerRemote;

public class mbotest
{
	/**
	 * Names passed unchanged, one per pass, to getMboSet in main; their order fixes the output
	 * order and the bracketed index printed by iterate, so inserting a name shifts the index of
	 * every name after it.
	 */
	static String[] apps =
		{
		    "INVLOT",
		    "INVTRANS",
		    "LABORAUTH",
		    "MXCOLLAB",
		    "MXCOLLABREF",
		    "INVOICELINE",
		    "INVOICECOST",
		    "INVOICEMATCH",
		    "INVOICESTATUS",
		    "SCHARGES",
		    "LOCLEADTIME",
		    "SERVRECTRANS",
		    "INVOICETRANS",
		    "REORDERPAD",
		    "REORDERMUTEX",
		    "APPDOCTYPE",
		    "DMSAPISETTING",
		    "DOCINFO",
		    "DOCLINKS",
		    "FINCNTRL",
		    "WFROLE",
		    "RFQ",
		    "RFQLINE",
		    "RFQSTATUS",
		    "RFQVENDOR",
		    "QUOTATIONLINE",
		    "MAXUSERSTATUS",
		    "USERGROUPAUTH",
		    "LOGINTRACKING",
		    "COMMODITYAUTH",
		    "WOGEN",
		    "BOOKMARK",
		    "LANGUAGE",
		    "TRANSLATION",
		    "SHIPMENTLINE",
		    "SHIPMENT",
		    "WFINSTANCE",
		    "WFCALLSTACK",
		    "WFREVISION",
		    "LISTTRANSLATION",
		    "DEFAULTQUERY",
		    "VENDORSTATUS",
		    "SITE",
		    "SITEUSER",
		    "QUERY",
		    "MAXVARTYPE",
		    "APPFIELDDEFAULTS",
		    "ADDRESS",
		    "ORGANIZATION",
		    "STARTCENTER",
		    "WOCHANGESTATUS",
		    "RFQCHANGESTATUS",
		    "APPROVALLIMIT",
		    "TOLERANCE",
		    "EQZEROCOSTS",
		    "UPDATEAVGUNITS",
		    "CHANGEITEMNUM",
		    "POCHANGESTATUS",
		    "PRCHANGESTATUS",
		    "INVADJUSTMENT",
		    "DOWNTIMEREPORT",
		    "GENERATEWO",
		    "CHANGECAPSTATUS",
		    "MAXVARINPUT",
		    "PMWORKGENERATION",
		    "APPLYNONWORKTIME",
		    "CALCWORKHOURS",
		    "DELETEWORKPERIOD",
		    "ZEROYTD",
		    "LINKCLASSSPEC",
		    "TRANSFERCURITEM",
		    "INVOICECHGSTAT",
		    "ASSOCPMFOREQ",
		    "ASSOCPMFORLOC",
		    "POCOST",
		    "ISSUECURRENTITEM",
		    "REORDERITEMS",
		    "MAXTABLESCFG",
		    "LOCCHANGESTATUS",
		    "SITEECOM",
		    "CREATESERVREC",
		    "EMAIL",
		    "GROUPRESTRICTION",
		    "RECEIPTINPUT",
		    "STARTWF",
		    "COMPLETEWF",
		    "STOPWF",
		    "REASSIGNWF",
		    "NOTIFICATIONWF",
		    "SITERESTRICTION",
		    "PRCOST",
		    "ADDUSER",
		    "ADJUSTMETER",
		    "POECOMSTATUS",
		    "MRCOST",
		    "JOBTASK",
		    "EQUIPMENTINPUT",
		    "DEFINEFILTER",
		    "JOBPLANFILTER",
		    "WOGRANDTOTAL",
		    "KPI",
		    "WOGENFORECAST",
		    "ASSIGNLABOR",
		    "SUBWORKTYPE",
		    "VALUELIST",
		    "LONGDESCRIPTION",
		    "ALNDOMAINVALUE",
		    "NUMDOMAINVALUE",
		    "WORKORDER",
		    "WOSTATUS",
		    "WORKTYPE",
		    "FAILUREREPORT",
		    "PRICALC",
		    "WORKPRIORITY",
		    "EQUIPMENT",
		    "EQSTATUS",
		    "LOCATIONS",
		    "LOCOPER",
		    "LABOR",
		    "SERVICECONTRACT",
		    "CALENDAR",
		    "FAILURECODE",
		    "FAILURELIST",
		    "CHARTOFACCOUNTS",
		    "JOBPLAN",
		    "ITEM",
		    "INVRESERVE",
		    "INVENTORY",
		    "INVBALANCES",
		    "MATUSETRANS",
		    "WPMATERIAL",
		    "WPTOOL",
		    "WPLABOR",
		    "PR",
		    "PRLINE",
		    "PRSTATUS",
		    "PO",
		    "POLINE",
		    "POSTATUS",
		    "EQHISTORY",
		    "EQHIERARCHY",
		    "LABTRANS",
		    "ASSIGNMENT",
		    "TOOL",
		    "TOOLTRANS",
		    "LOCAUTH",
		    "WOANCESTOR",
		    "WFPROCESS",
		    "WFNODE",
		    "WFACTION",
		    "WFTASK",
		    "WFNOTIFICATION",
		    "WFASSIGNMENT",
		    "WFSUBPROCESS",
		    "WFCONDITION",
		    "WFINPUT",
		    "WFSTART",
		    "WFSTOP",
		    "WFTRANSACTION",
		    "WFACTIONLIST",
		    "HAZARD",
		    "HAZARDPREC",
		    "PRECAUTION",
		    "TAGOUT",
		    "TAGLOCK",
		    "LOCKOUT",
		    "WOASSIGNMNTQUEUE",
		    "WOASSIGNMNTPARTY",
		    "COMPANIES",
		    "COMPCONTACT",
		    "JOBLABOR",
		    "JOBMATERIAL",
		    "JOBTOOL",
		    "JPASSETSPLINK",
		    "ATTENDANCE",
		    "WPEDITSETTING",
		    "WOHAZARD",
		    "WOHAZARDPREC",
		    "WOLOCKOUT",
		    "WOPRECAUTION",
		    "WOSAFETYLINK",
		    "WOSAFETYPLAN",
		    "WOTAGLOCK",
		    "WOTAGOUT",
		    "FAILUREREMARK",
		    "LABAVAIL",
		    "PMSCHEDACTIVITY",
		    "WOSCHEDACTIVITY",
		    "HOLIDAY",
		    "SHIFT",
		    "SHIFTPATTERNDAY",
		    "WORKPERIOD",
		    "CLASSSTRUCTURE",
		    "ASSETCLASS",
		    "DOCTYPES",
		    "A_JOBTASK",
		    "A_LONGDESCRIPTION",
		    "RECEIPTINPUTFIND",
		    "PM",
		    "A_PM",
		    "PMVIAROUTE",
		    "AGREEMENTINPUT",
		    "DRILLDOWN",
		    "WOTOTAL",
		    "POFROMPRINPUT",
		    "POFROMRFQINPUT",
		    "KPIOEE",
		    "MRCHANGESTATUS",
		    "WHEREUSED",
		    "ASSETATTRIBUTE",
		    "CLASSSPEC",
		    "CLASSSTRUCTLINK",
		    "MEASUREUNIT",
		    "CURRENCY",
		    "EXCHANGE",
		    "FINANCIALPERIODS",
		    "GLCOMPONENTS",
		    "TAX",
		    "ACCOUNTDEFAULTS",
		    "TAXTYPE",
		    "COMPANYACCDEF",
		    "ALTITEM",
		    "INVVENDOR",
		    "ITEMSTRUCT",
		    "ITEMSPEC",
		    "GLCONFIGURE",
		    "EQTRANS",
		    "SPAREPART",
		    "EQUIPMENTSPEC",
		    "LOCANCESTOR",
		    "LOCHIERARCHY",
		    "LOCSTATUS",
		    "LOCSYSTEM",
		    "LOCATIONSPEC",
		    "SAFETYLEXICON",
		    "SAFETYPLAN",
		    "SPLEXICONLINK",
		    "SPRELATEDASSET",
		    "SPWORKASSET",
		    "MEASUREMENT",
		    "MEASUREPOINT",
		    "POINTWO",
		    "PMANCESTOR",
		    "PMSEQUENCE",
		    "ROUTE_STOP",
		    "ROUTES",
		    "MAXUSERGROUPS",
		    "MR",
		    "MRSTATUS",
		    "MRLINE",
		    "MATRECTRANS",
		    "INVOICE",
		    "ORDERUNIT",
		    "APPLAUNCH",
		    "DESKTOPDFLTS",
		    "FIELDDEFAULTS",
		    "MAXAPPS",
		    "MAXHLP",
		    "MAXMODULES",
		    "MAXSCREENS",
		    "MAXRELATIONSHIP",
		    "MAXSERVICE",
		    "MAXSYSCOLSCFG",
		    "MAXSYSCOLUMNS2",
		    "MAXSYSCOLUMNS",
		    "MAXSYSINDEXES",
		    "MAXSYSKEYS",
		    "MAXTABLES",
		    "MAXTABLES2",
		    "MAXGROUPS",
		    "MAXUSERAUTH",
		    "SIGOPTION",
		    "USERPREF",
		    "USERRESTRICTIONS",
		    "AUTOKEY",
		    "DUMMY_TABLE",
		    "MAXDOMAIN",
		    "MAXENCRYPT",
		    "MAXTABLEDOMAIN",
		    "MAXVARS",
		    "RANGEDOMSEGMENT",
		    "VALUELISTDOMAIN" };

	/**
	 * Exactly three arguments replace host, user and password in that order; any other count, such
	 * as two or four, is ignored and all three defaults are used.
	 */
	public static void main(String args[]) throws Exception
	{

		String host = "rmi://localhost:1099/MXServer";
		String user = "demouser";
		String pass = "CHANGE_ME";
		if (args.length == 3)
		{
			host = args[0];
			user = args[1];
			pass = args[2];
		}

		try
		{
			// Naming.lookup returns the stub bound under that name; the cast throws
			// ClassCastException if the registry holds another type, which the catch below
			// reports.
			MXServerRemote mxServer = (MXServerRemote) Naming.lookup(host);
			SecurityServiceRemote securityserviceremote = (SecurityServiceRemote) mxServer.lookup("SECURITY");
			// Authentication happens once here, and this one UserInfo is reused for every set
			// fetched in the loop.
			UserInfo userInfo = securityserviceremote.authenticateUser(user, pass);
			for (int i=0; i< apps.length ; i++)
			{
				// Each name opens its own set; if the server rejects a name, the exception escapes
				// the loop and no later names are read.
				MboSetRemote mt = mxServer.getMboSet(apps[i], userInfo);
				iterate(i,mt);
				// Because iterate catches its own exceptions, this close still runs after a
				// failure while printing.
				mt.close();
			}
		}
		catch (Exception e)
		{
			// The exception is only printed, so main returns normally rather than throwing,
			// despite its throws clause.
			e.printStackTrace();
		}
	}
	
	/**
	 * j is only used as the printed prefix; the set is read, not closed, so the caller keeps
	 * ownership of it.
	 */
	public static void iterate(int j,MboSetRemote set)
	{
		try
		{
			// The count is read once, then records are fetched by position 0 to cnt-1; for example
			// cnt 3 with j 5 and a set whose name is SITE prints [5]0)SITE,… through [5]2)SITE,…,
			// each ending with the record's string form. A count of zero prints nothing.
			int cnt = set.count();
			for (int i=0;i< cnt; i++)
			{
				MboRemote r= set.getMbo(i);
				System.out.println("["+j+"]" +i+")" + set.getName() + "," + r);
			}
		}catch (Exception e){e.printStackTrace();}
	}
}
