/* Stand-in for the decoding framework's listener on WCDMA event specifications (not the real library). */
package com.ericsson.jango.protocol.common.translation;

import com.ericsson.jango.protocol.common.translation.wcdmaevent.WcdmaEventFieldFactory;

/**
 * Told of each WCDMA event specification loaded.
 */
public interface WcdmaEventSpecificationTranslationListener extends TranslationListener {
    void addWcdmaEventSpecification(TranslationType type, WcdmaEventFieldFactory wcdmaEventFieldFactory);

    void setDefaultWcdmaEventSpecification(TranslationType type, WcdmaEventFieldFactory wcdmaEventFieldFactory);

    void clearWcdmaEventSpecifications();
}
