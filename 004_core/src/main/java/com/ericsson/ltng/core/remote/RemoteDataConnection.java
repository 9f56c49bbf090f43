/*
 * Exposes an IDataConnection over Java RMI by forwarding each call unchanged to the wrapped
 * connection. The cursor state that next and load move lives in that connection, so every client
 * using this remote object shares it.
 */
package com.ericsson.ltng.core.remote;

import com.ericsson.ltng.core.data.IDataConnection;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Collection;

public class RemoteDataConnection extends UnicastRemoteObject implements IRemoteDataConnection
{
    private static final long  serialVersionUID = 1L;

    private IDataConnection    connection;

	/**
	 * super() exports the object, so it can be called remotely once the constructor returns.
	 */
	public RemoteDataConnection( IDataConnection connection ) throws RemoteException
    {
        super();

        this.connection = connection;
    }

	public boolean next() throws RemoteException
    {
        return connection.next();
    }
	
	public boolean load( long position ) throws RemoteException
    {
        return connection.load( position );
    }

	public int getIntegerColumnValue( String columnName ) throws RemoteException
    {
        return connection.getIntegerColumnValue( columnName );
    }

	public String getStringColumnValue( String columnName ) throws RemoteException
    {
        return connection.getStringColumnValue( columnName );
    }

	public int getOverwritten() throws RemoteException
    {
        return connection.getOverwritten();
    }
	
	public Collection<String> getColumnNames( )
	{
		return connection.getColumnNames();
	}
}
