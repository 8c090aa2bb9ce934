/*
 * Builds and caches per-set metadata for scripts: the attribute details, relationships, key
 * attributes and a rules flag of each MboSet, keyed by set name in mboSetParams. initSet builds a
 * set's entry the first time one of getHashEntry, validRelationships, hasRules or
 * getColumnMap(Object) asks for a name not yet cached. The MAXOBJECT table list and GLInfo are
 * also fetched once and kept. Group and user names are queried fresh on every call. Failures go to
 * TRMScriptableObject.handleException, and the method then returns null, false or an empty array.
 */
package com.jalvelor.javascript.bridge.mro.maximo60;

import com.jalvelor.javascript.bridge.IDBAsset;
import com.jalvelor.javascript.bridge.TRMScriptableObject;
import com.jalvelor.javascript.bridge.mro.GLInfo;
import com.jalvelor.javascript.bridge.mro.MboSet;
import com.jalvelor.javascript.bridge.mro.common.IMXServer;
import com.jalvelor.javascript.bridge.mro.common.IMaximo;
import com.jalvelor.javascript.bridge.mro.common.IMboSet;
import com.jalvelor.javascript.bridge.mro.common.IMroCache;
import com.jalvelor.javascript.bridge.mro.wrapper.MROFieldInfo;
import com.jalvelor.javascript.bridge.mro.wrapper.MROMboSetInfo;
import com.jalvelor.javascript.bridge.mro.wrapper.MRORelationInfo;
import com.jalvelor.javascript.database.interfaces.IDBResultSet;
import com.jalvelor.javascript.database.interfaces.IDBRow;
import com.jalvelor.logger.Logger;
import com.jalvelor.util.ICHashMap;
import com.jalvelor.util.StringUtil;
import com.jalvelor.util.debug.perfmon;

import java.rmi.RemoteException;
import java.util.AbstractMap;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import psdi.mbo.FauxMboSetRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetInfo;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.mbo.MboValueInfoStatic;
import psdi.mbo.RelationInfo;
import psdi.util.MXException;

public class MroCache extends HashMap implements IDBAsset, IMroCache {

	private static final long serialVersionUID = 1L;
	/**
	 * Marker attribute: if a set has it, the set has rules, and its string value is split into the
	 * names of extra virtual fields.
	 */
	private final static String FLD_VIRTUALS = "^RM_VIRTUALS";
	private GLInfo glInfo;
	/**
	 * Maps a set name to its cache with the keys "keyattributes", "relationships", "attributes"
	 * and, only for sets with rules, "hasrules".
	 */
	ICHashMap mboSetParams;
	/**
	 * Null until getTableList fills it; if the query fails before the array is allocated, it stays
	 * null and a later call tries again.
	 */
	String[] validTables = null;
	IMaximo maximo;
	IMXServer mxserver;

	public MroCache(IMXServer mxs, IMaximo maxInstance) {
		mxserver = mxs;
		mboSetParams = new ICHashMap();
		maximo = maxInstance;
		perfmon.onConstruct(this);
	}

	protected void finalize() throws Throwable {
		perfmon.onFinalize(this);
	}

	public GLInfo getGLInfo() {
		// Built on first use and reused for the life of this cache.
		if (glInfo == null) {
			glInfo = new GLInfo(maximo);
		}
		return glInfo;
	}

	public String[] getTableList() {
		IDBResultSet maxtables;
		int count;
		// Filled once with MAXOBJECT object names in ascending order; later calls return the same
		// array without querying again.
		if (validTables == null) {
			try {			
				MboSet mt2 = (MboSet)maximo.getMboSet("MAXOBJECT");
				mt2.jsFunction_orderby("objectname ASC");
				maxtables = mt2.getMaximoMboSet();			
				count = maxtables.count();			
				validTables = new String[count];
				for (int i=0;i<count;i++) {			
					validTables[i] = (String)maxtables.getRowObject(i).getString("objectname");
				}
			} catch(Exception e) {
				TRMScriptableObject.handleException(e,"Fetching Maximo's Table List");
			}			
		}
		return validTables;
	}
	
	/**
	 * Unwraps the script-side set to the real MboSetRemote, whose name is used as the cache key.
	 */
	public String[] getKeyAttributes (Object mboSetObject) {
		IMboSet mboset = (IMboSet)mboSetObject;
		MboSetRemote mroSet = (MboSetRemote)mboset.getRealMboSet();
		return (String[])getHashEntry(mroSet,"keyattributes");
	}
	
	public HashMap getMap(MboSetRemote set, String listName) {
		return (HashMap)getHashEntry(set,listName);
	}
	
	//returns the entry for listName from the set's cached metadata in 'mboSetParams',
	//initializing the cache for that set when needed.
	private Object getHashEntry(MboSetRemote set, String listName) {
		// A null set returns null without touching the cache.
		if (set != null) {
			try {						
				String mboSetName = set.getName();
				ICHashMap setCache;
				// A miss builds the entry through initSet, which also stores it. If initSet
				// returns null, the following get throws, and the exception is reported here,
				// giving null.
				if ((setCache = (ICHashMap)mboSetParams.get(mboSetName)) == null) {                
					setCache = initSet(set);
				} 
				
				return (Object)(setCache.get(listName));
			} catch (Exception e) {
				TRMScriptableObject.handleException(e,"Fetching internal Hash Entry");	
			}			
		}
		return null;
	}

	public TreeMap validRelationships(Object inObject)  {
		MboSetRemote set = (MboSetRemote)inObject;
		try {			
			String mboSetName = set.getName();
			ICHashMap setCache;
			if ((setCache = (ICHashMap)mboSetParams.get(mboSetName)) == null) {                
				setCache = initSet(set);
			}
			return (TreeMap)setCache.get("relationships");
		} catch (Exception e) {
			TRMScriptableObject.handleException(e,"Constructing Maximo Relationships Object");
		}
		return null;
	}
	
	public boolean hasRules(IMboSet set) {
		try {			
			String mboSetName = set.getName();
			ICHashMap setCache;
			if ((setCache = (ICHashMap)mboSetParams.get(mboSetName)) == null) {                
				setCache = initSet((MboSetRemote)set.getRealMboSet());
			}
			// Only whether the key exists counts; initSet adds it only when the marker attribute
			// is present.
			return setCache.containsKey("hasrules");
		} catch (Exception e) {
			TRMScriptableObject.handleException(e,"Getting value for 'hasrules' property");
		}
		return false;
	}

	public AbstractMap getColumnMap(Object setObject) {
		IMboSet wset = (IMboSet)setObject;
		try {			
			MboSetRemote s = (MboSetRemote)wset.getRealMboSet();
			String mboSetName = s.getName();
			ICHashMap setCache;
			if ((setCache = (ICHashMap)mboSetParams.get(mboSetName)) == null) {                
				setCache = initSet(s);
			}
			return (TreeMap)setCache.get("attributes");
		} catch (Exception e) {
			TRMScriptableObject.handleException(e,"Constructing Maximo's Column Map");
		}
		return null;
	}
	
	/**
	 * Reads the cache without building it, so a set not yet seen gives null. It returns the whole
	 * per-set cache, not the "attributes" map.
	 */
	public AbstractMap getColumnMap(String setName) {		        
		return (ICHashMap)mboSetParams.get(setName);
	}
	
	//Gets the real mbo name (table name) of the mboset.
	//Faux sets are resolved through their zombie mbo, or by checking
	//which of the maximo objects they are based on.
	//We need this info to query the maxrelationship rows.	
	public String getRealName(MboSetRemote mboset) {
		try {
			// Resolution order: a non-faux set's own name, then the zombie's name, then WORKORDER,
			// then the first MAXOBJECT name, in ascending order, on which the set is based.
			// Because WORKORDER is checked before the scan, it wins over any other match.
			if (!(mboset instanceof FauxMboSetRemote)) {					
				return mboset.getName();
			} else {
				MboRemote zombie = mboset.getZombie();
				if (zombie != null) {
					return zombie.getName();
				} else {
					if (mboset.isBasedOn("WORKORDER")) {
						return "WORKORDER";						
					} else {
						String[] tables = getTableList();
						for (int i=0;tables!=null && i<tables.length;i++) {
							if (mboset.isBasedOn(tables[i])) {
								return tables[i];
							}
						}			
					}
				}
			}
		} catch (Exception e) {
			//fail silently, the name is unknown.
		}
		return null; 
	}	
	
	/**
	 * Builds and caches the metadata of a particular MboSetRemote type.
	 * 
	 * @param mboSet the MboSetRemote object for this particular MboSetInfo data
	 * @return an ICHashMap containing the attribute details, the relationship
	 * 		information and the key attributes of this set.
	 */
	public ICHashMap initSet(MboSetRemote mboSet) throws RemoteException {
		ICHashMap setCache = new ICHashMap();
		MROMboSetInfo setInfo = null;				
		try {
			// Metadata comes from the set itself first; the catch below retries through the server
			// using the resolved object name.
			setInfo = getMROMboSetInfo(mboSet);
		} catch (Exception e) {			
			//fall back to looking the metadata up by the real object name of the set.
			try {
				
				String objectName = getRealName(mboSet);
				if (objectName != null)
					setInfo = mxserver.getMboSetInfo(objectName);
				else {
					TRMScriptableObject.handleException(e,"Failed to retrieve an mbo name from:" + mboSet);
					return null;
				}
			} catch (Exception ie) {
				TRMScriptableObject.handleException(ie,"MboSetRemote:"+mboSet+" cannot get mbosetinfo object");
				return null;
			}
		}			
		// A null result is not cached, so the next request for this set tries again.
		if (setInfo == null) {
			return null;
		}
		AbstractMap relationsMap = setInfo.getRelationshipInfo();		
		AbstractMap attributeMap = setInfo.getFieldInfo();
		Collection virtualFieldNames = new Vector();
		//only non-faux sets are checked for rulesmanager virtual fields.
		if (!(mboSet instanceof FauxMboSetRemote)) {
			// Field names are lowercased in getMROMboSetInfo, so the marker must be looked up in
			// lowercase.
			if (attributeMap.containsKey(FLD_VIRTUALS.toLowerCase())) {
				setCache.put("hasrules",new Boolean(true));
				try {
					String virtualList = mboSet.getString(FLD_VIRTUALS);
					virtualFieldNames = StringUtil.split(virtualList);
				} catch (Exception e) {
					TRMScriptableObject.handleException(e,"Failed to retrieve/parse list of rulesmanager virtual fields");
				}
				// Removed so the marker does not appear as a column in "attributes".
				attributeMap.remove(FLD_VIRTUALS.toLowerCase());
			}
		}		
		
		TreeMap relationList = new TreeMap();
		TreeMap fieldList = new TreeMap();
		//Walk the attribute map to load the field descriptions.
		Iterator I = attributeMap.values().iterator();
		
		while (I.hasNext()) {
			MROFieldInfo info = (MROFieldInfo)I.next();
			try {
				// The description comes from the remarks. If reading them fails, the field is
				// still added, without a description.
				MboValueInfoStatic mvis = mboSet.getMboValueInfoStatic(info.getName());				
				if (mvis != null) {				
					info.setDescription(mvis.getRemarks());
				}
			} catch (MXException mxe) {
				TRMScriptableObject.handleException(mxe,"error getting remarks field");
			}			
			fieldList.put(info.getName(),info);
		}
		
		MROFieldInfo tosend;
		
		
		// Virtual fields are added after the real ones. A virtual name equal to a real field name
		// replaces that field's entry in the TreeMap.
		I = virtualFieldNames.iterator();
		while (I.hasNext()) {
			String fieldname = I.next().toString().toLowerCase();				
				tosend = new MROFieldInfo();
				try {
					MboValueInfoStatic mvis = mboSet.getMboValueInfoStatic(fieldname);
					
					// If no static info exists, the call on null throws. The warning is logged,
					// and the field is kept with only its name.
					tosend.setIsNumeric(mvis.isNumeric());					
					tosend.setScale(mvis.getScale());
					tosend.setTypeAsInt(mvis.getTypeAsInt());					
					tosend.setLength(mvis.getLength());	
				} catch (Exception e) {
					Logger.warn("Failed to set virtual field specifics for " + fieldname);
				}
				tosend.setName(fieldname.toLowerCase());				
				fieldList.put(tosend.getName(),tosend);
		}
		
		try {			
			// MAXRELATIONSHIP rows are found by the resolved object name, not the set name,
			// because a faux set's name need not match a table.
			MboSet maxrel = (MboSet)this.maximo.getMboSet("MAXRELATIONSHIP","parent='" + getRealName(mboSet) + "'");
			IDBResultSet maxrelSet = maxrel.getMaximoMboSet();			
			int count = maxrelSet.count();
			for (int i=0;i<count;i++) {
				IDBRow mbo = maxrelSet.getRowObject(i);
				String name = mbo.getString("name");
				// Only rows whose name matches a relationship in the set's metadata are used;
				// other rows are skipped.
				MRORelationInfo info = (MRORelationInfo)relationsMap.get(name);
				if (info != null) {
					info.setDescription(mbo.getString("remarks"));					
					info.setDescription(getRelationDescription(info));
				}
			}						
		} catch (Exception e) {
			// A failed query only leaves relationships without descriptions; the cache entry is
			// still built and stored.
			e.printStackTrace();
		}
		MRORelationInfo rInfo;
		I = relationsMap.values().iterator();
		//loop through relations map.
		while (I.hasNext()) {
			rInfo = (MRORelationInfo)I.next();
			// Keys are uppercased and kept sorted, so scripts see relationships in alphabetical
			// order.
			relationList.put(rInfo.getName().toUpperCase(),rInfo);			
		}
		setCache.put("keyattributes",setInfo.getKeyAttributes());						
		setCache.put("relationships",relationList);
		setCache.put("attributes",fieldList);				
		// Stored under the set's own name, the same key the lookup methods use, even when it
		// differs from the resolved object name.
		mboSetParams.put(mboSet.getName(),setCache);
		return setCache;
	}	
	
	public String getRelationDescription(MRORelationInfo info) {
		// For example, source A, destination B and clause "x=:y" give "Maximo Relationship", then
		// "Source:A", "Destination:B" and "Where Clause:x=:y" on separate lines.
		StringBuffer s = new StringBuffer("Maximo Relationship\n");
		s.append("Source:");
		s.append(info.getSrc());
		s.append("\nDestination:");
		s.append(info.getDest());
		s.append("\nWhere Clause:");
		s.append(info.getSqlExpr());
		return s.toString();
	}

	/**
	 * Copies the set's MboSetInfo into wrapper objects. Relationship names are uppercased and
	 * field names lowercased, and initSet relies on these cases when it looks names up.
	 */
	public MROMboSetInfo getMROMboSetInfo(MboSetRemote mboSet) throws Exception {		
		MboSetInfo info = mboSet.getMboSetInfo();
		MROMboSetInfo ret = new MROMboSetInfo(); 				
		Iterator I = info.getRelationsInfo();		
		
		while (I.hasNext()) {
			RelationInfo ri = (RelationInfo)I.next();			
			MRORelationInfo tosend = new MRORelationInfo();						
			tosend.setName(ri.getName().toUpperCase());
			tosend.setDest(ri.getDest());
			tosend.setSrc(ri.getSrc());
			tosend.setSqlExpr(ri.getSqlExpr());
			// Computed per relationship, and may fetch the related set through the zombie.
			tosend.setVirtual(isVirtual(mboSet, tosend.getName()));
			ret.addRelationshipInfo(tosend.getName(),tosend);
		}
		
		Map attributes = info.getAttributeDetails();			
		Collection values = attributes.values(); 		 
		Iterator iter = values.iterator();
		
		while (iter.hasNext()) {
			MboValueInfo mi = (MboValueInfo)iter.next();
			MROFieldInfo tosend = new MROFieldInfo();
			tosend.setIsNumeric(mi.isNumeric());
			tosend.setName(mi.getName().toLowerCase());
			tosend.setType(mi.getType());
			tosend.setScale(mi.getScale());
			tosend.setTypeAsInt(mi.getTypeAsInt());
			tosend.setIsPositive(mi.isPositive());
			tosend.setLength(mi.getLength());
			tosend.setDomainName(mi.getDomainName());
			ret.addFieldInfo(mi.getName().toLowerCase(),tosend);
		}				
		
		ret.setKeyAttributes(info.getKeyAttributes());
		
		return ret;
	}
	
	//a SHOW* or CHILDREN relationship is virtual when its set is a faux set.
	private boolean isVirtual(MboSetRemote mboSet, String relationship) {
		// Any other name is never virtual. An exception, such as a missing zombie or related set,
		// also yields false.
		if (relationship.startsWith("SHOW") || relationship.equals("CHILDREN")) {
			try {
				return (mboSet.getZombie().getMboSet(relationship) instanceof FauxMboSetRemote);
			} catch (Exception e) {}
		}
		return false;
	}

	//returns a string array of the user groups that are available
    public String[] getGroups() {
		// Starts empty, so a failure before allocation still returns a non-null array.
		String retval[] = new String[0];
	    try {	
			MboSet set = (MboSet)maximo.getMboSet("MAXGROUP");
			set.jsFunction_orderby("groupname ASC");
			IDBResultSet groups =  set.getMaximoMboSet();
			int count = groups.count();
			retval = new String[count];
			for (int i=0;i<count;i++) {							
				retval[i] = groups.getRowObject(i).getString("groupname");
			}			
	    } catch (Exception e) {
			TRMScriptableObject.handleException(e,"Failed to retrieve user group names.");
	    }
	    return retval;
    }
    
	
	//returns the user ids of a group, or of all users for a null or "*" group
	public String[] getUsers(String groupname) {
		String retval[] = new String[0];
		try {				
			
			// Null or "*" lists every MAXUSER id. Otherwise single quotes are doubled in the where
			// clause, so the group ops'x becomes groupname = 'ops''x'.
			if (groupname != null && !"*".equals(groupname)) {
				MboSet set;
				set = (MboSet)maximo.getMboSet("GROUPUSER","groupname = '"+groupname.replace("'", "''")+"'","userid ASC");
				IDBResultSet groups =  set.getMaximoMboSet();			
				int count = groups.count();
				retval = new String[count];
				for (int i=0;i<count;i++) {							
					retval[i] = groups.getRowObject(i).getString("userid");
				}
			} else {
				MboSet set = (MboSet)maximo.getMboSet("MAXUSER");
				set.jsFunction_orderby("userid ASC");
				IDBResultSet groups =  set.getMaximoMboSet();			
				int count = groups.count();
				retval = new String[count];
				for (int i=0;i<count;i++) {							
					retval[i] = groups.getRowObject(i).getString("userid");
				}				
			}
		} catch (Exception e) {
			TRMScriptableObject.handleException(e,"Failed to retrieve user names.");
		}
	    return retval;
	}	
}
