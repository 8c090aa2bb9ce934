/*
 * Lazily builds and memoizes metadata about Maximo MboSets and a few system lists for the script
 * bridge. Each per-set getter looks up mboSetParams by set name and, on a miss, calls initSet.
 * initSet takes the set's info from the remote MboSetInfo, or falls back to mxserver, adds column
 * and relationship descriptions, and stores the result. The table list, GL info and group-to-user
 * map are each loaded on first use and then kept in fields. Failures go to
 * TRMScriptableObject.handleException, and the caller gets null, false or an empty array instead
 * of an exception.
 */
package com.jalvelor.javascript.bridge.mro.maximo52;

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
import com.jalvelor.javascript.database.interfaces.IDBFieldInfo;
import com.jalvelor.javascript.database.interfaces.IDBResultSet;
import com.jalvelor.javascript.database.interfaces.IDBRow;
import com.jalvelor.util.ICHashMap;
import com.jalvelor.util.debug.perfmon;

import java.rmi.RemoteException;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import psdi.mbo.FauxMboSetRemote;
import psdi.mbo.MboSetInfo;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.mbo.RelationInfo;

public class MroCache 
extends HashMap 
implements IDBAsset, IMroCache {

	private static final long serialVersionUID = 1L;
	/**
	 * Per-set cache keyed by the name that getName() returns. Each value holds "keyattributes",
	 * "relationships" and "attributes", plus "hasrules" when initSet found the rules marker.
	 */
	ICHashMap										mboSetParams;

	GLInfo 			glInfo;

	/**
	 * Null means not yet loaded, so getTableList queries again on each call until an array has
	 * been assigned.
	 */
	String[]		validTables = null;
	IMaximo 		maximo;
	IMXServer 		mxserver;
	/**
	 * Maps each group name to a Collection of user names, and "*" to every user across all groups;
	 * it is built only once.
	 */
	Map 			groupsToUsers;

	public MroCache( IMXServer mxServer, IMaximo maxInstance ) {
		super();
		mxserver = mxServer;
		mboSetParams = new ICHashMap(); 
		maximo = maxInstance;

		perfmon.onConstruct(this);
	}
	/** Overrides the finalize method of Object.
	 *  @see java.lang.Object#finalize()
	 */
	protected void finalize() throws java.lang.Throwable {
		perfmon.onFinalize(this);
	}

	public GLInfo getGLInfo() {

		if ( glInfo == null ) {
			glInfo = new GLInfo( maximo );
		}

		return( glInfo );
	}

	public String[] getTableList() {

		// Once validTables is assigned, later calls return the same array without querying.
		if ( null == validTables ) {
			MboSet	mt2;

			try {
				mt2 = maximo.getMboSet( "Maxtables2" );
				mt2.jsFunction_orderby( "tbname ASC" );

				IDBResultSet maxtables2 = mt2.getMaximoMboSet();
				int count = maxtables2.count();
				// The array is sized to the row count, and index i gets row i's tbname, so the
				// names come out in the ascending order requested above.
				validTables = new String[count];

				for( int i = 0; i < count; i++ ) {
					validTables[i] = maxtables2.getRowObject( i ).getString( "tbname" );
				}
			} 
			catch ( Exception e ) {
				// On failure the method returns whatever validTables holds: null if the query
				// failed before the array was allocated.
				TRMScriptableObject.handleException( e, "Fetching Maximo's Table List" );

			}
		}

		return validTables;
	}
	public String[] getKeyAttributes( Object mboSetObject ) {
		IMboSet 		mboset = (IMboSet) mboSetObject;
		MboSetRemote	mroSet = (MboSetRemote) mboset.getRealMboSet();

		// Returns the array initSet stored under "keyattributes", or null if the lookup failed.
		return (String[]) getHashEntry( mroSet, "keyattributes");
	}
	public HashMap getMap( MboSetRemote set, String listName ) {

		return (HashMap) getHashEntry( set, listName );
	}
	/**
	 * Shared lookup: a null set gives null, and a cache miss builds the entry through initSet. If
	 * initSet returns null, the get below throws, and the catch reports it and returns null.
	 */
	private Object getHashEntry( MboSetRemote set, String listName ) {

		if (set == null)  {
			return null;
		}

		try {
			String 		mboSetName = set.getName();
			ICHashMap	setCache;

			if ( ( setCache = (ICHashMap) mboSetParams.get( mboSetName ) ) == null ) {
				setCache = initSet( set );
			}

			return setCache.get( listName );
		} 
		catch ( Exception e ) {
			TRMScriptableObject.handleException( e, "Fetching internal Hash Entry" );
			return null;
		}
	}

	/** Creates a TreeMap of valid relationships for the current MboSet.
	 *  Caches the creation if called more than once.
	 *  @return TreeMap of valid relationships
	 */
	public TreeMap validRelationships( Object inObject ) {

		MboSetRemote set = (MboSetRemote) inObject;

		try {

			String 		mboSetName = set.getName();
			ICHashMap	setCache;

			if ( ( setCache = (ICHashMap) mboSetParams.get( mboSetName ) ) == null ) {
				setCache = initSet( set );
			}

			// Keys are upper-case relationship names in a TreeMap, so iteration is alphabetical.
			return (TreeMap) setCache.get( "relationships");

		} 
		catch ( Exception e ) {

			TRMScriptableObject.handleException( e, "Constructing Maximo Relationships Object");
			return null;

		}
	}

	public boolean hasRules( IMboSet set ) {


		try {

			String 		mboSetName = set.getName();
			ICHashMap	setCache;

			if ( ( setCache = (ICHashMap) mboSetParams.get( mboSetName ) ) == null ) {
				setCache = initSet( (MboSetRemote) set.getRealMboSet() );
			}

			// Only the presence of the key matters; the Boolean stored with it is never read.
			return setCache.containsKey( "hasrules");

		} 
		catch ( Exception e ) {

			TRMScriptableObject.handleException( e, "Getting value for 'hasrules' property");
			return false;

		}
	}

	public AbstractMap getColumnMap( Object setObject ) {

		IMboSet wset = (IMboSet) setObject;

		try {

			MboSetRemote s = (MboSetRemote) wset.getRealMboSet();
			String 		mboSetName = s.getName();
			ICHashMap	setCache;

			if ( ( setCache = (ICHashMap) mboSetParams.get( mboSetName ) ) == null ) {
				setCache = initSet( s );
			}


			// Field infos keyed by field name, in TreeMap order.
			return (TreeMap) setCache.get( "attributes");

		} 
		catch ( Exception e ) {

			TRMScriptableObject.handleException( e, "Constructing Maximo's Column Map");
			return null;

		}
	}

	/**
	 * Only reads the cache and never calls initSet. It returns the set's whole entry map (keys
	 * such as "attributes"), or null if that set has not been initialized.
	 */
	public AbstractMap getColumnMap( String setName ) {
		return (ICHashMap ) mboSetParams.get( setName);
	}

	public ICHashMap initSet( MboSetRemote mboSet) 
	throws RemoteException {


		// The upper-cased name is used for the mxserver fallback and the MAXSYSCOLUMNS query; the
		// cache key below stays as getName() returns it.
		String 		setName = mboSet.getName().toUpperCase();
		ICHashMap	setCache = new ICHashMap();
		MROMboSetInfo 	setInfo = null;

		try {

			// Any exception here switches to the server lookup. If that also fails, nothing is
			// cached, so a later call tries again.
			setInfo = getMROMboSetInfo( mboSet );
		} 
		catch( Exception e ) {

			try {
				setInfo = mxserver.getMboSetInfo( setName );
			} 
			catch ( Exception ie ) {
				TRMScriptableObject.handleException( ie, new StringBuffer( "MboSetRemote:" ).append( mboSet ).append( " cannot get mbosetinfo object").toString());
				return( null );
			}
		}

		if ( null == setInfo ) {
			return( null );
		}

		final AbstractMap 	relationsMap = setInfo.getRelationshipInfo();
		final AbstractMap	attributeMap = setInfo.getFieldInfo();

		// The rules marker is recorded as a flag and removed so that it does not show up as an
		// attribute.
		if ( attributeMap.containsKey( "#sbpcom" ) ) {
			setCache.put( "hasrules", new Boolean( true ) );
			attributeMap.remove( "#sbpcom" );
		} 

		final TreeMap	relationList = new TreeMap();
		final TreeMap	fieldList = new TreeMap();

		// fieldList holds the same info objects as attributeMap, so the descriptions set from
		// MAXSYSCOLUMNS below also appear through fieldList.
		for( Iterator iterator = attributeMap.values().iterator(); iterator.hasNext(); ) {
			IDBFieldInfo info = (IDBFieldInfo) iterator.next();
			fieldList.put( info.getName(), info );
		}

		try {

			// For the set "workorder" the where clause becomes tbname='WORKORDER'.
			MboSet 		msc = maximo.getMboSet( "MAXSYSCOLUMNS", new StringBuffer( "tbname='" ).append( setName ).append( "'" ).toString());
			IDBResultSet 		mscSet = msc.getMaximoMboSet();

			for( int i = 0, count = mscSet.count(); i < count; i++ ) {

				IDBRow mbo = mscSet.getRowObject( i );

				String			name = mbo.getString( "name" );

				// Field keys are lower case, so the column name is lowered before the lookup;
				// columns with no matching field are skipped.
				final MROFieldInfo 	info = (MROFieldInfo) attributeMap.get( name.toLowerCase() );

				if ( null != info ) {
					info.setDescription( mbo.getString( "remarks" ));
				}
			}
		} 
		catch( Exception e ) {
			// A failure here loses only the descriptions; the cache entry is still built and
			// stored.
			TRMScriptableObject.handleException( e, "initting MboSet cache structures" );
		}

		for( Iterator iterator = relationsMap.values().iterator(); iterator.hasNext(); ) {

			MRORelationInfo info = (MRORelationInfo) iterator.next();
			info.setDescription( getRelationDescription( info ));
			relationList.put( info.getName().toUpperCase(), info );
		}

		setCache.put( "keyattributes",  setInfo.getKeyAttributes() );
		setCache.put( "relationships", relationList );
		setCache.put( "attributes", fieldList );

		// Stored under the unmodified getName(), the same key the lookups use.
		mboSetParams.put( mboSet.getName(), setCache );

		return( setCache );
	}

	public String  getRelationDescription( MRORelationInfo info ) {
		// For source WORKORDER, destination ASSET and clause "assetnum=:assetnum", the lines read
		// "Source:WORKORDER", "Destination:ASSET" and "Where Clause:assetnum=:assetnum".
		final StringBuffer s = new StringBuffer( "Maximo Relationship\n" );
		s.append( "Source:" );
		s.append( info.getSrc() );
		s.append( "\nDestination:" );
		s.append( info.getDest() );
		s.append( "\nWhere Clause:" );
		s.append( info.getSqlExpr() );

		return s.toString();
	}

	public MROMboSetInfo getMROMboSetInfo(MboSetRemote mboSet)
	throws Exception {
		MboSetInfo info = mboSet.getMboSetInfo();
		MROMboSetInfo ret = new MROMboSetInfo();

		for (Iterator relIterator = info.getRelationsInfo(); relIterator.hasNext();) {
			RelationInfo ri = (RelationInfo) relIterator.next();
			MRORelationInfo tosend = new MRORelationInfo();
			tosend.setName(ri.getName().toUpperCase());
			tosend.setDest(ri.getDest());
			tosend.setSrc(ri.getSrc());
			tosend.setSqlExpr(ri.getSqlExpr());
			// Uses the upper-cased name, so the "SHOW" and "CHILDREN" checks in isVirtual match
			// regardless of the original case.
			tosend.setVirtual(isVirtual(mboSet, tosend.getName()));

			ret.addRelationshipInfo(ri.getName().toUpperCase(), tosend);
		}

		for (Enumeration e = info.getMboValuesInfo(); e.hasMoreElements();) {
			MboValueInfo mi = (MboValueInfo) e.nextElement();
			// The rules marker is left out of the field list.
			if ("#SBPCOM".equalsIgnoreCase(mi.getName()))
				continue; 
			MROFieldInfo tosend = new MROFieldInfo();
			tosend.setIsNumeric(mi.isNumeric());
			// Field names are lowered both in the info and in its key, which initSet relies on
			// when matching MAXSYSCOLUMNS rows.
			tosend.setName(mi.getName().toLowerCase());
			tosend.setType( mi.getType());
			tosend.setScale(mi.getScale());
			tosend.setTypeAsInt(mi.getTypeAsInt());
			tosend.setIsPositive(mi.isPositive());
			tosend.setLength(mi.getLength());
			tosend.setDomainName(mi.getDomainName());

			ret.addFieldInfo(mi.getName().toLowerCase(), tosend);
		}
		ret.setKeyAttributes(info.getKeyAttributes());

		return ret;
	}

	private boolean isVirtual( MboSetRemote mboSet, String relationship ) {

		// Only names beginning with "SHOW" or equal to "CHILDREN" are probed. The probe fetches
		// the relationship from the set's zombie, and any exception counts as not virtual.
		if ( relationship.startsWith( "SHOW" ) || relationship.equals( "CHILDREN" ) ) {
			try {
				MboSetRemote possibleFaux = mboSet.getZombie().getMboSet( relationship );

				return( possibleFaux instanceof FauxMboSetRemote );
			} 
			catch ( Exception e ) {
				return( false );
			}
		}

		return( false );
	}

	private Map	getGroupsToUserMap() {

		if ( null == groupsToUsers ) {

			// The map is assigned before the query, so if the query fails, the empty or partly
			// filled map is kept and never reloaded.
			groupsToUsers = new TreeMap();

			MboSet 	set;

			try {
				set = maximo.getMboSet( "MAXUSERGROUPS" );
				set.jsFunction_orderby( "grpname ASC" );

				IDBResultSet 	groups = set.getMaximoMboSet();

				for ( int i = 0, count = groups.count(); i < count; i++ ) {
					String group = groups.getRowObject( i ).getString( "grpname" );
					// Each row is one group-user pair. For example, rows (ADMIN,a), (ADMIN,b) and
					// (OPS,a) give ADMIN→[a,b], OPS→[a] and "*"→[a,b]; the contains checks keep
					// repeated rows from adding duplicates.
					Collection users = (Collection) groupsToUsers.get( group );

					if ( null == users ) {
						users = new ArrayList();
						groupsToUsers.put( group, users );
					}

					Collection all = (Collection) groupsToUsers.get( "*" );

					if ( null == all ) {
						all = new ArrayList();
						groupsToUsers.put( "*", all );
					}

					String user = groups.getRowObject( i ).getString("usrname" );

					if ( !users.contains( user ) ) {
						users.add( user );
					}
					if ( !all.contains( user ) ) {
						all.add( user );
					}
				}
			}
			catch ( Exception e ) {
				TRMScriptableObject.handleException( e, "Failed to retrieve user group names." );
			}
		}

		return( groupsToUsers );
	}

	public String[] getGroups () {

		// copy the keys so the cached "*" entry is kept
		Collection groups = new ArrayList( getGroupsToUserMap().keySet() );
		groups.remove( "*" );

		// TreeMap keys are sorted, so the group names come back alphabetically.
		return( (String[]) groups.toArray( new String[0] ) );
	}

	public String[] getUsers( String groupname ) {

		Collection retval;

		if ( null == groupname ) {
			// A null group name means all users, which are listed under "*".
			groupname = "*";
		}

		if ( null == ( retval = (Collection) (getGroupsToUserMap().get( groupname ) ) ) ) {
			// An unknown group yields an empty array rather than null.
			return( new String[0] );
		}

		return( (String[]) retval.toArray( new String[0] ));
	}
}
