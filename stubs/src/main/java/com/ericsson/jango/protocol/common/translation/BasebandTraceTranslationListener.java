/* Stand-in for the decoding framework's listener on baseband string lists (not the real library). */
package com.ericsson.jango.protocol.common.translation;

import com.ericsson.jango.protocol.common.translation.basebandtracespecification.Producer;
import com.ericsson.jango.protocol.common.translation.basebandtracespecification.TranslationMap;

/**
 * Told of each baseband string list loaded and of the default-specification setting.
 */
public interface BasebandTraceTranslationListener extends TranslationListener {
    void addBasebandTraceSpecification(String filename, long version);

    void setDefaultBasebandTraceSpecification(Producer producer, TranslationMap traceSpecification);

    void setUseDefaultBasebandTraceSpecification(boolean useDefaultBasebandTraceSpecification);

    void clearBasebandTraceSpecifications();
}
