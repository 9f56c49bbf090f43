/*
 * Each operation takes a layout name as its first argument, which links a layout created from a
 * template to later calls that run, interrupt, query or connect to it.
 */
package com.ericsson.ltng.core.remote;

import com.ericsson.ltng.core.exception.ConfigurationException;
import com.ericsson.ltng.core.exception.LayoutException;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * This is a {@link Remote} interface that describes the operations
 * a server offers for creating, running and querying layouts.
 */
public interface IRemoteServer extends Remote {
    
    /**
     * Set from the class object, so it always matches the interface's fully qualified name, even
     * after a rename or a package move.
     */
    public static final String NAME = IRemoteServer.class.getName();

    public String ping(String message) throws RemoteException ;
    
    public void createLayout(String layoutName, String templateName) throws LayoutException, ConfigurationException, RemoteException ;
    
    public void executeLayout(String layoutName) throws LayoutException, RemoteException, ConfigurationException ;
    
    public void interruptLayout(String layoutName) throws LayoutException, RemoteException ;
    
    public boolean isLayoutActive(String layoutName) throws RemoteException ;
    
    /**
     * The result type is itself a Remote interface, whose row and column methods each throw
     * RemoteException.
     */
    public IRemoteDataConnection createDataConnection(String layoutName, String resourceName) throws LayoutException, RemoteException ;
    
    public boolean updateProperty(String layoutName, String resourceName, String property, String value) throws RemoteException, LayoutException ;
    
}
