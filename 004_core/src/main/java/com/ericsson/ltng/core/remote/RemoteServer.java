/*
 * Runs the RMI entry point that clients use to create, execute, interrupt and query layouts,
 * update resource properties and read data from storage resources. startServer creates a registry
 * on the given port, binds one RemoteServer under IRemoteServer.NAME and then initializes the
 * Engine. Most calls are passed on to the Engine or LayoutManager singletons. ping also works as a
 * keep-alive: with a positive timeout, the process exits unless another ping arrives within that
 * many seconds.
 */
package com.ericsson.ltng.core.remote;

import com.ericsson.ltng.core.data.IDataConnection;
import com.ericsson.ltng.core.data.IDataStorage;
import com.ericsson.ltng.core.engine.Engine;
import com.ericsson.ltng.core.exception.ConfigurationException;
import com.ericsson.ltng.core.exception.LayoutException;
import com.ericsson.ltng.core.layout.Layout;
import com.ericsson.ltng.core.layout.LayoutManager;
import com.ericsson.ltng.core.resource.IResource;
import com.ericsson.ltng.core.util.Scanner;

import java.io.IOException;
import java.rmi.AlreadyBoundException;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.util.Timer;
import java.util.TimerTask;

public class RemoteServer extends UnicastRemoteObject implements IRemoteServer
{
    private static final long serialVersionUID        = 1L;

    private static final int MILLISECONDS_IN_SECOND = 1000;

    /*
     * Timer which is canceled and restarted every time a ping() is received.
     */
    private Timer             shutdownTimer           = null;

    /**
     * The number of seconds without a ping before the process exits; zero or a negative value
     * turns the watchdog off.
     */
    private final int shutdownTimeout;

    public RemoteServer( int shutdownTimeout ) throws RemoteException
    {
        super();

        this.shutdownTimeout = shutdownTimeout;
    }

    /**
     * The object is bound before the Engine is initialized, so clients can reach it during
     * initialization. An IOException from initialize is only printed, and the server stays bound.
     */
    public static void startServer( int rmiPort, int shutdownTimeout ) throws AlreadyBoundException, RemoteException
    {
        RemoteServer obj = new RemoteServer( shutdownTimeout );

        Registry rmi = LocateRegistry.createRegistry( rmiPort );
        rmi.bind( IRemoteServer.NAME, obj );

        try
        {
            Engine.getInstance().initialize();
        }
        catch( IOException e )
        {
            e.printStackTrace();
        }

        System.err.println( "Server ready" );
    }

    @Override
    public synchronized String ping( String pingMessage ) throws RemoteException
    {
        // Each ping drops the old Timer and its thread and builds a new one, since a cancelled
        // Timer cannot schedule again. The method is synchronized so two concurrent pings cannot
        // both replace the same timer.
        if( shutdownTimer != null )
        {
            shutdownTimer.cancel();
        }

        if( shutdownTimeout > 0 )
        {
            TimerTask shutdownTimerTask = new TimerTask()
            {
                @Override
                public void run()
                {
                    System.err.println( "No ping received in " + shutdownTimeout
                            + " seconds. Shutting down LTNG Remote Server..." );
                    System.exit( 0 );
                }
            };

            // This is a daemon thread, so the timer never keeps the JVM alive on its own. Example:
            // a shutdownTimeout of 30 schedules the exit after 30 * 1000 = 30000 ms.
            shutdownTimer = new Timer( "Remote Server timer", true );
            shutdownTimer.schedule( shutdownTimerTask, shutdownTimeout * MILLISECONDS_IN_SECOND );
        }

        return "Server is running: " + pingMessage;
    }

    @Override
    public void createLayout( String id, String layoutFile ) throws LayoutException, ConfigurationException, RemoteException
    {
        Engine.getInstance().createLayout( id, layoutFile );
    }

    @Override
    public void executeLayout( String id ) throws LayoutException, RemoteException, ConfigurationException
    {
        Engine.getInstance().executeLayout( id );
    }

    @Override
    public IRemoteDataConnection createDataConnection( String id, String name ) throws LayoutException, RemoteException
    {
        Layout layout = LayoutManager.getInstance().getLayout( id );

        IResource resource = layout.get( name );

        // Returns null when the name is not in the layout or the resource is not an IDataStorage.
        // Each call opens a new connection from the storage.
        if( resource != null && resource instanceof IDataStorage )
        {
            final IDataConnection connection = ((IDataStorage)resource).createConnection();

            return new RemoteDataConnection( connection );
        }

        return null;
    }

    @Override
    public boolean isLayoutActive( String name ) throws RemoteException
    {
        return Engine.getInstance().isLayoutActive( name );
    }

    @Override
    public boolean updateProperty( String layoutId, String resourceId, String property, String value )
        throws RemoteException, LayoutException
    {
        Layout layout = LayoutManager.getInstance().getLayout( layoutId );

        // Returns false only when the resource is missing; otherwise Scanner applies the string
        // value to the named property.
        IResource resource = layout.get( resourceId );

        if( resource == null )
        {
            return false;
        }

        Scanner.getInstance().update( resource, property, value );

        return true;
    }

	@Override
	public void interruptLayout( String layoutId ) throws LayoutException, RemoteException
	{
		// Interrupting a layout means removing it from the Engine.
		Engine.getInstance().removeLayout( layoutId );
	}
}
