/* Stand-in for the decoding framework's listener on LTE event specifications (not the real library). */
package com.ericsson.jango.protocol.common.translation;

import com.ericsson.jango.protocol.common.event.model.EventFieldFactory;

/**
 * Told of each LTE event specification loaded.
 */
public interface EventSpecificationTranslationListener extends TranslationListener {
    void addEventSpecification(TranslationType type, EventFieldFactory eventFieldFactory);

    void setDefaultEventSpecification(TranslationType type, EventFieldFactory eventFieldFactory);

    void clearEventSpecifications();
}
