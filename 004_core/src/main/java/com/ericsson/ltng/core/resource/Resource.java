/*
 * Base IResource that only holds the name, info, layout, trace observer and profile given through
 * setters. initialize and terminate do nothing here, so subclasses override only what they need.
 */
package com.ericsson.ltng.core.resource;

import com.ericsson.ltng.core.exception.ConfigurationException;
import com.ericsson.ltng.core.layout.ILayout;
import com.ericsson.ltng.core.profile.ProfileHandler;

/**
 * The base-class of all LTNG resources.
 * @see IResource
 */
public class Resource implements IResource 
{
	private String name;
	private ResourceInfo info;
	private ILayout layout;
	private ITraceObserver traceObserver;
	private ProfileHandler profile;
	
	/**
	 * Protected, so instances come from subclasses. ResourceFactory builds them through the
	 * no-argument declared constructor and then sets the name and info.
	 */
	protected Resource( )
	{
	}

	public ResourceInfo getInfo() {
		return info;
	}

	public void setInfo(ResourceInfo info) {
		this.info = info;
	}
	
    public void setName(String name) {
        this.name = name;
    }
    
    public String getName() {
        return name;
    }	

    @Override
	public ILayout getLayout() 
    {
		return layout;
	}

    @Override
    public void setLayout(ILayout layout) 
    {
		this.layout = layout;
	}

    /**
     * Left empty, so a subclass that needs no setup or teardown need not override either method.
     */
    @Override
	public void initialize() throws ConfigurationException
	{
    }

    @Override
	public void terminate()
	{
	}

	@Override
	public ITraceObserver getTraceObserver() 
	{
		return traceObserver;
	}

	@Override
	public void setTraceObserver( ITraceObserver traceObserver ) 
	{
		this.traceObserver = traceObserver;
	}

	@Override
	public ProfileHandler getProfile()
	{
		return profile;
	}

	@Override
	public void setProfile( ProfileHandler profile )
	{
		this.profile = profile;
	}
}
