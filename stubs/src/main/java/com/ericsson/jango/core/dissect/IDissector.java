/* Stand-in for the decoding framework's dissectors (not the real library): turns data into a field. */
package com.ericsson.jango.core.dissect;

import com.ericsson.jango.core.data.IDataInfo;
import com.ericsson.jango.core.message.Field;
import com.ericsson.jango.core.message.Layer;
import com.ericsson.jango.core.message.MessageContext;

public interface IDissector {

    /**
     * @param layer the layer being built, may be null
     * @param parent the field above, may be null
     * @return the field decoded from the data
     */
    Field dissect(Layer layer, Field parent, MessageContext context, IDataInfo data);
}
