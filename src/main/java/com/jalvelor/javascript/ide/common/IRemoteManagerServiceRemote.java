package com.jalvelor.javascript.ide.common;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Collection;

/**
 * Remote interface for the manager service. Every method crosses an RMI boundary, so each one can
 * throw RemoteException.
 */
public interface IRemoteManagerServiceRemote extends Remote {
    /**
     * Name under which this service is looked up.
     */
    public static final String SERVICE = "REMOTEMANAGER";
	
    /** get all the families */
    public Collection getFamilies() throws RemoteException;

    /** get a family */
    public String getFamily( String familyname ) throws RemoteException;    

    /** get all the apps for a family */
    public Collection getApps( String familyname ) throws RemoteException;    

   /** get all the fields for an app */
    public Collection getFields( String appname ) throws RemoteException;    

    /** get a resource */
    public String getResource( String resourcename ) throws RemoteException;
        
    /** save a resource */
    public String saveResource( String resourcepath, String data ) throws RemoteException;
    
}
