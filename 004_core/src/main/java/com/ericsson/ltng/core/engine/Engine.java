/*
 * Runs named layouts, each on its own thread, and controls them by name. initialize sets the proxy
 * settings, builds the protocol stacks and then loads the extensions, so it must run before any
 * layout is used. executeLayout initializes a layout from the LayoutManager, starts an
 * EventControl on a new thread and records the thread and the control under the layout name in two
 * maps. The suspend, resume, interrupt, remove, wait and status methods all look up those maps.
 * Both maps are filled together and cleared together by interruptLayout.
 */
package com.ericsson.ltng.core.engine;

import com.ericsson.ltng.core.event.EventControl;
import com.ericsson.ltng.core.exception.ConfigurationException;
import com.ericsson.ltng.core.exception.LayoutException;
import com.ericsson.ltng.core.layout.Layout;
import com.ericsson.ltng.core.layout.LayoutManager;
import com.ericsson.ltng.core.resource.ResourceRole;
import com.ericsson.ltng.core.usage.LtngUsage;
import com.ericsson.translation.shared.HttpProxyHandler;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class Engine {
	private static Engine instance = null;
	private Map<String, Thread> activeLayouts;
	private Map<String, EventControl> eventControls;
	private ExtensionManager extensionManager;
	
	/**
	 * Milliseconds that interruptLayout waits for a layout thread to end (10000 ms is ten
	 * seconds); after that the entries are dropped even if the thread is still running.
	 */
	private static final int THREAD_TIMEOUT = 10000;
	
	private Engine() {
		activeLayouts = new HashMap<String, Thread>();
		eventControls = new HashMap<String, EventControl>();
		extensionManager = new ExtensionManager();
	}

	public static Engine getInstance() {
		if (instance == null) {
			instance = new Engine();
		}
		return instance;
	}

	public void initialize() throws IOException {
	    // set up the proxy handler
	    HttpProxyHandler.setProxySettings();
	    
		//initialize Jango stack manager first
		JangoManager.getInstance().initialize();
		
		extensionManager.initialize();
	}

	public void createLayout(String layoutName, String templateName) throws LayoutException, ConfigurationException {
		LayoutManager.getInstance().create(layoutName, templateName);
	}

	public EventControl executeLayout(String layoutName) throws LayoutException, ConfigurationException {
		Layout layout = LayoutManager.getInstance().getLayout(layoutName);
		// Analyzer resources are reported before the layout is initialized, so the report is made
		// even when initialization then fails.
		LtngUsage.report(layout.getResources(ResourceRole.ANALYZER));
		
		try {
			layout.initialize();
		} catch (ConfigurationException ce) {
			// if initialization of layout fails remove the layout and rethrow the exception
			LayoutManager.getInstance().remove(layoutName);
			throw ce;
		}
		
		EventControl eventControl = new EventControl(layout);
		// Every layout thread gets the same name, so threads are told apart by their map key and
		// not by thread name.
		Thread thread = new Thread(eventControl, "Core-EventControl");
		thread.start();
		activeLayouts.put(layoutName, thread);
		eventControls.put(layoutName, eventControl);
		
		return eventControl;
	}

	public EventControl getEventControl(String layoutName) {
		return eventControls.get(layoutName);
	}

	public void interruptLayout(String layoutName) {
		// try to nicely interrupt the layout
		Thread layoutThread = activeLayouts.get(layoutName);
		if (layoutThread != null) {
			layoutThread.interrupt();
			// The control's own flag is also set because its run loop swallows the
			// InterruptedException from its sleep, and that clears the thread's interrupt status;
			// the flag still ends the loop.
			eventControls.get(layoutName).setInterrupted(true);
			try {
				layoutThread.join(THREAD_TIMEOUT);
			} catch (InterruptedException e) {
				// Restores this thread's interrupt status; the entries below are still removed.
				Thread.currentThread().interrupt();
			}
		}

		// Entries are removed even when no thread was found or the thread outlived the timeout, so
		// later lookups by this name find nothing.
		activeLayouts.remove(layoutName);
		eventControls.remove(layoutName);
	}
	
	public void suspendLayout( String layoutName )
	{
	    // Does nothing for an unknown name or for a thread that has already ended.
	    if( !isLayoutActive(layoutName))
	        return;
	    
	    eventControls.get(layoutName).suspend();
	}
	
	public void resumeLayout( String layoutName )
	{
        if( !isLayoutActive(layoutName))
            return;
        
        eventControls.get(layoutName).resume();
	}
	
	public void removeLayout(String layoutName) {
		// If the thread has already ended there is nothing to interrupt, so only the control entry
		// is dropped before the layout leaves the LayoutManager.
		if (isLayoutActive(layoutName)) {
			interruptLayout(layoutName);
		} else {
			eventControls.remove(layoutName);
		}

		LayoutManager.getInstance().removeLayout(layoutName);
	}

	public boolean isLayoutActive(String layoutName) {
		Thread layoutThread = activeLayouts.get(layoutName);
		if (layoutThread == null) {
			return false;
		} else {
			// A layout whose run loop has returned reports false here, even though its map entries
			// stay until interruptLayout or removeLayout.
			return activeLayouts.get(layoutName).isAlive();
		}
	}

	public void waitLayout(String layoutName) {
		try {
			// Blocks with no time limit until the layout's run loop returns; on interruption it
			// prints the trace and restores the interrupt status.
			activeLayouts.get(layoutName).join();
		} catch (InterruptedException e) {
			e.printStackTrace();
			Thread.currentThread().interrupt();
		}
	}
}
