/*
 * Reports progress through a sequence of sources: names, the current index, size and position for
 * the current source and in total, and whether sizes are known.
 */
package com.ericsson.ltng.core.event;

import java.util.List;

public interface IProducerProgress
{
    boolean areAllSourcesSizeAware();
    
    boolean isCurrentSourceSizeAware();
    
    String getCurrentSourceName();
    
    List<String> getSourceNames();
    
    long getCurrentSourceSize();
    
    long getCurrentSourcePosition();
    
    int getCurrentSourceIndex();
    
    long getTotalSourceSize();
    
    long getTotalSourcePosition();
}
