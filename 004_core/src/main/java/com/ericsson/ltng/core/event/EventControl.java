/*
 * Drives one layout's resource tree on its own thread. Each pass of run hands the producer to the
 * handler for its role, then recurses depth-first through each resource's children while the one
 * shared EventContext stays active and valid. While suspended, the loop sleeps instead of
 * processing. When the loop ends, every resource in the tree is terminated. getEventContext gives
 * random access: it asks a random-access producer for the context at a count and lets the first
 * child process it.
 */
package com.ericsson.ltng.core.event;

import com.ericsson.ltng.core.layout.Layout;
import com.ericsson.ltng.core.resource.IRandomAccessProducer;
import com.ericsson.ltng.core.resource.IResource;
import com.ericsson.ltng.core.resource.ResourceRole;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Generic Translator event control (model level)
 *
 */
public class EventControl implements Runnable 
{
    private static final Logger LOG = LoggerFactory.getLogger(EventControl.class);
	private Layout layout;
	private EventContext context;
	private HashMap<ResourceRole, IEventProcess> handlers;
    /**
     * Written through suspend, resume and setInterrupted by other threads and read by the run
     * thread, hence volatile.
     */
    private volatile boolean suspended = false;
    private volatile boolean interrupted = false;
    
	public EventControl(Layout layout) {
		handlers = new HashMap<ResourceRole, IEventProcess>();
		createHandlers();
		this.layout = layout;
		// One context serves every pass of run, so a flag set by any handler carries into later
		// passes.
		this.context = new EventContext();
	}
	
	public void run() {
	    interrupted = false;
	    
	    Thread thread = Thread.currentThread();
	    // The volatile flag is checked as well as the thread's status because an interrupt during
	    // the sleep below is caught and the thread's interrupt status is cleared.
	    while (context.isActive() && !thread.isInterrupted() && !interrupted) {
	    	if( !suspended )
	    	    process(layout.getProducer());
	    	else
	    		try {
					// While suspended the loop checks every 500 ms, so after resume processing
					// restarts within about half a second.
					Thread.sleep(500);
				} catch (InterruptedException e) {
				}
	    }
	    
	    // Runs on every exit from the loop, so each resource in the tree is terminated.
	    finalize(layout.getProducer());
	}
	
	public EventContext getEventContext(long cnt) throws IOException {
		IResource producer = layout.getProducer();
		if (!(producer instanceof IRandomAccessProducer)) {
			return null;
		}
		EventContext eventContext = ((IRandomAccessProducer)producer).getEventContext(cnt);
		if (eventContext != null) {
			List<IResource> childs = layout.getChilds(producer);
			if (childs == null) {
				return null;
			}
	    	synchronized (childs) {
				// only the first child handles the event; without a child there is no result
				Iterator<IResource> iterator = childs.iterator();
				// Returns null when the producer is not random-access, has no context for this
				// count, or has no children.
				if (!iterator.hasNext()) {
					return null;
				}
				IResource childResource = iterator.next();
				IEventProcess p = handlers.get(childResource.getInfo().getRole());
				// Only the first child processes the context; other children and deeper
				// descendants are not called.
				p.process(childResource, eventContext, layout);
	    	}
			return eventContext;
		}
		return null;
	}

    public void setInterrupted(boolean interrupted)
    {
        this.interrupted = interrupted;
    }
		
    private void process(IResource resource) {
		ResourceRole role = resource.getInfo().getRole();
		IEventProcess process = handlers.get(role);
		// A resource whose role has no handler is skipped together with its whole subtree.
		if (process == null)
			return;
		try {
			process.process(resource, context, layout);
			// Children run only if the context is still active and valid after the parent's
			// handler.
			if (layout.hasChild(resource) && context.isActive() && context.isValid()) {
				List<IResource> childs = layout.getChilds(resource);
		    	synchronized (childs) {
					for (IResource childResource : childs) {
						process(childResource);
					}
		    	}
			}
		} catch (Exception rex) {
            // The error is logged and this resource's children are skipped, but its siblings are
            // each processed by their own call and still run.
            LOG.error(resource.getName()+": Could not process message", rex);
		}
	}

    /**
     * Takes a parameter, so it overloads rather than overrides Object.finalize; a failed terminate
     * is logged and the children are still terminated.
     */
    private void finalize(IResource resource) {
        try
        {
            resource.terminate();
        }
        catch( Exception e )
        {
            LOG.error(resource.getName() + ": Could not finalize resource", e);
        }
        
        if( layout.hasChild(resource) )
        {
            List<IResource> childs = layout.getChilds(resource);
            synchronized( childs )
            {
                for( IResource childResource : childs )
                {
                    finalize(childResource);
                }
            }
        }        
    }
    
	private void createHandlers() {
		handlers.put(ResourceRole.PRODUCER, new IEventProcess() {
			public void process(IResource resource, EventContext context, Layout layout) {
				((IEventHandler)resource).process(context);
			}
		});
		handlers.put(ResourceRole.VALIDATOR, new IEventProcess() {
			public void process(IResource resource, EventContext context, Layout layout) {
				((IEventHandler)resource).process(context);
			}
		});
		handlers.put(ResourceRole.ANALYZER, new IEventProcess() {
			public void process(IResource resource, EventContext context, Layout layout) {
				// Analyzers see their own data storage through the context, which is set just
				// before each call.
				context.setDataStorage(layout.getStorage(resource));
				((IBasicEventHandler)resource).process(context);
			}
		});
	}

    public void suspend()
    {
        suspended = true;
    }

    public void resume()
    {
        suspended = false;
    }
}
