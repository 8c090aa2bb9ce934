/*
 * Answers questions about one user from a UserInfo and a server handle. Name, language, locale and
 * time zone come straight from UserInfo; site and org prefer the login's insert value, falling
 * back to its default. The collection getters wrap that single value in a one-element list. Groups
 * and labor codes come from a profile fetched through the server's SECURITY service, and failures
 * there are printed to standard output with null returned.
 */
package psdi.security;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import psdi.server.MXServerRemote;

public class SEUserInfo {

	protected UserInfo myUserInfo;
	protected ProfileRemote myProfile;
	protected MXServerRemote myMXServer;


	public SEUserInfo(UserInfo userinfo, MXServerRemote mxserver) {
		super();
		myUserInfo = userinfo;
		myMXServer = mxserver;
	}
	
	public UserInfo getUserInfo() {
		return myUserInfo;
	}
	
	public String getUserNames() {
		return myUserInfo.getUserName();
	}
	
	public String getCurrentUserName() {
		return myUserInfo.getUserName();
	}
	
	public String getLangCode() {
		return myUserInfo.getLangCode();
	}

	public Collection getSites(){
		List retval = new ArrayList();
		// The list holds null if neither site is set.
		retval.add(getSite());
		return retval;
	}
	
	public String getSite(){
		String site = myUserInfo.getUserLoginDetails().getInsertSite(); 
		if(site == null){
			site = myUserInfo.getUserLoginDetails().getDefaultSite();
		}
		return site;
	}
	
	public Locale getLocale(){
		return myUserInfo.getLocale();
	}

	public TimeZone getTimeZone(){
		return myUserInfo.getTimeZone();
	}
	
	public Collection getOrgs(){
		List retval = new ArrayList();
		retval.add(getOrg());
		return retval;
	}
	
	public String getOrg(){
		String retval = myUserInfo.getUserLoginDetails().getInsertOrg(); 
		if(retval == null){
			retval = myUserInfo.getUserLoginDetails().getDefaultOrg();
		}
		return retval;
	}
	
	public Collection getGroups(){
		try {
			return getProfile().getGroupNames();
		} catch (Exception e) {
			e.printStackTrace(System.out);
			return null;
		}
	}
	
	public String getLaborCode(){
		try {
			return getProfile().getLaborCodes(getOrg());
		} catch (Exception e) {
			e.printStackTrace(System.out);
			return null;
		}
	}

	/**
	 * Fetches the profile anew on every call; if that fails, the previously cached profile, or
	 * null, is returned.
	 */
	private ProfileRemote getProfile(){
		try{
			SecurityServiceRemote ss = (SecurityServiceRemote)myMXServer.lookup("SECURITY");
			myProfile = ss.getProfile(myUserInfo);
		}catch(Exception e){
			e.printStackTrace(System.out);
		}
		return myProfile;
		
	}
	
	public String toString(){
		return myUserInfo.toString();
	}
}
