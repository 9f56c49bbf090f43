package com.ericsson.ltng.core.resource;

import com.ericsson.ltng.core.exception.ConfigurationException;
import com.ericsson.ltng.core.layout.ILayout;
import com.ericsson.ltng.core.profile.ProfileHandler;

public interface IResource {

    /**
     * 
     * @return The name of this resource.
     */
    String getName();

    /**
     * 
     * @param name The name to assign to this resource.
     */
    void setName( String name );

    /**
     * 
     * @return The {@link ResourceInfo} for this resource.
     */
    ResourceInfo getInfo();

    /**
     * 
     * @param info The {@link ResourceInfo} to assign to this resource.
     */
    void setInfo( ResourceInfo info );

    /**
     * 
     * @return The {@link ILayout} for this resource.
     */
    ILayout getLayout();

    /**
     * 
     * @param layout The Layout to assign to this resource.
     */
    void setLayout( ILayout layout );

    /**
     * Initializes the resource.
     * 
     * @throws ConfigurationException
     */
    void initialize() throws ConfigurationException;
    
    /**
     * Terminates this resource.
     */
    void terminate();
    
    /**
     * 
     * @return The {@link ITraceObserver} this resource interacts with.
     */
    ITraceObserver getTraceObserver();

    /**
     * 
     * @param traceObserver The {@link ITraceObserver} this resource should interact with.
     */
    void setTraceObserver( ITraceObserver traceObserver );
    
    /**
     * @return The {@link ProfileHandler} to use for this resource.
     */
    ProfileHandler getProfile();
    
    /**
     * @param profile The {@link ProfileHandler} to use for this resource.
     */
    void setProfile( ProfileHandler profile );
}
