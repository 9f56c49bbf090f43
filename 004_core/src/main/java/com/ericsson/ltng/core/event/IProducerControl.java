package com.ericsson.ltng.core.event;

/**
 * Switches for a producer's event intake. Discarding and decoding are set independently, and
 * decoded and non-decoded events are buffered separately.
 */
public interface IProducerControl 
{
    /**
     * Determines if incoming events should be discarded or queued
     * 
     * @param discard If true incoming events should be discarded, otherwise queued
     */
    void discardIncomingEvents( boolean discard );
    
    /**
     * Determines if incoming events should be decoded.
     * 
     * @param decode If true events should be decoded, otherwise not decoded
     */
    void decodeEvents( boolean decode );
    
    /**
     * Empties the decoded events buffer but leaves non-decoded events
     */
    void emptyEventBuffer();
    
    /**
     * Retrieves the size of the decoded events buffer
     * 
     * @return The buffer size
     */
    int getDecodedEventBufferSize();
    
    /**
     * Retrieves the size of the non-decoded events buffer
     * 
     * @return The buffer size
     */
    int getUndecodedEventBufferSize();    
}
