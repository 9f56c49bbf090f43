/*
 * Declares RMI operations for moving through rows, by next() or a row number passed to load(), and
 * reading the values of named columns as int or String.
 */
package com.ericsson.ltng.core.remote;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Collection;

public interface IRemoteDataConnection extends Remote {
    
    public boolean next() throws RemoteException ;
    
    public boolean load(long rowNumber) throws RemoteException ;
    
    public int getIntegerColumnValue(String columnName) throws RemoteException ;
    
    public String getStringColumnValue(String columnName) throws RemoteException ;
    
    public int getOverwritten() throws RemoteException ;
    
    public Collection<String> getColumnNames() throws RemoteException ;
    
}
